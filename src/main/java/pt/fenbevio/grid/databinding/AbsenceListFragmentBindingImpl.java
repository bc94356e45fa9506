/*
 * Binds the absence list layout to AbsenceListViewModel. The list is shown only while the model's
 * state LiveData holds a value whose status is SUCCESS, and that same value is handed to the
 * included screen-state binding. Setting the model, a LiveData change or invalidateAll sets bits
 * in mDirtyFlags and asks for a rebind. executeBindings later takes and clears those bits under
 * the lock and applies only the views they cover. The state LiveData is observed only after a
 * lifecycle owner has been set.
 */
package pt.fenbevio.grid.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LifecycleOwner;

import pt.fenbevio.grid.ui.ViewState;
import pt.fenbevio.grid.ui.menu.absences.AbsenceListViewModel;
import pt.fenbevio.studo.R;

public class AbsenceListFragmentBindingImpl extends AbsenceListFragmentBinding {
  /**
   * Describes where the included screen-state layout sits: inside view slot 1, with its binding
   * stored at slot 3.
   */
  private static final IncludedLayouts sIncludes;

  /**
   * Maps the app bar, collapsing toolbar and calendar ids to slots 4, 5 and 6. These views are
   * found by id rather than by binding tag.
   */
  private static final SparseIntArray sViewsWithIds;

  /**
   * Starts with every bit set, but the constructor's invalidateAll replaces it with 0x8 before any
   * pass runs.
   */
  private long mDirtyFlags = -1L;

  @NonNull
  private final CoordinatorLayout mboundView0;

  @NonNull
  private final ConstraintLayout mboundView1;

