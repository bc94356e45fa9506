/*
 * Manages one chat session per signed-in member. getInstance builds the singleton, or replaces it
 * when the login changes. The constructor attaches a value listener to the user's threads node and
 * marks the user online, and each threads snapshot recomputes the unread count and pushes it to
 * the registered listener. Sending, seen marks and thread bumps are multi-path updateChildren
 * writes from the root reference, so the paired copies for both users change together. Callbacks
 * live in volatile fields, and signOut clears them before it drops the singleton.
 */
package pt.fenbevio.grid.app;

import android.text.TextUtils;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.Query;
import com.google.firebase.database.ValueEventListener;

import java.util.HashMap;
import java.util.Map;

import pt.fenbevio.grid.data.firebase.ChatMessage;
import pt.fenbevio.grid.data.firebase.ChatThread;
import pt.fenbevio.grid.ui.chat.MessageSendCallback;
import pt.fenbevio.grid.ui.chat.PositionCallback;
import pt.fenbevio.grid.util.HashUtils;
import timber.log.Timber;

/**
 * Process-wide chat over the Firebase Realtime Database, for the signed-in user (id =
 * md5Normalized of the login e-mail). Nodes: users/&lt;id&gt; (ChatUser), messages/&lt;owner&gt;/&lt;counterpart&gt;
 * (ChatMessage by push key, one copy per user) and threads/&lt;owner&gt;/&lt;counterpart&gt; (ChatThread).
 * The unread count is the number of the user's threads that are not seen.
 */
public class ChatManager {

    /**
     * Volatile so the first read in getInstance, made without the lock, sees either a fully
     * published instance or null.
     */
    private volatile static ChatManager instance;

    /**
     * Guards creating and replacing the instance; signOut takes it as well, which is reentrant
     * when getInstance calls signOut while holding it.
     */
    private final static Object lock = new Object();

    /**
     * Fixed for the life of this instance; when it is empty, no listener is attached and the
     * online-status writes are skipped.
     */
    private final String userId;
    private final DatabaseReference rootRef;
    private final DatabaseReference usersRef;
    private final DatabaseReference messagesRef;
    private final DatabaseReference threadsRef;
    /**
     * Kept in a field so signOut can remove this exact listener and onMessageReceived can reuse it
     * for one-shot reads.
     */
    private final ValueEventListener threadsListener;

    /**
     * These fields are written from Firebase callbacks and read from UI code; volatile makes each
     * new value visible without locking.
     */
    private volatile int unreadCount;
    private volatile PositionCallback unreadListener;
    private volatile MessageSendCallback messageSendCallback;

