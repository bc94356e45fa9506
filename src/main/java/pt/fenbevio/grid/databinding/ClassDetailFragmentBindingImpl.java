/*
 * Binds the class detail screen to a ClassDetailViewModel. setViewModel and changes to the five
 * observed fields raise bits in mDirtyFlags and request a rebind. executeBindings then takes and
 * clears the flags under the lock and re-registers the view model's fields, so later changes come
 * back through onFieldChange. It then pushes the documents, justification, submit and status
 * values to the views. The included screen-state binding is invalidated, given the lifecycle owner
 * and executed together with this one: its state is set here and its own pending work runs
 * afterwards.
 */
package pt.fenbevio.grid.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ObservableBoolean;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MutableLiveData;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.button.MaterialButton;

import pt.fenbevio.grid.data.model.ClassDetail;
import pt.fenbevio.grid.data.model.Justificacao;
import pt.fenbevio.grid.ui.ViewState;
import pt.fenbevio.grid.ui.classdetail.ClassDetailViewModel;
import pt.fenbevio.studo.R;

/**
 * Binds class_detail_fragment. Observed local fields: 0 hasDocuments, 1 hasJustification,
 * 2 status, 3 classDetail, 4 canSubmit; dirty bit 5 is viewModel, 6 a full rebind.
 * Expressions: actionButton shown and emptyText hidden when there are documents; the
 * justification state and text shown when there is a justification; justifyText enabled by
 * canSubmit; the status goes to the included screen state.
 */
public class ClassDetailFragmentBindingImpl extends ClassDetailFragmentBinding {
  private static final IncludedLayouts sIncludes;

  private static final SparseIntArray sViewsWithIds;

  /**
   * Starts with all bits set; the constructor's invalidateAll replaces this with the full-rebind
   * bit 0x40 before any binding runs.
   */
  private long mDirtyFlags = -1L;

  @NonNull
  private final FrameLayout mboundView0;

  @NonNull
  private final LinearLayout mboundView1;

