/*
 * Caches server data in the Room database behind GridDatabase, with a save and a get for each kind
 * of data. For keyed lists such as activities and notifications, a save first inserts the new list
 * and then deletes stored rows whose key is not in it, so the table ends up matching the last
 * list. Child rows are linked to their parent by a key string set just before insert: the
 * activity's description for items and the date for exercises. Methods reach the DAOs either
 * through the database field or through GridDatabase.getDefaultInstance.
 */
package pt.fenbevio.grid.data.source.local;

import android.text.TextUtils;
import android.util.Pair;

import java8.util.stream.Collectors;
import java8.util.stream.StreamSupport;

import java.util.ArrayList;
import java.util.List;
import java.util.ListIterator;

import pt.fenbevio.grid.App;
import pt.fenbevio.grid.core.ExecutorManager;
import pt.fenbevio.grid.data.model.Absence;
import pt.fenbevio.grid.data.model.AccessLog;
import pt.fenbevio.grid.data.model.Activity;
import pt.fenbevio.grid.data.model.ClassDetail;
import pt.fenbevio.grid.data.model.Classes;
import pt.fenbevio.grid.data.model.DayDetail;
import pt.fenbevio.grid.data.model.Event;
import pt.fenbevio.grid.data.model.EventGroup;
import pt.fenbevio.grid.data.model.Notification;
import pt.fenbevio.grid.data.model.Ocorrencia;
import pt.fenbevio.grid.data.model.Perfil;
import pt.fenbevio.grid.data.model.Plan;
import pt.fenbevio.grid.data.model.PlanWeek;
import pt.fenbevio.grid.data.model.Schedule;
import pt.fenbevio.grid.data.model.Weekplan;
import pt.fenbevio.grid.data.source.local.dao.ActivityDao;
import pt.fenbevio.grid.data.source.local.dao.ActivityItemDao;
import pt.fenbevio.grid.data.source.local.dao.BaseDao;
import pt.fenbevio.grid.data.source.local.dao.ClassesDao;
import pt.fenbevio.grid.data.source.local.dao.NotificationDao;
import pt.fenbevio.grid.util.DateUtils;

/**
 * Process-wide access point to GridDatabase. Reads run on the calling thread and return directly.
 * Most writes are queued on the background executor, so a read right after a save may not see it
 * yet.
 */
public class LocalDataSource {
    /**
     * volatile so that the unlocked first check in getInstance sees a fully constructed object.
     */
    private static volatile LocalDataSource instance;

    /**
     * Monitor for the creation block in getInstance only; no other method locks on it.
     */
    private static final Object lock = new Object();

    /**
     * Read once when the object is built; every queued write goes to its background executor.
     */
    private ExecutorManager executor = ExecutorManager.getInstance();

    /**
     * Set once in the private constructor from the App instance.
     */
    private GridDatabase database;

    /**
     * Private, so getInstance is the only way to get an instance.
     */
    private LocalDataSource() {
        database = GridDatabase.getInstance(App.getInstance());
    }

    /**
     * Double-checked locking: the lock is taken only while the instance is still null.
     */
    public static LocalDataSource getInstance() {
        if (instance == null) {
            synchronized (lock) {
                if (instance == null) {
                    instance = new LocalDataSource();
                }
            }
        }
        // Every caller gets the same object, so all writes share one background executor.
        return instance;
    }

    public void reset() {
    }

    public List<AccessLog> getAccessLogs(String start, String end) {
        return null;
    }

    public void saveAccessLogs(List<AccessLog> accessLogs) {

    }

    public List<Absence> getAbsences(String start, String end) {
        return null;
    }

    public void saveAbsences(List<Absence> absences) {

    }

    /**
     * Runs on the caller's thread and issues one item query per activity, matching items by
     * description.
     */
    public List<Activity> getActivities() {
        ActivityDao activityDao = GridDatabase.getDefaultInstance().activityDao();
        ActivityItemDao activityItemDao = GridDatabase.getDefaultInstance().activityItemDao();
        List<Activity> activities = activityDao.getAll();
        // With 5 stored activities this runs 6 queries in total: one for the list and one for each
        // activity.
        for (Activity activity : activities) {
            activity.setItems(activityItemDao.getByActivity(activity.getDescription()));
        }

        return activities;
    }

