/*
 * Abstract base for the event detail binding. It holds the views found by the implementation, the
 * bindable view model and the included screen-state binding, and inflate builds the concrete
 * binding through the default component.
 */
package pt.fenbevio.grid.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import pt.fenbevio.grid.ui.agenda.event.EventDetailViewModel;
import pt.fenbevio.studo.R;

/**
 * Binding for event_detail_fragment: colour strip, the event's texts, the result input and its save
 * button, the toolbar and the included screen state. The mapper builds
 * EventDetailFragmentBindingImpl.
 */
public abstract class EventDetailBinding extends ViewDataBinding {

  /**
   * The toolbar row of the layout (a plain include, not a data-binding layout).
   */
  public static class Toolbar {
    @NonNull
    public final View backButton;

    Toolbar(View backButton) {
      this.backButton = backButton;
    }
  }

  @NonNull
  public final View colorView;

  @NonNull
  public final EditText resultInput;

  @NonNull
  public final View saveButton;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final IncludeScreenStateBinding screenState;

  /**
   * Set only by the implementation's setViewModel, which also raises the view model's dirty bit
   * and property change.
   */
  @Bindable
  protected EventDetailViewModel mViewModel;

  protected EventDetailBinding(Object _bindingComponent, View _root, int _localFieldCount,
      View colorView, EditText resultInput, View saveButton, View backButton,
      IncludeScreenStateBinding screenState) {
    super(_bindingComponent, _root, _localFieldCount);
    this.colorView = colorView;
    this.resultInput = resultInput;
    this.saveButton = saveButton;
    // Only the back button is kept, wrapped so that callers reach it as toolbar.backButton.
    this.toolbar = new Toolbar(backButton);
    this.screenState = screenState;
    // Links screenState to this binding as its container; the implementation relies on this when
    // it invalidates and executes the included binding together with its own.
    setContainedBinding(this.screenState);
  }

  public abstract void setViewModel(@Nullable EventDetailViewModel viewModel);

  @NonNull
  public static EventDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Returns the subclass built for event_detail_fragment; attachToRoot follows LayoutInflater's
    // rule.
    return ViewDataBinding.<EventDetailBinding>inflateInternal(inflater, R.layout.event_detail_fragment, root, attachToRoot, androidx.databinding.DataBindingUtil.getDefaultComponent());
  }
}
