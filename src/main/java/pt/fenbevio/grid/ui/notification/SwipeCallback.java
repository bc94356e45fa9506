/*
 * Adapts ItemTouchHelper swipes for notification rows. NotificationFragment builds it with its
 * allowed directions and receives each completed swipe through OnSwipeListener, together with the
 * row's adapter position. For NotificationAdapter rows, the selection, drawing and clearing steps
 * go to the default UI util on the foreground layer only, so that layer slides while the rest of
 * the row stays in place. For any other holder, those steps return without doing anything.
 */
package pt.fenbevio.grid.ui.notification;

import android.graphics.Canvas;
import android.view.View;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Gesto de arrastar as notificações para os lados
 */
public class SwipeCallback extends ItemTouchHelper.SimpleCallback
{

    private OnSwipeListener listener;

    public interface OnSwipeListener
    {
        void onSwiped(RecyclerView.ViewHolder viewHolder, int direction, int position);
    }

    public SwipeCallback(int dragDirs, int swipeDirs, OnSwipeListener listener)
    {
        super( dragDirs, swipeDirs );
        this.listener = listener;
    }

    private View getForegroundView(RecyclerView.ViewHolder viewHolder)
    {
        // Returns null for a null holder or any other holder type, and each caller below treats
        // that as nothing to do.
        if( viewHolder == null || ! (viewHolder instanceof NotificationAdapter.NotificationViewHolder))
        {
            return null;
        }

        NotificationAdapter.NotificationViewHolder holder = (NotificationAdapter.NotificationViewHolder) viewHolder;
        return holder.foreground;
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target)
    {
        // Reordering is not handled here; the fragment passes 0 drag directions, so rows are never
        // dragged.
        return true;
    }

    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState)
    {
        View foregroundView = getForegroundView( viewHolder );
        if( foregroundView == null )
        {
            return;
        }

        ItemTouchHelper.Callback.getDefaultUIUtil().onSelected( foregroundView );
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction)
    {
        // Only forwards the swipe; removing the row from the adapter is left to the listener.
        listener.onSwiped( viewHolder, direction, viewHolder.getAdapterPosition() );
    }

    @Override
    public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder)
    {
        View foregroundView = getForegroundView( viewHolder );
        if( foregroundView == null )
        {
            return;
        }

        // Resets the translation that the drawing steps applied to the foreground, so a recycled
        // or restored row is drawn in place.
        ItemTouchHelper.Callback.getDefaultUIUtil().clearView( foregroundView );
    }

    @Override
    public int convertToAbsoluteDirection(int flags, int layoutDirection )
    {
        return super.convertToAbsoluteDirection( flags, layoutDirection );
    }

    @Override
    public void onChildDraw(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder,
                            float dX, float dY, int actionState, boolean isCurrentlyActive)
    {
        View foregroundView = getForegroundView( viewHolder );
        if( foregroundView == null )
        {
            return;
        }

        // Moves only the foreground by dX and dY, which leaves the background layer showing behind
        // it.
        ItemTouchHelper.Callback.getDefaultUIUtil().onDraw( c, recyclerView, foregroundView,dX, dY,
                                          actionState, isCurrentlyActive );
    }

    @Override
    public void onChildDrawOver(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder,
                                float dX, float dY, int actionState, boolean isCurrentlyActive)
    {
        View foregroundView = getForegroundView( viewHolder );
        if( foregroundView == null )
        {
            return;
        }

        ItemTouchHelper.Callback.getDefaultUIUtil().onDrawOver( c, recyclerView, foregroundView, dX, dY,
                                              actionState, isCurrentlyActive );
    }
}
