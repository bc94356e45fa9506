/*
 * Binding for the day-events layout with no variables or observed fields: it only maps the title,
 * list and add views by id so the base class can expose them.
 */
package pt.fenbevio.grid.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;

import pt.fenbevio.studo.R;

/**
 * No expressions: the three views come from the id map.
 */
public class DayEventsFragmentBindingImpl extends ScheduleListBinding {
  private static final SparseIntArray sViewsWithIds;

  static {
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.day_events_title, 1);
    sViewsWithIds.put(R.id.day_events_list, 2);
    sViewsWithIds.put(R.id.day_events_add, 3);
  }

  /**
   * All bits are set until the constructor's invalidateAll leaves just 0x1; here only zero versus
   * nonzero matters.
   */
  private long mDirtyFlags = -1L;

  public DayEventsFragmentBindingImpl(DataBindingComponent bindingComponent, @NonNull View root) {
    // Four slots: the root at 0 and the three id-mapped views at 1 to 3, with no included layouts.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 4, null, sViewsWithIds));
  }

  private DayEventsFragmentBindingImpl(DataBindingComponent bindingComponent, View root_,
      Object[] bindings) {
    super(bindingComponent, root_, 0
        , (android.widget.TextView) bindings[1]
        , (androidx.recyclerview.widget.RecyclerView) bindings[2]
        , (View) bindings[3]
        );
    ((View) bindings[0]).setTag(null);
    setRootTag(root_);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
      mDirtyFlags = 0x1L;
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
    return false;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }

  @Override
  protected void executeBindings() {
    // There is nothing to bind, so a pass only clears the flags, which makes hasPendingBindings
    // false.
    synchronized(this) {
      mDirtyFlags = 0;
    }
  }
}
