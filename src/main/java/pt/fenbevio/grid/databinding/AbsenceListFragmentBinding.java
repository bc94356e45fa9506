/*
 * Declares the typed binding for the absence list screen layout. It gives public references to the
 * calendar, the list and the included screen-state binding, and holds the view model variable that
 * a subclass binds. Callers get an instance through inflate, which inflates
 * R.layout.absence_list_fragment through the data binding runtime, and then call setViewModel.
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

import pt.fenbevio.grid.ui.menu.absences.AbsenceListViewModel;
import pt.fenbevio.studo.R;

public abstract class AbsenceListFragmentBinding extends ViewDataBinding {
  @NonNull
  public final MaterialCalendarView absenceCalendar;

  @NonNull
  public final RecyclerView list;

  @NonNull
  public final IncludeScreenStateBinding screenState;

  /**
   * Read by the subclass during its binding pass. Set it through setViewModel so that a rebind is
   * scheduled.
   */
  @Bindable
  protected AbsenceListViewModel mViewModel;

  /**
   * setContainedBinding makes this binding the container of the included screen-state binding, so
   * rebind requests from the included binding are routed through this one.
   */
  protected AbsenceListFragmentBinding(Object _bindingComponent, View _root, int _localFieldCount,
      MaterialCalendarView absenceCalendar, RecyclerView list, AppBarLayout appbar,
      CollapsingToolbarLayout collapsing, IncludeScreenStateBinding screenState) {
    super(_bindingComponent, _root, _localFieldCount);
    this.absenceCalendar = absenceCalendar;
    this.list = list;
    this.screenState = screenState;
    setContainedBinding(this.screenState);
  }

  /**
   * The subclass stores the model and schedules a rebind. Null is accepted.
   */
  public abstract void setViewModel(@Nullable AbsenceListViewModel viewModel);

  /**
   * Supplies the default component from DataBindingUtil, so any binding adapters registered there
   * apply.
   */
  @NonNull
  public static AbsenceListFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, androidx.databinding.DataBindingUtil.getDefaultComponent());
  }

  /**
   * This deprecated overload passes the layout id and the given component to inflateInternal,
   * which inflates the layout and returns the typed binding.
   */
  @NonNull
  @Deprecated
  public static AbsenceListFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<AbsenceListFragmentBinding>inflateInternal(inflater, R.layout.absence_list_fragment, root, attachToRoot, component);
  }
}
