/*
 * Robolectric tests drive the training tab of MainActivity against a local server that SignedIn
 * starts with a signed-in member. They run on a 400 by 1200 dp screen so lists have room to lay
 * out their rows, which row needs because it returns null for a position without a view holder.
 * setUp opens the tab through bottom navigation item 3 and waits for the menu rows. Tests move
 * between screens with open, which clicks a row and waits for the expected fragment class in
 * R.id.container. They replace server handlers with server.on to force empty or failing replies,
 * and call GridRepository fetches directly to check that a later reply keeps the screen's state.
 */
package pt.fenbevio.grid.training;

import android.content.DialogInterface;
import android.view.View;
import android.widget.CheckedTextView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.tabs.TabLayout;

import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.time.LocalDate;
import java.util.concurrent.Callable;

import pt.fenbevio.grid.app.ConfigManager;
import pt.fenbevio.grid.core.ApiException;
import pt.fenbevio.grid.data.manager.service.GridRepository;
import pt.fenbevio.grid.data.manager.service.listener.ConfigCallback;
import pt.fenbevio.grid.data.model.AppConfig;
import pt.fenbevio.grid.main.SignedIn;
import pt.fenbevio.grid.stub.AppPhpServer;
import pt.fenbevio.grid.ui.MainActivity;
import pt.fenbevio.grid.ui.base.WebViewFragment;
import pt.fenbevio.grid.ui.training.TrainingFragment;
import pt.fenbevio.grid.ui.training.classes.ClassesCalendarFragment;
import pt.fenbevio.grid.ui.training.classes.ClassesFragment;
import pt.fenbevio.grid.ui.training2.TrainingPlanDayFragment;
import pt.fenbevio.grid.ui.training2.TrainingPlanFragment;
import pt.fenbevio.grid.ui.training2.TrainingPlanWeekFragment;
import pt.fenbevio.grid.util.DateUtils;
import pt.fenbevio.studo.R;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Training tab (issue 10) against the app.php stand-in, from the bottom menu as a member uses it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1200dp")
public class TrainingTest {

    private AppPhpServer server;
    private MainActivity activity;

    @Before
    public void setUp() throws Exception {
        server = SignedIn.start("ana.silva@example.pt", "grid2024");
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((BottomNavigationView) activity.findViewById(R.id.navigation)).setSelectedItemId(3);
        // Both checks are needed: the list view is null until TrainingFragment has created its
        // layout, and the list has no children until the menu items arrive.
        waitFor(() -> list(R.id.training_list) != null && list(R.id.training_list).getChildCount() > 0);
    }

    @After
    public void tearDown() throws Exception {
        SignedIn.stop(server);
    }

    private void waitFor(Callable<Boolean> done) throws Exception {
        // Polls for up to 5 s, advancing the main looper 20 ms and sleeping 10 ms per round, so
        // that background replies get delivered.
        long end = System.currentTimeMillis() + 5000;
        while (!done.call()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(10);
        }
    }

