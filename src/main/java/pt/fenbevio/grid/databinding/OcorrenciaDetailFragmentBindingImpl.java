/*
 * Shows one occurrence's title, day and text while its ui state is SUCCESS and hands every state
 * to the included screen state. Two LiveData fields of the view model are observed;
 * executeBindings uses masks so a state change rebinds only the visibility and the state panel,
 * and an occurrence change rebinds only the three texts. The included binding is flushed at the
 * end of every pass.
 */
package pt.fenbevio.grid.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MutableLiveData;

import pt.fenbevio.grid.data.model.OcorrenciaView;
import pt.fenbevio.grid.ui.ViewState;
import pt.fenbevio.grid.ui.agenda.occurrence.OccurrenceViewModel;
import pt.fenbevio.studo.R;

/**
 * Dirty bits are 0x1 uiState, 0x2 occurrence, 0x4 screenState, 0x8 viewModel and 0x10 full
 * rebind.
 */
public class OcorrenciaDetailFragmentBindingImpl extends OccurrenceDetailBinding {
  private static final IncludedLayouts sIncludes;

  private static final SparseIntArray sViewsWithIds;

  static {
    // Seven slots: 0 root, 1 the occurrence container, 2 to 4 its texts, 5 the included screen
    // state, 6 the colour view, found by id.
    IncludedLayouts includedLayouts = new IncludedLayouts(7);
    includedLayouts.setIncludes(0, new String[]{"include_screen_state"}, new int[]{5},
        new int[]{R.layout.include_screen_state});
    sIncludes = includedLayouts;
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.ocorrencia_detail_color, 6);
  }

  private long mDirtyFlags = -1L;

  @NonNull
  private final LinearLayout mboundView1;
  @NonNull
  private final TextView mboundView2;
  @NonNull
  private final TextView mboundView3;
  @NonNull
  private final TextView mboundView4;

  public OcorrenciaDetailFragmentBindingImpl(DataBindingComponent bindingComponent, @NonNull View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
  }

  private OcorrenciaDetailFragmentBindingImpl(DataBindingComponent bindingComponent, View root_,
      Object[] bindings) {
    super(bindingComponent, root_, 3
        , (View) bindings[6]
        , (IncludeScreenStateBinding) bindings[5]
        );
    ((View) bindings[0]).setTag(null);
    this.mboundView1 = (LinearLayout) bindings[1];
    this.mboundView1.setTag(null);
    this.mboundView2 = (TextView) bindings[2];
    this.mboundView2.setTag(null);
    this.mboundView3 = (TextView) bindings[3];
    this.mboundView3.setTag(null);
    this.mboundView4 = (TextView) bindings[4];
    this.mboundView4.setTag(null);
    setRootTag(root_);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
      // Sets only the full-rebind bit, which both masks in executeBindings include.
      mDirtyFlags = 0x10L;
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
    return this.screenState.hasPendingBindings();
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable) {
    // property id of the view model variable
    if (variableId == 3) {
      setViewModel((OccurrenceViewModel) variable);
      return true;
    }
    return false;
  }

  @Override
  public void setViewModel(@Nullable OccurrenceViewModel viewModel) {
    this.mViewModel = viewModel;
    synchronized(this) {
      mDirtyFlags |= 0x8L;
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
    // field id 0 means "all properties"; slots 0 uiState, 1 occurrence, 2 screenState
    if (fieldId != 0 || localFieldId < 0 || localFieldId > 2) {
      return false;
    }
    synchronized(this) {
      // Example: a new occurrence value arrives as local field 1 and sets 1L << 1 = 0x2.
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
    OccurrenceViewModel viewModel = mViewModel;
    // Both are read on every pass and are null when no model is set.
    MutableLiveData<ViewState> uiState = viewModel != null ? viewModel.uiState : null;
    MutableLiveData<OcorrenciaView> occurrence = viewModel != null ? viewModel.occurrence : null;

    // 0x19 is full rebind, viewModel and uiState. Example: flags 0x2 give 0x2 & 0x19 = 0, so this
    // block is skipped.
    if ((dirtyFlags & 0x19L) != 0) {
      // Re-registering each pass moves the observer to the current model's field; a null field
      // drops it.
      updateLiveDataRegistration(0, uiState);
      ViewState state = uiState != null ? uiState.getValue() : null;
      // the occurrence is shown on SUCCESS; the included binding shows the other states
      this.mboundView1.setVisibility(state != null && state.getState() == ViewState.Status.SUCCESS
          ? View.VISIBLE : View.GONE);
      // A null state goes through too, which hides the whole panel.
      this.screenState.setState(state);
    }
    // 0x1a is full rebind, viewModel and occurrence; 0x2 & 0x1a = 0x2, so only the texts are
    // rewritten.
    if ((dirtyFlags & 0x1aL) != 0) {
      updateLiveDataRegistration(1, occurrence);
      // A null model, field or value clears all three texts.
      OcorrenciaView value = occurrence != null ? occurrence.getValue() : null;
      TextViewBindingAdapter.setText(this.mboundView2, value != null ? value.getTitulo() : null);
      TextViewBindingAdapter.setText(this.mboundView3, value != null ? value.getDia() : null);
      TextViewBindingAdapter.setText(this.mboundView4, value != null ? value.getTexto() : null);
    }
    // Called on every pass so the state set above is drawn in the same frame.
    ViewDataBinding.executeBindingsOn(this.screenState);
  }
}
