/*
 * Exercises the chat screens end to end under Robolectric with a paused main looper. Each test
 * signs a member in through SignedIn, opens MainActivity, drives the thread list, the users list,
 * a conversation or a push notification, and then checks both the views and the database records.
 * Because the looper is paused, nothing posted to the main thread runs until a test idles it. The
 * await helper polls a condition while idling, and read turns a one-shot database listener into a
 * return value the same way. setUp and tearDown end any chat session and drop the cached database
 * instance, so each test starts from the seeded data.
 */
package pt.fenbevio.grid.chat;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.messaging.RemoteMessage;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import pt.fenbevio.grid.app.AuthManager;
import pt.fenbevio.grid.app.ChatManager;
import pt.fenbevio.grid.data.firebase.ChatMessage;
import pt.fenbevio.grid.services.GridFirebaseMessagingService;
import pt.fenbevio.grid.stub.AppPhpServer;
import pt.fenbevio.grid.main.SignedIn;
import pt.fenbevio.grid.ui.MainActivity;
import pt.fenbevio.grid.ui.chat.ChatSingleFragment;
import pt.fenbevio.grid.ui.chat.ChatThreadsAdapter;
import pt.fenbevio.grid.util.HashUtils;
import pt.fenbevio.studo.R;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.annotation.LooperMode.Mode.PAUSED;

/** The chat jobs, from sign-in on, over the seeded stand-in database (stubs/seed/chat.json). */
@RunWith(RobolectricTestRunner.class)
@LooperMode(PAUSED)
public class ChatTest {

    /**
     * Members are keyed in the database by the md5Normalized hash of their email, which id
     * computes; these are the two sign-in emails used by most tests.
     */
    private static final String ANA = "ana.silva@example.pt";
    private static final String RUI = "rui.costa@example.pt";

    /**
     * Set by signIn and stopped in tearDown; main is the controller that tests use to pause, stop,
     * start or deliver a new intent to the running activity.
     */
    private AppPhpServer server;
    private ActivityController<MainActivity> main;

    @Before
    public void setUp() {
        // the chat of a user signed in by an earlier test ends, as a sign-out ends it
        if (ChatManager.isInitialized()) {
            ChatManager.getInstance().signOut();
        }
        // and the database starts from its seed
        ReflectionHelpers.setStaticField(FirebaseDatabase.class, "instance", null);
    }

    @After
    public void tearDown() throws Exception {
        if (ChatManager.isInitialized()) {
            ChatManager.getInstance().signOut();
        }
        // server holds whatever the last signIn call stored, so a test that signs in several times
        // leaves only its last server here.
        SignedIn.stop(server);
    }

    @Test
    public void threadsListShowsNewestFirstWithUnseenInBold() throws Exception {
        // ANA's seed has four threads, so the wait for four rows below is the point where the list
        // is complete.
        MainActivity activity = signIn(ANA, "grid2024");
        ((BottomNavigationView) activity.findViewById(R.id.navigation)).setSelectedItemId(2);

        RecyclerView list = awaitRows(activity, R.id.chat_threads_list, 4);
        // Rows appear before each row's own read for its last message returns, so this waits until
        // the fourth row is filled before reading names; reading earlier could collect blank rows.
        await(() -> text(laidOut(list).getChildAt(3), R.id.chat_thread_last_message).isEmpty() ? null : list);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < 4; i++) {
            names.add(text(list.getChildAt(i), R.id.chat_thread_user_name));
        }
        // The expected order is by the threads' timestamps, newest first, not by name.
        assertEquals("[Rui Costa, Marta Lopes, Secretaria, João Pereira]", names.toString());

