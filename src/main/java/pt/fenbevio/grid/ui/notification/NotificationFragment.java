/*
 * Connects the notification list to NotificationManager. It registers itself as list, refresh,
 * delete and read listener, asks for a refresh once its view exists, and fills the
 * NotificationAdapter from onSuccess. Visibility events from ScrollListener schedule or cancel
 * per-id read calls on a Handler, tracked in delayedReads; request failures and errors for an id
 * cancel its call too. A swipe removes the row locally and records it in the pending maps, and a
 * network error reported for a pending id puts the row back from them.
 */
package pt.fenbevio.grid.ui.notification;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.snackbar.Snackbar;

import java.util.Collection;
import java.util.HashMap;
import java.util.List;

import timber.log.Timber;
import pt.fenbevio.grid.core.ApiException;
import pt.fenbevio.grid.data.model.BaseResponse;
import pt.fenbevio.grid.data.model.Notification;
import pt.fenbevio.grid.app.NotificationManager;
import pt.fenbevio.grid.data.manager.service.listener.NotificationListCallback;
import pt.fenbevio.grid.data.manager.service.listener.ResponseErrorCallback;
import pt.fenbevio.grid.data.manager.service.listener.ResponseFailureCallback;
import pt.fenbevio.grid.ui.base.StateFragment;
import pt.fenbevio.grid.util.CollectionUtils;
import pt.fenbevio.studo.R;

/**
 * Lists notifications. About five seconds after a row becomes visible, it makes a per-id call,
 * which is cancelled if the row leaves view first. Swiped rows can be restored; the snackbar's
 * dismissal, unless by undo, sends the removal.
 */
