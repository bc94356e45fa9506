/*
 * Robolectric tests for the activities list, the access log calendar, the more-options menu, a
 * camera photo upload across an activity rebuild and the notification settings switch, run against
 * a member signed in through SignedIn.start. setUp builds a MainActivity; tests then either select
 * a bottom tab or put a fragment into the container with show, and read the result through shown,
 * which drains the main looper first. laidOut measures and lays out a list at a fixed 1080×1920,
 * so RecyclerView attaches child views the test can click, and find searches a view tree
 * depth-first. Two tests restart the server signed in as a second account whose config adds more
 * tabs.
 */
package pt.fenbevio.grid.more;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.MaterialCalendarView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.time.LocalDate;

import pt.fenbevio.grid.app.AuthManager;
import pt.fenbevio.grid.core.ApiException;
import pt.fenbevio.grid.data.manager.service.GridRepository;
import pt.fenbevio.grid.data.manager.service.listener.ProfileCallback;
import pt.fenbevio.grid.data.model.Perfil;
import pt.fenbevio.grid.main.SignedIn;
import pt.fenbevio.grid.stub.AppPhpServer;
import pt.fenbevio.grid.ui.MainActivity;
import pt.fenbevio.grid.ui.accesslog.ConfigsFragment;
import pt.fenbevio.grid.ui.accesslog.MoreOptionsFragment;
import pt.fenbevio.grid.ui.accesslog2.AccessLogFragment;
import pt.fenbevio.grid.ui.activities.ActivitiesFragment;
import pt.fenbevio.grid.ui.base.WebViewFragment;
import pt.fenbevio.grid.ui.menu.absences.AbsenceListFragment;
import pt.fenbevio.grid.ui.profile.SimpleProfileFragment;
import pt.fenbevio.studo.R;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Issue 11: activities, access log and the more-options menu, for a signed-in member. */
@RunWith(RobolectricTestRunner.class)
public class MoreScreensTest {

    /**
     * Replaced when a test restarts it with a different account; tearDown stops whichever is
     * current.
     */
    private AppPhpServer server;
    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        server = SignedIn.start("ana.silva@example.pt", "grid2024");
        // Built without idling; the first call to shown() runs the pending work.
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    @After
    public void tearDown() throws Exception {
        SignedIn.stop(server);
    }

    private Fragment shown() {
        // Idles first so pending fragment transactions have committed before the container is
        // read.
        shadowOf(getMainLooper()).idle();
        return main.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    private void show(Fragment fragment) {
        // commitNow runs the replace at once, so the fragment's views exist when show returns;
        // nothing is added to the back stack.
        main.getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment).commitNow();
    }

    private static RecyclerView laidOut(RecyclerView list) {
        // Exact 1080×1920 specs, then a layout at that size, make the RecyclerView attach children
        // for the positions that fit; getChildAt indexes those attached children.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list;
    }

    @Test
    public void activitiesShowItemsOpenLinksAndComeFromCacheOffline() throws Exception {
        ((com.google.android.material.bottomnavigation.BottomNavigationView) main.findViewById(R.id.navigation))
                .setSelectedItemId(4);
        // Tab id 4 is expected to show ActivitiesFragment.
        assertTrue(shown() instanceof ActivitiesFragment);
        RecyclerView list = main.findViewById(R.id.activities_list);
        // The server's two activity groups arrive asynchronously.
        SignedIn.waitUntil(() -> list.getAdapter().getItemCount() == 2);
        View sport = laidOut(list).getChildAt(0);
        assertEquals("Desporto", ((TextView) sport.findViewById(R.id.activity_text)).getText().toString());
        // Each group row holds its own nested list under the same id, which must be laid out
        // separately before its children exist.
        RecyclerView items = laidOut(sport.findViewById(R.id.activities_list));
        assertEquals(2, items.getAdapter().getItemCount());

        // The second item is expected to open a WebViewFragment on the server's
        // /atividades/natacao.php page.
        items.getChildAt(1).performClick();
        Fragment page = shown();
        assertTrue(page instanceof WebViewFragment);
        assertEquals(server.baseUrl() + "/atividades/natacao.php",
                shadowOf((WebView) page.getView().findViewById(R.id.webView)).getLastLoadedUrl());

        // Offline, the activities saved by the first load are shown.
        shadowOf(main.getSystemService(android.net.ConnectivityManager.class)).setActiveNetworkInfo(null);
        // With no active network, a fresh ActivitiesFragment is expected to list the two groups
        // saved locally by the first load.
        show(ActivitiesFragment.newInstance());
        RecyclerView offline = main.findViewById(R.id.activities_list);
        SignedIn.waitUntil(() -> offline.getAdapter().getItemCount() == 2);
    }

