/*
 * Keeps the absence form in step with its view model both ways: the input shows absenceText, and a
 * text watcher writes each edit back. Any dirty bit reruns the whole value block, which
 * re-registers both observers and pushes the state and the static success message to the included
 * panel. The watcher itself is installed only on a full rebind.
 */
package pt.fenbevio.grid.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.InverseBindingListener;
import androidx.databinding.ObservableField;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MutableLiveData;
import androidx.recyclerview.widget.RecyclerView;

import pt.fenbevio.grid.ui.ViewState;
import pt.fenbevio.grid.ui.absence.ReportAbsenceViewModel;
import pt.fenbevio.studo.R;

/**
 * Binds report_absence_fragment. Observed local fields: 0 viewModel.absenceText (two-way with
 * absenceInput), 1 viewModel.viewState; dirty bit 2 is viewModel, 3 a full rebind. The form is
 * shown only while the state is SUCCESS; the state and ReportAbsenceViewModel.successMessage go
 * to the included screen state.
 */
public class ReportAbsenceFragmentBindingImpl extends ReportAbsenceBinding {
  private static final IncludedLayouts sIncludes;

  private static final SparseIntArray sViewsWithIds;

  private long mDirtyFlags = -1L;

  @NonNull
  private final LinearLayout mboundView0;

  @NonNull
  private final LinearLayout mboundView2;

  /** Writes the input's text back to viewModel.absenceText. */
  private final InverseBindingListener absenceInputAttrChanged = () -> {
    // mViewModel is read when the listener fires, so it follows a model replaced after
    // installation.
    ReportAbsenceViewModel viewModel = mViewModel;
    // With a null model or field the edit is dropped.
    if (viewModel != null && viewModel.absenceText != null) {
      viewModel.absenceText.set(TextViewBindingAdapter.getTextString(absenceInput));
    }
  };

  static {
    // Seven slots: 0 root, 1 include, 2 the form container, 3 the input, and 4 to 6 attach,
    // documents and submit, found by id rather than tag.
    sIncludes = new IncludedLayouts(7);
    sIncludes.setIncludes(0, new String[]{"include_screen_state"}, new int[]{1}, new int[]{R.layout.include_screen_state});
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.report_absence_attach, 4);
    sViewsWithIds.put(R.id.report_absence_documents, 5);
    sViewsWithIds.put(R.id.report_absence_submit, 6);
  }

  public ReportAbsenceFragmentBindingImpl(DataBindingComponent bindingComponent, @NonNull View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
  }

  private ReportAbsenceFragmentBindingImpl(DataBindingComponent bindingComponent, View root_,
      Object[] bindings) {
    super(bindingComponent, root_, 2
        , (View) bindings[4]
        , (View) bindings[6]
        , (EditText) bindings[3]
        , (RecyclerView) bindings[5]
        , (IncludeScreenStateBinding) bindings[1]
        );
    this.mboundView0 = (LinearLayout) bindings[0];
    this.mboundView0.setTag(null);
    this.mboundView2 = (LinearLayout) bindings[2];
    this.mboundView2.setTag(null);
    // The three views found by id carry no binding tag, so only these are cleared.
    this.absenceInput.setTag(null);
    setRootTag(root_);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
      mDirtyFlags = 0x8L;
    }
    this.includedState.invalidateAll();
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
      if (mDirtyFlags != 0) {
        return true;
      }
    }
    return this.includedState.hasPendingBindings();
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable) {
    // BR id 3 is viewModel
    if (variableId == 3) {
      setViewModel((ReportAbsenceViewModel) variable);
      return true;
    }
    return false;
  }

  @Override
  public void setViewModel(@Nullable ReportAbsenceViewModel viewModel) {
    this.mViewModel = viewModel;
    synchronized(this) {
      mDirtyFlags |= 0x4L;
    }
    notifyPropertyChanged(3);
    super.requestRebind();
  }

  @Override
  public void setLifecycleOwner(@Nullable LifecycleOwner lifecycleOwner) {
    super.setLifecycleOwner(lifecycleOwner);
    // Passed on so the included panel shares this binding's lifecycle.
    this.includedState.setLifecycleOwner(lifecycleOwner);
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    // ObservableField.set and LiveData changes both report field id 0. Example: typing sets
    // absenceText, which arrives as local field 0 and sets bit 0x1.
    if (fieldId == 0 && (localFieldId == 0 || localFieldId == 1)) {
      synchronized(this) {
        mDirtyFlags |= 1L << localFieldId;
      }
      return true;
    }
    return false;
  }

  @Override
  protected void executeBindings() {
    long dirtyFlags;
    synchronized(this) {
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0;
    }
    ReportAbsenceViewModel viewModel = mViewModel;
    // Any bit, including the 0x1 from the watcher's own write, reruns this whole block, so it runs
    // on every keystroke.
    if (dirtyFlags != 0) {
      ObservableField<String> absenceText = viewModel != null ? viewModel.absenceText : null;
      MutableLiveData<ViewState> viewState = viewModel != null ? viewModel.viewState : null;
      updateRegistration(0, absenceText);
      updateLiveDataRegistration(1, viewState);
      ViewState state = viewState != null ? viewState.getValue() : null;
      boolean form = state != null && state.getState() == ViewState.Status.SUCCESS;
      // setText leaves the view alone when the text is unchanged, so writing back what the user
      // just typed keeps the cursor and does not loop with the watcher.
      TextViewBindingAdapter.setText(this.absenceInput, absenceText != null ? absenceText.get() : null);
      this.mboundView2.setVisibility(form ? View.VISIBLE : View.GONE);
      this.includedState.setState(state);
      // The success message is a static field of ReportAbsenceViewModel, read on each pass rather
      // than observed.
      this.includedState.setSuccessMessage(ReportAbsenceViewModel.successMessage);
    }
    // Only invalidateAll sets this bit, and the constructor calls it, so the watcher is installed
    // on the first pass and replaced on any later full rebind.
    if ((dirtyFlags & 0x8L) != 0) {
      TextViewBindingAdapter.setTextWatcher(this.absenceInput, null, null, null, absenceInputAttrChanged);
    }
    // Flushes the panel in this pass, after setState and setSuccessMessage marked it dirty.
    ViewDataBinding.executeBindingsOn(this.includedState);
  }
}