    private Fragment shown() {
        return activity.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    private RecyclerView list(int id) {
        return activity.findViewById(id);
    }

    private View row(int listId, int position) {
        RecyclerView.ViewHolder holder = list(listId).findViewHolderForAdapterPosition(position);
        // A null result lets callers wait for a row that has not been laid out yet, as the back
        // navigation in menuShowsConfigItemsAndOpensTheirScreens does.
        return holder == null ? null : holder.itemView;
    }

    private TextView text(int id) {
        return activity.findViewById(id);
    }

    private void open(int listId, int position, Class<?> screen) throws Exception {
        row(listId, position).performClick();
        // screen.isInstance also rejects a null fragment, so the wait holds until the new screen
        // is in the container.
        waitFor(() -> screen.isInstance(shown()));
    }

    private String snackbar() {
        TextView text = activity.getWindow().getDecorView()
                .findViewById(com.google.android.material.R.id.snackbar_text);
        return text == null ? null : text.getText().toString();
    }

    private int color(int res) {
        return ContextCompat.getColor(activity, res);
    }

    private int cardColor(int position) {
        // Reads the default colour of the card background, which the classes screen sets from the
        // class status.
        return ((CardView) row(R.id.classes_list, position).findViewById(R.id.class_card))
                .getCardBackgroundColor().getDefaultColor();
    }

    /** Today's classes, seeded as ids 1 available, 2 booked, 3 unavailable (id 4 some days). */
    private void openClasses() throws Exception {
        open(R.id.training_list, 1, ClassesFragment.class);
        // At least three rather than exactly three cards, because a fourth class is seeded for
        // some days.
        waitFor(() -> list(R.id.classes_list).getChildCount() >= 3);
    }

    private void answerDialog(int button) throws Exception {
        // Waits for the DialogFragment, then idles so its AlertDialog exists and has buttons. It
        // idles again after the click so the work posted by the click runs.
        waitFor(() -> shown().getChildFragmentManager().findFragmentByTag("dialog_tag") != null);
        DialogFragment dialog = (DialogFragment) shown().getChildFragmentManager().findFragmentByTag("dialog_tag");
        shadowOf(getMainLooper()).idle();
        ((AlertDialog) dialog.getDialog()).getButton(button).performClick();
        shadowOf(getMainLooper()).idle();
    }

    @Test
    public void menuShowsConfigItemsAndOpensTheirScreens() throws Exception {
        // The configuration lists five menu items, and the first one is the training plan.
        assertEquals(5, list(R.id.training_list).getAdapter().getItemCount());
        assertEquals("Plano de treino", ((TextView) row(R.id.training_list, 0).findViewById(R.id.training_title)).getText().toString());

        // Menu item 2 opens a web page for m=nutricao. After going back, the menu rows are laid
        // out again before row 1 can be clicked, hence the wait.
        open(R.id.training_list, 2, WebViewFragment.class);
        assertTrue(shown().getArguments().getString("webview_url").endsWith("&m=nutricao"));
        activity.onBackPressed();
        waitFor(() -> row(R.id.training_list, 1) != null);
        open(R.id.training_list, 1, ClassesFragment.class);
    }

    @Test
    public void menuWithoutItemsShowsNoRows() throws Exception {
        server.on("grid_config", call -> AppPhpServer.json(JsonParser.parseString(
                "{\"must_update\":false,\"grid_config\":{\"training\":{\"enabled\":true,\"items\":[]}}}")));
        boolean[] loaded = new boolean[1];
        // The empty configuration is loaded before a new activity is built, so that activity's
        // TrainingFragment reads it. The 300 ms idle gives the adapter time to fill before the
        // count is checked.
        ConfigManager.getInstance().requestConfig(new ConfigCallback() {
            @Override
            public void onConfigLoaded(AppConfig config) {
                loaded[0] = true;
            }

            @Override
            public void onError(ApiException exc) {
            }
        });
        waitFor(() -> loaded[0]);
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((BottomNavigationView) activity.findViewById(R.id.navigation)).setSelectedItemId(3);
        waitFor(() -> shown() instanceof TrainingFragment);
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(300));
        assertEquals(0, list(R.id.training_list).getAdapter().getItemCount());
    }

    @Test
    public void classesAreColouredByStatusOrSayNoneToday() throws Exception {
        openClasses();
        // The seeded classes 1, 2 and 3 colour their cards available, booked and not available,
        // and the no-classes message stays hidden while there are classes.
        assertEquals(color(R.color.class_available), cardColor(0));
        assertEquals(color(R.color.class_booked), cardColor(1));
        assertEquals(color(R.color.class_not_available), cardColor(2));
        assertEquals(View.GONE, activity.findViewById(R.id.state_no_classes_today).getVisibility());

        // An empty classes reply fetched again must switch the screen to the no-classes message.
        server.on("classes", call -> AppPhpServer.json(JsonParser.parseString("{\"classes\":[]}")));
        GridRepository.getInstance().fetchClasses();
        waitFor(() -> activity.findViewById(R.id.state_no_classes_today).getVisibility() == View.VISIBLE);
    }