    @Test
    public void accessLogShowsTheMonthAndFiltersByDay() throws Exception {
        show(AccessLogFragment.newInstance(false));
        // Takes the first RecyclerView found in the container's tree.
        RecyclerView list = (RecyclerView) find(main.findViewById(R.id.container), view -> view instanceof RecyclerView);
        // The month's list needs at least the two entries the day filter should keep.
        SignedIn.waitUntil(() -> list.getAdapter().getItemCount() >= 2);

        // Today has an entry and an exit: tapping today keeps just those two, entry first.
        MaterialCalendarView calendar = main.findViewById(R.id.access_log_calendar);
        LocalDate today = LocalDate.now();
        // CalendarDay.from takes a 1-based month, matching getMonthValue.
        CalendarDay day = CalendarDay.from(today.getYear(), today.getMonthValue(), today.getDayOfMonth());
        // Day cells carry their CalendarDay as tag, so the click goes to the first view whose tag
        // equals today's.
        find(calendar, view -> day.equals(view.getTag())).performClick();
        SignedIn.waitUntil(() -> list.getAdapter().getItemCount() == 2);
        // The entry card must use accesslog_in and the exit card after it accesslog_out.
        View first = laidOut(list).getChildAt(0);
        assertEquals(main.getColor(R.color.accesslog_in),
                ((androidx.cardview.widget.CardView) first).getCardBackgroundColor().getDefaultColor());
        assertEquals(main.getColor(R.color.accesslog_out),
                ((androidx.cardview.widget.CardView) list.getChildAt(1)).getCardBackgroundColor().getDefaultColor());

        // Paging to next month fetches that month, which has no logs yet.
        LocalDate next = today.plusMonths(1);
        // plusMonths may clamp the day of month, but only its year and month are used, with the
        // day set to 1.
        calendar.setCurrentDate(CalendarDay.from(next.getYear(), next.getMonthValue(), 1));
        // A count of 0 shows both that the new month was fetched and that the day filter no longer
        // applies.
        SignedIn.waitUntil(() -> list.getAdapter().getItemCount() == 0);
    }

