/*
 * Keeps the PDF view, the image view and the included screen state in step with three LiveData
 * fields of the view model. Setting the model, or a change in an observed value, sets a dirty bit
 * and schedules a rebind. executeBindings then re-registers observers on the current model's
 * fields, re-reads all three values, sets both visibilities, passes the state on and flushes the
 * included binding in the same pass.
 */
package pt.fenbevio.grid.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MutableLiveData;

import com.github.barteksc.pdfviewer.PDFView;

import pt.fenbevio.grid.ui.ViewState;
import pt.fenbevio.grid.ui.calendar.FullScreenDocumentViewModel;
import pt.fenbevio.studo.R;

/**
 * Binds full_screen_document_fragment. Observed local fields: 0 canPreviewPdf, 1 canPreviewImage,
 * 2 state; dirty bit 3 is viewModel, 4 a full rebind. Each view is shown only when its preview
 * flag is true; the state goes to the included screen state.
 */
public class FullScreenDocumentFragmentBindingImpl extends FullScreenDocumentBinding {
  private static final IncludedLayouts sIncludes;

  private static final SparseIntArray sViewsWithIds = null;

  /**
   * Starts with every bit set; the constructor's invalidateAll narrows it to the full-rebind bit
   * 0x10.
   */
  private long mDirtyFlags = -1L;

  @NonNull
  private final FrameLayout mboundView0;

  @NonNull
  private final ImageView mboundView2;

  static {
    // Four binding slots: 0 the FrameLayout root, 1 the included screen state, 2 the image view, 3
    // the PDF view; the include sits under the root at slot 1.
    sIncludes = new IncludedLayouts(4);
    sIncludes.setIncludes(0, new String[]{"include_screen_state"}, new int[]{1}, new int[]{R.layout.include_screen_state});
  }

  public FullScreenDocumentFragmentBindingImpl(DataBindingComponent bindingComponent, @NonNull View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
  }

  private FullScreenDocumentFragmentBindingImpl(DataBindingComponent bindingComponent, View root_,
      Object[] bindings) {
    super(bindingComponent, root_, 3
        , (PDFView) bindings[3]
        , (IncludeScreenStateBinding) bindings[1]
        );
    this.mboundView0 = (FrameLayout) bindings[0];
    // mapBindings has already read these views' binding tags, so clearing them leaves the tags
    // free.
    this.mboundView0.setTag(null);
    this.mboundView2 = (ImageView) bindings[2];
    this.mboundView2.setTag(null);
    this.pdfView.setTag(null);
    setRootTag(root_);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
      // The included binding is invalidated too, so a full rebind also redraws the screen state.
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
    // BR id 3 is viewModel
    if (variableId == 3) {
      setViewModel((FullScreenDocumentViewModel) variable);
      return true;
    }
    // Any other id returns false, which tells the caller this layout has no such variable.
    return false;
  }

  @Override
  public void setViewModel(@Nullable FullScreenDocumentViewModel viewModel) {
    this.mViewModel = viewModel;
    synchronized(this) {
      mDirtyFlags |= 0x8L;
    }
    notifyPropertyChanged(3);
    super.requestRebind();
  }

  @Override
  public void setLifecycleOwner(@Nullable LifecycleOwner lifecycleOwner) {
    // Without a lifecycle owner LiveData values are read but changes are not observed, so the
    // owner goes to the included binding as well.
    super.setLifecycleOwner(lifecycleOwner);
    this.screenState.setLifecycleOwner(lifecycleOwner);
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    // Field id 0 is the all-properties id that LiveData changes report. Example: a new
    // canPreviewImage value arrives as local field 1 and sets 1L << 1 = 0x2.
    if (fieldId == 0 && localFieldId >= 0 && localFieldId <= 2) {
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
      // Copying and clearing under the lock means a change that lands during binding sets new bits
      // for the next pass instead of being lost.
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0;
    }
    FullScreenDocumentViewModel viewModel = mViewModel;
    // Any dirty bit rebinds everything; a null model drops the registrations, and a null or false
    // flag hides its view.
    if (dirtyFlags != 0) {
      MutableLiveData<Boolean> canPreviewPdf = viewModel != null ? viewModel.canPreviewPdf : null;
      MutableLiveData<Boolean> canPreviewImage = viewModel != null ? viewModel.canPreviewImage : null;
      MutableLiveData<ViewState> state = viewModel != null ? viewModel.state : null;
      updateLiveDataRegistration(0, canPreviewPdf);
      updateLiveDataRegistration(1, canPreviewImage);
      updateLiveDataRegistration(2, state);
      boolean pdf = canPreviewPdf != null && Boolean.TRUE.equals(canPreviewPdf.getValue());
      boolean image = canPreviewImage != null && Boolean.TRUE.equals(canPreviewImage.getValue());
      this.pdfView.setVisibility(pdf ? View.VISIBLE : View.GONE);
      this.mboundView2.setVisibility(image ? View.VISIBLE : View.GONE);
      this.screenState.setState(state != null ? state.getValue() : null);
    }
    // Runs outside the dirty check, so the state set above is applied in this same pass.
    ViewDataBinding.executeBindingsOn(this.screenState);
  }
}