  static {
    // 24 slots: 0 root, 1 content (include parent), 2 the include, 3 to 7 bound views, 8 to 23
    // views mapped by id.
    sIncludes = new IncludedLayouts(24);
    sIncludes.setIncludes(1, new String[]{"include_screen_state"}, new int[]{2}, new int[]{R.layout.include_screen_state});
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.class_detail_header, 8);
    sViewsWithIds.put(R.id.class_detail_title, 9);
    sViewsWithIds.put(R.id.class_detail_documents, 10);
    sViewsWithIds.put(R.id.class_detail_documents_label, 11);
    sViewsWithIds.put(R.id.class_detail_teachers_label, 12);
    sViewsWithIds.put(R.id.class_detail_justification_documents, 13);
    sViewsWithIds.put(R.id.class_detail_average, 14);
    sViewsWithIds.put(R.id.class_detail_weight, 15);
    sViewsWithIds.put(R.id.class_detail_date, 16);
    sViewsWithIds.put(R.id.class_detail_room, 17);
    sViewsWithIds.put(R.id.class_detail_time_label, 18);
    sViewsWithIds.put(R.id.class_detail_time, 19);
    sViewsWithIds.put(R.id.class_detail_count, 20);
    sViewsWithIds.put(R.id.class_detail_teachers, 21);
    sViewsWithIds.put(R.id.class_detail_footer, 22);
    sViewsWithIds.put(R.id.class_detail_justification_label, 23);
  }

  public ClassDetailFragmentBindingImpl(DataBindingComponent bindingComponent, @NonNull View root) {
    // mapBindings walks the inflated tree once and fills a 24-entry array by tag, include and id;
    // the private constructor then hands those entries to the base class by index.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 24, sIncludes, sViewsWithIds));
  }

  private ClassDetailFragmentBindingImpl(DataBindingComponent bindingComponent, View root_,
      Object[] bindings) {
    // 5 is the count of observed local fields, matching slots 0 to 4 in onFieldChange and
    // executeBindings.
    super(bindingComponent, root_, 5
        , (View) bindings[8]
        , (TextView) bindings[9]
        , (RecyclerView) bindings[10]
        , (MaterialButton) bindings[3]
        , (TextView) bindings[11]
        , (TextView) bindings[12]
        , (RecyclerView) bindings[13]
        , (TextView) bindings[14]
        , (TextView) bindings[15]
        , (TextView) bindings[16]
        , (TextView) bindings[17]
        , (TextView) bindings[18]
        , (TextView) bindings[5]
        , (TextView) bindings[19]
        , (TextView) bindings[20]
        , (TextView) bindings[7]
        , (TextView) bindings[6]
        , (RecyclerView) bindings[21]
        , (TextView) bindings[22]
        , (TextView) bindings[4]
        , (TextView) bindings[23]
        , (IncludeScreenStateBinding) bindings[2]
        );
    this.mboundView0 = (FrameLayout) bindings[0];
    // Clears the tag the layout gave each bound view, once mapBindings has used it to find that
    // view.
    this.mboundView0.setTag(null);
    this.mboundView1 = (LinearLayout) bindings[1];
    this.mboundView1.setTag(null);
    this.actionButton.setTag(null);
    this.emptyText.setTag(null);
    this.justifyText.setTag(null);
    this.statusText.setTag(null);
    this.noteText.setTag(null);
    setRootTag(root_);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
      // Assigns rather than ORs, because any nonzero flag already makes executeBindings redo
      // everything.
      mDirtyFlags = 0x40L;
    }
    // The included binding keeps its own flags, so it must be invalidated separately to be
    // redrawn.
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
    // Pending work can sit in the included binding alone, so that binding is checked when this
    // binding's own flags are clear.
    return this.screenState.hasPendingBindings();
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable) {
    // BR id 3 is viewModel
    if (variableId == 3) {
      setViewModel((ClassDetailViewModel) variable);
      return true;
    }
    return false;
  }

  @Override
  public void setViewModel(@Nullable ClassDetailViewModel viewModel) {
    this.mViewModel = viewModel;
    synchronized(this) {
      // Bit 0x20; the next executeBindings registers the new view model's fields in slots 0 to 4,
      // replacing the old registrations.
      mDirtyFlags |= 0x20L;
    }
    notifyPropertyChanged(3);
    super.requestRebind();
  }

  @Override
  public void setLifecycleOwner(@Nullable LifecycleOwner lifecycleOwner) {
    super.setLifecycleOwner(lifecycleOwner);
    // LiveData slots are observed against the lifecycle owner, so the included binding needs the
    // same owner to follow its own LiveData.
    this.screenState.setLifecycleOwner(lifecycleOwner);
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    // field id 0 means "all properties" of the observed field
    if (fieldId == 0 && localFieldId >= 0 && localFieldId <= 4) {
      synchronized(this) {
        // Shifts the slot into its bit: canSubmit in slot 4 sets 1L << 4 = 0x10, and classDetail
        // in slot 3 sets 0x8.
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
      // The flags are read and zeroed under the lock, so a change that arrives during the bind
      // sets fresh bits and schedules another pass instead of being lost.
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0;
    }
    ClassDetailViewModel viewModel = mViewModel;
    // Any dirty bit recomputes every expression; there is no per-field mask, so a canSubmit change
    // also rewrites the visibilities and texts.
    if (dirtyFlags != 0) {
      ObservableBoolean hasDocuments = viewModel != null ? viewModel.hasDocuments : null;
      ObservableBoolean hasJustification = viewModel != null ? viewModel.hasJustification : null;
      MutableLiveData<ViewState> status = viewModel != null ? viewModel.status : null;
      MutableLiveData<ClassDetail> classDetail = viewModel != null ? viewModel.classDetail : null;
      MutableLiveData<Boolean> canSubmit = viewModel != null ? viewModel.canSubmit : null;
      // Slot numbers must match onFieldChange; with a null view model each slot receives null,
      // which removes its previous observer.
      updateRegistration(0, hasDocuments);
      updateRegistration(1, hasJustification);
      updateLiveDataRegistration(2, status);
      updateLiveDataRegistration(3, classDetail);
      updateLiveDataRegistration(4, canSubmit);

      // A missing view model or observable counts as false, so with no data the empty text shows
      // and the action button is hidden.
      boolean documents = hasDocuments != null && hasDocuments.get();
      boolean justified = hasJustification != null && hasJustification.get();
      ClassDetail detail = classDetail != null ? classDetail.getValue() : null;
      // The texts come from classDetail's Justificacao, while their visibility comes from
      // hasJustification, so each follows its own source; a null detail clears both texts.
      Justificacao justificacao = detail != null ? detail.getJustificacao() : null;

      this.actionButton.setVisibility(documents ? View.VISIBLE : View.GONE);
      this.emptyText.setVisibility(documents ? View.GONE : View.VISIBLE);
      // Only an explicit TRUE enables it; a null LiveData value leaves it disabled.
      this.justifyText.setEnabled(canSubmit != null && Boolean.TRUE.equals(canSubmit.getValue()));
      this.statusText.setVisibility(justified ? View.VISIBLE : View.GONE);
      this.noteText.setVisibility(justified ? View.VISIBLE : View.GONE);
      TextViewBindingAdapter.setText(this.statusText, justificacao != null ? justificacao.getEstado() : null);
      TextViewBindingAdapter.setText(this.noteText, justificacao != null ? justificacao.getTexto() : null);
      this.screenState.setState(status != null ? status.getValue() : null);
    }
    // Runs outside the dirty check, so the included binding's own pending changes are applied even
    // when this binding had none.
    ViewDataBinding.executeBindingsOn(this.screenState);
  }
}