    /**
     * Inserts the given activities and their items, then deletes stored activities, and their
     * items, whose description is not in the list. The list is read later, on the background
     * thread.
     */
    public void saveActivities(List<Activity> activities) {
        // The lambda captures the caller's list, so the list is read when the task runs, and any
        // change the caller makes before then is what gets saved.
        executor.getBackgroundExecutor().execute(() -> {
            ActivityDao activityDao = GridDatabase.getDefaultInstance().activityDao();
            ActivityItemDao activityItemDao = GridDatabase.getDefaultInstance().activityItemDao();
            final List<String> descriptions = new ArrayList<>();
            // Descriptions are the key both for the keep check below and for linking items to
            // their activity.
            StreamSupport.stream(activities).forEach(new ActivityNameCollector(descriptions));

            // Inserts come before the delete pass, so the new rows are already stored when old
            // ones are removed.
            activityDao.insertAll(activities);
            for (Activity activity : activities) {
                // Items must carry their activity's description before insert, or getByActivity
                // will not find them.
                StreamSupport.stream(activity.getItems()).forEach(new ActivityItemLinker(activity));
                activityItemDao.insertAll(activity.getItems());
            }

            // remove stored activities (and their items) that are not in the new list
            List<Activity> savedActivities = activityDao.getAll();
            // Example: stored A and B, new list B and C. After the inserts the table holds A, B
            // and C. The loop keeps B and C, then deletes A and every item whose activity_fk is A.
            for (Activity savedActivity : savedActivities) {
                String description = savedActivity.getDescription();
                // An empty input list leaves descriptions empty, so every stored activity and item
                // is deleted.
                if (descriptions.contains(description)) {
                    continue;
                }

                // Items are removed by the same description string, since it is their only link to
                // the activity.
                activityDao.delete(savedActivity);
                activityItemDao.deleteByActivity(description);
            }
        });
    }

    public ClassDetail getClassDetail(String classId, String periodId) {
        return null;
    }

    public void saveClassDetail(ClassDetail classDetail, String classId, String periodId) {

    }

    /**
     * The range comes from DateUtils; first is passed as the lower bound and second as the upper.
     */
    public List<Classes> getClasses(boolean today) {
        ClassesDao classesDao = GridDatabase.getDefaultInstance().classesDao();
        Pair<Long, Long> range;
        // true picks today's range and false picks the next-week range.
        if (today) {
            range = DateUtils.getTodayRange();
        } else {
            range = DateUtils.getNextWeekRange();
        }

        return classesDao.getBetween(range.first, range.second);
    }

    public void updateClassStatus(int classId, int status) {
        // Changes only the stored row; Classes objects already handed out keep their old status.
        executor.getBackgroundExecutor().execute(() -> {
            ClassesDao classesDao = GridDatabase.getDefaultInstance().classesDao();
            // The DAO takes status before id, the reverse of this method's parameter order.
            classesDao.updateStatus(status, classId);
        });
    }

    public void saveClasses(List<Classes> classes) {
        // Inserts only; stored classes missing from the list are not removed here, unlike
        // activities and notifications.
        executor.getBackgroundExecutor().execute(() -> {
            ClassesDao classesDao = GridDatabase.getDefaultInstance().classesDao();
            classesDao.insertAll(classes);
        });
    }

    public List<EventGroup> getEventGroups() {
        return null;
    }

    public void saveEventGroup(String date, String type) {

    }

    public Event getEvent(String eventId) {
        return null;
    }

    public void saveEvent(String eventId, Event event) {

    }

    public List<Notification> getNotifications() {
        return database.notificationDao().getAll();
    }

