/*
 * Tests each save and read pair of LocalDataSource against a fresh GridDatabase per test, with
 * both singletons nulled before and after each test. Test entities come from JSON through Gson
 * helpers. read runs one query on the worker thread. await repeats a query until a condition
 * holds, covering saves that finish later. rows counts a table through the database directly.
 * fillEveryTable gives every table in TABLES at least one row before the two clearing tests check
 * what remains.
 */
package pt.fenbevio.grid.data.local;

import android.database.Cursor;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.function.Predicate;

import pt.fenbevio.grid.data.model.Activity;
import pt.fenbevio.grid.data.model.Classes;
import pt.fenbevio.grid.data.model.DayDetail;
import pt.fenbevio.grid.data.model.Notification;
import pt.fenbevio.grid.data.model.Perfil;
import pt.fenbevio.grid.data.model.Plan;
import pt.fenbevio.grid.data.model.PlanWeek;
import pt.fenbevio.grid.data.model.Weekplan;
import pt.fenbevio.grid.data.source.local.GridDatabase;
import pt.fenbevio.grid.data.source.local.LocalDataSource;
import pt.fenbevio.grid.util.DateUtils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * The offline cache: what the service repository saves is read back through LocalDataSource.
 * Entities are parsed from JSON as the API hands them over. Room refuses queries on the main
 * thread, so reads run on a worker thread; writes are queued on the app's background executor, so
 * reads poll (up to 10 s) for the expected state.
 */
@RunWith(RobolectricTestRunner.class)
public class LocalDataSourceTest {
    /**
     * Every table that fillEveryTable must fill and clearAll must empty; a table missing from this
     * list is never checked by either test.
     */
    private static final String[] TABLES = {"Activity", "ActivityItem", "Classes", "Exercicio",
            "DayDetail", "PlanDay", "PlanWeek", "Plan", "Weekplan", "Notification", "Perfil"};

    private final Gson gson = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create();
    /**
     * One thread, so queries run one at a time in submission order, away from the test's main
     * thread.
     */
    private final ExecutorService worker = Executors.newSingleThreadExecutor();
    private LocalDataSource local;

    /**
     * Both singletons outlive a test and hold the database of its application: start each test
     * on a fresh one, and close it after.
     */
    private static void forgetSingletons() throws Exception {
        for (Class<?> type : new Class<?>[]{GridDatabase.class, LocalDataSource.class}) {
            // Found by the name instance on each class; renaming that field makes every test fail
            // in setUp with NoSuchFieldException.
            Field field = type.getDeclaredField("instance");
            field.setAccessible(true);
            field.set(null, null);
        }
    }

    @Before
    public void setUp() throws Exception {
        forgetSingletons();
        local = LocalDataSource.getInstance();
    }

    @After
    public void tearDown() throws Exception {
        // Closed while the singleton still points at this test's database; once the field is
        // nulled, it could no longer be reached to close.
        GridDatabase.getDefaultInstance().close();
        forgetSingletons();
        // shutdownNow interrupts a query still running after a timeout, so its thread does not
        // outlive the test.
        worker.shutdownNow();
    }

    private <T> T read(Callable<T> query) throws Exception {
        // Blocks for up to 10 s. A timeout throws TimeoutException, and an exception inside the
        // query comes back wrapped in ExecutionException; either fails the test.
        return worker.submit(query).get(10, TimeUnit.SECONDS);
    }

    private <T> T await(Callable<T> query, Predicate<T> done) throws Exception {
        // Reads once, then every 20 ms until done accepts the value or 10 s pass. It never fails
        // by itself: it returns the last value, and the assertion after it reports any mismatch.
        // Each read may itself wait up to 10 s, so the total can run longer.
        long end = System.currentTimeMillis() + 10000;
        T value = read(query);
        while (!done.test(value) && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            value = read(query);
        }
        return value;
    }

    private static Callable<Integer> rows(String table) {
        return () -> {
            // Raw SQL reaches tables that have no read method on LocalDataSource, such as
            // ActivityItem and Exercicio. The backticks quote the name, and try-with-resources
            // closes the cursor.
            try (Cursor c = GridDatabase.getDefaultInstance().query("SELECT COUNT(*) FROM `" + table + "`", null)) {
                // COUNT(*) always yields exactly one row, so moveToFirst succeeds even on an empty
                // table, which then gives 0.
                c.moveToFirst();
                return c.getInt(0);
            }
        };
    }

