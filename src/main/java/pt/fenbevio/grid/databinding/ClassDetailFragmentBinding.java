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

/**
 * Binding for class_detail_fragment. It exposes the header view, the text views, three lists, the
 * action button and the included screen-state binding. The view model is the only variable.
 */
public abstract class ClassDetailFragmentBinding extends ViewDataBinding {
  @NonNull
  public final View headerView;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final RecyclerView sessionList;

  @NonNull
  public final MaterialButton actionButton;

  @NonNull
  public final TextView subtitleText;

  @NonNull
  public final TextView teacherText;

  @NonNull
  public final RecyclerView gradesList;

  @NonNull
  public final TextView averageText;

  @NonNull
  public final TextView weightText;

  @NonNull
  public final TextView dateText;

  @NonNull
  public final TextView roomText;

  @NonNull
  public final TextView timeText;

  @NonNull
  public final TextView codeText;

  @NonNull
  public final TextView typeText;

  @NonNull
  public final TextView countText;

  @NonNull
  public final TextView noteText;

  @NonNull
  public final TextView statusText;

  @NonNull
  public final RecyclerView attachmentsList;

  @NonNull
  public final TextView footerText;

  @NonNull
  public final TextView emptyText;

  @NonNull
  public final TextView attachmentsText;

  @NonNull
  public final IncludeScreenStateBinding screenState;

  @Bindable
  protected ClassDetailViewModel mViewModel;

  /**
   * The concrete subclass passes the views in its slot order.
   */
  protected ClassDetailFragmentBinding(Object _bindingComponent, View _root, int _localFieldCount,
      View headerView, TextView titleText, RecyclerView sessionList, MaterialButton actionButton,
      TextView subtitleText, TextView teacherText, RecyclerView gradesList, TextView averageText,
      TextView weightText, TextView dateText, TextView roomText, TextView timeText,
      TextView codeText, TextView typeText, TextView countText, TextView noteText,
      TextView statusText, RecyclerView attachmentsList, TextView footerText, TextView emptyText,
      TextView attachmentsText, IncludeScreenStateBinding screenState) {
    super(_bindingComponent, _root, _localFieldCount);
    this.headerView = headerView;
    this.titleText = titleText;
    this.sessionList = sessionList;
    this.actionButton = actionButton;
    this.subtitleText = subtitleText;
    this.teacherText = teacherText;
    this.gradesList = gradesList;
    this.averageText = averageText;
    this.weightText = weightText;
    this.dateText = dateText;
    this.roomText = roomText;
    this.timeText = timeText;
    this.codeText = codeText;
    this.typeText = typeText;
    this.countText = countText;
    this.noteText = noteText;
    this.statusText = statusText;
    this.attachmentsList = attachmentsList;
    this.footerText = footerText;
    this.emptyText = emptyText;
    this.attachmentsText = attachmentsText;
    this.screenState = screenState;
    // Marks the included binding as contained in this one, so its rebinds are driven from here.
    setContainedBinding(this.screenState);
  }

  /**
   * Implemented by the concrete binding, which stores the model and schedules a rebind.
   */
  public abstract void setViewModel(@Nullable ClassDetailViewModel viewModel);

  @NonNull
  public static ClassDetailFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup root, boolean attachToRoot) {
    // Uses the default binding component set through DataBindingUtil.
    return inflate(inflater, root, attachToRoot, androidx.databinding.DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ClassDetailFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Inflates class_detail_fragment and returns its binding. attachToRoot means the same as in
    // LayoutInflater.inflate.
    return ViewDataBinding.<ClassDetailFragmentBinding>inflateInternal(inflater, R.layout.class_detail_fragment, root, attachToRoot, component);
  }
}