    /**
     * synchronized covers only queuing the task; the work itself runs later on the background
     * executor. A null list is ignored, but an empty list deletes every stored notification.
     */
    public synchronized void saveNotifications(List<Notification> notifications) {
        if (notifications == null) {
            return;
        }

        executor.getBackgroundExecutor().execute(() -> {
            // The copy is made when the task runs, not when saveNotifications is called.
            final List<Notification> data = new ArrayList<>(notifications);
            NotificationDao notificationDao = database.notificationDao();
            final List<String> notificationIds = new ArrayList<>();
            // Ids are collected from the same snapshot that is inserted, so the keep set and the
            // inserted rows always match.
            StreamSupport.stream(data).forEach(new NotificationIdCollector(notificationIds));
            notificationDao.insertAll(data);

            // remove stored notifications that are not in the new list
            List<Notification> currentNotifications = notificationDao.getAll();
            // Example: stored ids 1, 2 and 3, new ids 2 and 4. After the insert the table holds 1,
            // 2, 3 and 4. The filter picks the rows whose id is not in [2, 4], so 1 and 3 are
            // deleted.
            List<Notification> filteredItems = StreamSupport.stream(currentNotifications).
                    filter(item -> !notificationIds.contains(item.getId())).collect(Collectors.toList());

            notificationDao.deleteAll(filteredItems);
        });
    }

    public void updateExercicioCheck(String id, boolean check) {
        // The DAO takes check before id, the reverse of this method's parameters.
        executor.getBackgroundExecutor().execute(() -> database.exercicioDao().updateCheck(check, id));
    }

    public void deleteNotification(String id) {
        executor.getBackgroundExecutor().execute(() -> database.notificationDao().deleteById(id));
    }

    public Ocorrencia getOcorrencia(String occurrenceId) {
        return null;
    }

    public void saveOcorrencia(String occurrenceId, Ocorrencia ocorrencia) {

    }

    /**
     * A null or empty date returns null without touching the database. Exercises are attached only
     * when the day row exists.
     */
    public DayDetail getDayDetail(String date) {
        if (TextUtils.isEmpty(date)) {
            return null;
        }

        // The day and its exercises are read separately, both with the same date string that
        // saveDayDetail uses as the exercises' key.
        DayDetail dayDetail = database.dayDetailDao().getByDate(date);
        if (dayDetail != null) {
            dayDetail.setExercicios(database.exercicioDao().findByKey(date));
        }

        return dayDetail;
    }

    /**
     * A null day or empty date is ignored. Exercises get the date as their key before insert, so
     * getDayDetail(date) can find them.
     */
    public void saveDayDetail(DayDetail dayDetail, String date) {
        // Both checks run before anything is queued, so a null day or an empty date schedules
        // nothing.
        if (TextUtils.isEmpty(date) || dayDetail == null) {
            return;
        }

        // The key is set on the same Exercicio objects the caller's DayDetail holds, at the time
        // the task runs.
        executor.getBackgroundExecutor().execute(() -> {
            database.dayDetailDao().insert(dayDetail);

            StreamSupport.stream(dayDetail.getExercicios()).forEach(new ExercicioDateSetter(date));
            database.exercicioDao().insertAll(dayDetail.getExercicios());
        });
    }

    public Perfil getProfile() {
        return database.profileDao().getPerfil();
    }

    public void saveProfile(final Perfil perfil) {
        executor.getBackgroundExecutor().execute(() -> database.profileDao().insert(perfil));
    }

    /**
     * Attaches every stored PlanWeek row; weeks are not filtered by plan.
     */
    public Plan getPlan() {
        Plan plan = GridDatabase.getDefaultInstance().planDao().getFirst();
        // When the plan table is empty, plan is null and the week query is skipped.
        if (plan != null) {
            plan.setSemana(GridDatabase.getDefaultInstance().planWeekDao().getAll());
        }
        return plan;
    }

