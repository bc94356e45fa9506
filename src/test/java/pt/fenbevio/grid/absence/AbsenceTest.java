/*
 * Robolectric tests of the absence list, its month calendar and the justification screen, run in
 * the signed-in activity from SignedInScreenTest against the AppPhpServer held in server. Each
 * test opens a fragment with show and polls with waitFor until asynchronous loads land. It then
 * checks views, or queries the server directly through absenceOnServer to confirm what the app
 * sent. The assertions expect three absences in the current month, on days 3, 10 and 17, with
 * class 101 on day 3 first in the list, pending and holding one document. They also expect a
 * single absence on day 12 of the previous month.
 */
package pt.fenbevio.grid.absence;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.Spanned;
import android.widget.EditText;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.MaterialCalendarView;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.lang.reflect.Field;
import java.time.LocalDate;
import java.util.Map;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import pt.fenbevio.grid.app.AuthManager;
import pt.fenbevio.grid.calendar.decorators.EventDotSpan;
import pt.fenbevio.grid.classdetail.SignedInScreenTest;
import pt.fenbevio.grid.data.model.Absence;
import pt.fenbevio.grid.data.model.DocumentoPending;
import pt.fenbevio.grid.stub.AppPhpServer;
import pt.fenbevio.grid.ui.absence.ReportAbsenceFragment;
import pt.fenbevio.grid.ui.base.BaseListAdapter;
import pt.fenbevio.grid.ui.classdetail.ClassDetailFragment;
import pt.fenbevio.grid.ui.menu.absences.AbsenceListFragment;
import pt.fenbevio.studo.R;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Absence list and justification (issue 9 jobs 5-6) in MainActivity against the app.php stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AbsenceTest extends SignedInScreenTest {

    /**
     * Taken from the current date, so every request and assertion in this class is relative to the
     * month in which the test runs.
     */
    private final LocalDate firstOfMonth = LocalDate.now().withDayOfMonth(1);

    /**
     * Unchecked cast: the caller picks the element type, as in this.<Absence>adapter(...), and a
     * wrong choice fails only later, with a ClassCastException when an item is used.
     */
    @SuppressWarnings("unchecked")
    private <T> BaseListAdapter<T> adapter(int listId) {
        return (BaseListAdapter<T>) list(listId).getAdapter();
    }

    /** The server's absences of this month, read as the app reads them. */
    private JsonObject absenceOnServer(String classId, String day) throws Exception {
        // Builds the same absence_list query the app makes, with AuthManager's token and the
        // month's first and last days as inicio and fim; for a 31-day month,
        // plusMonths(1).minusDays(1) from day 1 gives day 31.
        String url = server.baseUrl() + "/app.php?m=absence_list&hash=" + AuthManager.getInstance().getToken()
                + "&inicio=" + firstOfMonth + "&fim=" + firstOfMonth.plusMonths(1).minusDays(1);
        // try-with-resources closes the Response, releasing the connection even when reading or
        // parsing throws.
        try (Response response = new OkHttpClient().newCall(new Request.Builder().url(url).build()).execute()) {
            JsonArray absences = JsonParser.parseString(response.body().string()).getAsJsonArray();
            for (JsonElement absence : absences) {
                JsonObject found = absence.getAsJsonObject();
                // Returns the justificacao object of the first entry whose id and dia both match;
                // when none matches, the loop ends and null is returned.
                if (found.get("id").getAsString().equals(classId) && found.get("dia").getAsString().equals(day)) {
                    return found.getAsJsonObject("justificacao");
                }
            }
            return null;
        }
    }

    private AbsenceListFragment openList() throws Exception {
        AbsenceListFragment fragment = show(AbsenceListFragment.newInstance(), "AbsenceListFragment");
        // Every test that opens the list relies on these three rows being loaded before it touches
        // any row.
        waitFor(() -> list(R.id.list).getAdapter().getItemCount() == 3);
        return fragment;
    }

    @Test
    public void absenceListShowsTheMonthColoursByStateFiltersByDayAndPages() throws Exception {
        openList();
        CardView card = row(R.id.list, 0).findViewById(R.id.absence_card);
        // Row 0 is class 101 on day 3, and its card background must be the pending colour.
        assertEquals(ContextCompat.getColor(activity, R.color.absence_pending), card.getCardBackgroundColor().getDefaultColor());

        MaterialCalendarView calendar = activity.findViewById(R.id.absence_calendar);
        // Each day with an absence must carry exactly one EventDotSpan in its calendar cell's
        // text.
        for (int day : new int[]{3, 10, 17}) {
            TextView cell = calendar.findViewWithTag(CalendarDay.from(firstOfMonth.getYear(), firstOfMonth.getMonthValue(), day));
            assertTrue(((Spanned) cell.getText()).getSpans(0, cell.length(), EventDotSpan.class).length == 1);
        }
        // Tapping day 10 filters the list down to that day's single absence.
        calendar.findViewWithTag(CalendarDay.from(firstOfMonth.getYear(), firstOfMonth.getMonthValue(), 10)).performClick();
        waitFor(() -> list(R.id.list).getAdapter().getItemCount() == 1);
        assertEquals(firstOfMonth.withDayOfMonth(10).toString(), this.<Absence>adapter(R.id.list).getItem(0).getDia());

        LocalDate previous = firstOfMonth.minusMonths(1);
        // Paging to the previous month must reload the list and show only that month's absence on
        // day 12, replacing the day filter.
        calendar.setCurrentDate(CalendarDay.from(previous.getYear(), previous.getMonthValue(), 1));
        waitFor(() -> list(R.id.list).getAdapter().getItemCount() == 1
                && this.<Absence>adapter(R.id.list).getItem(0).getDia().equals(previous.withDayOfMonth(12).toString()));
    }

    @Test
    @SuppressWarnings("unchecked")
    public void aMonthLeftBeforeItsAbsencesArriveDoesNotReplaceTheMonthShown() throws Exception {
        openList();
        LocalDate previous = firstOfMonth.minusMonths(1);
        // Reflection reads the server's private operations map to keep the normal absence_list
        // handler, so the replacement below can delay a request and still delegate to the usual
        // reply.
        Field operations = AppPhpServer.class.getDeclaredField("operations");
        operations.setAccessible(true);
        AppPhpServer.Operation absences = ((Map<String, AppPhpServer.Operation>) operations.get(server)).get("absence_list");
        server.on("absence_list", call -> {
            // Only the previous month's request is held for a second, so its reply arrives after
            // the current month's reply.
            if (call.param("inicio").equals(previous.toString())) {
                Thread.sleep(1000);
            }
            return absences.handle(call);
        });

        MaterialCalendarView calendar = activity.findViewById(R.id.absence_calendar);
        // Paging back and then forward at once makes the outdated previous-month reply land last;
        // it must not overwrite the month now shown.
        calendar.setCurrentDate(CalendarDay.from(previous.getYear(), previous.getMonthValue(), 1));
        calendar.setCurrentDate(CalendarDay.from(firstOfMonth.getYear(), firstOfMonth.getMonthValue(), 1));
        // Idles the main looper for two seconds, longer than the one-second delay, so the late
        // reply has been delivered before the count is checked.
        long end = System.currentTimeMillis() + 2000;
        while (System.currentTimeMillis() < end) {
            shadowOf(getMainLooper()).idle();
            Thread.sleep(20);
        }
        // Three rows means the current month is still shown; the previous month would give one.
        assertEquals(3, list(R.id.list).getAdapter().getItemCount());
    }

    @Test
    public void justifyingFromACardRemovesAnUploadedFileAndSendsTextWithAPickedPdf() throws Exception {
        String day = firstOfMonth.withDayOfMonth(3).toString();
        openList();
        row(R.id.list, 0).performClick();
        waitFor(() -> shown() instanceof ReportAbsenceFragment);
        EditText input = activity.findViewById(R.id.report_absence_input);
        // The report screen first loads the existing justification: its text and one uploaded
        // document.
        waitFor(() -> "Consulta médica".equals(input.getText().toString())
                && list(R.id.report_absence_documents).getAdapter().getItemCount() == 1);

        // Deleting the document row must remove the file on the server, confirmed by querying
        // until docs is empty.
        row(R.id.report_absence_documents, 0).findViewById(R.id.row_documento_delete).performClick();
        waitFor(() -> absenceOnServer("101", day).getAsJsonArray("docs").size() == 0);

        // PDFBox writes a one-page PDF into the cache directory, and FileProvider exposes it as a
        // content Uri like one a document picker returns.
        File pdf = new File(activity.getCacheDir(), "atestado.pdf");
        try (PDDocument document = new PDDocument()) {
            document.addPage(new PDPage());
            document.save(pdf);
        }
        Uri picked = FileProvider.getUriForFile(activity, "pt.fenbevio.studo.provider", pdf);
        // The result goes straight to the shown fragment's onActivityResult with request code 0
        // and RESULT_OK, without launching any picker.
        shown().onActivityResult(0, Activity.RESULT_OK, new Intent().setData(picked));
        waitFor(() -> list(R.id.report_absence_documents).getAdapter().getItemCount() == 1);
        // A picked PDF must get a thumbnail Uri for its row.
        assertNotNull(this.<DocumentoPending>adapter(R.id.report_absence_documents).getItem(0).getThumbUri());

        input.setText("Atestado médico");
        activity.findViewById(R.id.report_absence_submit).performClick();
        // Submitting sends the new text and the picked file; the server entry must then hold that
        // text and one doc whose tipo is pdf.
        waitFor(() -> "Atestado médico".equals(absenceOnServer("101", day).get("texto").getAsString()));
        JsonObject doc = absenceOnServer("101", day).getAsJsonArray("docs").get(0).getAsJsonObject();
        assertEquals("pdf", doc.get("tipo").getAsString());
        // Once the report is sent, the report screen is left, so the input is no longer shown.
        waitFor(() -> !input.isShown());
    }

    @Test
    public void reportViewMadeAgainListsTheJustificationFilesOnce() throws Exception {
        openList();
        row(R.id.list, 0).performClick();
        waitFor(() -> shown() instanceof ReportAbsenceFragment);
        waitFor(() -> list(R.id.report_absence_documents).getAdapter().getItemCount() == 1);

        Fragment report = shown();
        // Detaching and attaching destroys and recreates the fragment's view while keeping the
        // same fragment instance and the data it has already loaded.
        activity.getSupportFragmentManager().beginTransaction().detach(report).commitNow();
        activity.getSupportFragmentManager().beginTransaction().attach(report).commitNow();
        // Several idle passes let any repeated load post its results; a duplicate would raise the
        // count to 2.
        for (int i = 0; i < 5; i++) {
            shadowOf(getMainLooper()).idle();
        }
        assertEquals(1, list(R.id.report_absence_documents).getAdapter().getItemCount());
    }

    @Test
    public void classWithoutJustificationOpensTheReportAndSendsTextAlone() throws Exception {
        String day = firstOfMonth.withDayOfMonth(20).toString();
        show(ClassDetailFragment.newInstance("102", day), "ClassDetailFragment");
        // Justify turns enabled once the class details load, and the justification state stays
        // hidden because class 102 on day 20 has no justification yet.
        waitFor(() -> activity.findViewById(R.id.class_detail_justify).isEnabled());
        assertFalse(activity.findViewById(R.id.class_detail_justification_state).isShown());

        activity.findViewById(R.id.class_detail_justify).performClick();
        waitFor(() -> shown() instanceof ReportAbsenceFragment);
        EditText input = activity.findViewById(R.id.report_absence_input);
        input.setText("Vou faltar");
        activity.findViewById(R.id.report_absence_submit).performClick();
        // absenceOnServer returns null until the report is stored, so polling for a non-null
        // result waits for the submit to reach the server.
        waitFor(() -> absenceOnServer("102", day) != null);
        assertEquals("Vou faltar", absenceOnServer("102", day).get("texto").getAsString());
    }
}
