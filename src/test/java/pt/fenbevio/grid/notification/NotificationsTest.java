/*
 * Robolectric tests drive MainActivity's notification screen and the Firebase messaging service
 * against a local server that SignedIn starts with a signed-in member before each test and stops
 * after it. Tests reach the list through openList and then act on rows by adapter position through
 * title and swipe. Work posted to the main looper only runs when a test idles it explicitly, so
 * most steps are followed by idle or idleFor. settle polls the server's request count until it
 * stops rising. A test that shuts the server down sets serverDown so tearDown leaves it alone. The
 * push tests build RemoteMessage bundles with push and read the posted notifications back from the
 * shadow notification manager by id.
 */
package pt.fenbevio.grid.notification;

import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.firebase.messaging.RemoteMessage;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNotificationManager;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import pt.fenbevio.grid.app.NotificationManager;
import pt.fenbevio.grid.core.ApiException;
import pt.fenbevio.grid.data.manager.service.listener.NotificationListCallback;
import pt.fenbevio.grid.data.source.local.LocalDataSource;
import pt.fenbevio.grid.main.SignedIn;
import pt.fenbevio.grid.services.GridFirebaseMessagingService;
import pt.fenbevio.grid.stub.AppPhpServer;
import pt.fenbevio.grid.ui.MainActivity;
import pt.fenbevio.grid.ui.chat.ChatSingleFragment;
import pt.fenbevio.grid.ui.notification.NotificationFragment;
import pt.fenbevio.studo.R;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Issue 6: the notification list of ana (n1, n2 unread; n3 read), and push messages. */
@RunWith(RobolectricTestRunner.class)
public class NotificationsTest {

    /**
     * Replaced by newPushTokenIsSentWhenSignedInElseAfterSignIn with a second server, so tearDown
     * always stops whichever server was started last.
     */
    private AppPhpServer server;
    /**
     * Set only after a test calls server.shutdown() itself; tearDown then skips SignedIn.stop on
     * that server.
     */
    private boolean serverDown;
    /**
     * The controller is kept so a test can drive the activity's lifecycle later, as
     * failedRemovalAnsweredAfterAPauseShowsItsError does with pause().resume().
     */
    private ActivityController<MainActivity> controller;
    private MainActivity main;
    /**
     * fragment and list are filled in by openList; title and swipe depend on them, so both helpers
     * may only run after openList.
     */
    private NotificationFragment fragment;
    private RecyclerView list;

    @Before
    public void setUp() throws Exception {
        server = SignedIn.start("ana.silva@example.pt", "grid2024");
    }

    @After
    public void tearDown() throws Exception {
        if (!serverDown) {
            SignedIn.stop(server);
        }
    }

    /** Opens MainActivity as a tap on a notification push does. */
    private void openList() throws Exception {
        // The manager's first load for the session and the screen's own refresh: both are to land.
        AtomicInteger loads = new AtomicInteger();
        // The listener is registered before the activity is built, so the manager's first load for
        // the session is counted as well as the screen's own refresh; every onSuccess adds one,
        // and errors are ignored.
        NotificationManager.getInstance().registerListListener(1, new NotificationListCallback() {
            @Override
            public void onSuccess(List<pt.fenbevio.grid.data.model.Notification> notifications) {
                loads.incrementAndGet();
            }

            @Override
            public void onError(ApiException exc) {
            }
        });
        // setup() takes the activity through create, start and resume; the "notification" action
        // is the same one a push tap carries, which makes MainActivity put NotificationFragment in
        // R.id.container.
        controller = Robolectric.buildActivity(MainActivity.class, new Intent("notification")).setup();
        main = controller.get();
        fragment = (NotificationFragment) main.getSupportFragmentManager().findFragmentById(R.id.container);
        list = fragment.getView().findViewById(R.id.notifications_list);
        // Both conditions are needed: two loads alone can finish before the adapter has laid out
        // its rows, and three children alone could come from the first load before the screen's
        // refresh has landed.
        SignedIn.waitUntil(() -> loads.get() == 2 && list.getChildCount() == 3);
    }

