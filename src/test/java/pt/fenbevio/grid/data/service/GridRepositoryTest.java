/*
 * Drives GridRepository through its callbacks against a local AppPhpServer. setUp signs in through
 * AuthManager and waits for onStateLoggedIn before each test. Callbacks append what they receive
 * to events, and waitFor pumps the main looper until something arrives. goOffline shuts the server
 * and reports no active network, which sends the repository down its offline path; serverDown
 * stops tearDown from shutting the server again. Each test registers its listener with
 * updateXListener(1, …) and passes it again with 2 when done.
 */
package pt.fenbevio.grid.data.service;

import android.content.Context;
import android.net.ConnectivityManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import io.reactivex.observers.TestObserver;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import pt.fenbevio.grid.app.AuthManager;
import pt.fenbevio.grid.core.ApiException;
import pt.fenbevio.grid.data.manager.service.GridRepository;
import pt.fenbevio.grid.data.manager.service.listener.ClassListCallback;
import pt.fenbevio.grid.data.manager.service.listener.ScheduleCallback;
import pt.fenbevio.grid.data.manager.service.listener.WeekplanCallback;
import pt.fenbevio.grid.data.model.AccessLog;
import pt.fenbevio.grid.data.model.Classes;
import pt.fenbevio.grid.data.model.PlanDay;
import pt.fenbevio.grid.data.model.Weekplan;
import pt.fenbevio.grid.data.source.local.GridDatabase;
import pt.fenbevio.grid.data.source.local.LocalDataSource;
import pt.fenbevio.grid.remote.api.RemoteDataSource;
import pt.fenbevio.grid.stub.AppPhpServer;
import pt.fenbevio.grid.util.DateUtils;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The service GridRepository against the app.php stand-in: fresh data is sorted, saved and
 * delivered; offline (code 2) the cached copy or the error is delivered; a booking error goes to
 * the booking callback.
 */
@RunWith(RobolectricTestRunner.class)
public class GridRepositoryTest {

