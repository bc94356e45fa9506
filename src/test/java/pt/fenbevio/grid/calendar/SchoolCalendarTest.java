/*
 * Robolectric tests of the school calendar's month and week views, day lists, detail screens and
 * the add-event form. They run in the signed-in activity from SignedInScreenTest against the
 * AppPhpServer held in server. Helpers open the calendar and wait for its data, and read a day
 * cell's dot colours by drawing each EventDotSpan onto a Canvas that records drawCircle calls.
 * Other helpers open a day's list by tapping its cell and lay out that list so row views exist.
 * Several tests replace a server operation through server.on to fail, delay or reorder replies,
 * then check which state the screen keeps.
 */
package pt.fenbevio.grid.calendar;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.text.Layout;
import android.text.Spanned;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.alamkanak.weekview.WeekView;
import com.google.gson.JsonParser;
import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.MaterialCalendarView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import pt.fenbevio.grid.calendar.decorators.EventDotSpan;
import pt.fenbevio.grid.classdetail.SignedInScreenTest;
import pt.fenbevio.grid.stub.AppPhpServer;
import pt.fenbevio.grid.ui.addevent.AddEventFragment;
import pt.fenbevio.grid.ui.agenda.event.EventDetailFragment;
import pt.fenbevio.grid.ui.agenda.occurrence.OccurrenceDetailFragment;
import pt.fenbevio.grid.ui.agenda.schedule.ScheduleListFragment;
import pt.fenbevio.grid.ui.calendar.SchoolCalendarFragment;
import pt.fenbevio.grid.ui.classdetail.ClassDetailFragment;
import pt.fenbevio.grid.util.DateUtils;
import pt.fenbevio.studo.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** School calendar and agenda (issue 8 jobs 1-6) in MainActivity against the app.php stand-in (stubs/seed/calendar.json). */
@RunWith(RobolectricTestRunner.class)
public class SchoolCalendarTest extends SignedInScreenTest {

    /**
     * Days of the current month where the assertions expect data: two item types on day 10 and one
     * on day 12.
     */
    private final LocalDate day10 = LocalDate.now().withDayOfMonth(10);
    private final LocalDate day12 = LocalDate.now().withDayOfMonth(12);

    private MaterialCalendarView openCalendar() throws Exception {
        // As MainActivity's tab 6 does (the seed's bar holds five tabs, without this one).
        show(SchoolCalendarFragment.newInstance(), "SchoolCalendarFragment");
        MaterialCalendarView calendar = activity.findViewById(R.id.school_calendar_month);
        // Two dots on day 10 mark the month's schedule as loaded, and every test using this helper
        // starts only after that.
        waitFor(() -> dots(calendar, day10).size() == 2);
        return calendar;
    }

    /**
     * Converts a LocalDate, with its 1-based month, into the CalendarDay that each day cell
     * carries as its tag for findViewWithTag.
     */
    private static CalendarDay calendarDay(LocalDate day) {
        return CalendarDay.from(day.getYear(), day.getMonthValue(), day.getDayOfMonth());
    }

    /** The colours of the dots the day's cell draws. */
    private static List<Integer> dots(MaterialCalendarView calendar, LocalDate day) {
        TextView cell = calendar.findViewWithTag(calendarDay(day));
        List<Integer> colors = new ArrayList<>();
        // Records only the paint colour of each drawCircle call, in call order; other drawing
        // calls fall through to the base Canvas.
        Canvas canvas = new Canvas() {
            @Override
            public void drawCircle(float cx, float cy, float radius, Paint paint) {
                colors.add(paint.getColor());
            }
        };
        Spanned text = (Spanned) cell.getText();
        for (EventDotSpan span : text.getSpans(0, text.length(), EventDotSpan.class)) {
            // The fixed geometry (90 wide, 20 tall, baseline at 10) is enough here because only
            // colours are collected, in span order.
            span.drawBackground(canvas, new Paint(), 0, 90, 0, 10, 20, text, 0, text.length(), 0);
        }
        return colors;
    }

    private int color(int id) {
        return ContextCompat.getColor(activity, id);
    }

