/*
 * Holds typed references to the day-events layout's title, list and add-event button; with no
 * variables there is nothing to bind, so callers fill the views themselves.
 */
package pt.fenbevio.grid.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import pt.fenbevio.studo.R;

/**
 * Binding for day_events_fragment: the day's title, its list and the add-event button. It has no
 * variables. The mapper builds DayEventsFragmentBindingImpl.
 */
public abstract class ScheduleListBinding extends ViewDataBinding {
  @NonNull
  public final TextView dayTitle;

  @NonNull
  public final RecyclerView recycler;

  @NonNull
  public final View addEventButton;

  /**
   * Only keeps the three views the mapper found; there is no view-model field or setter.
   */
  protected ScheduleListBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView dayTitle, RecyclerView recycler, View addEventButton) {
    super(_bindingComponent, _root, _localFieldCount);
    this.dayTitle = dayTitle;
    this.recycler = recycler;
    this.addEventButton = addEventButton;
  }

  /**
   * The inflated root is added to root only when attachToRoot is true.
   */
  @NonNull
  public static ScheduleListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return ViewDataBinding.<ScheduleListBinding>inflateInternal(inflater, R.layout.day_events_fragment, root, attachToRoot, androidx.databinding.DataBindingUtil.getDefaultComponent());
  }
}