    private ChatManager(String userId) {
        this.userId = userId;

        rootRef = FirebaseDatabase.getInstance().getReference();
        usersRef = rootRef.child("users");
        messagesRef = rootRef.child("messages").child(userId);
        threadsRef = rootRef.child("threads").child(userId);

        threadsListener = new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                countUnread(dataSnapshot);
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                Timber.tag("ChatManager").w("threads read failed: " + databaseError);
            }
        };
        // With no user id no listener is attached, so no snapshot ever updates the unread count
        // for this instance.
        if (!TextUtils.isEmpty(userId)) {
            threadsRef.addValueEventListener(threadsListener);
        }
        // changeOnlineStatus itself skips the write when the id is empty.
        changeOnlineStatus(true);
    }

    /** The chat of the member signed in now; another member's chat is signed out first. */
    public static ChatManager getInstance() {
        String userId = currentUserId();
        ChatManager current = instance;
        // Fast path without the lock: an existing instance for the same id is returned as it is.
        // Example: user A's instance exists and B signs in, so the locked block signs A out, which
        // clears instance, and then builds B's instance.
        if (current == null || !current.userId.equals(userId)) {
            synchronized (lock) {
                // Checked again under the lock because another thread may have replaced the
                // instance since the unlocked read.
                if (instance != null && !instance.userId.equals(userId)) {
                    instance.signOut();
                }
                if (instance == null) {
                    instance = new ChatManager(userId);
                }
            }
        }
        return instance;
    }

    /** md5Normalized of the login e-mail; empty while no one is signed in. */
    private static String currentUserId() {
        return HashUtils.md5Normalized(AuthManager.getInstance().getLogin());
    }

    public static boolean isInitialized() {
        return instance != null;
    }

    public String getUserId() {
        return userId;
    }

    public DatabaseReference getUsersRef() {
        return usersRef;
    }

    /** The signed-in user's conversations; child(counterpartId) is the one with that user. */
    public DatabaseReference getMessagesRef() {
        return messagesRef;
    }

    /** The signed-in user's threads, newest first. */
    public Query getTimeStampQuery() {
        // updateThreads writes timestamps negated, so ascending order puts the most recent
        // activity first; for example, -2000 sorts before -1000.
        return threadsRef.orderByChild("timestamp");
    }

    /**
     * seen marks the user's thread with the counterpart as seen. sent bumps both threads to now,
     * the user's as seen and the counterpart's as not seen.
     */
    public void updateThreads(boolean seen, boolean sent, String counterpartId) {
        if (TextUtils.isEmpty(userId) || TextUtils.isEmpty(counterpartId)) {
            return;
        }
        // The paths are relative to the root so that both users' threads can change in a single
        // updateChildren call.
        String mine = "threads/" + userId + "/" + counterpartId + "/";
        String theirs = "threads/" + counterpartId + "/" + userId + "/";
        Map<String, Object> updates = new HashMap<>();
        // Examples: seen alone writes only mine/seen=true; sent writes four keys; with both false
        // the map stays empty and nothing is written.
        if (seen || sent) {
            updates.put(mine + "seen", true);
        }
        if (sent) {
            // Negated so that newer threads sort first; both threads get the identical value.
            long timestamp = -System.currentTimeMillis();
            updates.put(mine + "timestamp", timestamp);
            updates.put(theirs + "seen", false);
            updates.put(theirs + "timestamp", timestamp);
        }
        if (!updates.isEmpty()) {
            rootRef.updateChildren(updates);
        }
    }

    /** Stores the message in both users' copies of the conversation, then tells the send callback. */
    public void sendMessage(String counterpartId, String text) {
        // A missing id fails at once through the callback, and the database is not touched.
        if (TextUtils.isEmpty(userId) || TextUtils.isEmpty(counterpartId)) {
            MessageSendCallback callback = messageSendCallback;
            if (callback != null) {
                callback.onMessageFailed();
            }
            return;
        }
        // push() makes the key on the client without writing anything; the same key names both
        // copies, so updateMessageSeenStatus can reach either copy with it.
        String key = messagesRef.child(counterpartId).push().getKey();
        // A new message always starts unseen, and its time comes from the sender's device clock.
        ChatMessage message = new ChatMessage(userId, text, System.currentTimeMillis(), false);

        Map<String, Object> updates = new HashMap<>();
        updates.put("messages/" + userId + "/" + counterpartId + "/" + key, message);
        updates.put("messages/" + counterpartId + "/" + userId + "/" + key, message);
        // Both copies go in one multi-path update, so either both are written or neither is, and
        // the completion reports that single outcome.
        rootRef.updateChildren(updates, (databaseError, databaseReference) -> {
            // Read once into a local because signOut can set the volatile field to null between
            // the check and the call.
            MessageSendCallback callback = messageSendCallback;
            if (callback == null) {
                return;
            }
            if (databaseError == null) {
                callback.onMessageSent();
            } else {
                callback.onMessageFailed();
            }
        });
    }

    public void setMessageSendCallback(MessageSendCallback callback) {
        this.messageSendCallback = callback;
    }

    /** Marks a received message as seen, in the sender's copy and in the user's own. */
    public void updateMessageSeenStatus(String messageKey, String fromUserId) {
        if (TextUtils.isEmpty(messageKey) || TextUtils.isEmpty(fromUserId)) {
            return;
        }
        Map<String, Object> updates = new HashMap<>();
        // Writing only the seen child leaves every other field of each message copy untouched.
        updates.put("messages/" + fromUserId + "/" + userId + "/" + messageKey + "/seen", true);
        updates.put("messages/" + userId + "/" + fromUserId + "/" + messageKey + "/seen", true);
        rootRef.updateChildren(updates);
    }

    public int getUnreadCount() {
        return unreadCount;
    }

    /** null detaches the listener. */
    public void setUnreadListener(PositionCallback listener) {
        this.unreadListener = listener;
    }

    public void notifyUnreadCount() {
        // Copied into a local for the same reason as in sendMessage: the field can be cleared at
        // any moment.
        PositionCallback listener = unreadListener;
        if (listener != null) {
            listener.onPosition(unreadCount);
        }
    }

    /**
     * Counts the children whose ChatThread is not seen; three threads with one unseen give 1. A
     * child that maps to null is skipped, and the result replaces the old count rather than adding
     * to it.
     */
    private void countUnread(DataSnapshot threads) {
        int count = 0;
        for (DataSnapshot child : threads.getChildren()) {
            ChatThread thread = child.getValue(ChatThread.class);
            if (thread != null && !thread.isSeen()) {
                count++;
            }
        }
        unreadCount = count;
        notifyUnreadCount();
    }

    public void updateDeviceToken(String userId, String token) {
        if (!TextUtils.isEmpty(userId)) {
            // Writes under the id passed in, not under this instance's userId; an empty id writes
            // nothing.
            usersRef.child(userId).child("deviceToken").setValue(token);
        }
    }

    public void changeOnlineStatus(boolean online) {
        if (!TextUtils.isEmpty(userId)) {
            usersRef.child(userId).child("online").setValue(online);
        }
    }

    /** A chat push arrived: the threads are read again and the unread count passed on. */
    public void onMessageReceived(long timestamp) {
        Timber.tag("ChatManager").d("onMessageReceived() called with: timestamp = [" + timestamp + "]");
        // A one-shot read with the same listener, so countUnread runs again even though the
        // continuous listener is already attached.
        threadsRef.addListenerForSingleValueEvent(threadsListener);
    }

    /** Goes offline and drops the listeners; the next getInstance() starts for the next user. */
    public void signOut() {
        // The offline write comes first, while this instance is still current. The callbacks are
        // cleared before instance is dropped, so late Firebase completions reach no listener.
        changeOnlineStatus(false);
        threadsRef.removeEventListener(threadsListener);
        unreadListener = null;
        messageSendCallback = null;
        // Takes the same lock as getInstance so that clearing the singleton and rebuilding it
        // never interleave.
        synchronized (lock) {
            instance = null;
        }
    }
}