    /**
     * Waiting for the row count as well as the fragment ensures the day's items have loaded before
     * any row is read.
     */
    private ScheduleListFragment openDay(MaterialCalendarView calendar, LocalDate day, int rows) throws Exception {
        calendar.findViewWithTag(calendarDay(day)).performClick();
        waitFor(() -> shown() instanceof ScheduleListFragment
                && list(R.id.day_events_list).getAdapter().getItemCount() == rows);
        return (ScheduleListFragment) shown();
    }

    private View row(int position) {
        RecyclerView list = list(R.id.day_events_list);
        // RecyclerView creates view holders only during layout, so without this measure at 1080
        // wide (up to 1920 tall) and layout, findViewHolderForAdapterPosition would return null.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1080, list.getMeasuredHeight());
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    @Test
    public void monthViewDotsEachTypeCirclesTodayAndLoadsTheMonthPagedTo() throws Exception {
        MaterialCalendarView calendar = openCalendar();

        // Day 10 must draw an activity dot and then an event dot, in that order; day 12 draws one
        // dot of the other type.
        assertEquals(Arrays.asList(color(R.color.school_calendar_activities), color(R.color.school_calendar_events)),
                dots(calendar, day10));
        assertEquals(Arrays.asList(color(R.color.school_calendar_other)), dots(calendar, day12));
        // Only today's cell gets a background. The comparison day is the 11th, or the 12th when
        // today is the 11th, so the checked cell is never today's.
        assertNotNull(calendar.findViewWithTag(CalendarDay.today()).getBackground());
        LocalDate other = LocalDate.now().getDayOfMonth() == 11 ? day12 : LocalDate.now().withDayOfMonth(11);
        assertNull(calendar.findViewWithTag(calendarDay(other)).getBackground());

        LocalDate nextMonth = LocalDate.now().withDayOfMonth(1).plusMonths(1);
        // Paging to the next month must trigger a load for it, which gives one event on day 5 and
        // nothing on day 10.
        calendar.setCurrentDate(calendarDay(nextMonth));
        waitFor(() -> dots(calendar, nextMonth.withDayOfMonth(5)).size() == 1);
        assertEquals(Arrays.asList(color(R.color.school_calendar_events)), dots(calendar, nextMonth.withDayOfMonth(5)));
        assertTrue(dots(calendar, nextMonth.withDayOfMonth(10)).isEmpty());

        // back from a day's list, the month paged to is still shown, with its dots and days
        openDay(calendar, nextMonth.withDayOfMonth(5), 1);
        activity.getSupportFragmentManager().popBackStackImmediate();
        waitFor(() -> shown() instanceof SchoolCalendarFragment);
        MaterialCalendarView again = activity.findViewById(R.id.school_calendar_month);
        // The month paged to must survive the recreated view instead of resetting to the current
        // month, and its dots must load again.
        assertEquals(calendarDay(nextMonth), again.getCurrentDate());
        waitFor(() -> dots(again, nextMonth.withDayOfMonth(5)).size() == 1);
        openDay(again, nextMonth.withDayOfMonth(5), 1);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    /** On a 1080 px wide phone, with real font metrics: the dots as drawn under the laid-out number. */
    public void aDaysDotsShowWholeInsideItsCellBelowItsNumber() throws Exception {
        MaterialCalendarView calendar = openCalendar();
        // An unspecified height lets the calendar size its cells from real font metrics at 1080 px
        // wide before the cell's layout lines are read.
        calendar.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        calendar.layout(0, 0, 1080, calendar.getMeasuredHeight());
        TextView cell = calendar.findViewWithTag(calendarDay(day10));
        Layout layout = cell.getLayout();
        Spanned text = (Spanned) cell.getText();
        List<float[]> circles = new ArrayList<>();
        Canvas canvas = new Canvas() {
            @Override
            public void drawCircle(float cx, float cy, float radius, Paint paint) {
                // Centres arrive in the text layout's coordinates, so the cell's total left and
                // top padding are added to place them in cell coordinates.
                circles.add(new float[]{cx + cell.getTotalPaddingLeft(), cy + cell.getTotalPaddingTop(), radius});
            }
        };
        for (EventDotSpan span : text.getSpans(0, text.length(), EventDotSpan.class)) {
            // Passes the first line's real top, baseline and bottom, as the TextView itself does
            // when it draws the span.
            span.drawBackground(canvas, new Paint(), 0, layout.getWidth(), layout.getLineTop(0),
                    layout.getLineBaseline(0), layout.getLineBottom(0), text, 0, text.length(), 0);
        }
        int numberBottom = cell.getTotalPaddingTop() + layout.getLineBottom(0);
        assertEquals(2, circles.size());
        for (float[] dot : circles) {
            // A dot's top edge, centre y minus radius, must be at or below the number's line
            // bottom, and the whole circle must lie within the cell's width and height.
            assertTrue(dot[1] - dot[2] >= numberBottom);
            assertTrue(dot[0] - dot[2] >= 0 && dot[0] + dot[2] <= cell.getWidth());
            assertTrue(dot[1] + dot[2] <= cell.getHeight());
        }
    }

    @Test
    public void aMonthsReplyLandingAfterTheMonthPagedBackToIsDropped() throws Exception {
        MaterialCalendarView calendar = openCalendar();
        LocalDate nextMonth = LocalDate.now().withDayOfMonth(1).plusMonths(1);
        // asked signals that next month's request has reached the server; release lets its reply
        // go only when the test decides.
        CountDownLatch asked = new CountDownLatch(1);
        CountDownLatch release = new CountDownLatch(1);
        // next month's reply (empty) is held until this month's reply (one activity on day 10) is shown
        server.on("schedule", call -> {
            if (nextMonth.toString().equals(call.param("inicio"))) {
                asked.countDown();
                // The ten-second bound ends this wait even if release is never counted down.
                release.await(10, TimeUnit.SECONDS);
                return AppPhpServer.json(JsonParser.parseString("{\"schedule\": []}"));
            }
            return AppPhpServer.json(JsonParser.parseString("{\"schedule\": [{\"id\": \"101\", \"data\": \"" + day10
                    + "\", \"inicio\": \"09:00\", \"fim\": \"10:30\", \"tipo\": \"A\", \"texto1\": \"Matemática\", \"texto2\": \"Sala 2\", \"cor\": \"#3F51B5\"}]}"));
        });

        calendar.setCurrentDate(calendarDay(nextMonth));
        waitFor(() -> asked.getCount() == 0);
        // Pages back while next month's reply is held, so this month's reply, with one activity on
        // day 10, lands first.
        calendar.setCurrentDate(calendarDay(day10));
        waitFor(() -> dots(calendar, day10).size() == 1);
        release.countDown();
        // Once released, the late empty reply gets a second to arrive; it must be dropped rather
        // than clear day 10's dot.
        long settled = System.currentTimeMillis() + 1000;
        waitFor(() -> System.currentTimeMillis() > settled);
        assertEquals(Arrays.asList(color(R.color.school_calendar_activities)), dots(calendar, day10));
    }

    @Test
    public void weekViewShowsColouredBlocksAndATapOpensThatDaysList() throws Exception {
        MaterialCalendarView calendar = openCalendar();
        // The view-mode toggle must hide the month grid and show the WeekView.
        activity.findViewById(R.id.school_calendar_view_mode).performClick();
        WeekView weekView = activity.findViewById(R.id.school_calendar_week);
        waitFor(() -> weekView.getVisibility() == View.VISIBLE && calendar.getVisibility() == View.GONE);
        Calendar start = Calendar.getInstance();
        // Calendar months are 0-based, hence getMonthValue() - 1.
        start.set(day10.getYear(), day10.getMonthValue() - 1, 10);
        weekView.goToDate(start);

        ArrayList<View> blocks = new ArrayList<>();
        // The event block is found by its text, and it must be filled with the event's colour and
        // drawn with white text.
        weekView.findViewsWithText(blocks, "Visita de estudo", View.FIND_VIEWS_WITH_TEXT);
        assertEquals(1, blocks.size());
        assertEquals(Color.parseColor("#E91E63"), ((ColorDrawable) blocks.get(0).getBackground()).getColor());
        assertEquals(Color.WHITE, ((TextView) blocks.get(0)).getCurrentTextColor());

        // Tapping a block opens that day's list, day 10, with its two rows.
        blocks.get(0).performClick();
        waitFor(() -> shown() instanceof ScheduleListFragment
                && list(R.id.day_events_list).getAdapter().getItemCount() == 2);
    }

    @Test
    public void aDaysListShowsItsRowsAndEachTypeOpensItsDetail() throws Exception {
        MaterialCalendarView calendar = openCalendar();
        openDay(calendar, day10, 2);

        View row = row(0);
        // The expected date texts come from DateUtils for the same start time, so these lines
        // check which field goes where, not how DateUtils formats.
        long start = DateUtils.parseDateTimeParts(day10.toString(), "09:00");
        assertEquals(DateUtils.formatWeekdayShort(start), text(row, R.id.row_schedule_weekday));
        assertEquals(DateUtils.formatShortDate(start), text(row, R.id.row_schedule_day));
        assertEquals("Matemática", text(row, R.id.row_schedule_title));
        assertEquals("09:00 - 10:30", text(row, R.id.row_schedule_time_range));
        assertEquals("Sala 2", text(row, R.id.row_schedule_description));
        assertEquals(Color.parseColor("#3F51B5"),
                ((ColorDrawable) row.findViewById(R.id.row_schedule_card).getBackground()).getColor());
        assertEquals(DateUtils.formatPortugueseDate(day10.toString()), text(activity.getWindow().getDecorView(), R.id.day_events_title));

        // Each row type opens its own detail: the activity row opens ClassDetailFragment, the
        // event row EventDetailFragment and day 12's item OccurrenceDetailFragment.
        row.performClick();
        waitFor(() -> shown() instanceof ClassDetailFragment);
        activity.getSupportFragmentManager().popBackStackImmediate();
        waitFor(() -> shown() instanceof ScheduleListFragment);
        row(1).performClick();
        waitFor(() -> shown() instanceof EventDetailFragment);
        activity.getSupportFragmentManager().popBackStackImmediate();
        // A second pop goes from the day list back to the calendar.
        activity.getSupportFragmentManager().popBackStackImmediate();
        waitFor(() -> shown() instanceof SchoolCalendarFragment);
        openDay((MaterialCalendarView) activity.findViewById(R.id.school_calendar_month), day12, 1);
        row(0).performClick();
        waitFor(() -> shown() instanceof OccurrenceDetailFragment);
    }

    @Test
    public void eventDetailLoadsTheEventAndSavesTheEditedResult() throws Exception {
        show(EventDetailFragment.newInstance("e1", "#E91E63", day10.toString()), "EventDetailFragment");
        waitFor(() -> activity.findViewById(R.id.event_detail_text).isShown());
        assertEquals("Visita de estudo ao Museu da Ciência", text(activity.getWindow().getDecorView(), R.id.event_detail_text));
        assertEquals(Color.parseColor("#E91E63"),
                activity.findViewById(R.id.event_detail_color).getBackgroundTintList().getDefaultColor());
        View save = activity.findViewById(R.id.event_detail_save);
        // Save starts disabled and is enabled only once the result text is edited.
        assertFalse(save.isEnabled());

        ((EditText) activity.findViewById(R.id.event_detail_result)).setText("Correu bem");
        waitFor(save::isEnabled);
        save.performClick();
        waitFor(() -> "Resultado guardado com sucesso".equals(text(activity.getWindow().getDecorView(), R.id.screen_state_message)));

        // A new instance under another tag reloads the event, showing the edited result was stored
        // on the server.
        show(EventDetailFragment.newInstance("e1", "#E91E63", day10.toString()), "EventDetailFragment2");
        waitFor(() -> activity.findViewById(R.id.event_detail_text).isShown());
        assertEquals("Correu bem", text(activity.getWindow().getDecorView(), R.id.event_detail_result));

        // A save that fails ends its progress with the error message.
        server.shutdown();
        serverDown = true;
        ((EditText) activity.findViewById(R.id.event_detail_result)).setText("Correu mal");
        activity.findViewById(R.id.event_detail_save).performClick();
        // With the server shut down, the save must end by showing the generic error message.
        waitFor(() -> activity.getString(R.string.state_error).equals(text(activity.getWindow().getDecorView(), R.id.screen_state_message)));
        // no retry is offered where the screen has none
        assertEquals(View.GONE, activity.findViewById(R.id.screen_state_retry).getVisibility());
    }

    @Test
    public void occurrenceDetailShowsTitleDayAndTextTintedByItsColour() throws Exception {
        show(OccurrenceDetailFragment.newInstance("o1", "#FF9800"), "OcorrenciaDetailFragment");
        waitFor(() -> activity.findViewById(R.id.ocorrencia_detail_title).isShown());
        View root = activity.getWindow().getDecorView();
        assertEquals("Atraso", text(root, R.id.ocorrencia_detail_title));
        assertEquals(day12.toString(), text(root, R.id.ocorrencia_detail_day));
        assertEquals("Chegada às 11:10 à aula de Português.", text(root, R.id.ocorrencia_detail_text));
        assertEquals(Color.parseColor("#FF9800"),
                activity.findViewById(R.id.ocorrencia_detail_color).getBackgroundTintList().getDefaultColor());
    }

    /**
     * Each picker opens an AlertDialog list when clicked; the item is chosen by clicking that list
     * at position, passing position as the id too.
     */
    private void pick(int spinnerId, int position) {
        activity.findViewById(spinnerId).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getListView().performItemClick(null, position, position);
    }

    @Test
    public void aLongPressedDayGetsAnAddedEventThatTheNextScheduleReplyHolds() throws Exception {
        MaterialCalendarView calendar = openCalendar();
        LocalDate day20 = LocalDate.now().withDayOfMonth(20);
        calendar.findViewWithTag(calendarDay(day20)).performLongClick();
        waitFor(() -> shown() instanceof AddEventFragment);
        assertEquals(DateUtils.formatPortugueseDate(day20.toString()), text(activity.getWindow().getDecorView(), R.id.add_event_grade_label));
        waitFor(() -> activity.findViewById(R.id.add_event_title).isShown());

        // the types open only once a group is picked
        activity.findViewById(R.id.add_event_event_types).performClick();
        // Clicking the types control before any group is chosen must open no dialog.
        assertNull(ShadowDialog.getLatestDialog());
        pick(R.id.add_event_event_groups, 1);
        assertTrue(activity.findViewById(R.id.add_event_event_types).isEnabled());
        pick(R.id.add_event_event_types, 0);
        ((EditText) activity.findViewById(R.id.add_event_title_edit)).setText("Visita à fábrica");
        ((EditText) activity.findViewById(R.id.add_event_description_edit)).setText("Levar bata");
        // Clicking add_event_title submits the form, and the success message confirms the server
        // accepted it.
        activity.findViewById(R.id.add_event_title).performClick();
        waitFor(() -> "Evento adicionado com sucesso".equals(text(activity.getWindow().getDecorView(), R.id.screen_state_message)));

        activity.getSupportFragmentManager().popBackStackImmediate();
        waitFor(() -> shown() instanceof SchoolCalendarFragment);
        MaterialCalendarView again = activity.findViewById(R.id.school_calendar_month);
        // Paging away and back forces new schedule requests; day 5 of the next month confirms the
        // first one loaded, so the day 20 dot must come from the server's next reply.
        again.setCurrentDate(calendarDay(day20.plusMonths(1)));
        waitFor(() -> dots(again, day20.plusMonths(1).withDayOfMonth(5)).size() == 1);
        again.setCurrentDate(calendarDay(day20));
        waitFor(() -> dots(again, day20).size() == 1);
        openDay(again, day20, 1);
        assertEquals("Visita à fábrica", text(row(0), R.id.row_schedule_title));
        assertEquals("Levar bata", text(row(0), R.id.row_schedule_description));
    }

    @Test
    public void addEventsRetryLoadsTheGroupsAgainAfterAFailedLoad() throws Exception {
        int[] calls = {0};
        // The first event_type call answers HTTP 500 and later calls answer the event types from
        // the calendar data; calls is a one-element array so the lambda can change the count.
        server.on("event_type", call -> calls[0]++ == 0 ? AppPhpServer.status(500)
                : AppPhpServer.json(AppPhpServer.seed("calendar").get("event_types")));
        show(AddEventFragment.newInstance(day10.toString()), "AddEventFragment");
        // The failed load must offer retry, and tapping it must load the groups again so the form
        // and group picker work.
        waitFor(() -> activity.findViewById(R.id.screen_state_retry).isShown());

        activity.findViewById(R.id.screen_state_retry).performClick();
        waitFor(() -> activity.findViewById(R.id.add_event_title).isShown());
        pick(R.id.add_event_event_groups, 1);
        assertTrue(activity.findViewById(R.id.add_event_event_types).isEnabled());
    }
}