    public void savePlan(Plan plan) {
        // A null plan is ignored before anything is queued.
        if (plan == null) {
            return;
        }

        executor.getBackgroundExecutor().execute(() -> {
            GridDatabase.getDefaultInstance().planDao().insert(plan);
            List<PlanWeek> weeks = plan.getSemana();
            // drop weeks without a start or end date
            ListIterator<PlanWeek> iterator = weeks.listIterator();
            while (iterator.hasNext()) {
                PlanWeek planWeek = iterator.next();
                // Example: weeks with inicio and fim of (a, b), ("", b) and (a, null) leave only
                // the first to be inserted, since TextUtils.isEmpty is true for both null and "".
                if (TextUtils.isEmpty(planWeek.getInicio()) || TextUtils.isEmpty(planWeek.getFim())) {
                    iterator.remove();
                }
            }

            BaseDao<PlanWeek> planWeekDao = GridDatabase.getDefaultInstance().planWeekDao();
            planWeekDao.insertAll(weeks);

            List<PlanWeek> filteredItems = StreamSupport.stream(weeks).
                    filter(item -> !weeks.contains(item)).collect(Collectors.toList());

            planWeekDao.deleteAll(filteredItems);
        });
    }

    /**
     * The week string is turned into a timestamp range, and the plan and its days are both read
     * with that same range.
     */
    public Weekplan getWeekplan(String week) {
        // A null or empty week returns null without running any query.
        if (TextUtils.isEmpty(week)) {
            return null;
        }

        Pair<Long, Long> range = DateUtils.getWeekRange(week);
        Weekplan weekPlan = GridDatabase.getDefaultInstance().weekplanDao().findWithin(range.first, range.second);
        if (weekPlan != null) {
            weekPlan.setDias(GridDatabase.getDefaultInstance().weekplanDayDao().getInRange(range.first, range.second));
        }

        return weekPlan;
    }

    public void saveWeekplan(Weekplan weekplan) {
        // A null weekplan is ignored before anything is queued.
        if (weekplan == null) {
            return;
        }

        executor.getBackgroundExecutor().execute(() -> {
            // The plan row is inserted even when it has no days.
            GridDatabase.getDefaultInstance().weekplanDao().insert(weekplan);
            // The raw BaseDao type lets insertAll take the day list without a generic type check.
            BaseDao weekPlanDayDao = GridDatabase.getDefaultInstance().weekplanDayDao();
            // A null day list inserts no days.
            if (weekplan.getDias() != null) {
                weekPlanDayDao.insertAll(weekplan.getDias());
            }
        });
    }

    public List<Schedule> getSchedules(String start, String end) {
        return null;
    }

    public void saveSchedules(List<Schedule> schedules) {

    }

    /**
     * Runs on the calling thread, unlike clearAll. Profile, notifications, activities, activity
     * items, classes, weekplan days and plan weeks are left in place.
     */
    public void clearCachedData() {
        database.dayDetailDao().clear();
        database.exercicioDao().clearTable();
        database.planDao().deleteAll();
        database.weekplanDao().clearAll();
    }

    /**
     * Empties every table, queued on the background executor.
     */
    public void clearAll() {
        // Eleven DAO clears run one after another in a single queued task. Reads made right after
        // clearAll returns may still see old rows.
        executor.getBackgroundExecutor().execute(() -> {
            GridDatabase.getDefaultInstance().profileDao().deleteAll();
            GridDatabase.getDefaultInstance().notificationDao().deleteAll();
            GridDatabase.getDefaultInstance().activityDao().clear();
            GridDatabase.getDefaultInstance().activityItemDao().clear();
            GridDatabase.getDefaultInstance().classesDao().clear();
            GridDatabase.getDefaultInstance().weekplanDao().clearAll();
            GridDatabase.getDefaultInstance().weekplanDayDao().deleteAll();
            GridDatabase.getDefaultInstance().planDao().deleteAll();
            GridDatabase.getDefaultInstance().planWeekDao().deleteAll();
            GridDatabase.getDefaultInstance().dayDetailDao().clear();
            GridDatabase.getDefaultInstance().exercicioDao().clearTable();
        });
    }

    /**
     * Sets the read flag to true for the notification with this id, on the background executor.
     */
    public void markNotificationRead(String id) {
        executor.getBackgroundExecutor().execute(() -> {
            NotificationDao notificationDao = database.notificationDao();
            // The DAO takes the flag before the id.
            notificationDao.updateRead(true, id);
        });
    }
}
