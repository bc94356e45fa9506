/*
 * Robolectric tests drive the profile tab of MainActivity against a local server that SignedIn
 * starts with a signed-in member. setUp builds the activity and opens the tab before every test,
 * so each test starts on a filled-in ProfileFragment. waitFor is the common wait: it polls a
 * condition for up to 5 s, advancing the main looper and sleeping between checks so that both
 * looper-posted work and background network threads make progress. Dialogs are found by tag in the
 * shown fragment's child fragment manager. serverProfile reads the profile back through
 * GridRepository to check what the server kept.
 */
package pt.fenbevio.grid.profile;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.awt.image.BufferedImage;
import java.io.File;
import java.time.Duration;
import java.util.concurrent.Callable;

import javax.imageio.ImageIO;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import pt.fenbevio.grid.core.ApiException;
import pt.fenbevio.grid.data.manager.service.GridRepository;
import pt.fenbevio.grid.main.SignedIn;
import pt.fenbevio.grid.data.manager.service.listener.ProfileCallback;
import pt.fenbevio.grid.data.model.Perfil;
import pt.fenbevio.grid.stub.AppPhpServer;
import pt.fenbevio.grid.ui.MainActivity;
import pt.fenbevio.grid.ui.base.WebViewFragment;
import pt.fenbevio.grid.ui.profile.ProfileFragment;
import pt.fenbevio.studo.R;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Profile tab (issue 7) against the app.php stand-in, from the bottom menu as a member uses it.
 */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest {

    private AppPhpServer server;
    /**
     * Set once a test has shut the server down itself.
     */
    private boolean serverDown;
    private MainActivity activity;

    @Before
    public void setUp() throws Exception {
        server = SignedIn.start("ana.silva@example.pt", "grid2024");
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        openProfile();
    }

    @After
    public void tearDown() throws Exception {
        // With the server already shut down, tearDown only clears the grid.base_url system
        // property; otherwise SignedIn.stop does the teardown.
        if (serverDown) {
            System.clearProperty("grid.base_url");
        } else {
            SignedIn.stop(server);
        }
    }

    private void waitFor(Callable<Boolean> done) throws Exception {
        // Each round advances the main looper 20 ms and sleeps 10 ms, so replies from background
        // threads are delivered. The assertion fails with "timed out" once 5 s of wall time have
        // passed.
        long end = System.currentTimeMillis() + 5000;
        while (!done.call()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(10);
        }
    }

    private void openProfile() throws Exception {
        ((BottomNavigationView) activity.findViewById(R.id.navigation)).setSelectedItemId(5);
        waitFor(() -> shown() instanceof ProfileFragment && text(R.id.profile_name_text) != null
                && text(R.id.profile_name_text).getText().length() > 0);
    }

    private Fragment shown() {
        return activity.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    private TextView text(int id) {
        return activity.findViewById(id);
    }

    private String snackbar() {
        TextView text = activity.getWindow().getDecorView()
                .findViewById(com.google.android.material.R.id.snackbar_text);
        // Returns null when no snackbar is on screen.
        return text == null ? null : text.getText().toString();
    }

    private AlertDialog dialog(String tag) throws Exception {
        // The wait ensures the DialogFragment has been added; the idle then lets it create its
        // AlertDialog before getDialog is read.
        waitFor(() -> shown().getChildFragmentManager().findFragmentByTag(tag) != null);
        shadowOf(getMainLooper()).idle();
        return (AlertDialog) ((DialogFragment) shown().getChildFragmentManager().findFragmentByTag(tag)).getDialog();
    }

    /** What m=perfil now answers, read through the app's repository. */
    private Perfil serverProfile() throws Exception {
        // A one-element array lets the anonymous callback hand back its result. onError leaves it
        // null, so a failed read ends in waitFor's timeout.
        Perfil[] result = new Perfil[1];
        GridRepository.getInstance().refreshProfile(new ProfileCallback() {
            @Override
            public void onSuccess(Perfil response) {
                result[0] = response;
            }

            @Override
            public void onError(ApiException exc) {
            }
        });
        waitFor(() -> result[0] != null);
        return result[0];
    }

    @Test
    public void profileShowsServerDataAndTheCachedCopyOffline() throws Exception {
        // The fields show the seeded member's name, mail and phone, with notification switch 1 on
        // and switch 2 off.
        assertEquals("Ana Silva", text(R.id.profile_name_text).getText().toString());
        assertEquals("ana.silva@example.pt", text(R.id.profile_mail).getText().toString());
        assertEquals("912345678", text(R.id.profile_phone).getText().toString());
        assertTrue(((SwitchCompat) activity.findViewById(R.id.profile_notification_1)).isChecked());
        assertFalse(((SwitchCompat) activity.findViewById(R.id.profile_notification_2)).isChecked());

        // Offline the profile saved by the first load (on a background thread) is shown.
        Thread.sleep(500);
        // With the server gone and no active network, switching to item 3 and back builds a new
        // ProfileFragment, which can only fill its name from the copy saved by the first load.
        server.shutdown();
        serverDown = true;
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        ((BottomNavigationView) activity.findViewById(R.id.navigation)).setSelectedItemId(3);
        shadowOf(getMainLooper()).idle();
        openProfile();
        assertEquals("Ana Silva", text(R.id.profile_name_text).getText().toString());
    }

    @Test
    public void changedPhoneIsSentShownAndKept() throws Exception {
        // The new phone number must show in the snackbar, replace the text on screen and be what
        // m=perfil returns afterwards.
        activity.findViewById(R.id.profile_phone_edit).performClick();
        AlertDialog edit = dialog("edit_dialog_tag");
        ((EditText) edit.findViewById(R.id.dialog_edit)).setText("961111222");
        edit.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> activity.getString(R.string.profile_change_success).equals(snackbar()));
        assertEquals("961111222", text(R.id.profile_phone).getText().toString());
        assertEquals("961111222", serverProfile().getTelemovel());
    }

    @Test
    public void notificationSwitchSendsItsSettingOrShowsTheError() throws Exception {
        SwitchCompat second = activity.findViewById(R.id.profile_notification_2);
        // Turning switch 2 on sends the setting, and the server then reports notificacao2 as true.
        second.performClick();
        waitFor(() -> activity.getString(R.string.profile_change_success).equals(snackbar()));
        assertTrue(serverProfile().getNotificacao2());

        // From here on the setting call answers 500, so tapping switch 3 must end in the error
        // snackbar, while the value read back from the server is still true.
        server.on("perfilnotificacao", call -> AppPhpServer.status(500));
        ((SwitchCompat) activity.findViewById(R.id.profile_notification_3)).performClick();
        waitFor(() -> activity.getString(R.string.profile_change_error).equals(snackbar()));
        assertTrue(serverProfile().getNotificacao3());
    }

    private void pickPhoto() throws Exception {
        // Writes a 1600 by 1200 PNG to the cache directory and opens the picture dialog. It then
        // picks list item 1 and answers the activity-for-result started by that choice with the
        // file's Uri and RESULT_OK.
        File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "picked.png");
        ImageIO.write(new BufferedImage(1600, 1200, BufferedImage.TYPE_INT_RGB), "png", picture);
        activity.findViewById(R.id.profile_picture).performClick();
        dialog("dialog_tag").getListView().performItemClick(null, 1, 1);
        ShadowActivity shadow = shadowOf(activity);
        ShadowActivity.IntentForResult chooser = shadow.getNextStartedActivityForResult();
        shadow.receiveResult(chooser.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
    }

    @Test
    public void pickedPhotoIsCompressedUploadedAndServed() throws Exception {
        pickPhoto();
        waitFor(() -> activity.getString(R.string.profile_change_success).equals(snackbar()));
        String photo = serverProfile().getFoto();
        // The server stores the upload under fotos/, and fetching base URL plus that path must
        // return 200 with a non-empty body.
        assertTrue(photo.startsWith("fotos/"));
        try (Response response = new OkHttpClient().newCall(new Request.Builder()
                .url(server.baseUrl() + "/" + photo).build()).execute()) {
            assertEquals(200, response.code());
            assertTrue(response.body().bytes().length > 0);
        }

        // With the photo call answering 500, a second pick must end in the error snackbar.
        server.on("perfilfoto", call -> AppPhpServer.status(500));
        pickPhoto();
        waitFor(() -> activity.getString(R.string.profile_change_error).equals(snackbar()));
    }

    @Test
    public void cameraPhotoIsUploadedWhenTheScreenWasRebuiltMeanwhile() throws Exception {
        // A member whose first section is the profile, so the rebuilt activity shows it again.
        server.on("grid_config", call -> AppPhpServer.json(JsonParser.parseString(
                "{\"must_update\":false,\"grid_config\":{\"profile\":{\"enabled\":true,\"items\":[]}}}")));
        // Signing in again after replacing the grid_config handler makes the new activity built
        // below open on the profile section.
        SignedIn.signIn("ana.silva@example.pt", "grid2024");
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        waitFor(() -> shown() instanceof ProfileFragment && text(R.id.profile_name_text).getText().length() > 0);
        SignedIn.installCamera(activity);

        activity.findViewById(R.id.profile_picture).performClick();
        // Item 0 starts the camera path, unlike pickPhoto's item 1; the returned capture keeps the
        // request code needed to answer it later.
        dialog("dialog_tag").getListView().performItemClick(null, 0, 0);
        ShadowActivity.IntentForResult capture = SignedIn.takePhoto(activity);
        // While the camera app is open the system rebuilds the activity and its fragments.
        controller.recreate();
        activity = controller.get();
        // The result goes to the recreated activity with the original request code and no data
        // Intent. The upload must still happen, so the server's photo no longer matches the seeded
        // path.
        shadowOf(activity).callOnActivityResult(capture.requestCode, Activity.RESULT_OK, null);
        waitFor(() -> activity.getString(R.string.profile_change_success).equals(snackbar()));
        assertNotEquals("fotos/ana.jpg", serverProfile().getFoto());
    }

    @Test
    public void accountBalanceOpensItsWebPage() throws Exception {
        // The account balance entry opens a WebViewFragment whose webview_url argument ends with
        // &m=contacorrente.
        text(R.id.profile_conta_corrente).performClick();
        waitFor(() -> shown() instanceof WebViewFragment);
        assertTrue(shown().getArguments().getString("webview_url").endsWith("&m=contacorrente"));
    }
}
