/*
 * Binds the add-event form to AddEventViewModel in both directions. In the forward direction,
 * executeBindings copies the title and description ObservableFields into the two EditTexts. It
 * also uses the status LiveData to show the inner layout and the description label only on
 * SUCCESS, and forwards the status value to the included screen-state binding. In the backward
 * direction, two InverseBindingListeners, attached as text watchers on a full refresh, write user
 * edits into the same fields. Each source has its own bit in mDirtyFlags, so a pass refreshes only
 * the views whose inputs changed.
 */
package pt.fenbevio.grid.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.InverseBindingListener;
import androidx.databinding.ObservableField;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LifecycleOwner;

import pt.fenbevio.grid.ui.ViewState;
import pt.fenbevio.grid.ui.addevent.AddEventViewModel;
import pt.fenbevio.studo.R;

public class AddEventFragmentBindingImpl extends AddEventFragmentBinding {
  /**
   * Records that the included layout is a direct child of the root view, with its binding at slot
   * 5.
   */
  private static final IncludedLayouts sIncludes;

  /**
   * Maps six view ids to slots 6 to 11. These views are found by id instead of by binding tag.
   */
  private static final SparseIntArray sViewsWithIds;

  // writes the edited title back into viewModel.title
  private InverseBindingListener titleEditandroidTextAttrChanged = new InverseBindingListener() {
    @Override
    public void onChange() {
      // getTextString turns the EditText content into a String before it is stored.
      String text = androidx.databinding.adapters.TextViewBindingAdapter.getTextString(titleEdit);
      AddEventViewModel viewModel = mViewModel;
      // With no model, or a model whose title field is null, the edit is dropped and nothing is
      // stored.
      if (viewModel != null) {
        ObservableField<String> viewModelTitle = viewModel.title;
        if (viewModelTitle != null) {
          // set notifies the title observer in slot 2, which sets 0x4 and requests a rebind. The
          // adapter's setText then finds the same text and skips it, so the round trip ends there.
          viewModelTitle.set(text);
        }
      }
    }
  };

  // writes the edited description back into viewModel.description
  private InverseBindingListener descriptionEditandroidTextAttrChanged = new InverseBindingListener() {
    @Override
    public void onChange() {
      // Same flow as the title listener, but for descriptionEdit and the description field
      // observed in slot 1.
      String text = androidx.databinding.adapters.TextViewBindingAdapter.getTextString(descriptionEdit);
      AddEventViewModel viewModel = mViewModel;
      if (viewModel != null) {
        ObservableField<String> viewModelDescription = viewModel.description;
        if (viewModelDescription != null) {
          viewModelDescription.set(text);
        }
      }
    }
  };

  /**
   * All bits are set at start. The constructor's invalidateAll replaces this with 0x20 straight
   * away.
   */
  private long mDirtyFlags = -1L;

  @NonNull
  private final ConstraintLayout mboundView0;

