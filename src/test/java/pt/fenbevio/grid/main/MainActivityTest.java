/*
 * Robolectric tests drive MainActivity for a member signed in through SignedIn.start, checking
 * that the bottom bar follows the loaded grid config and that each tab or toolbar action puts the
 * expected fragment into the container. They also cover the dashboard page's loading, shown and
 * error states, three-button alerts, unread badges and back and Up handling. Each test calls
 * launch to build a fresh activity and drain the main looper, and the helpers navigation, shown
 * and row read views from whichever activity main holds last. setUp resets the app singletons and
 * signs in before every test, and tearDown shuts the server, so config edits made in one test stay
 * in that test.
 */
package pt.fenbevio.grid.main;

import android.app.Activity;
import android.view.Menu;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.badge.BadgeDrawable;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.Locale;

import pt.fenbevio.grid.app.AuthManager;
import pt.fenbevio.grid.app.ConfigManager;
import pt.fenbevio.grid.data.model.GridConfig;
import pt.fenbevio.grid.stub.AppPhpServer;
import pt.fenbevio.grid.ui.MainActivity;
import pt.fenbevio.grid.ui.activities.ActivitiesFragment;
import pt.fenbevio.grid.ui.base.WebViewFragment;
import pt.fenbevio.grid.ui.common.AlertDialogFragment;
import pt.fenbevio.grid.ui.chat.ChatThreadsFragment;
import pt.fenbevio.grid.ui.chat.ChatUsersFragment;
import pt.fenbevio.grid.ui.notification.NotificationFragment;
import pt.fenbevio.grid.ui.profile.ProfileFragment;
import pt.fenbevio.grid.ui.training.TrainingFragment;
import pt.fenbevio.grid.ui.training2.TrainingPlanWeekFragment;
import pt.fenbevio.studo.R;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Issue 5: the main screen of a signed-in member (ana, whose grid config enables every section). */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * Started anew for every test; its baseUrl is used to build the URLs the web pages are
     * expected to load.
     */
    private AppPhpServer server;
    /**
     * Holds the activity from the latest launch, so calling launch again makes every helper read
     * the new activity's views.
     */
    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        // Returns only after login and the config request have both called back, so every test
        // starts signed in with the config in place.
        server = SignedIn.start("ana.silva@example.pt", "grid2024");
    }

    @After
    public void tearDown() throws Exception {
        // Also clears the base-URL system property that start set.
        SignedIn.stop(server);
    }

    private MainActivity launch() {
        // setup() runs the activity through create, start and resume. The idle then runs tasks
        // posted to the main looper, so fragment transactions and view updates are applied before
        // anything is asserted.
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(getMainLooper()).idle();
        return main;
    }

    private BottomNavigationView navigation() {
        return main.findViewById(R.id.navigation);
    }

    private Fragment shown() {
        // Whatever fragment now sits in the container, or null when there is none; tests compare
        // its class to tell which screen is up.
        return main.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    /**
     * Looks the Snackbar text up by the Material library id across the whole decor view, and
     * returns null when no snackbar is attached.
     */
    public static String snackbarText(Activity activity) {
        TextView text = activity.getWindow().getDecorView().findViewById(com.google.android.material.R.id.snackbar_text);
        return text == null ? null : text.getText().toString();
    }

    @Test
    public void bottomMenuFollowsTheConfig() {
        launch();
        Menu menu = navigation().getMenu();
        // ana's config enables these five sections (the bar holds five), in the menu's order.
        int[] ids = {1, 3, 2, 4, 5};
        // Parallel to ids: titles[i] is the expected title of menu item i.
        int[] titles = {R.string.title_home, R.string.title_training, R.string.title_chat, R.string.title_activities, R.string.title_profile};
        // Comparing the size first catches an extra or missing item before the per-item loop.
        assertEquals(ids.length, menu.size());
        for (int i = 0; i < ids.length; i++) {
            assertEquals(ids[i], menu.getItem(i).getItemId());
            assertEquals(main.getString(titles[i]), menu.getItem(i).getTitle().toString());
            assertTrue(menu.getItem(i).getIcon() != null);
        }
        // With the dashboard enabled, the first screen shown is the home web page.
        assertTrue(shown() instanceof WebViewFragment);

        // Edits the config object held by the ConfigManager singleton in place, without a new
        // request. The second launch is expected to build its bar from these edits: items 1 and 2
        // gone, item 6 present, and TrainingFragment shown first once the dashboard is off.
        GridConfig config = ConfigManager.getInstance().getGridConfig();
        config.getDashboard().setEnabled(false);
        config.getChat().setEnabled(false);
        config.getSchoolCalendar().setEnabled(true);
        launch();
        menu = navigation().getMenu();
        assertNull(menu.findItem(1));
        assertNull(menu.findItem(2));
        assertTrue(menu.findItem(6) != null);
        assertTrue(shown() instanceof TrainingFragment);
    }

    @Test
    public void eachTabOpensItsScreen() {
        launch();
        // Pairs of item id and expected fragment class. Home comes last, so the loop also checks
        // going back to the web page from another tab.
        Object[][] tabs = {{3, TrainingFragment.class}, {2, ChatThreadsFragment.class},
                {4, ActivitiesFragment.class}, {5, ProfileFragment.class}, {1, WebViewFragment.class}};
        for (Object[] tab : tabs) {
            navigation().setSelectedItemId((Integer) tab[0]);
            // Lets the fragment replacement commit before shown() is read.
            shadowOf(getMainLooper()).idle();
            assertEquals(tab[1], shown().getClass());
        }
    }

    /**
     * Returns null while the list is absent or no holder is bound at that position yet, so
     * waitUntil can poll it until the server's rows arrive.
     */
    private View row(int listId, int position) {
        RecyclerView list = main.findViewById(listId);
        RecyclerView.ViewHolder holder = list == null ? null : list.findViewHolderForAdapterPosition(position);
        return holder == null ? null : holder.itemView;
    }

    @Test
    public void trainingWeekShowsUnderALocaleWithOneLetterWeekdays() throws Exception {
        Locale locale = Locale.getDefault();
        // Under Japanese the test expects the weekday label to be exactly one character long. The
        // default locale is JVM-wide, so the finally block restores it even when an assertion
        // fails.
        Locale.setDefault(Locale.JAPANESE);
        try {
            launch();
            navigation().setSelectedItemId(3);
            // The training list fills from the server asynchronously, so poll until its first row
            // is bound before clicking it.
            SignedIn.waitUntil(() -> row(R.id.training_list, 0) != null);
            row(R.id.training_list, 0).performClick();
            // Waits for both the switch to the week plan and that plan's first bound row, since
            // the row can only be read once both have happened.
            SignedIn.waitUntil(() -> shown() instanceof TrainingPlanWeekFragment && row(R.id.training_plan_list, 0) != null);
            TextView weekday = row(R.id.training_plan_list, 0).findViewById(R.id.training_weekday);
            assertEquals(1, weekday.getText().length());
        } finally {
            Locale.setDefault(locale);
        }
    }

    @Test
    public void alertWithThreeButtonsOffersAllThree() {
        launch();
        int[] labels = {R.string.yes, R.string.no, R.string.cancel};
        // Labels go in as yes, no, cancel and are expected in that order on the positive, negative
        // and neutral buttons.
        AlertDialogFragment alert = AlertDialogFragment.newAlertInstance(1, "Aula", "Reservar?", labels);
        alert.showAlertIfAbsent(main.getSupportFragmentManager());
        // The dialog is shown through a fragment transaction, so getDialog is only set after the
        // looper runs.
        shadowOf(getMainLooper()).idle();
        AlertDialog dialog = (AlertDialog) alert.getDialog();
        // Parallel to labels, in the same order.
        int[] buttons = {AlertDialog.BUTTON_POSITIVE, AlertDialog.BUTTON_NEGATIVE, AlertDialog.BUTTON_NEUTRAL};
        for (int i = 0; i < buttons.length; i++) {
            assertEquals(View.VISIBLE, dialog.getButton(buttons[i]).getVisibility());
            assertEquals(main.getString(labels[i]), dialog.getButton(buttons[i]).getText().toString());
        }
    }

    @Test
    public void homeTabShowsTheDashboardPage() {
        launch();
        // After launch the home tab's WebViewFragment is in the container.
        View page = shown().getView();
        WebView webView = page.findViewById(R.id.webView);
        // The dashboard URL is the server base plus app.php, with the AuthManager token as hash
        // and m=dashboard.
        String url = server.baseUrl() + "/app.php?hash=" + AuthManager.getInstance().getToken() + "&m=dashboard";
        assertEquals(url, shadowOf(webView).getLastLoadedUrl());
        assertEquals(main.getString(R.string.app_name), ((Toolbar) main.findViewById(R.id.toolbar)).getTitle().toString());
        // Until the page reports finished, the loading state shows and the web view stays hidden.
        assertEquals(View.VISIBLE, page.findViewById(R.id.state_loading).getVisibility());
        assertEquals(View.GONE, webView.getVisibility());

        // Robolectric's WebView shadow records URLs but loads nothing, so the test calls the
        // client's callbacks itself to move the page through its states.
        WebViewClient client = shadowOf(webView).getWebViewClient();
        client.onPageFinished(webView, url);
        assertEquals(View.VISIBLE, webView.getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.state_root).getVisibility());

        // An error followed by the usual finish callback must leave the error state up: the finish
        // after a failure must not reveal the web view.
        client.onReceivedError(webView, WebViewClient.ERROR_HOST_LOOKUP, "down", url);
        client.onPageFinished(webView, url);
        assertEquals(View.GONE, webView.getVisibility());
        assertEquals(View.VISIBLE, page.findViewById(R.id.state_error).getVisibility());
    }

    @Test
    public void toolbarOpensChatUsersAndNotifications() {
        launch();
        // Goes through the activity's options-item handling, as a toolbar tap would.
        shadowOf(main).clickMenuItem(R.id.action_chat_users);
        shadowOf(getMainLooper()).idle();
        assertTrue(shown() instanceof ChatUsersFragment);

        Toolbar toolbar = main.findViewById(R.id.toolbar);
        // The notifications item shows a custom action view, so the click goes to that view rather
        // than to the menu item.
        toolbar.getMenu().findItem(R.id.action_notifications).getActionView().performClick();
        shadowOf(getMainLooper()).idle();
        assertTrue(shown() instanceof NotificationFragment);
        assertEquals(main.getString(R.string.title_notifications), toolbar.getTitle().toString());
        // The bottom bar is hidden while the notifications screen is up.
        assertEquals(View.GONE, navigation().getVisibility());
    }

    @Test
    public void badgesShowUnreadNotificationsAndChats() throws Exception {
        launch();
        // The bell is the notifications action view; badgeText reads the first visible TextView
        // inside it.
        View bell = ((Toolbar) main.findViewById(R.id.toolbar)).getMenu().findItem(R.id.action_notifications).getActionView();
        // ana has two unread notifications on the server.
        SignedIn.waitUntil(() -> SignedIn.badgeText(bell).equals("2"));

        // onPosition is called directly with 3. The chat item (id 2) is then expected to carry a
        // visible badge numbered 3, and the call with 0 below hides it again.
        main.onPosition(3);
        shadowOf(getMainLooper()).idle();
        BadgeDrawable chat = navigation().getBadge(2);
        assertEquals(3, chat.getNumber());
        assertTrue(chat.isVisible());
        // seen on the white bar, in the theme's accent
        assertEquals(main.getColor(R.color.colorAccent), chat.getBackgroundColor());
        main.onPosition(0);
        shadowOf(getMainLooper()).idle();
        assertFalse(chat.isVisible());
    }

    @Test
    public void backTwiceLeavesAndUpGoesBack() {
        launch();
        // The first press only shows the snackbar and does not finish.
        main.onBackPressed();
        shadowOf(getMainLooper()).idle();
        assertEquals(main.getString(R.string.back_again_to_exit), snackbarText(main));
        assertFalse(main.isFinishing());
        // The second press only counts within 5 s.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(5100));
        // 5100 ms is past the 5 s window, so this press counts as a first press again; the next
        // one, made at once, finishes the activity.
        main.onBackPressed();
        assertFalse(main.isFinishing());
        main.onBackPressed();
        assertTrue(main.isFinishing());

        // A fresh activity, so the Up check starts from the home screen rather than from a
        // finishing one.
        launch();
        shadowOf(main).clickMenuItem(R.id.action_chat_users);
        shadowOf(getMainLooper()).idle();
        // android.R.id.home is the toolbar's Up item. From chat users it is expected to return to
        // the home web page and show the bottom bar again without finishing.
        shadowOf(main).clickMenuItem(android.R.id.home);
        shadowOf(getMainLooper()).idle();
        assertTrue(shown() instanceof WebViewFragment);
        assertEquals(View.VISIBLE, navigation().getVisibility());
        assertFalse(main.isFinishing());
    }
}
