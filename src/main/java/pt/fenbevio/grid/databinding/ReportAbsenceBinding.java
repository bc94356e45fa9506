/*
 * Declares the report-absence form's input, buttons and attachments list, the included state panel
 * as includedState, and the bindable view model; the subclass binds them.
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
import androidx.recyclerview.widget.RecyclerView;

import pt.fenbevio.grid.ui.absence.ReportAbsenceViewModel;
import pt.fenbevio.studo.R;

/**
 * Binding for report_absence_fragment: the text input, the attach and submit buttons, the list of
 * attachments and the included screen state. The view model is the only variable.
 */
public abstract class ReportAbsenceBinding extends ViewDataBinding {
  /**
   * Typed as View, so only View methods such as setting a click listener are available without a
   * cast.
   */
  @NonNull
  public final View attachButton;

  @NonNull
  public final View submitButton;

  @NonNull
  public final EditText absenceInput;

  @NonNull
  public final RecyclerView documentsList;

  @NonNull
  public final IncludeScreenStateBinding includedState;

  /**
   * Read in binding passes; replace it through setViewModel so a rebind is scheduled.
   */
  @Bindable
  protected ReportAbsenceViewModel mViewModel;

  /**
   * Registers the included binding as contained, so its rebinds are forwarded to this binding and
   * run in its pass.
   */
  protected ReportAbsenceBinding(Object _bindingComponent, View _root, int _localFieldCount,
      View attachButton, View submitButton, EditText absenceInput, RecyclerView documentsList,
      IncludeScreenStateBinding includedState) {
    super(_bindingComponent, _root, _localFieldCount);
    this.attachButton = attachButton;
    this.submitButton = submitButton;
    this.absenceInput = absenceInput;
    this.documentsList = documentsList;
    this.includedState = includedState;
    setContainedBinding(this.includedState);
  }

  public abstract void setViewModel(@Nullable ReportAbsenceViewModel viewModel);

  /**
   * The binding class is chosen from report_absence_fragment, and the returned object is typed to
   * this base.
   */
  @NonNull
  public static ReportAbsenceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return ViewDataBinding.<ReportAbsenceBinding>inflateInternal(inflater, R.layout.report_absence_fragment, root, attachToRoot, androidx.databinding.DataBindingUtil.getDefaultComponent());
  }
}
