/*
 * Binds the school calendar screen to a SchoolCalendarViewModel in both directions. The view mode
 * chooses between the month calendar and the week view and labels the mode button, and three
 * LiveData flags check the filter boxes. User taps go back through listeners set in the
 * constructor, which call the view model's setters. The resulting changes return through
 * onFieldChange as dirty bits that select which blocks of executeBindings run.
 */
package pt.fenbevio.grid.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ObservableField;
import androidx.lifecycle.MutableLiveData;

import pt.fenbevio.grid.ui.calendar.CalendarViewMode;
import pt.fenbevio.grid.ui.calendar.SchoolCalendarViewModel;
import pt.fenbevio.studo.R;

/**
 * Dirty bits are 0x1 viewMode, 0x2 showActivities, 0x4 showEvents, 0x8 showOther, 0x10 viewModel
 * and 0x20 full rebind. The filter boxes and the mode button call the view model's setters.
 */
public class FragmentSchoolCalendarBindingImpl extends SchoolCalendarBinding {
  /**
   * All bits are set until the constructor's invalidateAll leaves only 0x20.
   */
  private long mDirtyFlags = -1L;

  @NonNull
  private final CheckBox mboundView1;
  @NonNull
  private final CheckBox mboundView2;
  @NonNull
  private final CheckBox mboundView3;
  @NonNull
  private final Button mboundView4;

  public FragmentSchoolCalendarBindingImpl(DataBindingComponent bindingComponent, @NonNull View root) {
    // Seven slots found by binding tags alone, with no id map or includes: root 0, the three boxes
    // 1 to 3, the mode button 4, the calendar 5 and the week view 6.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 7, null, null));
  }

  private FragmentSchoolCalendarBindingImpl(DataBindingComponent bindingComponent, View root_,
      Object[] bindings) {
    // Four observed local fields: viewMode in slot 0 as an ObservableField, and the three filter
    // LiveData in slots 1 to 3.
    super(bindingComponent, root_, 4
        , (com.prolificinteractive.materialcalendarview.MaterialCalendarView) bindings[5]
        , (com.alamkanak.weekview.WeekView) bindings[6]
        );
    ((View) bindings[0]).setTag(null);
    this.mboundView1 = (CheckBox) bindings[1];
    this.mboundView1.setTag(null);
    this.mboundView2 = (CheckBox) bindings[2];
    this.mboundView2.setTag(null);
    this.mboundView3 = (CheckBox) bindings[3];
    this.mboundView3.setTag(null);
    this.mboundView4 = (Button) bindings[4];
    this.mboundView4.setTag(null);
    this.calendarView.setTag(null);
    this.weekView.setTag(null);
    setRootTag(root_);
    // listener bindings: the boxes and the button hand the user's choice to the view model; a box
    // set by the binding to the value the view model holds calls nothing
    this.mboundView1.setOnCheckedChangeListener((button, checked) -> {
      if (mViewModel != null && !Boolean.valueOf(checked).equals(mViewModel.getShowActivities().getValue())) {
        mViewModel.setShowActivities(checked);
      }
    });
    this.mboundView2.setOnCheckedChangeListener((button, checked) -> {
      if (mViewModel != null && !Boolean.valueOf(checked).equals(mViewModel.getShowEvents().getValue())) {
        mViewModel.setShowEvents(checked);
      }
    });
    this.mboundView3.setOnCheckedChangeListener((button, checked) -> {
      if (mViewModel != null && !Boolean.valueOf(checked).equals(mViewModel.getShowOther().getValue())) {
        mViewModel.setShowOther(checked);
      }
    });
    this.mboundView4.setOnClickListener(v -> {
      if (mViewModel != null) {
        // WEEK_VIEW switches to MONTH_VIEW, and any other mode, null included, switches to
        // WEEK_VIEW.
        mViewModel.setViewMode(mViewModel.getViewMode().get() == CalendarViewMode.WEEK_VIEW
            ? CalendarViewMode.MONTH_VIEW : CalendarViewMode.WEEK_VIEW);
      }
    });
    // Invalidated last, after the listeners are attached, so the setChecked calls of the first
    // bind already reach them.
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
      // Full-rebind bit only; it is part of all four masks, so every block runs.
      mDirtyFlags = 0x20L;
    }
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
      return mDirtyFlags != 0;
    }
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable) {
    // property id of the view model variable
    if (variableId == 3) {
      setViewModel((SchoolCalendarViewModel) variable);
      return true;
    }
    return false;
  }

  @Override
  public void setViewModel(@Nullable SchoolCalendarViewModel viewModel) {
    this.mViewModel = viewModel;
    synchronized(this) {
      // 0x10 is in every mask too, so a new view model re-registers and rebinds all four sources.
      mDirtyFlags |= 0x10L;
    }
    notifyPropertyChanged(3);
    super.requestRebind();
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    // field id 0 means "all properties"; the slots match the registrations in executeBindings
    if (fieldId != 0 || localFieldId < 0 || localFieldId > 3) {
      return false;
    }
    synchronized(this) {
      // Example: a showEvents change on slot 2 sets 0x4, which only the 0x34 block tests, so only
      // the second box is updated.
      mDirtyFlags |= 1L << localFieldId;
    }
    return true;
  }

  @Override
  protected void executeBindings() {
    long dirtyFlags;
    synchronized(this) {
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0;
    }
    SchoolCalendarViewModel viewModel = mViewModel;
    ObservableField<CalendarViewMode> viewModelViewMode = viewModel != null ? viewModel.getViewMode() : null;
    MutableLiveData<Boolean> showActivities = viewModel != null ? viewModel.getShowActivities() : null;
    MutableLiveData<Boolean> showEvents = viewModel != null ? viewModel.getShowEvents() : null;
    MutableLiveData<Boolean> showOther = viewModel != null ? viewModel.getShowOther() : null;

    // 0x31 is the viewMode bit plus the view model and full-rebind bits; each of the other masks
    // pairs its flag's bit with the same two.
    if ((dirtyFlags & 0x31L) != 0) {
      updateRegistration(0, viewModelViewMode);
      // A null view model or mode counts as month view.
      boolean week = viewModelViewMode != null && viewModelViewMode.get() == CalendarViewMode.WEEK_VIEW;
      // read viewModel.viewMode == WEEK_VIEW ? week view : month calendar
      this.calendarView.setVisibility(week ? View.GONE : View.VISIBLE);
      this.weekView.setVisibility(week ? View.VISIBLE : View.GONE);
      // The button is labelled with the mode it switches to.
      this.mboundView4.setText(week ? R.string.school_calendar_month : R.string.school_calendar_week);
    }
    if ((dirtyFlags & 0x32L) != 0) {
      updateLiveDataRegistration(1, showActivities);
      // A null value leaves the box unchecked.
      this.mboundView1.setChecked(showActivities != null && Boolean.TRUE.equals(showActivities.getValue()));
    }
    if ((dirtyFlags & 0x34L) != 0) {
      updateLiveDataRegistration(2, showEvents);
      this.mboundView2.setChecked(showEvents != null && Boolean.TRUE.equals(showEvents.getValue()));
    }
    if ((dirtyFlags & 0x38L) != 0) {
      updateLiveDataRegistration(3, showOther);
      this.mboundView3.setChecked(showOther != null && Boolean.TRUE.equals(showOther.getValue()));
    }
  }
}