  static {
    // Twelve slots. Here the include sits in the root (view 0) and lands in slot 5. Slots 6 to 11
    // come from the id map.
    IncludedLayouts includedLayouts = new IncludedLayouts(12);
    String[] layouts = new String[]{"include_screen_state"};
    int[] file_contentId = new int[]{5};
    int[] file_containerId = new int[]{R.layout.include_screen_state};
    // The first argument, 0, places the include directly under the root view held in slot 0.
    includedLayouts.setIncludes(0, layouts, file_contentId, file_containerId);
    sIncludes = includedLayouts;
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.add_event_title, 6);
    sViewsWithIds.put(R.id.add_event_event_groups, 7);
    sViewsWithIds.put(R.id.add_event_event_types, 8);
    sViewsWithIds.put(R.id.add_event_description_container, 9);
    sViewsWithIds.put(R.id.add_event_grade_container, 10);
    sViewsWithIds.put(R.id.add_event_grade_label, 11);
  }

  public AddEventFragmentBindingImpl(DataBindingComponent bindingComponent, @NonNull View root) {
    // The twelve here must match the slot count above and the highest index read below, which is
    // 11.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 12, sIncludes, sViewsWithIds));
  }

  private AddEventFragmentBindingImpl(DataBindingComponent bindingComponent, View root_,
      Object[] bindings) {
    // Four observed local fields, numbered as in onFieldChange. Views are taken by slot index:
    // slot 1 becomes root, slot 6, found by the add_event_title id, becomes submitButton, and slot
    // 11 becomes gradeLabel.
    super(bindingComponent, root_, 4
        , (androidx.constraintlayout.widget.ConstraintLayout) bindings[1]
        , (android.widget.EditText) bindings[2]
        , (com.google.android.material.textfield.TextInputLayout) bindings[9]
        , (com.tiper.MaterialSpinner) bindings[7]
        , (com.tiper.MaterialSpinner) bindings[8]
        , (android.widget.EditText) bindings[3]
        , (com.google.android.material.textfield.TextInputLayout) bindings[10]
        , (android.widget.TextView) bindings[4]
        , (android.widget.TextView) bindings[6]
        , (IncludeScreenStateBinding) bindings[5]
        , (android.widget.TextView) bindings[11]
        );
    // Clears the binding tags on the four tagged views once mapBindings has found them.
    this.root.setTag(null);
    this.titleEdit.setTag(null);
    this.descriptionEdit.setTag(null);
    this.descriptionLabel.setTag(null);
    this.mboundView0 = (ConstraintLayout) bindings[0];
    this.mboundView0.setTag(null);
    setRootTag(root_);
    // The first pass uses bit 0x20 to attach the text watchers and push the success message.
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        // Assigns 0x20, which is inside every mask used in executeBindings (0x31, 0x32, 0x34 and
        // 0x20), so a full refresh recomputes every view and re-attaches the watchers.
        mDirtyFlags = 0x20L;
    }
    // The included binding has separate flags, so it is invalidated here as well.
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
    // Also counts as pending if the included binding still has work left.
    if (this.screenState.hasPendingBindings()) {
        return true;
    }
    return false;
  }

  @Override
  public void setLifecycleOwner(LifecycleOwner lifecycleOwner) {
    super.setLifecycleOwner(lifecycleOwner);
    // Passes the owner on so the included binding's LiveData is observed too.
    this.screenState.setLifecycleOwner(lifecycleOwner);
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    // Slots: 0 is the status LiveData, 1 the description, 2 the title and 3 the included binding.
    // The same numbers appear in the registration calls below.
    switch (localFieldId) {
      case 0 :
        return onChangeViewModelStatus((androidx.lifecycle.MutableLiveData<ViewState>) object, fieldId);
      case 1 :
        return onChangeDescription((ObservableField<String>) object, fieldId);
      case 2 :
        return onChangeTitle((ObservableField<String>) object, fieldId);
      case 3 :
        return onChangeScreenState((IncludeScreenStateBinding) object, fieldId);
    }
    return false;
  }

  private boolean onChangeViewModelStatus(androidx.lifecycle.MutableLiveData<ViewState> ViewModelStatus, int fieldId) {
    // field id 0 means "all properties"
    if (fieldId == 0) {
      synchronized(this) {
          // 0x1 is in mask 0x31, so a new status value re-runs only the visibility and the state
          // hand-off.
          mDirtyFlags |= 0x1L;
      }
      return true;
    }
    return false;
  }

  private boolean onChangeTitle(ObservableField<String> Title, int fieldId) {
    if (fieldId == 0) {
      synchronized(this) {
          // 0x4 is in mask 0x34, so only titleEdit's text is set again.
          mDirtyFlags |= 0x4L;
      }
      return true;
    }
    return false;
  }

  private boolean onChangeDescription(ObservableField<String> Description, int fieldId) {
    if (fieldId == 0) {
      synchronized(this) {
          // 0x2 is in mask 0x32, so only descriptionEdit's text is set again.
          mDirtyFlags |= 0x2L;
      }
      return true;
    }
    return false;
  }

  private boolean onChangeScreenState(IncludeScreenStateBinding ScreenState, int fieldId) {
    if (fieldId == 0) {
      synchronized(this) {
          // 0x8 is in none of the masks, so a change in the included binding only triggers the
          // nested pass at the end of executeBindings.
          mDirtyFlags |= 0x8L;
      }
      return true;
    }
    return false;
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable) {
    // property id of the view model variable
    if (variableId == 3) {
      // Any other id falls through to false.
      setViewModel((AddEventViewModel) variable);
      return true;
    }
    return false;
  }

  @Override
  public void setViewModel(@Nullable AddEventViewModel viewModel) {
    this.mViewModel = viewModel;
    synchronized(this) {
      // 0x10 is in masks 0x31, 0x32 and 0x34. A new model therefore re-reads all three fields and
      // moves their observers to the new model's objects.
      mDirtyFlags |= 0x10L;
    }
    // property id of the view model variable
    notifyPropertyChanged(3);
    super.requestRebind();
  }

  @Override
  protected void executeBindings() {
    long dirtyFlags = 0;
    synchronized(this) {
      dirtyFlags = mDirtyFlags;
      // Bits set while this pass runs stay in mDirtyFlags for the next pass.
      mDirtyFlags = 0;
    }
    java.lang.String viewModelSuccessMessage = null;
    AddEventViewModel viewModel = mViewModel;
    androidx.lifecycle.MutableLiveData<ViewState> viewModelStatus = null;
    java.lang.String viewModelTitleGetTitle = null;
    pt.fenbevio.grid.ui.ViewState viewModelStatusGetValue = null;
    java.lang.Object viewModelStatusGetValueGetState = null;
    java.lang.String viewModelDescriptionGetDescription = null;
    int viewModelStatusSuccessViewVISIBLEViewGONE = 0;
    boolean viewModelStatusGetValueGetStateViewState$Status$SUCCESS = false;
    ObservableField<String> viewModelDescription = null;
    ObservableField<String> viewModelTitle = null;

    // The static successMessage is read only on a full refresh. setViewModel alone does not read
    // it again.
    if ((dirtyFlags & 0x20L) != 0) {
                // read AddEventViewModel.successMessage
                viewModelSuccessMessage = AddEventViewModel.successMessage;
    }

    // 0x37 covers every bit that needs a read from the model. Bit 0x8 on its own skips the whole
    // block.
    if ((dirtyFlags & 0x37L) != 0) {

        if ((dirtyFlags & 0x31L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.status
                        viewModelStatus = viewModel.status;
                    }
            // Points slot 0 at the current status LiveData. With a null model it unregisters the
            // observer.
            updateLiveDataRegistration(0, viewModelStatus);


            if (viewModelStatus != null) {
                // read viewModel.status.getValue()
                viewModelStatusGetValue = viewModelStatus.getValue();
            }


            if (viewModelStatusGetValue != null) {
                // read viewModel.status.getValue().getState()
                viewModelStatusGetValueGetState = viewModelStatusGetValue.getState();
            }

            // A null at any step means the status is not SUCCESS. For example, a status value of
            // SUCCESS makes root and descriptionLabel VISIBLE, while a null value makes both GONE.
            viewModelStatusGetValueGetStateViewState$Status$SUCCESS = (viewModelStatusGetValueGetState) == (ViewState.Status.SUCCESS);
            if((dirtyFlags & 0x31L) != 0) {
                if(viewModelStatusGetValueGetStateViewState$Status$SUCCESS) {
                        dirtyFlags |= 0x80L;
                }
                else {
                        dirtyFlags |= 0x40L;
                }
            }


            // read viewModel.status.getValue().getState() == ViewState.Status.SUCCESS ? View.VISIBLE : View.GONE
            viewModelStatusSuccessViewVISIBLEViewGONE = ((viewModelStatusGetValueGetStateViewState$Status$SUCCESS) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
        }
        if ((dirtyFlags & 0x32L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.description
                        viewModelDescription = viewModel.description;
                    }
            // Observing the description field makes any set call, whether from the inverse
            // listener or the model, come back as bit 0x2.
            updateRegistration(1, viewModelDescription);


            if (viewModelDescription != null) {
                // read viewModel.description.get()
                viewModelDescriptionGetDescription = viewModelDescription.get();
            }
        }
        if ((dirtyFlags & 0x34L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.title
                        viewModelTitle = viewModel.title;
                    }
            // Works the same way for the title in slot 2, which is reported as bit 0x4.
            updateRegistration(2, viewModelTitle);


            if (viewModelTitle != null) {
                // read viewModel.title.get()
                viewModelTitleGetTitle = viewModelTitle.get();
            }
        }
    }
    if ((dirtyFlags & 0x31L) != 0) {
        // root here is the inner ConstraintLayout from slot 1, not the binding's root view in slot
        // 0.
        this.root.setVisibility(viewModelStatusSuccessViewVISIBLEViewGONE);
        this.descriptionLabel.setVisibility(viewModelStatusSuccessViewVISIBLEViewGONE);
        this.screenState.setState(viewModelStatusGetValue);
    }
    if ((dirtyFlags & 0x34L) != 0) {
        // A null title is passed to the adapter unchanged. The adapter skips the set when the text
        // already matches.
        androidx.databinding.adapters.TextViewBindingAdapter.setText(this.titleEdit, viewModelTitleGetTitle);
    }
    if ((dirtyFlags & 0x20L) != 0) {
        // Watchers are installed only on a full refresh because the listener objects never change.
        // They read mViewModel at edit time, so swapping the model needs no reinstall.
        androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.titleEdit, (androidx.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.OnTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.AfterTextChanged)null, titleEditandroidTextAttrChanged);
        androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.descriptionEdit, (androidx.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.OnTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.AfterTextChanged)null, descriptionEditandroidTextAttrChanged);
        // The success message reaches the included binding before its nested pass below.
        this.screenState.setSuccessMessage(viewModelSuccessMessage);
    }
    if ((dirtyFlags & 0x32L) != 0) {
        // Runs when the description or the model changed. The adapter leaves text that has not
        // changed alone.
        androidx.databinding.adapters.TextViewBindingAdapter.setText(this.descriptionEdit, viewModelDescriptionGetDescription);
    }
    // The included binding's own pass, run after setState and setSuccessMessage so it sees both.
    ViewDataBinding.executeBindingsOn(this.screenState);
  }
  /* flag mapping
      flag 0 (0x1L): viewModel.status
      flag 1 (0x2L): viewModel.description
      flag 2 (0x4L): viewModel.title
      flag 3 (0x8L): screenState
      flag 4 (0x10L): viewModel
      flag 5 (0x20L): null
      flag 6 (0x40L): viewModel.status.getValue().getState() != ViewState.Status.SUCCESS ? View.GONE : View.VISIBLE
      flag 7 (0x80L): viewModel.status.getValue().getState() == ViewState.Status.SUCCESS ? View.VISIBLE : View.GONE
    flag mapping end*/
}