    /** Waits until no more calls reach the server and their answers have landed. */
    private void settle() throws Exception {
        // One round records the count, sleeps 300 ms so calls on background threads reach the
        // server, then idles the main looper so replies are delivered and can start new calls; a
        // round that adds no request ends the loop. Example: if a delete reply starts a reload,
        // the count goes from 7 to 8 in that round and another round follows.
        int seen;
        do {
            seen = server.requestCount();
            Thread.sleep(300);
            shadowOf(getMainLooper()).idle();
        } while (seen != server.requestCount());
    }

    private TextView title(int row) {
        // findViewHolderForAdapterPosition returns null for a row without a laid-out holder, so
        // this helper relies on all three rows being on screen.
        return list.findViewHolderForAdapterPosition(row).itemView.findViewById(R.id.notification_title);
    }

    private void swipe(int row) {
        // The fragment's swipe callback is called directly with ItemTouchHelper.LEFT instead of
        // simulating a touch gesture; the idle then runs whatever the removal posts, such as the
        // snackbar.
        fragment.onSwiped(list.findViewHolderForAdapterPosition(row), ItemTouchHelper.LEFT, row);
        shadowOf(getMainLooper()).idle();
    }

    @Test
    public void listShowsRowsAndTheCacheWhenOffline() throws Exception {
        openList();
        // Row 0 is n1, which is unread: its title is bold and its foreground uses the unread
        // colour, while row 2 is the read n3 and has a normal typeface.
        assertEquals("Aula cancelada", title(0).getText().toString());
        assertEquals("A aula de natação de hoje foi cancelada.", ((TextView) list.getChildAt(0).findViewById(R.id.notification_message)).getText().toString());
        assertTrue(((TextView) list.getChildAt(0).findViewById(R.id.notification_time)).getText().length() > 0);
        assertEquals(Typeface.BOLD, title(0).getTypeface().getStyle());
        assertEquals(Typeface.NORMAL, title(2).getTypeface().getStyle());
        int unread = ContextCompat.getColor(main, R.color.notification_unread);
        assertEquals(unread, ((ColorDrawable) list.getChildAt(0).findViewById(R.id.view_foreground).getBackground()).getColor());

        ConnectivityManager connectivity = (ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the app see itself as offline, so the refresh below must be
        // served from the local cache. The unchanged request count proves that no call went out.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        int requests = server.requestCount();
        fragment.onRefresh(0, true);
        SignedIn.waitUntil(() -> list.getChildCount() == 3);
        assertEquals(requests, server.requestCount());
        assertEquals("Aula cancelada", title(0).getText().toString());
    }

    @Test
    public void rowsShownFiveSecondsAreMarkedRead() throws Exception {
        openList();
        // n1 and n2 are the two unread notifications.
        assertEquals(2, NotificationManager.getInstance().getUnreadCount());
        // Advancing the main looper clock 5.2 s puts the rows just past the five seconds on screen
        // named by the test.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(5200));
        SignedIn.waitUntil(() -> NotificationManager.getInstance().getUnreadCount() == 0);
        // The local cache is read on a separate single-thread executor and its future awaited.
        // Every cached row must be read, so marking rows read also writes the cache, not only the
        // manager's count.
        for (pt.fenbevio.grid.data.model.Notification cached : Executors.newSingleThreadExecutor().submit(() -> LocalDataSource.getInstance().getNotifications()).get()) {
            assertTrue(cached.isRead());
        }
        // the rows turn read on screen without a reload
        SignedIn.waitUntil(() -> title(0).getTypeface().getStyle() == Typeface.NORMAL);
    }

    @Test
    public void swipeDeletesUnlessUndoneAndRestoresOnFailure() throws Exception {
        openList();
        // A swipe removes the row from the adapter at once, 3 to 2, and offers undo on the
        // snackbar; clicking the snackbar action puts it back, 2 to 3.
        swipe(0);
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals(main.getString(R.string.notification_deleted), pt.fenbevio.grid.main.MainActivityTest.snackbarText(main));
        main.getWindow().getDecorView().findViewById(com.google.android.material.R.id.snackbar_action).performClick();
        shadowOf(getMainLooper()).idle();
        assertEquals(3, list.getAdapter().getItemCount());

        swipe(1);
        // Advancing 4 s lets the snackbar period pass, so the pending deletion of n2 is sent to
        // the server.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(4));
        // n2 was unread: the unread count drops once the server has deleted it.
        SignedIn.waitUntil(() -> NotificationManager.getInstance().getUnreadCount() < 2 && list.getAdapter().getItemCount() == 2);

        // With 2 rows left, the swipe drops the count to 1. The server is then shut down, so the
        // delete fails and the row must come back to 2, with the dismiss error on the snackbar.
        swipe(0);
        server.shutdown();
        serverDown = true;
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(4));
        SignedIn.waitUntil(() -> list.getAdapter().getItemCount() == 2);
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(main.getString(R.string.notification_error_dismiss), pt.fenbevio.grid.main.MainActivityTest.snackbarText(main));
    }