    private static String day(int offset) {
        // Date offset days from now in the default time zone as yyyy-MM-dd, with Locale.US keeping
        // the digits ASCII. Calendar rolls months over, so day(2) on the last day of a month gives
        // the second day of the next.
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, offset);
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(c.getTime());
    }

    private List<Classes> classes(String json) {
        // The anonymous TypeToken subclass keeps the List<Classes> type argument that erasure
        // drops, so Gson builds Classes objects rather than maps.
        List<Classes> list = gson.fromJson(json, new TypeToken<List<Classes>>() { }.getType());
        for (Classes c : list) {
            // The JSON carries no timestamp, so each class gets one computed from its date and
            // inicio strings; the today and coming-days split in the classes test depends on it.
            c.setTimestamp(DateUtils.parseDateTimeParts(c.getDate(), c.getInicio()));
        }
        return list;
    }

    private Plan plan(String weeks) {
        // Wraps the given week objects, one or several joined by commas, in a fixed plan named
        // Hipertrofia.
        return gson.fromJson("{\"nome\":\"Hipertrofia\",\"orientador\":\"Rui\",\"semana\":[" + weeks + "]}", Plan.class);
    }

    private Weekplan weekplan() {
        Weekplan weekplan = gson.fromJson("{\"nome\":\"Semana 1\",\"dias\":["
                + "{\"dia\":\"2024-01-01\",\"numero\":1,\"designacao\":\"Pernas\"},"
                + "{\"dia\":\"2024-01-03\",\"numero\":2,\"designacao\":\"Costas\"}]}", Weekplan.class);
        // As the service repository does before saving: day timestamps, then the week range.
        for (int i = 0; i < weekplan.getDias().size(); i++) {
            weekplan.getDias().get(i).setTimestamp(DateUtils.parseDate(weekplan.getDias().get(i).getDia()));
        }
        // Runs after the loop because the week's range is derived from the day timestamps. The
        // repository test checks that fkInicio equals the first day's timestamp, and lookups by
        // week start go through this range.
        weekplan.setRange();
        return weekplan;
    }

    private DayDetail dayDetail() {
        // The date matches the key the tests pass to saveDayDetail. e1 and e2 are the ids that
        // updateExercicioCheck targets, in ordem 1 and 2.
        return gson.fromJson("{\"data\":\"2024-01-01\",\"designacao\":\"Pernas\",\"duracao\":\"60\","
                + "\"exercicios\":[{\"id\":\"e1\",\"ordem\":1,\"designacao\":\"Agachamento\"},"
                + "{\"id\":\"e2\",\"ordem\":2,\"designacao\":\"Prensa\"}]}", DayDetail.class);
    }

    private List<Activity> activities(String json) {
        return gson.fromJson(json, new TypeToken<List<Activity>>() { }.getType());
    }

    private List<Notification> notifications(String json) {
        return gson.fromJson(json, new TypeToken<List<Notification>>() { }.getType());
    }

    @Test
    public void notificationsAreReplacedByTheNewList_markedReadAndDeleted() throws Exception {
        // The first save holds two notifications. The second lists only id 2, and the cache ends
        // with just that one under its new title: id 1 is dropped, not merged.
        local.saveNotifications(notifications("[{\"id\":\"1\",\"title\":\"Aula\",\"read\":false,\"data\":\"2024-01-01 10:00\"},"
                + "{\"id\":\"2\",\"title\":\"Plano\",\"read\":false}]"));
        assertEquals(2, await(local::getNotifications, l -> l.size() == 2).size());

        local.saveNotifications(notifications("[{\"id\":\"2\",\"title\":\"Plano novo\",\"read\":false}]"));
        List<Notification> saved = await(local::getNotifications, l -> l.size() == 1);
        assertEquals(1, saved.size());
        assertEquals("Plano novo", saved.get(0).getTitle());

        local.markNotificationRead("2");
        // The list holds exactly one notification at this point, so get(0) is id 2, and the wait
        // ends once its read flag is stored.
        assertTrue(await(local::getNotifications, l -> l.get(0).isRead()).get(0).isRead());

        local.deleteNotification("2");
        // Waiting on List::isEmpty covers the delete being applied after the call returns.
        assertTrue(await(local::getNotifications, List::isEmpty).isEmpty());
    }

    @Test
    public void profileIsSavedAndReadBack() throws Exception {
        local.saveProfile(gson.fromJson("{\"nome\":\"Ana\",\"email\":\"ana@example.pt\",\"notificacao1\":true}", Perfil.class));
        Perfil perfil = await(local::getProfile, p -> p != null);
        assertEquals("Ana", perfil.getNome());
        assertEquals("ana@example.pt", perfil.getEmail());
        assertEquals(Boolean.TRUE, perfil.getNotificacao1());
        // notificacao2 is absent from the JSON and reads back as null, so the Boolean fields keep
        // three states through the database.
        assertNull(perfil.getNotificacao2());
    }

    @Test
    public void planKeepsOnlyTheWeeksOfTheLastSave() throws Exception {
        String week1 = "{\"designacao\":\"Semana 1\",\"inicio\":\"2024-01-01\",\"fim\":\"2024-01-07\"}";
        String week2 = "{\"designacao\":\"Semana 2\",\"inicio\":\"2024-01-08\",\"fim\":\"2024-01-14\"}";
        // This week has an empty inicio. Three weeks are saved but only two are read back, so a
        // week without a start date is not kept.
        String undated = "{\"designacao\":\"Sem datas\",\"inicio\":\"\",\"fim\":\"2024-01-21\"}";
        local.savePlan(plan(week1 + "," + week2 + "," + undated));
        // Waits for the week count, not just for a plan, so the assertions see the weeks as well
        // as the plan row.
        Plan plan = await(local::getPlan, p -> p != null && p.getSemana().size() == 2);
        assertEquals("Hipertrofia", plan.getNome());
        assertEquals(2, plan.getSemana().size());

        // A week the server no longer lists is removed from the cache.
        local.savePlan(plan(week2));
        List<PlanWeek> weeks = await(local::getPlan, p -> p.getSemana().size() == 1).getSemana();
        assertEquals(1, weeks.size());
        assertEquals("Semana 2", weeks.get(0).getDesignacao());
    }

    @Test
    public void weekplanIsFoundByItsWeekWithItsDays() throws Exception {
        local.saveWeekplan(weekplan());
        // The lookup is by the week's first day; the day count in the condition makes sure the
        // days are readable along with their week.
        Weekplan cached = await(() -> local.getWeekplan("2024-01-01"), w -> w != null && w.getDias().size() == 2);
        assertEquals("Semana 1", cached.getNome());
        assertEquals("Pernas", cached.getDias().get(0).getDesignacao());
        assertEquals(2, cached.getDias().size());
        // The next week's start finds nothing, so the lookup matches this week's range rather than
        // returning any stored weekplan.
        assertNull(read(() -> local.getWeekplan("2024-01-08")));
    }

    @Test
    public void dayDetailKeepsItsExercisesAndTheirCheck() throws Exception {
        local.saveDayDetail(dayDetail(), "2024-01-01");
        DayDetail cached = await(() -> local.getDayDetail("2024-01-01"), d -> d != null && d.getExercicios().size() == 2);
        assertEquals("Pernas", cached.getDesignacao());
        assertEquals("Agachamento", cached.getExercicios().get(0).getDesignacao());
        // Another date gives null: day details are keyed by the date passed to saveDayDetail.
        assertNull(read(() -> local.getDayDetail("2024-01-02")));

        // Updated by exercise id alone, without a date; only e2 becomes checked, and e1 keeps its
        // default false.
        local.updateExercicioCheck("e2", true);
        DayDetail checked = await(() -> local.getDayDetail("2024-01-01"), d -> d.getExercicios().get(1).isCheck());
        assertTrue(checked.getExercicios().get(1).isCheck());
        assertFalse(checked.getExercicios().get(0).isCheck());
    }

    @Test
    public void classesSplitIntoTodayAndComingDays_andABookingUpdatesTheStatus() throws Exception {
        // Yoga is today at 00:00 and Pilates two days ahead, so the split holds at any hour the
        // test runs. getClasses(true) gives today's classes, getClasses(false) the later ones.
        local.saveClasses(classes("[{\"id\":7,\"modalidade\":\"Yoga\",\"date\":\"" + day(0) + "\",\"inicio\":\"00:00\",\"status\":0},"
                + "{\"id\":8,\"modalidade\":\"Pilates\",\"date\":\"" + day(2) + "\",\"inicio\":\"10:00\",\"status\":0}]"));
        List<Classes> today = await(() -> local.getClasses(true), l -> l.size() == 1);
        assertEquals(1, today.size());
        assertEquals("Yoga", today.get(0).getModalidade());
        // Read once without waiting, since Pilates came in the same save as the Yoga class that
        // await has already seen.
        List<Classes> coming = read(() -> local.getClasses(false));
        assertEquals(1, coming.size());
        assertEquals(8, coming.get(0).getId());

        // As the service repository calls it after m=reserva: (class id, new status).
        local.updateClassStatus(7, 1);
        // Class 7 is the only class today, so get(0) is the one whose status changes from 0 to 1.
        assertEquals(1, await(() -> local.getClasses(true), l -> l.get(0).getStatus() == 1).get(0).getStatus());
    }

    @Test
    public void activitiesKeepTheirItems_andOnesNoLongerListedGo() throws Exception {
        local.saveActivities(activities("[{\"description\":\"Aulas\",\"items\":["
                + "{\"texto\":\"Yoga\",\"link\":\"https://x/yoga\"},{\"texto\":\"Spinning\",\"link\":\"https://x/spin\"}]},"
                + "{\"description\":\"Eventos\",\"items\":[{\"texto\":\"Corrida\",\"link\":\"https://x/run\"}]}]"));
        // The items are written after their activities: wait for both.
        List<Activity> saved = await(local::getActivities,
                l -> l.size() == 2 && l.get(0).getItems().size() + l.get(1).getItems().size() == 3);
        assertEquals(2, saved.size());
        // No order of getActivities is relied on, so Aulas is picked by its description.
        Activity aulas = saved.get(0).getDescription().equals("Aulas") ? saved.get(0) : saved.get(1);
        assertEquals(2, aulas.getItems().size());

        local.saveActivities(activities("[{\"description\":\"Aulas\",\"items\":["
                + "{\"texto\":\"Yoga\",\"link\":\"https://x/yoga\"},{\"texto\":\"Spinning\",\"link\":\"https://x/spin\"}]}]"));
        List<Activity> left = await(local::getActivities, l -> l.size() == 1);
        assertEquals("Aulas", left.get(0).getDescription());
        // The dropped activity's item went with it.
        assertEquals(2, (int) await(rows("ActivityItem"), n -> n == 2));
    }

    /**
     * One minimal save per save method, then each table in TABLES is awaited until it has a row;
     * the assertion message names any table that stayed empty.
     */
    private void fillEveryTable() throws Exception {
        local.saveNotifications(notifications("[{\"id\":\"1\",\"title\":\"Aula\"}]"));
        local.saveProfile(gson.fromJson("{\"nome\":\"Ana\"}", Perfil.class));
        local.savePlan(plan("{\"designacao\":\"Semana 1\",\"inicio\":\"2024-01-01\",\"fim\":\"2024-01-07\"}"));
        local.saveWeekplan(weekplan());
        local.saveDayDetail(dayDetail(), "2024-01-01");
        local.saveClasses(classes("[{\"id\":7,\"date\":\"" + day(0) + "\",\"inicio\":\"00:00\"}]"));
        local.saveActivities(activities("[{\"description\":\"Aulas\",\"items\":[{\"link\":\"https://x/yoga\"}]}]"));
        for (String table : TABLES) {
            assertTrue(table, await(rows(table), n -> n > 0) > 0);
        }
    }

    @Test
    public void clearAllEmptiesEveryTable() throws Exception {
        fillEveryTable();
        // clearAll returns before its work is done, so each table is awaited until it reaches 0.
        local.clearAll();
        for (String table : TABLES) {
            assertEquals(table, 0, (int) await(rows(table), n -> n == 0));
        }
        // getProfile gives null once Perfil is empty.
        assertNull(read(local::getProfile));
    }

    @Test
    public void clearCachedDataDropsThePlanCacheOnly() throws Exception {
        fillEveryTable();
        // Run on the worker because it touches the database directly. read waits for it to return,
        // so the checks below read once without polling.
        read(() -> {
            local.clearCachedData();
            return null;
        });
        assertNull(read(local::getPlan));
        assertNull(read(() -> local.getWeekplan("2024-01-01")));
        assertNull(read(() -> local.getDayDetail("2024-01-01")));
        // Exercicio has no read method, so its rows are counted; they are cleared along with the
        // day details.
        assertEquals(0, (int) read(rows("Exercicio")));
        // The profile and the one notification survive; only plan, weekplan, day detail and
        // exercise data are dropped.
        assertNotNull(read(local::getProfile));
        assertEquals(1, read(local::getNotifications).size());
    }
}