    @Test
    public void bookingChangesTheCardAndLaterReplies() throws Exception {
        openClasses();
        // Tapping the available class and confirming the dialog books it, and the card turns to
        // the booked colour.
        row(R.id.classes_list, 0).performClick();
        answerDialog(DialogInterface.BUTTON_POSITIVE);
        waitFor(() -> cardColor(0) == color(R.color.class_booked));

        // A later m=classes reply keeps the booking; cancelling it frees the class again.
        GridRepository.getInstance().fetchClasses();
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(300));
        assertEquals(color(R.color.class_booked), cardColor(0));
        // Tapping the now booked class and confirming again cancels the booking, and the card
        // returns to the available colour.
        row(R.id.classes_list, 0).performClick();
        answerDialog(DialogInterface.BUTTON_POSITIVE);
        waitFor(() -> cardColor(0) == color(R.color.class_available));
    }

    @Test
    public void unavailableOrFailedBookingShowsItsMessage() throws Exception {
        openClasses();
        // The unavailable class shows its message in a snackbar and opens no dialog.
        row(R.id.classes_list, 2).performClick();
        waitFor(() -> activity.getString(R.string.class_schedule_unavailable).equals(snackbar()));
        assertTrue(shown().getChildFragmentManager().findFragmentByTag("dialog_tag") == null);

        // With the booking call answering 500, confirming shows the error snackbar, leaves the
        // card available and stays on ClassesFragment.
        server.on("reserva", call -> AppPhpServer.status(500));
        row(R.id.classes_list, 0).performClick();
        answerDialog(DialogInterface.BUTTON_POSITIVE);
        waitFor(() -> activity.getString(R.string.class_schedule_error).equals(snackbar()));
        assertEquals(color(R.color.class_available), cardColor(0));
        assertTrue(shown() instanceof ClassesFragment);
    }

    @Test
    public void weekTimetableHasOneTabPerWeekday() throws Exception {
        openClasses();
        activity.findViewById(R.id.classes_week).performClick();
        waitFor(() -> shown() instanceof ClassesCalendarFragment
                && ((TabLayout) activity.findViewById(R.id.calendar_tabs)).getTabCount() > 0);
        TabLayout tabs = activity.findViewById(R.id.calendar_tabs);
        // The week timetable has seven tabs, and the first one is named after today's weekday,
        // worked out through DateUtils from today's ISO date.
        assertEquals(7, tabs.getTabCount());
        String today = DateUtils.formatIsoDate(System.currentTimeMillis());
        assertEquals(DateUtils.getWeekdayName(DateUtils.getWeekdayIndex(today)), tabs.getTabAt(0).getText().toString());
        waitFor(() -> list(R.id.calendar_day_list) != null && list(R.id.calendar_day_list).getChildCount() > 0);

        // a second visit shows the pages again
        activity.getSupportFragmentManager().popBackStackImmediate();
        // After popping back to the classes list, a second visit to the timetable must fill its
        // day list again.
        waitFor(() -> shown() instanceof ClassesFragment);
        activity.findViewById(R.id.classes_week).performClick();
        waitFor(() -> shown() instanceof ClassesCalendarFragment
                && list(R.id.calendar_day_list) != null && list(R.id.calendar_day_list).getChildCount() > 0);
    }

    /** The current week plan (menu item 1): three training days, Monday, Wednesday, Friday. */
    private void openWeek() throws Exception {
        open(R.id.training_list, 0, TrainingPlanWeekFragment.class);
        // The wait is on the adapter's item count. The short idle then lets all three days be laid
        // out as child views.
        waitFor(() -> list(R.id.training_plan_list).getAdapter().getItemCount() == 3);
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(3, list(R.id.training_plan_list).getChildCount());
    }

    @Test
    public void weekPlanShowsDaysOpensADayAndRequestsANewPlan() throws Exception {
        openWeek();
        // The week screen shows the seeded plan's name and its instructor.
        assertEquals("Plano de força", text(R.id.training_plan_name).getText().toString());
        assertEquals("Rui Almeida", text(R.id.training_plan_orientador).getText().toString());

        // A first tap on another day selects it, a second one opens it.
        row(R.id.training_plan_list, 1).performClick();
        // After 500 ms the screen is still the week plan, which shows that the first tap did not
        // navigate.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(500));
        assertTrue(shown() instanceof TrainingPlanWeekFragment);
        open(R.id.training_plan_list, 1, TrainingPlanDayFragment.class);
        // The second day of the plan is the one titled "Treino B".
        waitFor(() -> "Treino B".equals(text(R.id.training_plan_title).getText().toString()));

        activity.onBackPressed();
        // Going back must rebuild the week screen with its request-new-plan button, and tapping
        // that button shows the success message.
        waitFor(() -> shown() instanceof TrainingPlanWeekFragment && text(R.id.training_plan_request_new) != null);
        text(R.id.training_plan_request_new).performClick();
        waitFor(() -> "Pedido registado com sucesso".equals(snackbar()));
    }

    @Test
    public void wholePlanListsWeeksAndOpensOne() throws Exception {
        openWeek();
        text(R.id.training_plan_week).performClick();
        // The whole plan lists four weeks.
        waitFor(() -> shown() instanceof TrainingPlanFragment && list(R.id.training_plan_list).getChildCount() == 4);
        // Weeks run Sunday to Saturday from the week before this one; this week is highlighted.
        int highlight = color(R.color.plan_day_highlight);
        for (int i = 0; i < 4; i++) {
            View week = row(R.id.training_plan_list, i);
            // A row with no background counts as not highlighted. Only the row at index 1, the
            // current week, may carry the highlight colour.
            boolean current = week.getBackground() != null
                    && ((android.graphics.drawable.ColorDrawable) week.getBackground()).getColor() == highlight;
            assertEquals(i == 1, current);
        }

        // Index 3 is two weeks after the current week. A week opened from the whole plan hides its
        // own whole-plan button.
        open(R.id.training_plan_list, 3, TrainingPlanWeekFragment.class);
        waitFor(() -> list(R.id.training_plan_list).getChildCount() == 3);
        assertEquals(View.GONE, text(R.id.training_plan_week).getVisibility());
        // getValue() % 7 gives 0 for Sunday and 1 to 6 for Monday to Saturday, so subtracting it
        // lands on this week's Sunday. Example: on a Wednesday, value 3, it goes back 3 days.
        // plusWeeks(2) then reaches week index 3, and its first training day is that Monday.
        LocalDate sunday = LocalDate.now().minusDays(LocalDate.now().getDayOfWeek().getValue() % 7).plusWeeks(2);
        assertEquals(DateUtils.formatShortDate(sunday.plusDays(1).toString()),
                ((TextView) row(R.id.training_plan_list, 0).findViewById(R.id.training_date)).getText().toString());
    }

    @Test
    public void exerciseObservationsShowTheirFormattingNotTheMarkup() throws Exception {
        openWeek();
        // The day_detail handler echoes the requested day and returns one exercise whose
        // observation contains <b> markup. The screen must render the markup and show only the
        // plain text.
        server.on("day_detail", call -> AppPhpServer.json(JsonParser.parseString("{\"day_detail\":{\"data\":\"" + call.param("day")
                + "\",\"designacao\":\"Treino A\",\"imagem\":\"treino/a.jpg\",\"exercicios\":[{\"id\":\"e1\",\"designacao\":\"Agachamento\","
                + "\"texto\":\"4 x 10\",\"obs\":\"Manter as <b>costas</b> direitas.\",\"link\":\"\",\"imagem\":\"treino/agachamento.jpg\",\"check\":false}]}}")));
        open(R.id.training_plan_list, 0, TrainingPlanDayFragment.class);
        waitFor(() -> list(R.id.training_plan_exercise_list).getChildCount() == 1);
        TextView obs = row(R.id.training_plan_exercise_list, 0).findViewById(R.id.training_exercise_obs);
        assertEquals("Manter as costas direitas.", obs.getText().toString());
    }

    @Test
    public void dayDetailShowsExercisesKeepsTicksAndPlaysVideo() throws Exception {
        openWeek();
        open(R.id.training_plan_list, 0, TrainingPlanDayFragment.class);
        waitFor(() -> list(R.id.training_plan_exercise_list).getChildCount() == 2);
        // This week's Monday, computed the same way as the Sunday in
        // wholePlanListsWeeksAndOpensOne plus one day, is the first training day.
        String monday = LocalDate.now().minusDays(LocalDate.now().getDayOfWeek().getValue() % 7).plusDays(1).toString();
        assertEquals(DateUtils.formatDetailDate(monday), text(R.id.training_date).getText().toString());
        assertEquals("Treino A", text(R.id.training_plan_title).getText().toString());
        assertEquals("1", text(R.id.training_number).getText().toString());

        CheckedTextView box = row(R.id.training_plan_exercise_list, 0).findViewById(R.id.training_exercise_check);
        // The tick is sent, and a fresh day_detail reply for the same day must come back with the
        // box still checked.
        box.performClick();
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(300));
        // The tick is stored: a new m=day_detail reply comes back ticked.
        GridRepository.getInstance().fetchDayDetail(monday);
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(300));
        waitFor(() -> ((CheckedTextView) row(R.id.training_plan_exercise_list, 0).findViewById(R.id.training_exercise_check)).isChecked());

        // A failed request unticks the box again.
        server.on("day_detail_check", call -> AppPhpServer.status(500));
        CheckedTextView second = row(R.id.training_plan_exercise_list, 1).findViewById(R.id.training_exercise_check);
        // The box is checked at once, before the reply; the failing check call then unticks it.
        second.performClick();
        assertTrue(second.isChecked());
        waitFor(() -> !((CheckedTextView) row(R.id.training_plan_exercise_list, 1).findViewById(R.id.training_exercise_check)).isChecked());

        // Only an exercise with a link offers its video.
        assertEquals(View.GONE, row(R.id.training_plan_exercise_list, 1).findViewById(R.id.training_exercise_play_video).getVisibility());
        // Only the first exercise has a link, and its play button opens a WebViewFragment whose
        // URL ends with /videos/agachamento.php.
        View play = row(R.id.training_plan_exercise_list, 0).findViewById(R.id.training_exercise_play_video);
        assertNotEquals(View.GONE, play.getVisibility());
        play.performClick();
        waitFor(() -> shown() instanceof WebViewFragment);
        assertTrue(shown().getArguments().getString("webview_url").endsWith("/videos/agachamento.php"));
    }
}
