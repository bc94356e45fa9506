/*
 * Declares the four views of the shared status panel and two bindable inputs, a state and a
 * success message, that parent bindings set; the implementation turns them into visibilities and
 * text.
 */
package pt.fenbevio.grid.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import pt.fenbevio.grid.ui.ViewState;
import pt.fenbevio.studo.R;

/**
 * Binding for include_screen_state: progress, a message, a retry button and an action button,
 * shown by the state a parent binding sets.
 */
public abstract class IncludeScreenStateBinding extends ViewDataBinding {
  @NonNull
  public final ProgressBar progress;

  @NonNull
  public final TextView messageText;

  @NonNull
  public final Button retryButton;

  @NonNull
  public final Button actionButton;

  /**
   * Set by the containing binding from its view model's state.
   */
  @Bindable
  protected ViewState mState;

  /**
   * Shown only for SUCCESS_SUBMIT; the other messages come from string resources.
   */
  @Bindable
  protected String mSuccessMessage;

  /**
   * The implementation passes 0 observed fields, since it watches nothing itself.
   */
  protected IncludeScreenStateBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ProgressBar progress, TextView messageText, Button retryButton, Button actionButton) {
    super(_bindingComponent, _root, _localFieldCount);
    this.progress = progress;
    this.messageText = messageText;
    this.retryButton = retryButton;
    this.actionButton = actionButton;
  }

  public abstract void setState(@Nullable ViewState state);

  public abstract void setSuccessMessage(@Nullable String successMessage);

  /**
   * Inflates the panel on its own; inside a parent layout the parent's mapping creates it through
   * its include entry instead.
   */
  @NonNull
  public static IncludeScreenStateBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return ViewDataBinding.<IncludeScreenStateBinding>inflateInternal(inflater, R.layout.include_screen_state, root, attachToRoot, androidx.databinding.DataBindingUtil.getDefaultComponent());
  }
}
