/*
 * Caches one session's notification list. getInstance ties the cache to the current auth token:
 * whenever the token changes, it resets the cache and starts a load. refresh, markRead and delete
 * go through GridRepository and apply their results on the main thread. There the list and unread
 * count are updated before the matching listener lists are told. The listener lists are
 * copy-on-write, so a callback may unregister itself while a notify loop is running.
 */
package pt.fenbevio.grid.app;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import pt.fenbevio.grid.core.ExecutorManager;
import pt.fenbevio.grid.data.manager.service.GridRepository;
import pt.fenbevio.grid.data.manager.service.listener.NotificationListCallback;
import pt.fenbevio.grid.data.manager.service.listener.ResponseErrorCallback;
import pt.fenbevio.grid.data.manager.service.listener.ResponseFailureCallback;
import pt.fenbevio.grid.data.model.Notification;
import pt.fenbevio.grid.ui.notification.OnRefreshListener;

/**
 * Keeps the signed-in user's notification list and its unread count. Every registration takes an
 * action: 1 adds the listener, 2 removes it. Listeners are called on the main thread.
 */
public class NotificationManager {

    /**
     * Touched only inside the synchronized static methods.
     */
    private static NotificationManager instance;

    private final List<NotificationListCallback> listListeners = new CopyOnWriteArrayList<>();
    private final List<OnRefreshListener> refreshListeners = new CopyOnWriteArrayList<>();
    private final List<ResponseFailureCallback> deleteListeners = new CopyOnWriteArrayList<>();
    private final List<ResponseErrorCallback> readListeners = new CopyOnWriteArrayList<>();
    /**
     * Replaced as a whole on each load and on reset; markRead and delete change it in place on the
     * main thread.
     */
    private List<Notification> notifications = new ArrayList<>();
    /**
     * Kept in step with the list: recomputed on each load, lowered by markRead and delete, and
     * never below zero.
     */
    private int unreadCount;
    /** The session token the list belongs to. */
    private String owner;

    /**
     * The first call of each session loads the list, so the unread count is known from the start;
     * the previous session's list and count are dropped.
     */
    public static synchronized NotificationManager getInstance() {
        if (instance == null) {
            instance = new NotificationManager();
        }
        String token = AuthManager.getInstance().getToken();
        // TextUtils.equals treats two nulls as equal, so repeated calls while signed out do not
        // reset again. Any change, including a sign-out to null, clears the list and the count.
        if (!TextUtils.equals(instance.owner, token)) {
            instance.owner = token;
            instance.notifications = new ArrayList<>();
            instance.unreadCount = 0;
            // Without a token no load starts; the first getInstance after the next sign-in
            // triggers one.
            if (!TextUtils.isEmpty(token)) {
                instance.refresh();
            }
        }
        return instance;
    }

    public static synchronized boolean isInitialized() {
        return instance != null;
    }

    /**
     * Action 1 adds the listener once and ignores a second add, 2 removes it, and any other value
     * does nothing. Example: registering with 1 twice and then with 2 once leaves the listener
     * absent.
     */
    private static <T> void update(List<T> listeners, int action, T listener) {
        if (action == 1 && !listeners.contains(listener)) {
            listeners.add(listener);
        } else if (action == 2) {
            listeners.remove(listener);
        }
    }

    private static void onMain(Runnable runnable) {
        ExecutorManager.getInstance().getMainExecutor().execute(runnable);
    }

    public int getUnreadCount() {
        return unreadCount;
    }

    /** Listeners told of the unread count (MainActivity's badge). */
    public void registerCountListener(int action, OnRefreshListener listener) {
        // Adds to refreshListeners, the same list that registerRefreshListener uses, so count
        // listeners also receive every notifyRefresh.
        update(refreshListeners, action, listener);
    }

    /** Refresh listeners of the list screen. */
    public void registerRefreshListener(int action, OnRefreshListener listener) {
        update(refreshListeners, action, listener);
    }

    /** Listeners of the loaded list. */
    public void registerListListener(int action, NotificationListCallback listener) {
        update(listListeners, action, listener);
    }

