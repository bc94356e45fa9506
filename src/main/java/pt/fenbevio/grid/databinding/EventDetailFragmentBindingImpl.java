/*
 * Binds the event detail screen to an EventDetailViewModel. uiState drives the content visibility
 * and the included screen state, event fills the date, text and result fields, and canSave enables
 * the save button. Each LiveData has its own dirty bit and block in executeBindings, so a change
 * re-registers and rewrites only its own views. A new view model or a full rebind runs every
 * block. Edits in the result input flow back through an inverse listener that writes into the
 * current Event.
 */
package pt.fenbevio.grid.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.InverseBindingListener;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MutableLiveData;

import pt.fenbevio.grid.data.model.Event;
import pt.fenbevio.grid.ui.ViewState;
import pt.fenbevio.grid.ui.agenda.event.EventDetailViewModel;
import pt.fenbevio.studo.R;

/**
 * Dirty bits are 0x1 uiState, 0x2 event, 0x4 canSave, 0x8 screenState, 0x10 viewModel and 0x20 full
 * rebind. The result input is bound both ways to viewModel.event.resultado.
 */
public class EventDetailFragmentBindingImpl extends EventDetailBinding {
  private static final IncludedLayouts sIncludes;

  private static final SparseIntArray sViewsWithIds;

  static {
    // Nine slots: root 0, content 1, texts 2 and 3, input 4, save 5, the include at 6 under the
    // root, and the id-mapped colour strip 7 and back button 8.
    IncludedLayouts includedLayouts = new IncludedLayouts(9);
    includedLayouts.setIncludes(0, new String[]{"include_screen_state"}, new int[]{6},
        new int[]{R.layout.include_screen_state});
    sIncludes = includedLayouts;
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.event_detail_color, 7);
    sViewsWithIds.put(R.id.event_detail_back, 8);
  }

  // writes the edited result back into viewModel.event.resultado
  private InverseBindingListener resultInputandroidTextAttrChanged = new InverseBindingListener() {
    @Override
    public void onChange() {
      // Reads the text as a String on each change; with no view model or no current Event, the
      // edit is dropped.
      String text = TextViewBindingAdapter.getTextString(resultInput);
      EventDetailViewModel viewModel = mViewModel;
      if (viewModel != null && viewModel.event != null && viewModel.event.getValue() != null) {
        // Changes the Event object that event already holds; event itself gets no new value, so
        // this edit triggers no rebind here.
        viewModel.event.getValue().setResultado(text);
      }
    }
  };

  private long mDirtyFlags = -1L;

  @NonNull
  private final LinearLayout mboundView1;
  @NonNull
  private final TextView mboundView2;
  @NonNull
  private final TextView mboundView3;

  public EventDetailFragmentBindingImpl(DataBindingComponent bindingComponent, @NonNull View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds));
  }

  private EventDetailFragmentBindingImpl(DataBindingComponent bindingComponent, View root_,
      Object[] bindings) {
    // Four observed local fields, in slots 0 to 3 as listed in onFieldChange.
    super(bindingComponent, root_, 4
        , (View) bindings[7]
        , (android.widget.EditText) bindings[4]
        , (View) bindings[5]
        , (View) bindings[8]
        , (IncludeScreenStateBinding) bindings[6]
        );
    ((View) bindings[0]).setTag(null);
    this.mboundView1 = (LinearLayout) bindings[1];
    this.mboundView1.setTag(null);
    this.mboundView2 = (TextView) bindings[2];
    this.mboundView2.setTag(null);
    this.mboundView3 = (TextView) bindings[3];
    this.mboundView3.setTag(null);
    this.resultInput.setTag(null);
    this.saveButton.setTag(null);
    setRootTag(root_);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
      // Only the full-rebind bit; it is part of every mask in executeBindings, so all four blocks
      // run, including the one-time listener and message setup.
      mDirtyFlags = 0x20L;
    }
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
    // Also reports work that is waiting only in the included binding.
    return this.screenState.hasPendingBindings();
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable) {
    // property id of the view model variable
    if (variableId == 3) {
      setViewModel((EventDetailViewModel) variable);
      return true;
    }
    return false;
  }

  @Override
  public void setViewModel(@Nullable EventDetailViewModel viewModel) {
    this.mViewModel = viewModel;
    synchronized(this) {
      // 0x10 is in the masks 0x31, 0x32 and 0x34 but not 0x20, so a new view model rebinds all
      // three LiveData blocks without installing the listener again.
      mDirtyFlags |= 0x10L;
    }
    notifyPropertyChanged(3);
    super.requestRebind();
  }

  @Override
  public void setLifecycleOwner(LifecycleOwner lifecycleOwner) {
    super.setLifecycleOwner(lifecycleOwner);
    this.screenState.setLifecycleOwner(lifecycleOwner);
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    // field id 0 means "all properties"; slots 0 uiState, 1 event, 2 canSave, 3 screenState
    if (fieldId != 0 || localFieldId < 0 || localFieldId > 3) {
      return false;
    }
    synchronized(this) {
      // Example: a canSave change arrives on slot 2 and sets 1L << 2 = 0x4, which only the 0x34
      // block tests.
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
    EventDetailViewModel viewModel = mViewModel;
    MutableLiveData<ViewState> uiState = viewModel != null ? viewModel.uiState : null;
    MutableLiveData<Event> event = viewModel != null ? viewModel.event : null;
    MutableLiveData<Boolean> canSave = viewModel != null ? viewModel.canSave : null;

    // 0x31 combines the uiState bit with the view model and full-rebind bits.
    if ((dirtyFlags & 0x31L) != 0) {
      updateLiveDataRegistration(0, uiState);
      ViewState state = uiState != null ? uiState.getValue() : null;
      // the event is shown on SUCCESS; the included binding shows the other states
      this.mboundView1.setVisibility(state != null && state.getState() == ViewState.Status.SUCCESS
          ? View.VISIBLE : View.GONE);
      // The included binding gets every state, SUCCESS included, together with the success message
      // set in the full-rebind block.
      this.screenState.setState(state);
    }
    if ((dirtyFlags & 0x32L) != 0) {
      updateLiveDataRegistration(1, event);
      Event value = event != null ? event.getValue() : null;
      TextViewBindingAdapter.setText(this.mboundView2, value != null ? value.getData() : null);
      TextViewBindingAdapter.setText(this.mboundView3, value != null ? value.getTexto() : null);
      // A null Event clears all three fields.
      TextViewBindingAdapter.setText(this.resultInput, value != null ? value.getResultado() : null);
    }
    if ((dirtyFlags & 0x34L) != 0) {
      updateLiveDataRegistration(2, canSave);
      // Only an explicit TRUE enables saving.
      this.saveButton.setEnabled(canSave != null && Boolean.TRUE.equals(canSave.getValue()));
    }
    // Runs once per full rebind: it installs the inverse listener on the input's text changes and
    // gives the included binding its success text from resources.
    if ((dirtyFlags & 0x20L) != 0) {
      TextViewBindingAdapter.setTextWatcher(this.resultInput, (TextViewBindingAdapter.BeforeTextChanged) null, (TextViewBindingAdapter.OnTextChanged) null, (TextViewBindingAdapter.AfterTextChanged) null, resultInputandroidTextAttrChanged);
      this.screenState.setSuccessMessage(getRoot().getContext().getString(R.string.event_update_success));
    }
    // Always runs the included binding, so its pending state is applied even when none of this
    // binding's bits were dirty.
    ViewDataBinding.executeBindingsOn(this.screenState);
  }
}
