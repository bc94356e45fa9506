/*
 * Tests the class detail screen inside MainActivity, using the signed-in setup and helpers
 * inherited from SignedInScreenTest: activity, controller, server, show, list, row, shown, waitFor
 * and snackbarShows. Each test opens class 101 for the third day of the current month and waits
 * until its teacher list has loaded. From there the tests check the header and lists, opening a
 * PDF full screen, and sending other file types to a store list or an installed viewer. They also
 * check download-all through the storage permission and a server failure, and that tapping a
 * teacher opens a chat.
 */
package pt.fenbevio.grid.classdetail;

import android.Manifest;
import android.content.Intent;
import android.content.ComponentName;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Environment;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.github.barteksc.pdfviewer.PDFView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.time.LocalDate;
import java.util.List;

import pt.fenbevio.grid.data.model.PlayStoreApp;
import pt.fenbevio.grid.ui.AppChooserDialog;
import pt.fenbevio.grid.ui.calendar.FullScreenDocumentFragment;
import pt.fenbevio.grid.ui.chat.ChatSingleFragment;
import pt.fenbevio.grid.ui.classdetail.ClassDetailFragment;
import pt.fenbevio.grid.util.HashUtils;
import pt.fenbevio.studo.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Class detail (issue 9 jobs 1-4) in MainActivity against the app.php stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ClassDetailTest extends SignedInScreenTest {

    /**
     * An ISO date string for day 3 of the current month, so the value differs from month to month.
     */
    private final String day = LocalDate.now().withDayOfMonth(3).toString();

    private ClassDetailFragment open(String classId) throws Exception {
        ClassDetailFragment fragment = show(ClassDetailFragment.newInstance(classId, day), "ClassDetailFragment");
        // The teacher list is the readiness signal; other lists can still be loading when open
        // returns.
        waitFor(() -> list(R.id.class_detail_teachers).getAdapter().getItemCount() > 0);
        return fragment;
    }

    @Test
    public void classDetailShowsTimeColourTeachersDocumentsAndJustification() throws Exception {
        open("101");
        // The justification documents load separately, so the test waits for their single row
        // before the assertions.
        waitFor(() -> list(R.id.class_detail_justification_documents).getAdapter().getItemCount() == 1);

        assertEquals("09:00 - 10:30", ((TextView) activity.findViewById(R.id.class_detail_time)).getText().toString());
        // The header colour comes from its background tint list, not from a background drawable.
        assertEquals(Color.parseColor("#3F51B5"),
                activity.findViewById(R.id.class_detail_header).getBackgroundTintList().getDefaultColor());
        assertEquals(2, list(R.id.class_detail_teachers).getAdapter().getItemCount());
        assertEquals(3, list(R.id.class_detail_documents).getAdapter().getItemCount());
        assertEquals("Pendente", ((TextView) activity.findViewById(R.id.class_detail_justification_state)).getText().toString());
        assertTrue(activity.findViewById(R.id.class_detail_download_all).isShown());
    }

    @Test
    public void pdfOpensFullScreenPageByPageFromTheCachedDownload() throws Exception {
        open("101");
        // Row 0 is the PDF document, docs/sumario.pdf.
        row(R.id.class_detail_documents, 0).performClick();
        waitFor(() -> shown() instanceof FullScreenDocumentFragment);
        PDFView pdfView = activity.findViewById(R.id.pdf_view);
        // Rendering is done once the PDFView's first child holds two page views and the PDFView is
        // shown.
        waitFor(() -> ((ViewGroup) pdfView.getChildAt(0)).getChildCount() == 2 && pdfView.isShown());

        assertFalse(activity.findViewById(R.id.photo_view).isShown());
        // The download is cached under the md5Normalized hash of its path; ISO-8859-1 maps each
        // byte to one char, so the %PDF header check is byte-exact.
        File cached = new File(activity.getCacheDir(), HashUtils.md5Normalized("docs/sumario.pdf"));
        assertTrue(new String(Files.readAllBytes(cached.toPath()), "ISO-8859-1").startsWith("%PDF"));
    }

    @Test
    public void pdfViewMadeAgainRendersOnlyIntoTheNewView() throws Exception {
        open("101");
        row(R.id.class_detail_documents, 0).performClick();
        waitFor(() -> shown() instanceof FullScreenDocumentFragment);
        PDFView old = activity.findViewById(R.id.pdf_view);
        waitFor(() -> ((ViewGroup) old.getChildAt(0)).getChildCount() == 2);
        ((ViewGroup) old.getChildAt(0)).removeAllViews();

        // The old view's pages are cleared first; detaching and attaching then rebuilds the
        // fragment's view, so any page that reappears in the old view would mean a render went to
        // the stale view.
        Fragment screen = shown();
        activity.getSupportFragmentManager().beginTransaction().detach(screen).commitNow();
        activity.getSupportFragmentManager().beginTransaction().attach(screen).commitNow();
        PDFView made = activity.findViewById(R.id.pdf_view);
        waitFor(() -> ((ViewGroup) made.getChildAt(0)).getChildCount() == 2);
        assertEquals(0, ((ViewGroup) old.getChildAt(0)).getChildCount());
    }

    @Test
    public void otherTypesGoToTheStoreListOrToAnInstalledViewer() throws Exception {
        open("101");
        // Row 2 is the .odt document; with no viewer installed, the tap opens the chooser, whose
        // first suggestion is a market search link.
        row(R.id.class_detail_documents, 2).performClick();
        waitFor(() -> activity.getSupportFragmentManager().findFragmentByTag("BottomSheetAppChooserDialogFragment") != null);
        AppChooserDialog dialog = (AppChooserDialog) activity.getSupportFragmentManager().findFragmentByTag("BottomSheetAppChooserDialogFragment");
        List<PlayStoreApp> apps = dialog.getArguments().getParcelableArrayList("list_suggested_apps");
        assertTrue(apps.get(0).getLink().startsWith("market://search"));
        dialog.dismiss();

        ComponentName viewer = new ComponentName("org.example.office", "org.example.office.Viewer");
        // Registers a viewer activity with a VIEW filter for the ODT type, so the second tap
        // starts that activity instead of the chooser.
        shadowOf(activity.getPackageManager()).addActivityIfNotPresent(viewer);
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataType("application/vnd.oasis.opendocument.text");
        shadowOf(activity.getPackageManager()).addIntentFilterForActivity(viewer, filter);
        row(R.id.class_detail_documents, 2).performClick();
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        assertEquals("application/vnd.oasis.opendocument.text", started.getType());
    }

    @Test
    public void downloadAllSavesEveryDocumentOrReportsTheFailure() throws Exception {
        open("101");
        activity.findViewById(R.id.class_detail_download_all).performClick();
        // The storage permission is asked first; once granted, the downloads start.
        org.robolectric.shadows.ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
        // The first tap only asks for WRITE_EXTERNAL_STORAGE; the test grants it in the shadow
        // application and then delivers the result callback itself.
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, asked.requestedPermissions[0]);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[]{android.content.pm.PackageManager.PERMISSION_GRANTED});
        waitFor(() -> snackbarShows(activity.getWindow().getDecorView(), activity.getString(R.string.image_download_success)));
        File downloads = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
        // Each of the three documents must be saved under its own name in the public downloads
        // folder and be non-empty.
        for (String name : new String[]{"sumario.pdf", "quadro.png", "exercicios.odt"}) {
            assertTrue(name, new File(downloads, name).length() > 0);
        }

        // With the server shut down, a second download-all must end in the error snackbar.
        server.shutdown();
        serverDown = true;
        activity.findViewById(R.id.class_detail_download_all).performClick();
        waitFor(() -> snackbarShows(activity.getWindow().getDecorView(), activity.getString(R.string.image_download_error)));
    }

    @Test
    public void downloadAllDeniedThenGrantedInTheSettingsReportsNothing() throws Exception {
        open("101");
        activity.findViewById(R.id.class_detail_download_all).performClick();
        org.robolectric.shadows.ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
        activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[]{android.content.pm.PackageManager.PERMISSION_DENIED});
        // After a denial, the snackbar offers an action that opens this app's settings screen.
        waitFor(() -> activity.findViewById(com.google.android.material.R.id.snackbar_action) != null);
        activity.findViewById(com.google.android.material.R.id.snackbar_action).performClick();
        assertEquals(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                shadowOf(activity).getNextStartedActivity().getAction());

        // granted there, then back: the dropped selection downloads nothing
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Cycles the activity as returning from the settings screen would.
        controller.pause().stop().start().resume();
        // Advances 25 rounds of 200 ms of looper time and checks on every round that the success
        // snackbar never appears, because the request was dropped.
        for (int i = 0; i < 25; i++) {
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(200));
            Thread.sleep(20);
            assertFalse(snackbarShows(activity.getWindow().getDecorView(), activity.getString(R.string.image_download_success)));
        }
    }

    @Test
    public void downloadAllStillRunningWhenAChatOpensEndsWithoutTheClassScreen() throws Exception {
        open("101");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        activity.findViewById(R.id.class_detail_download_all).performClick();
        // Opens a chat while the downloads are still running.
        row(R.id.class_detail_teachers, 0).performClick();
        activity.getSupportFragmentManager().executePendingTransactions();
        File downloads = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
        // exercicios.odt is the last name in the list, so the wait continues until that file has
        // content.
        waitFor(() -> new File(downloads, "exercicios.odt").length() > 0);
        // A few more idles let the downloads' completion callbacks run, and those callbacks must
        // not bring back the class screen.
        for (int i = 0; i < 10; i++) {
            shadowOf(android.os.Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(shown() instanceof ChatSingleFragment);
    }

    @Test
    public void tappingATeacherOpensAChatWithThem() throws Exception {
        open("101");
        row(R.id.class_detail_teachers, 0).performClick();
        waitFor(() -> shown() instanceof ChatSingleFragment);
        // The teacher's chat id is the md5Normalized hash of the teacher's email, as it is for
        // members.
        assertEquals(HashUtils.md5Normalized("ana.ferreira@escola.example"),
                shown().getArguments().getString("counterpart_user_id"));
        assertNotNull(activity.getSupportFragmentManager().findFragmentByTag("ChatSingleFragment"));
    }
}