        View rui = list.getChildAt(0);
        assertEquals("Levo a bola.", text(rui, R.id.chat_thread_last_message));
        // The newest thread has an unseen last message, so its text is bold; the fourth row's
        // message is seen and plain.
        assertTrue(bold(rui.findViewById(R.id.chat_thread_last_message)));
        // A member with no type hides the type view, while another member's type is shown as text.
        assertEquals(View.GONE, rui.findViewById(R.id.chat_thread_user_type).getVisibility());
        assertEquals("Professor", text(list.getChildAt(1), R.id.chat_thread_user_type));
        assertFalse(bold(list.getChildAt(3).findViewById(R.id.chat_thread_last_message)));
    }

    @Test
    public void aRowBoundToAnotherThreadShowsAndOpensOnlyThatThread() throws Exception {
        MainActivity activity = signIn(ANA, "grid2024");
        ((BottomNavigationView) activity.findViewById(R.id.navigation)).setSelectedItemId(2);
        RecyclerView list = awaitRows(activity, R.id.chat_threads_list, 4);
        await(() -> text(laidOut(list).getChildAt(1), R.id.chat_thread_last_message).isEmpty() ? null : list);
        String martaLast = text(list.getChildAt(1), R.id.chat_thread_last_message);

        // a row shows Rui's thread, then is recycled for Marta's (positions 0 and 1)
        ChatThreadsAdapter adapter = (ChatThreadsAdapter) list.getAdapter();
        // Creates a holder outside the list so the test controls binding: it is bound to position
        // 0, then rebound to position 1, as a recycled row would be.
        ChatThreadsAdapter.ThreadViewHolder row = adapter.createViewHolder(list, 0);
        adapter.bindViewHolder(row, 0);
        // The click listener is attached only after the first binding's reads return, so this wait
        // makes the rebinding happen after position 0 is fully bound.
        await(() -> row.itemView.hasOnClickListeners() ? true : null);
        adapter.bindViewHolder(row, 1);
        // a tap before Marta's read answers opens no other chat
        row.itemView.performClick();
        await(() -> "Marta Lopes".equals(text(row.itemView, R.id.chat_thread_user_name)) ? true : null);
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("ChatSingleFragment"));

        // Rui's thread changes afterwards: a new message and a new name
        String rui = id(RUI);
        // Writes to the position 0 thread after the row was rebound; a listener still tied to the
        // first binding would overwrite the row's name or last message.
        FirebaseDatabase.getInstance().getReference("messages/" + id(ANA) + "/" + rui).push()
                .setValue(new ChatMessage(rui, "Já cheguei.", System.currentTimeMillis(), false));
        FirebaseDatabase.getInstance().getReference("users/" + rui + "/name").setValue("Rui C.");
        // Idling runs any listener callbacks that the writes queued, so the two assertions below
        // see every update that would reach the row.
        shadowOf(getMainLooper()).idle();
        assertEquals("Marta Lopes", text(row.itemView, R.id.chat_thread_user_name));
        assertEquals(martaLast, text(row.itemView, R.id.chat_thread_last_message));
    }

    @Test
    public void usersListOpensAConversationAndRefusesYourself() throws Exception {
        MainActivity activity = signIn(ANA, "grid2024");
        shadowOf(activity).clickMenuItem(R.id.action_chat_users);

        // The seed has eight users, and the list includes the signed-in member too.
        RecyclerView list = awaitRows(activity, R.id.users_list, 8);
        // ANA's own row is found through its status text, which holds the email; tapping it shows
        // a toast and opens no chat.
        rowWith(list, R.id.textViewSingleListStatus, ANA).performClick();
        assertEquals("don't talk to yourself:P", ShadowToast.getTextOfLatestToast());

        rowWith(list, R.id.textViewSingleListName, "João Pereira").performClick();
        ChatSingleFragment chat = await(() -> currentChat(activity));
        // The opened chat receives the counterpart as the hashed id of their email, under the
        // counterpart_user_id argument.
        assertEquals(id("joao.pereira@example.pt"), chat.getArguments().getString("counterpart_user_id"));
    }

    @Test
    public void conversationShowsTheLastTenPagesOlderAndMarksIncomingSeen() throws Exception {
        MainActivity activity = signIn(ANA, "grid2024");
        ((BottomNavigationView) activity.findViewById(R.id.navigation)).setSelectedItemId(2);
        RecyclerView threads = awaitRows(activity, R.id.chat_threads_list, 4);
        View marta = await(() -> rowWith(threads, R.id.chat_thread_user_name, "Marta Lopes"));
        // A thread row gets its click listener only once its data has loaded, so the test waits
        // for the listener before tapping.
        await(() -> marta.hasOnClickListeners() ? marta : null).performClick();

        await(() -> currentChat(activity));
        // Conversations load in pages; the first page holds the ten newest messages, so the count
        // is checked for exactly 10.
        RecyclerView messages = await(() -> {
            RecyclerView l = laidOut(activity.findViewById(R.id.recycleViewMessageList));
            return l != null && l.getAdapter().getItemCount() == 10 ? l : null;
        });
        // Position 0 holds the oldest of those ten messages.
        assertEquals("De nada.", firstMessage(messages));
        // oldest at the top, newest at the bottom, just above the input
        assertTrue(top(messages, 0) < top(messages, 9));
        // The newest row's bottom equals the list height, so the messages sit against the bottom
        // edge rather than the top.
        assertEquals(messages.getHeight(), messages.findViewHolderForAdapterPosition(9).itemView.getBottom());
        View incoming = rowWith(messages, R.id.textview_chat_message_text, "Traz a calculadora.");
        // The sender's name on an incoming message fills in asynchronously, so blankToNull keeps
        // await polling while it is empty.
        assertEquals("Marta Lopes", await(() -> blankToNull(text(incoming, R.id.textview_chat_message_sender))));

        // No swipe gesture is simulated; the next line reads SwipeRefreshLayout's private
        // mListener and calls onRefresh directly to load the older page.
        SwipeRefreshLayout refresh = activity.findViewById(R.id.message_swipe_layout);
        ((SwipeRefreshLayout.OnRefreshListener) ReflectionHelpers.getField(refresh, "mListener")).onRefresh();
        // The older page adds five messages, 10 + 5 = 15, and they are placed before the existing
        // ones.
        await(() -> messages.getAdapter().getItemCount() == 15 ? messages : null);
        assertEquals("Bom dia, professora.", firstMessage(laidOut(messages)));
        assertTrue(top(messages, 0) < top(messages, 5));

        String martaId = id("marta.lopes@example.pt");
        // Opening the conversation marks every message in the counterpart's copy as seen, and also
        // marks ANA's own thread entry as seen.
        DataSnapshot theirCopy = read(FirebaseDatabase.getInstance().getReference("messages/" + martaId + "/" + id(ANA)));
        for (DataSnapshot message : theirCopy.getChildren()) {
            assertTrue(message.child("seen").getValue(Boolean.class));
        }
        assertTrue(read(FirebaseDatabase.getInstance().getReference("threads/" + id(ANA) + "/" + martaId + "/seen")).getValue(Boolean.class));
    }

    @Test
    public void sendStoresForBothAndUpdatesTheThreads() throws Exception {
        // RUI starts with no messages to or from the chosen member; the single stored message
        // checked below proves it.
        MainActivity activity = signIn(RUI, "remo55");
        shadowOf(activity).clickMenuItem(R.id.action_chat_users);
        RecyclerView users = awaitRows(activity, R.id.users_list, 8);
        rowWith(users, R.id.textViewSingleListName, "João Pereira").performClick();
        await(() -> currentChat(activity));

        String text = "Olá João, amanhã levas a bola e os coletes para o treino de sábado?";
        ((EditText) activity.findViewById(R.id.chatMessageView)).setText(text);
        activity.findViewById(R.id.chatSendButton).performClick();
        // The success toast is the signal the test waits for before it inspects the message list.
        await(() -> "Mensagem enviada!".equals(ShadowToast.getTextOfLatestToast()) ? true : null);
        RecyclerView messages = awaitRows(activity, R.id.recycleViewMessageList, 1);
        // The single row's view type is checked as 20 for the sender's own message.
        assertEquals(20, messages.getAdapter().getItemViewType(0));
        // on a narrow screen the own long message wraps inside it
        messages.measure(View.MeasureSpec.makeMeasureSpec(120, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        // Lays the list out only 120 px wide so that the long message has to wrap.
        messages.layout(0, 0, 120, 4000);
        View row = messages.getChildAt(0);
        View bubble = (View) row.findViewById(R.id.textview_chat_message_text).getParent();
        // Adds up getLeft along the parent chain from the bubble to the row, giving the bubble's x
        // offset inside the row; for example, a bubble at 8 inside a container at 4 gives 12.
        int left = 0;
        for (View v = bubble; v != row; v = (View) v.getParent()) {
            left += v.getLeft();
        }
        // The bubble must start at or after the row's left edge and end at or before its right
        // edge.
        assertTrue(left >= 0 && left + bubble.getWidth() <= row.getWidth());

        String joao = id("joao.pereira@example.pt");
        String rui = id(RUI);
        // A sent message is stored twice, under messages/receiver/sender and under
        // messages/sender/receiver, and each copy must hold exactly one child.
        DataSnapshot theirs = read(FirebaseDatabase.getInstance().getReference("messages/" + joao + "/" + rui));
        assertEquals(1, theirs.getChildrenCount());
        DataSnapshot message = theirs.getChildren().iterator().next();
        assertEquals(text, message.child("message").getValue());
        assertEquals(rui, message.child("from").getValue());
        assertEquals(1, read(FirebaseDatabase.getInstance().getReference("messages/" + rui + "/" + joao)).getChildrenCount());
        // The receiver's thread entry is left unseen, while the sender's own entry is marked seen.
        assertFalse(read(FirebaseDatabase.getInstance().getReference("threads/" + joao + "/" + rui + "/seen")).getValue(Boolean.class));
        assertTrue(read(FirebaseDatabase.getInstance().getReference("threads/" + rui + "/" + joao + "/seen")).getValue(Boolean.class));
        // the new thread is Rui's newest
        DataSnapshot ruiThreads = read(ChatManager.getInstance().getTimeStampQuery());
        assertEquals(joao, ruiThreads.getChildren().iterator().next().getKey());
    }

    @Test
    public void unreadBadgeCountsUnseenThreadsAndPresenceFollowsTheActivities() throws Exception {
        MainActivity activity = signIn(RUI, "remo55");
        BottomNavigationView navigation = activity.findViewById(R.id.navigation);
        // The badge can be absent until the unseen count arrives, so the null check keeps await
        // polling; RUI has two unseen threads.
        await(() -> navigation.getBadge(2) != null && navigation.getBadge(2).getNumber() == 2 ? true : null);
        assertTrue(navigation.getBadge(2).isVisible());

        // The presence flag lives at users/<id>/online and is written by the activity lifecycle.
        DatabaseReference online = FirebaseDatabase.getInstance().getReference("users/" + id(RUI) + "/online");
        assertTrue(read(online).getValue(Boolean.class));
        // Pausing and stopping the activity clears the flag and starting sets it again; each idle
        // runs the queued writes before the read.
        main.pause().stop();
        shadowOf(getMainLooper()).idle();
        assertFalse(read(online).getValue(Boolean.class));
        main.start();
        shadowOf(getMainLooper()).idle();
        assertTrue(read(online).getValue(Boolean.class));
    }

    @Test
    public void theNextMemberSeesOnlyTheirOwnChatAndCounts() throws Exception {
        // Three sign-ins on one running app check that nothing from the previous member carries
        // into the next member's threads or counts.
        MainActivity activity = signIn(ANA, "grid2024");
        // Expects ANA's four threads, three unseen in the chat badge, and a bell badge reading 2.
        awaitThreadsAndCounts(activity, 4, 3, "2");

        // the profile's sign-out, then rui on the same running app
        AuthManager.getInstance().signOutRemote();
        // Waits until the remote sign-out has completed before tearing down the activity.
        await(() -> AuthManager.getInstance().isLoginRequired() ? true : null);
        // Destroys the old activity so openMain builds a new one for the next member.
        main.pause().stop().destroy();
        SignedIn.signIn(RUI, "remo55");
        // Expects RUI's three threads, two unseen, and an empty bell text.
        awaitThreadsAndCounts(openMain(), 3, 2, "");

        // a refused session forces a new sign-in: ana again
        AuthManager.getInstance().logout();
        // logout takes the path of a refused session, unlike the signOutRemote path used above.
        main.pause().stop().destroy();
        SignedIn.signIn(ANA, "grid2024");
        // Signing ANA back in must bring back the same counts as her first sign-in.
        awaitThreadsAndCounts(openMain(), 4, 3, "2");
    }

    /** The chat tab lists the member's threads; the chat badge and the bell show their counts. */
    private void awaitThreadsAndCounts(MainActivity activity, int threads, int unseen, String bell) throws Exception {
        BottomNavigationView navigation = activity.findViewById(R.id.navigation);
        // Selects item id 2, the chat tab, so the thread list is shown before the test counts its
        // rows.
        navigation.setSelectedItemId(2);
        awaitRows(activity, R.id.chat_threads_list, threads);
        await(() -> navigation.getBadge(2) != null && navigation.getBadge(2).getNumber() == unseen ? true : null);
        View action = ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu()
                .findItem(R.id.action_notifications).getActionView();
        // The bell count is read from the toolbar action view through SignedIn.badgeText and
        // compared as text, so an empty string means no count is shown.
        await(() -> bell.equals(SignedIn.badgeText(action)) ? true : null);
    }

    @Test
    public void chatPushOpensTheThreadWithItsSender() throws Exception {
        MainActivity activity = signIn(ANA, "grid2024");
        String secretaria = id("secretaria@example.pt");
        // newIntent delivers the notification's tap intent to the running activity, as tapping the
        // notification would.
        main.newIntent(chatPushIntent(activity, secretaria, "Secretaria", "O seu cartão já está disponível."));

        ChatSingleFragment chat = await(() -> currentChat(activity));
        assertEquals(secretaria, chat.getArguments().getString("counterpart_user_id"));
        RecyclerView messages = awaitRows(activity, R.id.recycleViewMessageList, 1);
        // The conversation with the push's sender opens and shows that sender's seeded message.
        assertEquals("O seu cartão já está disponível.", firstMessage(messages));
    }

    @Test
    public void chatPushFromASenderWithNoRecordShowsTheThreads() throws Exception {
        MainActivity activity = signIn(ANA, "grid2024");
        // The sender id has no user record, so the app falls back to the thread list instead of
        // opening a chat.
        main.newIntent(chatPushIntent(activity, id("antigo.aluno@example.pt"), "Antigo aluno", "Olá!"));

        awaitRows(activity, R.id.chat_threads_list, 4);
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("ChatSingleFragment"));
    }

    // ---- helpers

    /** The intent of the notification that a chat push from senderId posts. */
    private static Intent chatPushIntent(MainActivity activity, String senderId, String title, String body) {
        // Builds a data-only push whose click_action is chat_message and which carries the sender
        // id, title, body and timestamp the service reads.
        RemoteMessage push = new RemoteMessage.Builder("app@fcm.googleapis.com")
                .addData("click_action", "chat_message")
                .addData("sender_user_id", senderId)
                .addData("title", title)
                .addData("body", body)
                .addData("message_timestamp", "1717858800000")
                .build();
        // Creates the messaging service and calls onMessageReceived directly, with no delivery
        // from the network.
        Robolectric.setupService(GridFirebaseMessagingService.class).onMessageReceived(push);
        shadowOf(getMainLooper()).idle();

        NotificationManager notifications = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        // Looks up the notification posted under id 1000; assertNotNull fails the test if the push
        // posted nothing.
        Notification notification = shadowOf(notifications).getNotification(1000);
        assertNotNull(notification);
        // getSavedIntent returns the Intent wrapped in the notification's PendingIntent, which is
        // what a tap would send.
        return shadowOf(notification.contentIntent).getSavedIntent();
    }

    /** Signs in (SignedIn loads the grid config, as the splash screen does) and opens the main screen. */
    private MainActivity signIn(String email, String pin) throws Exception {
        // Keeps the started server in the field so that tearDown can stop it.
        server = SignedIn.start(email, pin);
        return openMain();
    }

    private MainActivity openMain() {
        // setup drives the activity through create, start and resume.
        main = Robolectric.buildActivity(MainActivity.class).setup();
        // Runs the work that setup posted to the paused looper before the activity is returned.
        shadowOf(getMainLooper()).idle();
        return main.get();
    }

    private static int top(RecyclerView list, int position) {
        return list.findViewHolderForAdapterPosition(position).itemView.getTop();
    }

    /** Polls 250 times, 20 ms apart, running the main looper, until the value is there. */
    private static <T> T await(Callable<T> value) throws Exception {
        // Allows at most 250 polls, about five seconds of sleep plus looper work; a non-null
        // result ends the wait and is returned, so a condition can double as a lookup.
        for (int i = 0; i < 250; i++) {
            shadowOf(getMainLooper()).idle();
            T v = value.call();
            if (v != null) {
                return v;
            }
            Thread.sleep(20);
        }
        // Throws AssertionError so that a timeout fails the test instead of returning null.
        throw new AssertionError("timed out");
    }

    private static DataSnapshot read(com.google.firebase.database.Query query) throws Exception {
        // A one-element array lets the anonymous listener store the snapshot, because a captured
        // local must be effectively final.
        DataSnapshot[] result = new DataSnapshot[1];
        query.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                result[0] = dataSnapshot;
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
            }
        });
        return await(() -> result[0]);
    }

    private static ChatSingleFragment currentChat(MainActivity activity) {
        Fragment f = activity.getSupportFragmentManager().findFragmentById(R.id.container);
        // Only a resumed ChatSingleFragment in the container counts, so callers wait past any
        // pending transaction.
        return f instanceof ChatSingleFragment && f.isResumed() ? (ChatSingleFragment) f : null;
    }

    /** Waits until the list is there, laid out, with the given number of rows. */
    private static RecyclerView awaitRows(MainActivity activity, int listId, int rows) throws Exception {
        return await(() -> {
            RecyclerView l = laidOut(activity.findViewById(listId));
            // getChildCount counts views that are laid out, not adapter items, so all the rows
            // must fit in the layout.
            return l != null && l.getChildCount() == rows ? l : null;
        });
    }

    private static RecyclerView laidOut(RecyclerView list) {
        if (list != null) {
            // Measures and lays out by hand at 1080 by 4000 px so the RecyclerView creates its
            // child views; the height leaves room for every row the tests expect.
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 1080, 4000);
        }
        return list;
    }

    /**
     * Returns null when no row matches, which lets callers use it inside await and keep polling.
     */
    private static View rowWith(RecyclerView list, int viewId, String value) {
        laidOut(list);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (value.equals(text(list.getChildAt(i), viewId))) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    private static String firstMessage(RecyclerView messages) {
        // Position 0 must already be laid out; if it is not, first is null and the next line
        // throws.
        RecyclerView.ViewHolder first = messages.findViewHolderForAdapterPosition(0);
        return text(first.itemView, R.id.textview_chat_message_text);
    }

    private static String text(View row, int viewId) {
        return ((TextView) row.findViewById(viewId)).getText().toString();
    }

    private static boolean bold(TextView view) {
        Typeface typeface = view.getTypeface();
        // Text counts as bold when either its typeface style has BOLD or its paint uses fake bold.
        return typeface != null && (typeface.getStyle() & Typeface.BOLD) != 0 || view.getPaint().isFakeBoldText();
    }

    private static String blankToNull(String s) {
        // Maps an empty string to null so that await treats it as not ready yet.
        return s.isEmpty() ? null : s;
    }

    private static String id(String email) {
        return HashUtils.md5Normalized(email);
    }
}