    /** Listeners of the delete results. */
    public void registerDeleteListener(int action, ResponseFailureCallback listener) {
        update(deleteListeners, action, listener);
    }

    /** Listeners of failed read marks. */
    public void registerReadListener(int action, ResponseErrorCallback listener) {
        update(readListeners, action, listener);
    }

    /**
     * isNew is true only when called from onNewNotification; loads, read marks and deletes all
     * pass false.
     */
    private void notifyRefresh(boolean isNew) {
        for (OnRefreshListener listener : refreshListeners) {
            listener.onRefresh(unreadCount, isNew);
        }
    }

    /**
     * Linear search by id; a null id or an id with no match gives null.
     */
    private Notification find(String id) {
        for (Notification notification : notifications) {
            if (id != null && id.equals(notification.getId())) {
                return notification;
            }
        }
        return null;
    }

    /**
     * Loads the list (the cached one when offline, read from the database off the main thread)
     * and passes it and the unread count on.
     */
    public void refresh() {
        // The work starts on the network executor, and the result is handled on the main thread,
        // so the list and count change only there.
        ExecutorManager.getInstance().getNetworkExecutor().execute(() ->
                GridRepository.getInstance().fetchNotifications(result -> onMain(() -> {
            // A failed load keeps the previous list and count, tells only the list listeners, and
            // does not call the refresh listeners.
            if (!result.isSuccess()) {
                for (NotificationListCallback listener : listListeners) {
                    listener.onError(result.getException());
                }
                return;
            }
            // A null list counts as empty. Example: five notifications, two of them read, give an
            // unread count of 3.
            notifications = result.getData() != null ? result.getData() : new ArrayList<>();
            int unread = 0;
            for (Notification notification : notifications) {
                unread += notification.isRead() ? 0 : 1;
            }
            unreadCount = unread;
            for (NotificationListCallback listener : listListeners) {
                listener.onSuccess(notifications);
            }
            notifyRefresh(false);
        })));
    }

    /**
     * A push announced a new notification: a shown list reloads itself through its refresh
     * listener, otherwise the list is reloaded here.
     */
    public void onNewNotification(long timestamp) {
        onMain(() -> {
            // With no list listener registered, no list is shown, so the manager reloads by
            // itself; otherwise the refresh listeners get isNew true and the screen can reload.
            if (listListeners.isEmpty()) {
                refresh();
            } else {
                notifyRefresh(true);
            }
        });
    }

    /**
     * Marks the notification read (m=readnotification).
     */
    public void markRead(String id) {
        GridRepository.getInstance().markNotificationRead(id, result -> onMain(() -> {
            if (!result.isSuccess()) {
                for (ResponseErrorCallback listener : readListeners) {
                    listener.onRequestError(result.getException(), id);
                }
                return;
            }
            Notification notification = find(id);
            // An id that is unknown or already read changes nothing and notifies no one, so a
            // repeated mark has no effect.
            if (notification != null && !notification.isRead()) {
                notification.setRead(true);
                // Clamped at zero: a count that is already 0 stays 0.
                unreadCount = Math.max(0, unreadCount - 1);
                notifyRefresh(false);
                for (NotificationListCallback listener : listListeners) {
                    listener.onSuccess(notifications);
                }
            }
        }));
    }

    /**
     * Deletes the notification (m=delnotification).
     */
    public void delete(String id, boolean isRead) {
        GridRepository.getInstance().deleteNotification(id, result -> onMain(() -> {
            if (!result.isSuccess()) {
                for (ResponseFailureCallback listener : deleteListeners) {
                    listener.onNetworkError(result.getException(), id);
                }
                return;
            }
            // An id that is not in the list leaves the list unchanged.
            notifications.remove(find(id));
            // The decrement follows the caller's isRead flag, not the stored item, so the caller
            // must pass the notification's current read state.
            if (!isRead) {
                unreadCount = Math.max(0, unreadCount - 1);
                notifyRefresh(false);
            }
            // On success every delete listener's onFailure is called with the result data and the
            // id; it is the only delete callback made on success.
            for (ResponseFailureCallback listener : deleteListeners) {
                listener.onFailure(result.getData(), id);
            }
        }));
    }
}
