/*
 * Declares the typed binding for the access log screen. It gives public references to the list,
 * the calendar and the included screen-state binding, plus the bindable AccessLogViewModel that
 * the subclass applies. inflate builds it from R.layout.access_log_fragment.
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

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.prolificinteractive.materialcalendarview.MaterialCalendarView;

import pt.fenbevio.grid.ui.accesslog2.AccessLogViewModel;
import pt.fenbevio.studo.R;

public abstract class AccessLogFragmentBinding extends ViewDataBinding {
  @NonNull
  public final RecyclerView list;

  @NonNull
  public final MaterialCalendarView calendar;

  @NonNull
  public final IncludeScreenStateBinding screenState;

  @Bindable
  protected AccessLogViewModel mViewModel;

  /**
   * The accessLogCalendar parameter is stored as the calendar field. The included binding is
   * registered as contained, so its rebind requests go through this binding.
   */
  protected AccessLogFragmentBinding(Object _bindingComponent, View _root, int _localFieldCount,
      RecyclerView list, MaterialCalendarView accessLogCalendar, AppBarLayout appbar,
      CollapsingToolbarLayout collapsing, IncludeScreenStateBinding screenState) {
    super(_bindingComponent, _root, _localFieldCount);
    this.list = list;
    this.calendar = accessLogCalendar;
    this.screenState = screenState;
    setContainedBinding(this.screenState);
  }

  /**
   * The subclass implementation stores the model and schedules a rebind. Null is allowed.
   */
  public abstract void setViewModel(@Nullable AccessLogViewModel viewModel);

  /**
   * Delegates with the default component from DataBindingUtil.
   */
  @NonNull
  public static AccessLogFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, androidx.databinding.DataBindingUtil.getDefaultComponent());
  }

  /**
   * This deprecated overload hands the layout id and component to inflateInternal, which creates
   * the binding.
   */
  @NonNull
  @Deprecated
  public static AccessLogFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<AccessLogFragmentBinding>inflateInternal(inflater, R.layout.access_log_fragment, root, attachToRoot, component);
  }
}