    @Test
    public void swipingASecondRowStillDeletesTheFirst() throws Exception {
        openList();
        // The second swipe hits position 0 again, which now holds the row that moved up (n2),
        // while n1's deletion is still pending; both must still reach the server.
        swipe(0);
        swipe(0);
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(4));
        // n1 and n2 were unread: the count reaches 0 only once the server has deleted both.
        SignedIn.waitUntil(() -> NotificationManager.getInstance().getUnreadCount() == 0);
        // each deletion of an unread row reloads the list: let the last reload land
        settle();
        // Three rows minus the two deleted leaves one.
        assertEquals(1, list.getAdapter().getItemCount());
    }

    @Test
    public void failedRemovalAnsweredAfterAPauseShowsItsError() throws Exception {
        CountDownLatch resumed = new CountDownLatch(1);
        // The handler blocks the delete call for up to 5 s, until the latch is counted down, and
        // then answers 500. This makes the failure arrive only after the pause and resume below.
        server.on("delnotification", call -> {
            resumed.await(5, TimeUnit.SECONDS);
            return AppPhpServer.status(500);
        });
        openList();
        swipe(0);
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(4));
        // The screen pauses (its pending swipe is dropped) and resumes before the answer comes.
        controller.pause().resume();
        // The latch is released only after resume, so the 500 reaches a screen that has already
        // come back.
        resumed.countDown();
        SignedIn.waitUntil(() -> main.getString(R.string.notification_error_dismiss).equals(pt.fenbevio.grid.main.MainActivityTest.snackbarText(main)));
        assertEquals(2, list.getAdapter().getItemCount());
    }

    /**
     * Builds a data-only message with a fixed title, body, icon and timestamp. clickAction selects
     * the kind of push, and senderId is null for pushes that are not chat messages.
     */
    private static RemoteMessage push(String clickAction, String senderId) {
        Bundle data = new Bundle();
        data.putString("click_action", clickAction);
        data.putString("title", "Aviso");
        data.putString("body", "Texto do aviso");
        data.putString("icon", "fotos/u7.jpg");
        data.putString("message_timestamp", "1700000000");
        data.putString("sender_user_id", senderId);
        return new RemoteMessage(data);
    }

    @Test
    public void pushPostsANotificationWhoseTapOpensTheApp() throws Exception {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        GridFirebaseMessagingService service = Robolectric.setupService(GridFirebaseMessagingService.class);
        // The platform NotificationManager is named in full because the app's own
        // NotificationManager is imported in this file.
        ShadowNotificationManager tray = shadowOf((android.app.NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE));

        service.onMessageReceived(push("notification", null));
        shadowOf(getMainLooper()).idle();
        // The notification push is read from the tray, and its content intent is replayed into a
        // fresh MainActivity, which must open on NotificationFragment.
        Notification posted = tray.getNotification(2000);
        assertEquals("notifications_channel_01", posted.getChannelId());
        assertEquals("Aviso", posted.extras.getString(Notification.EXTRA_TITLE));
        Intent tap = shadowOf(posted.contentIntent).getSavedIntent();
        MainActivity opened = Robolectric.buildActivity(MainActivity.class, tap).setup().get();
        assertTrue(opened.getSupportFragmentManager().findFragmentById(R.id.container) instanceof NotificationFragment);

        // A chat push goes to chat_channel_01, and its tap intent carries the sender id as
        // thread_id. The opened activity selects navigation item 2 and then shows the thread in
        // ChatSingleFragment.
        service.onMessageReceived(push("chat_message", "31c1b613173874dedc4813062ec9db4c"));
        shadowOf(getMainLooper()).idle();
        posted = tray.getNotification(1000);
        assertEquals("chat_channel_01", posted.getChannelId());
        tap = shadowOf(posted.contentIntent).getSavedIntent();
        assertEquals("31c1b613173874dedc4813062ec9db4c", tap.getStringExtra("thread_id"));
        opened = Robolectric.buildActivity(MainActivity.class, tap).setup().get();
        assertEquals(2, ((BottomNavigationView) opened.findViewById(R.id.navigation)).getSelectedItemId());
        assertThreadOpens(opened);
        // The same tap while the chat list is shown opens the thread too.
        ActivityController<MainActivity> onChat = Robolectric.buildActivity(MainActivity.class).setup();
        ((BottomNavigationView) onChat.get().findViewById(R.id.navigation)).setSelectedItemId(2);
        shadowOf(getMainLooper()).idle();
        // newIntent delivers the tap to the activity that is already running, instead of building
        // a new one.
        onChat.newIntent(tap);
        assertThreadOpens(onChat.get());

        // A push with an unhandled click action leaves the tray at the two notifications posted
        // above.
        service.onMessageReceived(push("other", null));
        assertEquals(2, tray.size());
    }

    private static void assertThreadOpens(MainActivity activity) throws Exception {
        SignedIn.waitUntil(() -> activity.getSupportFragmentManager().findFragmentById(R.id.container) instanceof ChatSingleFragment);
    }

    @Test
    public void newPushTokenIsSentWhenSignedInElseAfterSignIn() throws Exception {
        // Collects every firebase_token_id that reaches the server's firebaseusertoken handler.
        List<String> sent = new ArrayList<>();
        server.on("firebaseusertoken", call -> {
            sent.add(call.param("firebase_token_id"));
            return AppPhpServer.ok();
        });
        GridFirebaseMessagingService service = Robolectric.setupService(GridFirebaseMessagingService.class);
        // While signed in, a new token is sent straight away.
        service.onNewToken("token-1");
        SignedIn.waitUntil(() -> sent.contains("token-1"));

        SignedIn.stop(server);
        // The server is restarted without credentials, so nobody is signed in, and the handler
        // must be registered again on the new server.
        server = SignedIn.start(null, null);
        server.on("firebaseusertoken", call -> {
            sent.add(call.param("firebase_token_id"));
            return AppPhpServer.ok();
        });
        service.onNewToken("token-2");
        // With nobody signed in, token-2 must not be sent: after 300 ms only token-1 is recorded.
        Thread.sleep(300);
        assertEquals(1, sent.size());
        // The login listener ignores both results; the test only waits for the stored token-2 to
        // be sent once sign-in succeeds.
        pt.fenbevio.grid.app.AuthManager.getInstance().login("ana.silva@example.pt", "grid2024", new pt.fenbevio.grid.app.AuthManager.StateListener() {
            @Override
            public void onStateResponse(pt.fenbevio.grid.core.ApiException error) {
            }

            @Override
            public void onStateLoggedIn() {
            }
        });
        SignedIn.waitUntil(() -> sent.contains("token-2"));
    }
}
