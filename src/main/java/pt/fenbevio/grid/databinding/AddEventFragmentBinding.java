/*
 * Declares the typed binding for the add-event form. It gives public references to the title and
 * description fields, two spinners, several labels, the inner layout and the included screen-state
 * binding, plus the bindable AddEventViewModel. A subclass supplies setViewModel and the binding
 * logic, and inflate creates the binding from R.layout.add_event_fragment.
 */
package pt.fenbevio.grid.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.textfield.TextInputLayout;
import com.tiper.MaterialSpinner;

import pt.fenbevio.grid.ui.addevent.AddEventViewModel;
import pt.fenbevio.studo.R;

public abstract class AddEventFragmentBinding extends ViewDataBinding {
  @NonNull
  public final ConstraintLayout root;

  @NonNull
  public final EditText titleEdit;

  @NonNull
  public final MaterialSpinner groupSpinner;

  @NonNull
  public final MaterialSpinner typeSpinner;

  @NonNull
  public final EditText descriptionEdit;

  @NonNull
  public final TextView descriptionLabel;

  @NonNull
  public final TextView submitButton;

  @NonNull
  public final TextView gradeLabel;

  @NonNull
  public final IncludeScreenStateBinding screenState;

  /**
   * Read during the subclass's binding pass and by its text listeners at edit time.
   */
  @Bindable
  protected AddEventViewModel mViewModel;

  /**
   * The parameters arrive in the order the subclass passes views out of its slot array. The
   * included binding is registered as contained, so its rebind requests are routed through this
   * one.
   */
  protected AddEventFragmentBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ConstraintLayout root, EditText titleEdit,
      TextInputLayout descriptionContainer, MaterialSpinner groupSpinner,
      MaterialSpinner typeSpinner, EditText descriptionEdit,
      TextInputLayout gradeContainer, TextView descriptionLabel, TextView submitButton,
      IncludeScreenStateBinding screenState, TextView gradeLabel) {
    super(_bindingComponent, _root, _localFieldCount);
    this.root = root;
    this.titleEdit = titleEdit;
    this.groupSpinner = groupSpinner;
    this.typeSpinner = typeSpinner;
    this.descriptionEdit = descriptionEdit;
    this.descriptionLabel = descriptionLabel;
    this.submitButton = submitButton;
    this.screenState = screenState;
    this.gradeLabel = gradeLabel;
    setContainedBinding(this.screenState);
  }

  /**
   * Implementations store the model, mark it dirty and request a rebind. Null is accepted.
   */
  public abstract void setViewModel(@Nullable AddEventViewModel viewModel);

  /**
   * Short form that supplies the default component from DataBindingUtil.
   */
  @NonNull
  public static AddEventFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, androidx.databinding.DataBindingUtil.getDefaultComponent());
  }

  /**
   * This deprecated form passes the layout id and component to inflateInternal, which returns a
   * binding of this type.
   */
  @NonNull
  @Deprecated
  public static AddEventFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<AddEventFragmentBinding>inflateInternal(inflater, R.layout.add_event_fragment, root, attachToRoot, component);
  }
}
