/*
 * Declares the options list, the profile card view and the bindable view model for the
 * more-options screen; an implementation subclass does the binding.
 */
package pt.fenbevio.grid.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import pt.fenbevio.grid.ui.accesslog.MoreOptionsViewModel;
import pt.fenbevio.studo.R;

/**
 * Binding for the fragment_more_options layout: the profile card (name and photo from the view
 * model's profile) and the options list. The view model is its only variable.
 */
public abstract class MoreOptionsBinding extends ViewDataBinding {
  @NonNull
  public final RecyclerView optionsList;

  @NonNull
  public final View profileCard;

  /**
   * Written through setViewModel and read during binding passes.
   */
  @Bindable
  protected MoreOptionsViewModel mViewModel;

  /**
   * Keeps the views the mapper found; the observed-field count comes from the implementation.
   */
  protected MoreOptionsBinding(Object _bindingComponent, View _root, int _localFieldCount,
      RecyclerView optionsList, View profileCard) {
    super(_bindingComponent, _root, _localFieldCount);
    this.optionsList = optionsList;
    this.profileCard = profileCard;
  }

  public abstract void setViewModel(@Nullable MoreOptionsViewModel viewModel);

  /**
   * Looks up the binding class for fragment_more_options and inflates through it, using the app's
   * default binding component.
   */
  @NonNull
  public static MoreOptionsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return ViewDataBinding.<MoreOptionsBinding>inflateInternal(inflater, R.layout.fragment_more_options, root,
        attachToRoot, androidx.databinding.DataBindingUtil.getDefaultComponent());
  }
}
