/*
 * Declares the typed view references and the view-model setter for the full-screen document
 * layout, which an implementation subclass binds; inflate goes through the data binding library,
 * which picks that subclass from the layout id.
 */
package pt.fenbevio.grid.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import com.github.barteksc.pdfviewer.PDFView;

import pt.fenbevio.grid.ui.calendar.FullScreenDocumentViewModel;
import pt.fenbevio.studo.R;

/**
 * Binding for full_screen_document_fragment: the PDF view, the image view (@id/photo_view, looked
 * up by id) and the included screen state. The view model is the only variable.
 */
public abstract class FullScreenDocumentBinding extends ViewDataBinding {
  @NonNull
  public final PDFView pdfView;

  @NonNull
  public final IncludeScreenStateBinding screenState;

  @Bindable
  protected FullScreenDocumentViewModel mViewModel;

  /**
   * Registers the included screen state as contained in this binding, so rebinds it requests are
   * forwarded here and run in this binding's pass.
   */
  protected FullScreenDocumentBinding(Object _bindingComponent, View _root, int _localFieldCount,
      PDFView pdfView, IncludeScreenStateBinding screenState) {
    super(_bindingComponent, _root, _localFieldCount);
    this.pdfView = pdfView;
    this.screenState = screenState;
    setContainedBinding(this.screenState);
  }

  /**
   * The implementation stores the model, marks it dirty and schedules a rebind.
   */
  public abstract void setViewModel(@Nullable FullScreenDocumentViewModel viewModel);

  @NonNull
  public static FullScreenDocumentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return ViewDataBinding.<FullScreenDocumentBinding>inflateInternal(inflater, R.layout.full_screen_document_fragment, root, attachToRoot, androidx.databinding.DataBindingUtil.getDefaultComponent());
  }
}
