/*
 * Declares the typed binding for the class detail screen. It gives public references to a header
 * view, text views for labels and values, three RecyclerViews, an action button and the included
 * screen-state binding, together with the bindable ClassDetailViewModel that a subclass applies.
 * Instances come from inflate over R.layout.class_detail_fragment, after which callers set the
 * view model so the subclass can fill the views on its binding pass.
 */
package pt.fenbevio.grid.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.button.MaterialButton;

import pt.fenbevio.grid.ui.classdetail.ClassDetailViewModel;
import pt.fenbevio.studo.R;

public abstract class ClassDetailFragmentBinding extends ViewDataBinding {
  /**
   * Typed as a plain View, so only View methods are available on it without a cast.
   */
  @NonNull
  public final View headerView;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final RecyclerView documentsList;

  @NonNull
  public final MaterialButton actionButton;

  @NonNull
  public final TextView documentsLabel;

  @NonNull
  public final TextView teachersLabel;

  @NonNull
  public final RecyclerView justificationDocumentsList;

  @NonNull
  public final TextView averageText;

  @NonNull
  public final TextView weightText;

  @NonNull
  public final TextView dateText;

  @NonNull
  public final TextView roomText;

  @NonNull
  public final TextView timeLabelText;

  @NonNull
  public final TextView justifyText;

  @NonNull
  public final TextView timeText;

  @NonNull
  public final TextView countText;

  @NonNull
  public final TextView noteText;

  @NonNull
  public final TextView statusText;

  @NonNull
  public final RecyclerView teachersList;

  @NonNull
  public final TextView footerText;

  @NonNull
  public final TextView emptyText;

  @NonNull
  public final TextView justificationLabel;

  /**
   * Included layout with its own binding. It is tied to this one in the constructor.
   */
  @NonNull
  public final IncludeScreenStateBinding screenState;

  /**
   * Marked Bindable and read by the subclass during its binding pass. Assigning the field
   * directly, rather than through setViewModel, schedules no update.
   */
  @Bindable
  protected ClassDetailViewModel mViewModel;

  /**
   * Takes the views in the order the subclass supplies them from its slot array and keeps each one
   * in a field. The included binding is then registered as contained, so its rebind requests are
   * routed through this binding.
   */
  protected ClassDetailFragmentBinding(Object _bindingComponent, View _root, int _localFieldCount,
      View headerView, TextView titleText, RecyclerView documentsList, MaterialButton actionButton,
      TextView documentsLabel, TextView teachersLabel, RecyclerView justificationDocumentsList,
      TextView averageText, TextView weightText, TextView dateText, TextView roomText,
      TextView timeLabelText, TextView justifyText, TextView timeText, TextView countText,
      TextView noteText, TextView statusText, RecyclerView teachersList, TextView footerText,
      TextView emptyText, TextView justificationLabel, IncludeScreenStateBinding screenState) {
    super(_bindingComponent, _root, _localFieldCount);
    this.headerView = headerView;
    this.titleText = titleText;
    this.documentsList = documentsList;
    this.actionButton = actionButton;
    this.documentsLabel = documentsLabel;
    this.teachersLabel = teachersLabel;
    this.justificationDocumentsList = justificationDocumentsList;
    this.averageText = averageText;
    this.weightText = weightText;
    this.dateText = dateText;
    this.roomText = roomText;
    this.timeLabelText = timeLabelText;
    this.justifyText = justifyText;
    this.timeText = timeText;
    this.countText = countText;
    this.noteText = noteText;
    this.statusText = statusText;
    this.teachersList = teachersList;
    this.footerText = footerText;
    this.emptyText = emptyText;
    this.justificationLabel = justificationLabel;
    this.screenState = screenState;
    setContainedBinding(this.screenState);
  }

  /**
   * Annotated Nullable, so callers may pass null.
   */
  public abstract void setViewModel(@Nullable ClassDetailViewModel viewModel);

  /**
   * Uses the default component from DataBindingUtil, so binding adapters registered there are
   * applied.
   */
  @NonNull
  public static ClassDetailFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, androidx.databinding.DataBindingUtil.getDefaultComponent());
  }

  /**
   * This deprecated path hands R.layout.class_detail_fragment and the component to
   * inflateInternal, which inflates the layout and returns the typed binding.
   */
  @NonNull
  @Deprecated
  public static ClassDetailFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ClassDetailFragmentBinding>inflateInternal(inflater, R.layout.class_detail_fragment, root, attachToRoot, component);
  }
}
