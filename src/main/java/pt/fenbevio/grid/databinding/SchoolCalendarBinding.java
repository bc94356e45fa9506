/*
 * Declares the month calendar, the week view and the bindable calendar view model for the school
 * calendar layout; the subclass binds them from that model.
 */
package pt.fenbevio.grid.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import com.alamkanak.weekview.WeekView;
import com.prolificinteractive.materialcalendarview.MaterialCalendarView;

import pt.fenbevio.grid.ui.calendar.SchoolCalendarViewModel;
import pt.fenbevio.studo.R;

/**
 * Binding for fragment_school_calendar: the month calendar and the week view, one shown by the
 * view mode, and the type filters. The mapper builds FragmentSchoolCalendarBindingImpl.
 */
public abstract class SchoolCalendarBinding extends ViewDataBinding {
  @NonNull
  public final MaterialCalendarView calendarView;

  /**
   * Both calendar views come from third-party libraries; only their references are held here.
   */
  @NonNull
  public final WeekView weekView;

  /**
   * Replaced through setViewModel; binding passes read it.
   */
  @Bindable
  protected SchoolCalendarViewModel mViewModel;

  protected SchoolCalendarBinding(Object _bindingComponent, View _root, int _localFieldCount,
      MaterialCalendarView calendarView, WeekView weekView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.calendarView = calendarView;
    this.weekView = weekView;
  }

  public abstract void setViewModel(@Nullable SchoolCalendarViewModel viewModel);

  @NonNull
  public static SchoolCalendarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Inflates fragment_school_calendar through the binding library with the default component;
    // attachToRoot decides whether the root is added to root.
    return ViewDataBinding.<SchoolCalendarBinding>inflateInternal(inflater, R.layout.fragment_school_calendar, root, attachToRoot, androidx.databinding.DataBindingUtil.getDefaultComponent());
  }
}