    /**
     * Pre-order search: each child is tested before its own children, and the first match is
     * returned; the group passed in is never tested itself, and null means no match.
     */
    private static View find(ViewGroup group, java.util.function.Predicate<View> wanted) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (wanted.test(child)) {
                return child;
            }
            if (child instanceof ViewGroup) {
                View found = find((ViewGroup) child, wanted);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void moreOptionsOpenTheirScreens() throws Exception {
        // rui's config has the calendar, access log and more tabs.
        SignedIn.stop(server);
        // start clears the singletons again, so nothing of the first account's session remains.
        server = SignedIn.start("rui.costa@example.pt", "remo55");
        // Hands AuthManager a profile whose name the profile card is expected to show.
        Perfil profile = new Perfil();
        profile.setNome("Rui Costa");
        AuthManager.getInstance().onSuccess(profile);
        // A new activity, so the bar is built from the second account's config.
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((com.google.android.material.bottomnavigation.BottomNavigationView) main.findViewById(R.id.navigation))
                .setSelectedItemId(8);
        assertTrue(shown() instanceof MoreOptionsFragment);
        RecyclerView options = main.findViewById(R.id.options_list);
        // The menu lists eight options for this account.
        SignedIn.waitUntil(() -> options.getAdapter().getItemCount() == 8);
        View name = find(main.findViewById(R.id.profile_card),
                view -> view instanceof TextView && "Rui Costa".contentEquals(((TextView) view).getText()));
        assertTrue(name != null);

        // Child index in the laid-out options list paired with the fragment that row should open.
        Object[][] rows = {{0, WebViewFragment.class}, {2, AccessLogFragment.class},
                {3, AbsenceListFragment.class}, {7, ConfigsFragment.class}};
        for (Object[] row : rows) {
            // Each click replaced the menu, so it is shown again before the next row.
            show(MoreOptionsFragment.newInstance());
            RecyclerView list = main.findViewById(R.id.options_list);
            // laidOut sits inside the condition so each poll lays the list out again until all
            // eight rows are attached.
            SignedIn.waitUntil(() -> laidOut(list).getChildCount() == 8);
            list.getChildAt((Integer) row[0]).performClick();
            assertEquals(row[1], shown().getClass());
        }
        show(MoreOptionsFragment.newInstance());
        // Tapping the profile card is expected to open SimpleProfileFragment.
        main.findViewById(R.id.profile_card).performClick();
        assertTrue(shown() instanceof SimpleProfileFragment);
    }

    @Test
    public void cameraPhotoFromTheMoreProfileIsUploadedAfterARebuild() throws Exception {
        SignedIn.stop(server);
        server = SignedIn.start("rui.costa@example.pt", "remo55");
        // The controller is kept so the activity can be recreated later.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        main = controller.get();
        ((com.google.android.material.bottomnavigation.BottomNavigationView) main.findViewById(R.id.navigation))
                .setSelectedItemId(8);
        assertTrue(shown() instanceof MoreOptionsFragment);
        main.findViewById(R.id.profile_card).performClick();
        Fragment profile = shown();
        // Installed after the profile screen is shown but before the picture is tapped, so the
        // capture intent can be resolved.
        SignedIn.installCamera(main);
        main.findViewById(R.id.profile_picture).performClick();
        shadowOf(getMainLooper()).idle();
        // The choice dialog is looked up by tag in the profile's child fragment manager; clicking
        // list item 0 is expected to start the capture intent takePhoto reads.
        DialogFragment choice = (DialogFragment) profile.getChildFragmentManager().findFragmentByTag("dialog_tag");
        ((AlertDialog) choice.getDialog()).getListView().performItemClick(null, 0, 0);
        ShadowActivity.IntentForResult capture = SignedIn.takePhoto(main);
        // While the camera app is open the system rebuilds the activity; the profile waits on the back stack.
        controller.recreate();
        // main must point at the recreated instance, and the result goes to it with the original
        // request code.
        main = controller.get();
        shadowOf(main).callOnActivityResult(capture.requestCode, Activity.RESULT_OK, null);
        // A one-slot array, so the anonymous callback can write the photo the lambda then reads.
        String[] photo = new String[1];
        // Each poll sends a fresh profile request and waitUntil idles so its answer is delivered;
        // the loop ends once the photo is non-empty, or fails after 5 s.
        SignedIn.waitUntil(() -> {
            GridRepository.getInstance().refreshProfile(new ProfileCallback() {
                @Override
                public void onSuccess(Perfil response) {
                    photo[0] = response.getFoto();
                }

                @Override
                public void onError(ApiException exc) {
                }
            });
            // rui has no photo until the upload is stored.
            return photo[0] != null && !photo[0].isEmpty();
        });
    }

    @Test
    public void notificationSettingSwitchSendsItsKey() throws Exception {
        show(ConfigsFragment.newInstance());
        SwitchCompat second = main.findViewById(R.id.profile_notification_2);
        // The switches only reflect stored values once loading ends and state_root is gone.
        SignedIn.waitUntil(() -> main.findViewById(R.id.state_root).getVisibility() == View.GONE);
        // Records the value before the click, which should flip it.
        boolean before = second.isChecked();
        second.performClick();
        // The success snackbar is taken as the server having stored the change.
        SignedIn.waitUntil(() -> main.getString(R.string.profile_change_success).equals(snackbar()));
        // A new screen loads the stored value back from the server.
        show(ConfigsFragment.newInstance());
        SwitchCompat reloaded = main.findViewById(R.id.profile_notification_2);
        SignedIn.waitUntil(() -> main.findViewById(R.id.state_root).getVisibility() == View.GONE);
        // A fresh screen loading the inverted value shows the change was stored, not just toggled
        // on screen.
        assertEquals(!before, reloaded.isChecked());
    }

    /**
     * Same lookup as MainActivityTest.snackbarText, applied to this test's current activity.
     */
    private String snackbar() {
        TextView text = main.getWindow().getDecorView().findViewById(com.google.android.material.R.id.snackbar_text);
        return text == null ? null : text.getText().toString();
    }
}
