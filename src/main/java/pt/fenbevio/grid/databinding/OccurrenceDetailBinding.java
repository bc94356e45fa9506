/*
 * Declares the colour view, the included screen state and the bindable occurrence view model; the
 * subclass observes that model and feeds its state to the included binding.
 */
package pt.fenbevio.grid.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import pt.fenbevio.grid.ui.agenda.occurrence.OccurrenceViewModel;
import pt.fenbevio.studo.R;

/**
 * Binding for ocorrencia_detail_fragment: colour strip, title, day and text of one occurrence and
 * the included screen state. The mapper builds OcorrenciaDetailFragmentBindingImpl.
 */
public abstract class OccurrenceDetailBinding extends ViewDataBinding {
  @NonNull
  public final View colorView;

  @NonNull
  public final IncludeScreenStateBinding screenState;

  /**
   * Replaced only through setViewModel, which also marks it dirty.
   */
  @Bindable
  protected OccurrenceViewModel mViewModel;

  /**
   * Makes this binding the container of the screen-state binding, so that binding's rebind
   * requests are forwarded here and run in this binding's pass.
   */
  protected OccurrenceDetailBinding(Object _bindingComponent, View _root, int _localFieldCount,
      View colorView, IncludeScreenStateBinding screenState) {
    super(_bindingComponent, _root, _localFieldCount);
    this.colorView = colorView;
    this.screenState = screenState;
    setContainedBinding(this.screenState);
  }

  public abstract void setViewModel(@Nullable OccurrenceViewModel viewModel);

  /**
   * Inflation picks the implementation from the layout id.
   */
  @NonNull
  public static OccurrenceDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return ViewDataBinding.<OccurrenceDetailBinding>inflateInternal(inflater, R.layout.ocorrencia_detail_fragment, root, attachToRoot, androidx.databinding.DataBindingUtil.getDefaultComponent());
  }
}
