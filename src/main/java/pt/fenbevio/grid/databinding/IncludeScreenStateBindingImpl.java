/*
 * Turns the state and success message into the panel's visibilities and text. Each setter records
 * its bit, notifies and schedules a rebind; executeBindings ignores which bit was set and
 * recomputes every view from the current state, the buttons' click listeners and string resources.
 */
package pt.fenbevio.grid.databinding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;

import pt.fenbevio.grid.ui.ViewState;
import pt.fenbevio.studo.R;

/**
 * Dirty bits are 0x1 state, 0x2 successMessage and 0x4 full rebind.
 */
public class IncludeScreenStateBindingImpl extends IncludeScreenStateBinding {
  private long mDirtyFlags = -1L;

  @NonNull
  private final LinearLayout mboundView0;

  public IncludeScreenStateBindingImpl(DataBindingComponent bindingComponent, @NonNull View root) {
    // Five slots, all found by binding tag: 0 the LinearLayout root, 1 progress, 2 message, 3
    // retry, 4 action.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 5, null, null));
  }

  private IncludeScreenStateBindingImpl(DataBindingComponent bindingComponent, View root_,
      Object[] bindings) {
    // Zero observed fields, which is why onFieldChange always returns false.
    super(bindingComponent, root_, 0
        , (android.widget.ProgressBar) bindings[1]
        , (android.widget.TextView) bindings[2]
        , (android.widget.Button) bindings[3]
        , (android.widget.Button) bindings[4]
        );
    this.mboundView0 = (LinearLayout) bindings[0];
    this.mboundView0.setTag(null);
    this.progress.setTag(null);
    this.messageText.setTag(null);
    this.retryButton.setTag(null);
    this.actionButton.setTag(null);
    setRootTag(root_);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
      mDirtyFlags = 0x4L;
    }
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
      return mDirtyFlags != 0;
    }
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable) {
    // BR ids: 1 state, 2 successMessage
    if (variableId == 1) {
      setState((ViewState) variable);
    } else if (variableId == 2) {
      setSuccessMessage((String) variable);
    } else {
      return false;
    }
    return true;
  }

  @Override
  public void setState(@Nullable ViewState state) {
    this.mState = state;
    synchronized(this) {
      mDirtyFlags |= 0x1L;
    }
    notifyPropertyChanged(1);
    super.requestRebind();
  }

  @Override
  public void setSuccessMessage(@Nullable String successMessage) {
    this.mSuccessMessage = successMessage;
    synchronized(this) {
      mDirtyFlags |= 0x2L;
    }
    notifyPropertyChanged(2);
    super.requestRebind();
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }

  @Override
  protected void executeBindings() {
    synchronized(this) {
      // Every view is rewritten on each pass, so clearing the flags without reading them loses
      // nothing.
      mDirtyFlags = 0;
    }
    // A null state gives a null status, which matches no case, so the whole panel is GONE.
    ViewState.Status status = mState != null ? mState.getState() : null;
    // RUNNING shows the progress; NO_NETWORK, NO_RESULTS and FAILED a message and retry;
    // SUCCESS_SUBMIT the success message and the action button; SUCCESS (or no state) nothing.
    // Both buttons show only where the screen gave them a click listener.
    boolean running = status == ViewState.Status.RUNNING;
    boolean submitted = status == ViewState.Status.SUCCESS_SUBMIT;
    boolean failed = status == ViewState.Status.NO_NETWORK || status == ViewState.Status.NO_RESULTS
        || status == ViewState.Status.FAILED;
    // Example: FAILED gives the state_error text, a visible panel and message, the retry button if
    // it has a listener, and no progress or action button.
    String message = null;
    if (submitted) {
      message = mSuccessMessage;
    } else if (status == ViewState.Status.NO_NETWORK) {
      message = getRoot().getContext().getString(R.string.state_no_network);
    } else if (status == ViewState.Status.NO_RESULTS) {
      message = getRoot().getContext().getString(R.string.state_no_results);
    } else if (status == ViewState.Status.FAILED) {
      message = getRoot().getContext().getString(R.string.state_error);
    }
    this.mboundView0.setVisibility(running || submitted || failed ? View.VISIBLE : View.GONE);
    this.progress.setVisibility(running ? View.VISIBLE : View.GONE);
    // SUCCESS_SUBMIT with a null success message leaves the message hidden while the panel shows.
    androidx.databinding.adapters.TextViewBindingAdapter.setText(this.messageText, message);
    this.messageText.setVisibility(message != null ? View.VISIBLE : View.GONE);
    // The listener check happens at bind time: a listener added later shows its button only after
    // the next rebind, such as one triggered by setState.
    this.retryButton.setVisibility(failed && this.retryButton.hasOnClickListeners() ? View.VISIBLE : View.GONE);
    this.actionButton.setVisibility(submitted && this.actionButton.hasOnClickListeners() ? View.VISIBLE : View.GONE);
  }
}