    private AppPhpServer server;
    private boolean serverDown;
    /**
     * Cache reads go through this thread because Room refuses queries on the main thread, where
     * the test runs.
     */
    private final ExecutorService worker = Executors.newSingleThreadExecutor();
    /**
     * Callback results in arrival order: Weekplan or class lists on success, ApiException or
     * marker strings otherwise.
     */
    private final List<Object> events = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        server = new AppPhpServer();
        // The server's address goes into grid.base_url before any repository or sign-in code runs
        // in this test.
        System.setProperty("grid.base_url", server.start());
        // The repositories keep their collaborators from the first use: start each test afresh.
        resetSingletons(RemoteDataSource.class, GridRepository.class);
        AuthManager.getInstance().login("ana.silva@example.pt", "grid2024", new AuthManager.StateListener() {
            @Override
            public void onStateResponse(ApiException error) {
            }

            @Override
            public void onStateLoggedIn() {
                events.add("signed in");
            }
        });
        // remove returns true only once the marker is present, and takes it out, so events is
        // empty when the test body starts.
        waitFor(() -> events.remove("signed in"));
    }

    @After
    public void tearDown() throws Exception {
        if (!serverDown) {
            server.shutdown();
        }
        System.clearProperty("grid.base_url");
        worker.shutdownNow();
        // Closing the database and nulling GridDatabase and LocalDataSource here, together with
        // resetting RemoteDataSource and GridRepository in setUp, keeps one test's state out of
        // the next.
        GridDatabase.getDefaultInstance().close();
        resetSingletons(GridDatabase.class, LocalDataSource.class);
    }

    private static void resetSingletons(Class<?>... types) throws Exception {
        for (Class<?> type : types) {
            // Each class must keep a static field named instance; a rename fails setUp or tearDown
            // with NoSuchFieldException.
            Field field = type.getDeclaredField("instance");
            field.setAccessible(true);
            field.set(null, null);
        }
    }

    /** No network: requests fail with an IOException while no connection is reported. */
    private void goOffline() throws Exception {
        // The server goes down first so that any request fails; then ConnectivityManager reports
        // no active network.
        server.shutdown();
        serverDown = true;
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
    }

    private void waitFor(Callable<Boolean> done) throws Exception {
        // A 5 s limit. The test fails once the deadline has passed; otherwise the main looper is
        // idled so that posted callbacks run, and the thread sleeps 20 ms.
        long end = System.currentTimeMillis() + 5000;
        while (!done.call()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    private WeekplanCallback weekplanListener() {
        return new WeekplanCallback() {
            @Override
            public void onSuccess(Weekplan response) {
                events.add(response);
            }

            @Override
            public void onError(ApiException exc) {
                events.add(exc);
            }
        };
    }

    @Test
    public void weekplanIsDatedSortedSavedAndServedFromCacheOffline() throws Exception {
        GridRepository repository = GridRepository.getInstance();
        WeekplanCallback listener = weekplanListener();
        repository.updateWeekplanListener(1, listener);
        // The current week's start in ISO form, used both for the fetch and for the cache lookup.
        String week = DateUtils.getWeekStartIso();

        repository.syncWeekplan(week);
        waitFor(() -> !events.isEmpty());
        Weekplan fresh = (Weekplan) events.get(0);
        List<PlanDay> days = fresh.getDias();
        assertFalse(days.isEmpty());
        for (int i = 0; i < days.size(); i++) {
            // Each day's timestamp must equal its parsed dia, and the timestamps must strictly
            // increase, which shows the days were dated and sorted before delivery.
            assertEquals(DateUtils.parseDate(days.get(i).getDia()), days.get(i).getTimestamp());
            assertTrue(i == 0 || days.get(i - 1).getTimestamp() < days.get(i).getTimestamp());
        }
        // fkInicio equals the first sorted day's timestamp, so the week range was set after
        // sorting.
        assertEquals(days.get(0).getTimestamp(), fresh.getFkInicio());

        // Saving runs on the background executor; wait until the week can be read back.
        waitFor(() -> worker.submit(() -> LocalDataSource.getInstance().getWeekplan(week) != null)
                .get(5, TimeUnit.SECONDS));
        goOffline();
        events.clear();
        repository.syncWeekplan(week);
        waitFor(() -> !events.isEmpty());
        // Offline, the same callback receives a Weekplan from the cache, compared with the fresh
        // one by day count and first date.
        Weekplan cached = (Weekplan) events.get(0);
        assertEquals(days.size(), cached.getDias().size());
        assertEquals(days.get(0).getDia(), cached.getDias().get(0).getDia());
        repository.updateWeekplanListener(2, listener);
    }

    @Test
    public void offlineWithoutCacheDeliversNetworkError() throws Exception {
        // Offline before anything was fetched, so no classes are cached and only the error can
        // arrive.
        goOffline();
        GridRepository repository = GridRepository.getInstance();
        ClassListCallback listener = new ClassListCallback() {
            @Override
            public void onClassesLoaded(List<Classes> classList, boolean cache) {
                events.add(classList);
            }

            @Override
            public void onError(ApiException exc) {
                events.add(exc);
            }
        };
        repository.updateClassListener(1, listener);
        repository.fetchClasses();
        waitFor(() -> !events.isEmpty());
        // isNoNetwork marks an error caused by the missing connection rather than a refusal from
        // the server.
        assertTrue(((ApiException) events.get(0)).isNoNetwork());
        repository.updateClassListener(2, listener);

        // Access logs have no local table: offline the error arrives, not an empty list.
        TestObserver<List<AccessLog>> logs = repository.fetchAccessLogs(new Date()).test();
        waitFor(() -> logs.errorCount() + logs.valueCount() > 0);
        assertTrue(((ApiException) logs.errors().get(0)).isNoNetwork());
    }

    /** ClassesFragment is both the list's and the booking's listener: errors must not mix. */
    private interface ClassesScreen extends ClassListCallback, ScheduleCallback {
    }

    @Test
    public void bookingErrorReachesOnScheduleError() throws Exception {
        GridRepository repository = GridRepository.getInstance();
        // One object serves as both listener kinds, so each of its four methods records a distinct
        // marker.
        ClassesScreen screen = new ClassesScreen() {
            @Override
            public void onClassesLoaded(List<Classes> classList, boolean cache) {
                events.add(classList);
            }

            @Override
            public void onError(ApiException exc) {
                events.add("list error");
            }

            @Override
            public void onScheduleChanged(int position, int count) {
                events.add("booked " + position);
            }

            @Override
            public void onScheduleError(ApiException exc) {
                events.add("booking error");
            }
        };
        repository.updateClassListener(1, screen);
        // Class 3 is not available (status 2) and the server refuses to book it.
        repository.updateScheduleEntry(3, DateUtils.formatIsoDate(new Date()), 1, screen);
        waitFor(() -> !events.isEmpty());
        // A booking refusal delivered through the list's onError would record list error and fail
        // this check.
        assertEquals("booking error", events.get(0));
        // Both registrations are undone before the test ends, so the repository no longer calls
        // this object.
        repository.removeScheduleListener(screen);
        repository.updateClassListener(2, screen);
    }
}