  static {
    // Seven slots in total: 0 is the root, 1 the inner layout, 2 the list, 3 the included binding,
    // and 4 to 6 come from the id map below.
    IncludedLayouts includedLayouts = new IncludedLayouts(7);
    String[] layouts = new String[]{"include_screen_state"};
    int[] file_contentId = new int[]{3};
    int[] file_containerId = new int[]{R.layout.include_screen_state};
    includedLayouts.setIncludes(1, layouts, file_contentId, file_containerId);
    sIncludes = includedLayouts;
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.appbar, 4);
    sViewsWithIds.put(R.id.collapsing, 5);
    sViewsWithIds.put(R.id.absence_calendar, 6);
  }

  public AbsenceListFragmentBindingImpl(DataBindingComponent bindingComponent, @NonNull View root) {
    // mapBindings walks the view tree and fills a seven-element array by slot. The private
    // constructor then picks the views out by index.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
  }

  private AbsenceListFragmentBindingImpl(DataBindingComponent bindingComponent, View root_,
      Object[] bindings) {
    // The 2 is the count of observed local fields: slot 0 for the included binding and slot 1 for
    // the state LiveData, matching onFieldChange.
    super(bindingComponent, root_, 2
        , (com.prolificinteractive.materialcalendarview.MaterialCalendarView) bindings[6]
        , (androidx.recyclerview.widget.RecyclerView) bindings[2]
        , (com.google.android.material.appbar.AppBarLayout) bindings[4]
        , (com.google.android.material.appbar.CollapsingToolbarLayout) bindings[5]
        , (IncludeScreenStateBinding) bindings[3]
        );
    // Clears the binding tags that mapBindings used to find these views.
    this.list.setTag(null);
    this.mboundView0 = (CoordinatorLayout) bindings[0];
    this.mboundView0.setTag(null);
    this.mboundView1 = (ConstraintLayout) bindings[1];
    this.mboundView1.setTag(null);
    // Stores this binding on the root view so it can be fetched from the view later.
    setRootTag(root_);
    // Marks everything dirty, so the first pass fills the views even before a view model is set.
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        // Assigns rather than ORs. Bit 0x8 alone falls inside the 0xe mask in executeBindings,
        // which is enough to recompute everything.
        mDirtyFlags = 0x8L;
    }
    // The included binding keeps its own dirty state, so it is invalidated separately.
    this.screenState.invalidateAll();
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
        if (mDirtyFlags != 0) {
            return true;
        }
    }
    // Work still pending in the included binding counts as pending here too.
    if (this.screenState.hasPendingBindings()) {
        return true;
    }
    return false;
  }

  @Override
  public void setLifecycleOwner(LifecycleOwner lifecycleOwner) {
    super.setLifecycleOwner(lifecycleOwner);
    // Forwarded so the included binding can observe its own LiveData with the same owner.
    this.screenState.setLifecycleOwner(lifecycleOwner);
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    // localFieldId is the slot number passed to updateRegistration or updateLiveDataRegistration.
    // Any other slot is ignored and reports no change.
    switch (localFieldId) {
      case 0 :
        return onChangeScreenState((IncludeScreenStateBinding) object, fieldId);
      case 1 :
        return onChangeViewModelStateData((androidx.lifecycle.MutableLiveData<ViewState>) object, fieldId);
    }
    return false;
  }

  private boolean onChangeScreenState(IncludeScreenStateBinding ScreenState, int fieldId) {
    // field id 0 means "all properties"
    if (fieldId == 0) {
      synchronized(this) {
          // 0x1 lies outside the 0xe mask. A change reported by the included binding therefore
          // leads only to the nested executeBindingsOn pass, not to new list visibility.
          mDirtyFlags |= 0x1L;
      }
      return true;
    }
    return false;
  }

  private boolean onChangeViewModelStateData(androidx.lifecycle.MutableLiveData<ViewState> ViewModelStateData, int fieldId) {
    if (fieldId == 0) {
      synchronized(this) {
          mDirtyFlags |= 0x2L;
      }
      return true;
    }
    return false;
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable) {
    // Any other id returns false, telling the caller this layout has no such variable.
    if (variableId == 3) {
        setViewModel((AbsenceListViewModel) variable);
        return true;
    }
    return false;
  }

  @Override
  public void setViewModel(@Nullable AbsenceListViewModel viewModel) {
    this.mViewModel = viewModel;
    synchronized(this) {
      mDirtyFlags |= 0x4L;
    }
    // property id of the view model variable
    notifyPropertyChanged(3);
    // requestRebind schedules executeBindings rather than running it at once, so several setters
    // called in a row lead to a single pass.
    super.requestRebind();
  }

  @Override
  protected void executeBindings() {
    long dirtyFlags = 0;
    // Takes a snapshot and clears the flags under the lock. Bits set by a change arriving during
    // the pass then survive for the next pass instead of being lost.
    synchronized(this) {
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0;
    }
    androidx.lifecycle.MutableLiveData<ViewState> viewModelStateData = null;
    AbsenceListViewModel viewModel = mViewModel;
    java.lang.Object viewModelStateDataGetValueGetState = null;
    pt.fenbevio.grid.ui.ViewState viewModelStateDataGetValue = null;
    int viewModelStateSuccessViewVISIBLEViewGONE = 0;
    boolean viewModelStateDataGetValueGetStateViewState$Status$SUCCESS = false;

    if ((dirtyFlags & 0xeL) != 0) {



            if (viewModel != null) {
                // read viewModel.getStateData()
                viewModelStateData = viewModel.getStateData();
            }
        // Points slot 1 at the current LiveData and drops the observer on any earlier model's
        // LiveData. With null it only removes the observer.
        updateLiveDataRegistration(1, viewModelStateData);


        if (viewModelStateData != null) {
            // read viewModel.getStateData().getValue()
            viewModelStateDataGetValue = viewModelStateData.getValue();
        }


        if (viewModelStateDataGetValue != null) {
            // read viewModel.getStateData().getValue().getState()
            viewModelStateDataGetValueGetState = viewModelStateDataGetValue.getState();
        }

        // A null model, null LiveData or null value leaves the state null, which is not SUCCESS.
        // For example, a value whose status is SUCCESS makes the list VISIBLE, while any other
        // status or a null value makes it GONE.
        viewModelStateDataGetValueGetStateViewState$Status$SUCCESS = (viewModelStateDataGetValueGetState) == (ViewState.Status.SUCCESS);
        if((dirtyFlags & 0xeL) != 0) {
            if(viewModelStateDataGetValueGetStateViewState$Status$SUCCESS) {
                    dirtyFlags |= 0x20L;
            }
            else {
                    dirtyFlags |= 0x10L;
            }
        }


        // read viewModel.getStateData().getValue().getState() == ViewState.Status.SUCCESS ? View.VISIBLE : View.GONE
        viewModelStateSuccessViewVISIBLEViewGONE = (viewModelStateDataGetValueGetStateViewState$Status$SUCCESS) ? (android.view.View.VISIBLE) : (android.view.View.GONE);
    }
    if ((dirtyFlags & 0xeL) != 0) {
        this.list.setVisibility(viewModelStateSuccessViewVISIBLEViewGONE);
        // The value is passed through as it is, null included.
        this.screenState.setState(viewModelStateDataGetValue);
    }
    // Runs the included binding's pending work in this same pass, after its state has been set
    // above.
    ViewDataBinding.executeBindingsOn(this.screenState);
  }
  /* flag mapping
      flag 0 (0x1L): screenState
      flag 1 (0x2L): data
      flag 2 (0x4L): viewModel
      flag 3 (0x8L): null
      flag 4 (0x10L): viewModel.getStateData().getValue().getState() != ViewState.Status.SUCCESS ? View.GONE : View.VISIBLE
      flag 5 (0x20L): viewModel.getStateData().getValue().getState() == ViewState.Status.SUCCESS ? View.VISIBLE : View.GONE
    flag mapping end*/
}