public class NotificationFragment extends StateFragment
        implements NotificationListCallback, ResponseFailureCallback, OnRefreshListener,
        ResponseErrorCallback, ScrollListener.VisibilityListener, SwipeCallback.OnSwipeListener
{

    private ScrollListener                scrollListener;
    private NotificationAdapter           adapter;
    /**
     * Holds one scheduled runnable per id. An id stays here after its runnable has run, until
     * onItemHidden or a cancel removes it, so it is not scheduled twice in the meantime.
     */
    private HashMap<String, Runnable>     delayedReads = new HashMap<>();
    /**
     * Bound to the looper of the thread that constructs the fragment; every delayed read runs
     * there and is removed through it.
     */
    private Handler                       handler      = new Handler();
    /**
     * Grows by 20 ms for every scheduled read and is never reset in this class, so reads scheduled
     * together fire staggered: the first at 5020 ms, the second at 5040 ms, and so on.
     */
    private long                          delayOffset  = 0;
    /**
     * Swiped notifications keyed by id, kept with their former positions in pendingPositions. Both
     * maps are filled together in onSwiped, emptied together through forgetPending, and cleared
     * together in onPause.
     */
    private HashMap<String, Notification> pendingNotifications = new HashMap<>();
    private HashMap<String, Integer>      pendingPositions = new HashMap<>();


    public static NotificationFragment newInstance()
    {
        return new NotificationFragment();
    }

    private void cancelAllDelayedMarkAsRead()
    {
        Timber.tag( "NotificationFragment" ).d( "cancelAllDelayedMarkAsRead() called" );

        // Each runnable is removed from the handler before the map is cleared; clearing the map
        // alone would leave the posted callbacks to run.
        Collection<Runnable> values = delayedReads.values();
        for (Runnable value : values)
        {
            handler.removeCallbacks( value );

        }

        delayedReads.clear();
    }

    private void cancelDelayedMarkAsRead(String id)
    {
        if (TextUtils.isEmpty(id))
        {
            return;
        }

        // An id with no entry is ignored, so cancelling twice or cancelling an unscheduled id does
        // nothing.
        if (delayedReads.containsKey(id))
        {
            Timber.tag( "NotificationFragment" ).d( "cancelDelayedMarkAsRead() called with: id = [" + id + "]" );
            Runnable runnable = delayedReads.get(id);
            handler.removeCallbacks( runnable );
            delayedReads.remove( id );
        }
    }

    private void delayedMarkAsRead(String id)
    {
        if (TextUtils.isEmpty(id))
        {
            return;
        }

        // An id that is already present is not rescheduled, so an item reported visible twice
        // keeps its first timer.
        if (delayedReads.containsKey(id))
        {
            return;
        }

        delayOffset += 20;
        Runnable runnable = () -> {
            Timber.tag( "NotificationFragment" ).d( "delayedMarkAsRead() update read status id = [" + id + "]" );
            NotificationManager.getInstance().markRead( id );
        };

        delayedReads.put( id, runnable );
        handler.postDelayed( runnable, 5000 + delayOffset );
    }

    private void forgetPending(String id)
    {
        pendingNotifications.remove( id );
        pendingPositions.remove( id );
    }

    @Override
    public void onItemVisible(int position)
    {
        Timber.tag( "NotificationFragment" ).d( "itemIsNowVisible() called with: position = [" + position + "]" );
        // getIdOrEmpty is used because a visible position may hold a null item; an empty id
        // schedules nothing.
        delayedMarkAsRead( adapter.getIdOrEmpty( position ) );
    }

    @Override
    public void onFailure(BaseResponse response, String id)
    {
        // Drops the id's pending swipe entry without restoring its row.
        forgetPending( id );
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate( savedInstanceState );
        // Created here rather than in onCreateView, so the adapter and its items outlive a
        // recreated view.
        adapter = new NotificationAdapter();
    }

    @Override
    public void onSuccess(List<Notification> items)
    {
        // A list that CollectionUtils.isEmpty accepts selects state 3, any other list state 5.
        // Swipe, undo and restore use the same pair.
        setState( CollectionUtils.isEmpty( items ) ? 3 : 5 );

        adapter.setItems( items );
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View rootView = inflater.inflate(R.layout.fragment_notification, container, false);
        RecyclerView notifications = setupRecyclerById(rootView, R.id.notifications_list, adapter);

        // custom scroll listener with adjacent items that are visible
        LinearLayoutManager layoutManager = (LinearLayoutManager) notifications.getLayoutManager();
        scrollListener = new ScrollListener( layoutManager, this );
        notifications.addOnScrollListener( scrollListener );
        // box dividers between elements
        notifications.addItemDecoration( new DividerItemDecoration(getContext(), DividerItemDecoration.VERTICAL) );
        // empty state view
        setStateViews( notifications );

        // No drag directions and left swipes only, so rows cannot be reordered and a swipe to the
        // right is not acted on.
        SwipeCallback swipeCallback = new SwipeCallback( 0, ItemTouchHelper.LEFT, this );
        new ItemTouchHelper( swipeCallback ).attachToRecyclerView( notifications );

        return rootView;
    }

    @Override
    public void onError(ApiException exception)
    {
        // A no-network error and any other API error lead to different states.
        setState( exception.isNoNetwork() ? 2 : 4 );
    }

    @Override
    public void onPause()
    {
        // Registers the same four listeners with 2, where onResume uses 1.
        NotificationManager.getInstance().registerRefreshListener( 2, this );
        NotificationManager.getInstance().registerListListener( 2, this );
        NotificationManager.getInstance().registerDeleteListener( 2, this );
        NotificationManager.getInstance().registerReadListener( 2, this );

        // Stops visibility callbacks, so no new reads are scheduled from scrolling while paused.
        scrollListener.clearListener();
        cancelAllDelayedMarkAsRead();
        pendingNotifications.clear();
        pendingPositions.clear();

        super.onPause();
    }

    @Override
    public void onItemHidden(int position)
    {
        Timber.tag( "NotificationFragment" ).d( "itemIsNowHidden() called with: position = [" + position + "]" );
        // getIdAt is enough here because cancelDelayedMarkAsRead ignores empty ids, including the
        // one returned for positions past the end.
        cancelDelayedMarkAsRead( adapter.getIdAt( position ) );
    }

    @Override
    public void onNetworkError(ApiException exception, String id)
    {
        showErrorSnackbar( getView(), getString( R.string.notification_error_dismiss ) );
        // A pending swipe's notification goes back to its former position; an id no longer pending
        // (cleared on pause) has no row to put back.
        if (pendingPositions.containsKey( id ))
        {
            adapter.insertAt( pendingNotifications.get( id ), pendingPositions.get( id ) );
        }
        // The state is recomputed after the restore, since the list may have gone from empty to
        // one row.
        setState( adapter.getItemCount() == 0 ? 3 : 5 );
        forgetPending( id );
    }

    @Override
    public void onResume()
    {
        super.onResume();
        showError( R.string.title_notifications );
        showContent();
        NotificationManager.getInstance().registerRefreshListener( 1, this );
        NotificationManager.getInstance().registerListListener( 1, this);
        NotificationManager.getInstance().registerDeleteListener( 1, this );
        NotificationManager.getInstance().registerReadListener( 1, this);
    }

    @Override
    public void onRequestFailure(BaseResponse response, String id)
    {
        // Removing the id's scheduled call also frees its delayedReads entry, so a later
        // visibility event can schedule it again; onRequestError below does the same.
        cancelDelayedMarkAsRead( id );
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated( view, savedInstanceState );
        // The list listener is registered before the refresh is requested, so onSuccess can
        // receive that refresh's result even before onResume runs.
        NotificationManager.getInstance().registerListListener( 1, this );
        NotificationManager.getInstance().refresh();
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction, int position)
    {
        if (viewHolder instanceof NotificationAdapter.NotificationViewHolder)
        {
            // The position is read from the holder rather than taken from the position argument.
            // The item and its index are both captured before removeAt shifts the list.
            Notification notification = adapter.getItem( viewHolder.getAdapterPosition() );
            int swipedPosition = viewHolder.getAdapterPosition();
            String id = notification.getId();

            // A swiped row must not be marked read later, so its scheduled read is cancelled
            // before the row disappears.
            cancelDelayedMarkAsRead( id );
            // update the ui without deleting it from the backend
            adapter.removeAt( swipedPosition );
            setState( adapter.getItemCount() == 0 ? 3 : 5 );

            pendingNotifications.put( id, notification );
            pendingPositions.put( id, swipedPosition );

            // showing snack bar with Undo option
            Snackbar snackbar = Snackbar.make( getView(), getString( R.string.notification_deleted ), Snackbar.LENGTH_LONG );
            snackbar.setAction( getString( R.string.notification_undo_delete ), new View.OnClickListener()
            {
                @Override
                public void onClick(View view)
                {
                    // undo is selected, restore the deleted item
                    adapter.insertAt( notification, swipedPosition );
                    // Undo also clears the pending entry; the dismissal that follows carries
                    // DISMISS_EVENT_ACTION and so skips the delete call.
                    forgetPending( id );
                    setState( adapter.getItemCount() == 0 ? 3 : 5 );
                }
            } );
            // delete the notification once the snackbar times out
            snackbar.addCallback(new Snackbar.Callback()
            {
                @Override
                public void onDismissed(Snackbar transientBottomBar, int event)
                {
                    super.onDismissed( transientBottomBar, event );
                    // Every dismissal but the undo action sends the removal: a timeout, a swipe, or
                    // the next swipe's snackbar replacing this one.
                    if ( event != Snackbar.Callback.DISMISS_EVENT_ACTION)
                    {
                        // The id and read flag come from the captured notification, not from the
                        // adapter, whose positions may have changed since the swipe.
                        NotificationManager.getInstance().delete(notification.getId(), notification.isRead());
                    }
                }

            } );
            // setting action button tint color
            snackbar.setActionTextColor( Color.YELLOW );
            snackbar.show();
        }
    }

    @Override
    public void onRefresh(int unreadCount, boolean isNew)
    {
        // Only a newly arrived notification reloads the list; a changed unread count alone does not.
        if (isNew)
        {
            NotificationManager.getInstance().refresh();
        }
    }

    @Override
    public void onRequestError(ApiException exception, String id)
    {
        cancelDelayedMarkAsRead( id );
    }
}
