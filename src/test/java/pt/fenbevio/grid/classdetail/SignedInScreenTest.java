/*
 * Base for screen tests that need a signed-in session. setUp starts a server session through
 * SignedIn, empties FileProvider's cached roots, registers Picasso's provider and builds
 * MainActivity. tearDown stops the server unless serverDown is set, then clears grid.base_url.
 * Subclasses put a fragment into R.id.container with show and read it back with shown. They wait
 * on asynchronous work with waitFor, which pumps the main looper, and inspect lists and snackbars
 * with row and snackbarShows.
 */
package pt.fenbevio.grid.classdetail;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.PicassoProvider;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.util.Map;
import java.util.concurrent.Callable;

import pt.fenbevio.grid.main.SignedIn;
import pt.fenbevio.grid.stub.AppPhpServer;
import pt.fenbevio.grid.ui.MainActivity;
import pt.fenbevio.studo.R;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Signs in against the app.php stand-in and opens MainActivity, whose container shows the screen under test. */
public abstract class SignedInScreenTest {

    protected AppPhpServer server;
    /**
     * When true, tearDown skips SignedIn.stop; a test sets it after shutting the server down
     * itself, so the server is not stopped twice.
     */
    protected boolean serverDown;
    protected ActivityController<MainActivity> controller;
    protected MainActivity activity;

    @Before
    public void setUp() throws Exception {
        server = SignedIn.start("ana.silva@example.pt", "grid2024");
        // FileProvider keeps the roots of the first test's cache folder; each test has its own
        Field roots = FileProvider.class.getDeclaredField("sCache");
        // sCache is a static field that is not public, so it is opened with reflection; get(null)
        // reads the static value, and that map is emptied in place.
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
        // PicassoProvider is set up by hand under this authority before MainActivity is built, so
        // it exists by the time the activity's screens first use it.
        Robolectric.setupContentProvider(PicassoProvider.class, "pt.fenbevio.studo.com.squareup.picasso");
        // setup() takes the activity through create, start, resume and its first layout, so it is
        // ready before a test body runs.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
    }

    @After
    public void tearDown() throws Exception {
        if (!serverDown) {
            SignedIn.stop(server);
        }
        System.clearProperty("grid.base_url");
    }

    protected void waitFor(Callable<Boolean> done) throws Exception {
        // Polls done for up to 10 s. Done is checked before the first idle, so a condition that
        // already holds returns at once. Each miss fails the test once the deadline has passed;
        // otherwise it runs queued main-looper tasks and sleeps 20 ms.
        long end = System.currentTimeMillis() + 10000;
        while (!done.call()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    protected <F extends Fragment> F show(F fragment, String tag) {
        // commitNow applies the replacement synchronously, so the fragment's view exists when show
        // returns; no back stack entry is added.
        activity.getSupportFragmentManager().beginTransaction()
                .replace(R.id.container, fragment, tag).commitNow();
        return fragment;
    }

    protected RecyclerView list(int id) {
        return activity.findViewById(id);
    }

    /** Lays the list out and returns the row at position. */
    protected View row(int listId, int position) {
        RecyclerView list = list(listId);
        // Width exactly 1080 px and height at most 1920 px give the list a size. Without measure
        // and layout the RecyclerView binds no view holders, and findViewHolderForAdapterPosition
        // would return null.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1080, list.getMeasuredHeight());
        // Only positions that fit in the measured height are bound; for any other position the
        // lookup returns null and this line throws NullPointerException.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    protected Fragment shown() {
        return activity.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    protected boolean snackbarShows(View view, String text) {
        // Walks the view tree depth first and returns true at the first snackbar text view whose
        // text equals text. contentEquals compares characters, so styled text still matches its
        // plain content.
        if (view instanceof TextView && view.getId() == com.google.android.material.R.id.snackbar_text) {
            return text.contentEquals(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (snackbarShows(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

}
