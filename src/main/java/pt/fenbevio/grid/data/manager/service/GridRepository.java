/*
 * Serves as a single shared access point for the app's data: each fetch method reads the session
 * token from AuthManager, calls RemoteDataSource and, for most reads, falls back to
 * LocalDataSource when the remote result reports an error. Successful remote data is usually
 * written back to the local cache, and list types first get timestamps and are sorted in ascending
 * time order. Results leave by one of two routes. Methods returning an RxJava Single emit from
 * inside the remote callback. The void fetch methods run the request on the network executor and
 * then hand the outcome to the main executor, where a consumer object is applied to every listener
 * in the matching set. Those listener sets are created once in the private constructor and change
 * through the update*Listener methods, which take 1 to add and 2 to remove.
 */
package pt.fenbevio.grid.data.manager.service;

import android.net.Uri;
import android.util.Pair;

import io.reactivex.Single;

import java8.util.stream.StreamSupport;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import pt.fenbevio.grid.app.AuthManager;
import pt.fenbevio.grid.data.manager.service.listener.ActivityListCallback;
import pt.fenbevio.grid.data.manager.service.listener.AuthCallback;
import pt.fenbevio.grid.data.manager.service.listener.ClassListCallback;
import pt.fenbevio.grid.data.manager.service.listener.ClassesCallback;
import pt.fenbevio.grid.data.manager.service.listener.CompletionCallback;
import pt.fenbevio.grid.data.manager.service.listener.ConfigCallback;
import pt.fenbevio.grid.data.manager.service.listener.DayDetailCallback;
import pt.fenbevio.grid.data.manager.service.listener.PlanCallback;
import pt.fenbevio.grid.data.manager.service.listener.ProfileCallback;
import pt.fenbevio.grid.data.manager.service.listener.ProfileFieldCallback;
import pt.fenbevio.grid.data.manager.service.listener.ScheduleCallback;
import pt.fenbevio.grid.data.manager.service.listener.Subscribable;
import pt.fenbevio.grid.data.manager.service.listener.WeekplanCallback;
import pt.fenbevio.grid.remote.api.RemoteDataSource;
import pt.fenbevio.grid.core.ExecutorManager;
import pt.fenbevio.grid.data.model.Absence;
import pt.fenbevio.grid.data.model.AccessLog;
import pt.fenbevio.grid.data.model.Activity;
import pt.fenbevio.grid.data.model.BaseResponse;
import pt.fenbevio.grid.data.model.ClassDetail;
import pt.fenbevio.grid.data.model.Classes;
import pt.fenbevio.grid.data.model.DayDetail;
import pt.fenbevio.grid.data.model.Event;
import pt.fenbevio.grid.data.model.EventGroup;
import pt.fenbevio.grid.data.model.Notification;
import pt.fenbevio.grid.data.model.Ocorrencia;
import pt.fenbevio.grid.data.model.Perfil;
import pt.fenbevio.grid.data.model.Plan;
import pt.fenbevio.grid.data.model.PlanDay;
import pt.fenbevio.grid.data.model.PlanWeek;
import pt.fenbevio.grid.data.model.ProfileFieldWrapper;
import pt.fenbevio.grid.data.model.Schedule;
import pt.fenbevio.grid.data.model.Weekplan;
import pt.fenbevio.grid.data.source.local.LocalDataSource;
import pt.fenbevio.grid.ui.common.DataWrapper;
import pt.fenbevio.grid.util.CollectionUtils;
import pt.fenbevio.grid.util.DateUtils;

/**
 * Repository class that connects to network and local data providers
 *
 * @see RemoteDataSource
 * @see LocalDataSource
 */
public class GridRepository {
    /**
     * Monitor used only by getInstance, so that at most one thread builds the singleton.
     */
    private static final Object lock = new Object();
    /**
     * Volatile so a thread that reads a non-null instance outside the synchronized block also sees
     * the sets and collaborators set by the constructor.
     */
    private static volatile GridRepository instance;
    /**
     * Each listener set below holds the callbacks that one fetch method notifies. All of them are
     * concurrent sets built in initListenerSets, so registering or removing a listener while a
     * notification loop runs on the main executor is allowed.
     */
    private Set<ClassListCallback> classListeners;
    Set<ClassesCallback> calendarListeners;
    private Set<ScheduleCallback> scheduleListeners;
    private Set<ActivityListCallback>      activityListeners;
    /**
     * Package-private because UploadProfilePictureTask reads it to report upload failures.
     */
    Set<CompletionCallback>                syncListeners;
    private Set<ProfileCallback>           perfilListeners;
    private Set<ProfileFieldCallback>      profileFieldListeners;
    private Set<WeekplanCallback>          weekplanListeners;
    private Set<PlanCallback>              planListeners;
    private Set<DayDetailCallback>         dayDetailListeners;
    /**
     * The three collaborators are fetched once, when the singleton is built, and are
     * package-private so UploadProfilePictureTask can queue uploads through them.
     */
    RemoteDataSource                       remoteSource = RemoteDataSource.getInstance();
    LocalDataSource                        localSource = LocalDataSource.getInstance();
    ExecutorManager                        executors = ExecutorManager.getInstance();

    /**
     * Private so getInstance is the only way to get a repository. The listener sets must exist
     * before any update*Listener call, so they are created here.
     */
    private GridRepository() {
        this.initListenerSets();
    }

    /**
     * Gives each absence a timestamp built from its dia and inicio fields, then orders the list by
     * it in place. A null list is ignored and an empty list stays empty.
     */
    private void sortAbsences(List<Absence> absences) {
        if (absences == null) return;
        for (Absence absence : absences) {
            long timestamp = DateUtils.parseDateTimeParts(absence.getDia(), absence.getInicio());
            absence.setTimestamp(timestamp);
        }
        // Long.compare avoids the overflow that subtracting two long timestamps and casting to int
        // could cause. Collections.sort is stable, so absences with equal timestamps keep their
        // incoming order. For example, timestamps 300, 100, 200 end up as 100, 200, 300.
        Collections.sort(absences, (first, second) -> Long.compare(first.getTimestamp(), second.getTimestamp()));
    }

    /**
     * Same scheme as sortAbsences, with the timestamp taken from the log's date and hora. The list
     * is mutated in place, so the caller's reference sees the new order.
     */
    private void sortAccessLogs(List<AccessLog> logs) {
        if(logs == null) return;
        for(AccessLog entry : logs){
            long timestamp = DateUtils.parseDateTimeParts(entry.getDate(), entry.getHora());
            entry.setTimestamp(timestamp);
        }
        Collections.sort(logs, (first, second) -> Long.compare(first.getTimestamp(), second.getTimestamp()));
    }

    /**
     * Package-private and final, unlike the other sorters. Timestamps come from the class's date
     * and inicio, and the order is ascending.
     */
    final void sortClasses(List<Classes> classes) {
        if (classes == null) return;
        for (Classes item : classes) {
            long timestamp = DateUtils.parseDateTimeParts(item.getDate(), item.getInicio());
            item.setTimestamp(timestamp);
        }
        Collections.sort(classes, (first, second) -> Long.compare(first.getTimestamp(), second.getTimestamp()));
    }

    /**
     * Each day gets its timestamp from its "yyyy-MM-dd" dia (Weekplan.setRange and the cache read
     * need it), and days are ordered by it.
     */
    private void sortPlanDays(List<PlanDay> days) {
        if (days == null) return;
        for (PlanDay day : days) {
            day.setTimestamp(DateUtils.parseDate(day.getDia()));
        }
        Collections.sort(days, (first, second) -> Long.compare(first.getTimestamp(), second.getTimestamp()));
    }

    /**
     * Double-checked locking. The first null test skips the monitor once the instance exists. The
     * second test, made inside the lock, stops two threads that both saw null from each building a
     * repository.
     */
    public static GridRepository getInstance() {
        if (instance == null) {
            synchronized (lock) {
                if(instance == null) {
                    instance = new GridRepository();
                }
            }
        }
        return instance;
    }

    /**
     * Sets both a start and an end timestamp on each week from its inicio and fim dates. Only the
     * start timestamp is used for ordering.
     */
    private void sortPlanWeeks(List<PlanWeek> weeks) {
        if (weeks == null) return;
        for (PlanWeek week : weeks) {
        long start = DateUtils.parseDate(week.getInicio());
        long end   = DateUtils.parseDate(week.getFim());
            week.setStartTimestamp(start);
            week.setEndTimestamp(end);
        }
        // Weeks that share a start timestamp keep their incoming order, whatever their end dates.
        Collections.sort(weeks, (first, second) -> Long.compare(first.getStartTimestamp(), second.getStartTimestamp()));
    }

    /**
     * Schedules get a timestamp from their data and inicio fields and are sorted ascending in
     * place. A null list is a no-op.
     */
    private void sortSchedules(List<Schedule> schedules) {
        if (schedules == null) return;
        for (Schedule entry : schedules) {
            long timestamp = DateUtils.parseDateTimeParts(entry.getData(), entry.getInicio());
            entry.setTimestamp(timestamp);
        }
        Collections.sort(schedules, (first, second) -> Long.compare(first.getTimestamp(), second.getTimestamp()));
    }

    /**
     * Requests schedules from referenceDate up to DateUtils.endOfMonth(referenceDate), sending
     * both as ISO date strings. The same two strings are the key for the local cache lookup, so
     * the cache is queried for exactly the window that was requested.
     */
    public Single<Pair<List<Schedule>, Date>> fetchSchedules(Date referenceDate) {
        return Single.create( emitter -> {
            Date monthEnd = DateUtils.endOfMonth(referenceDate);
            String isoStart = DateUtils.formatIsoDate(referenceDate);
            String isoEnd = DateUtils.formatIsoDate(monthEnd);
            String mToken = AuthManager.getInstance().getToken();
            remoteSource.getSchedule(mToken, isoStart, isoEnd, mResult -> {
                List<Schedule> updatedSchedule = null;
                if (mResult.isSuccess()) {
                    updatedSchedule = mResult.getData().getSchedule();
                } else {
                    if (mResult.hasError()) {
                        updatedSchedule = localSource.getSchedules(isoStart, isoEnd);
                    }
                }
                // Sorting and saving happen only after a successful remote call, so whatever is
                // stored is in timestamp order.
                if (mResult.isSuccess()) {
                    sortSchedules(updatedSchedule);
                    localSource.saveSchedules(updatedSchedule);
                }
                // The Single succeeds only when the remote call succeeded and produced a non-null
                // list. The emitted pair also carries the original referenceDate, so the
                // subscriber gets back the date it asked for.
                if (!mResult.isSuccess() || updatedSchedule == null) {
                    emitter.onError(mResult.getException());
                } else {
                    emitter.onSuccess(new Pair<>(updatedSchedule, referenceDate));
                }
            });
        });
    }

    /**
     * Marks the notification read on the server. The local copy is marked only when the server
     * reports success. The subscriber gets the raw payload either way, on whatever thread the
     * remote callback uses.
     */
    public void markNotificationRead(String id, Subscribable<BaseResponse> subscriber) {
        String token = AuthManager.getInstance().getToken();
        remoteSource.markNotificationRead(token, id, payload -> {
            if (payload.isSuccess()) {
                localSource.markNotificationRead(id);
            }
            subscriber.register(payload);
        });
    }

    /**
     * Loads one week plan by weekId on the network executor, falling back to the cached plan when
     * the remote result reports an error. Days are sorted and their range is set before the plan
     * is saved and sent to weekplanListeners.
     */
    public void syncWeekplan(String weekId) {
        executors.getNetworkExecutor().execute(() -> {
            String mToken = AuthManager.getInstance().getToken();
            remoteSource.getWeekplan(mToken, weekId, mResult -> {
                Weekplan result = null;
                if (mResult.isSuccess()) {
                    result = mResult.getData();
                } else {
                    if (mResult.hasError()) {
                        result = localSource.getWeekplan(weekId);
                    }
                }
                if (mResult.isSuccess() || result != null) {
                    sortPlanDays(result.getDias());
                    result.setRange();
                    localSource.saveWeekplan(result);
                }
                // Copies result into a variable that is never reassigned, because result itself is
                // reassigned above and so cannot be captured by the lambda below.
                Weekplan weekplan = result;
                // Listener callbacks are sent to the main executor, so weekplanListeners always
                // run there and never on the thread the remote callback uses.
                executors.getMainExecutor().execute(() -> {
                    if (mResult.isSuccess() || weekplan != null) {
                        StreamSupport.stream(weekplanListeners).forEach(new WeekplanConsumer(weekplan));
                    } else {
                        StreamSupport.stream(weekplanListeners).forEach(new WeekplanErrorConsumer(mResult));
                    }
                });
            });
        });
    }

    /**
     * Work goes to the background executor. Failures reach syncListeners through
     * UploadProfilePictureTask, not a return value.
     */
    public void uploadProfilePicture(Uri uri) {
        executors.getBackgroundExecutor().execute(new UploadProfilePictureTask(this, uri));
    }

    public void updateActivityListener(int action, ActivityListCallback listener) {
        // 1 registers the listener, 2 unregisters it
        switch (action) {
            case 1:
                // The set ignores a listener that is already registered, and the ConcurrentHashMap
                // behind it throws NullPointerException for a null listener. Action values other
                // than 1 and 2 change nothing.
                activityListeners.add(listener);
                break;
            case 2:
                activityListeners.remove(listener);
                break;
        }
    }

    public void updateCalendarListener(int action, ClassesCallback listener) {
        // Same action codes as updateActivityListener. calendarListeners is package-private, so
        // classes in this package can also read it.
        switch (action) {
            case 1:
                calendarListeners.add(listener);
                break;
            case 2:
                calendarListeners.remove(listener);
                break;
        }
    }

    public void updateClassListener(int action, ClassListCallback listener) {
        switch (action) {
            case 1:
                classListeners.add(listener);
                break;
            case 2:
                classListeners.remove(listener);
                break;
        }
    }

    public void updateDayDetailListener(int action, DayDetailCallback listener) {
        switch (action) {
            case 1:
                dayDetailListeners.add(listener);
                break;
            case 2:
                dayDetailListeners.remove(listener);
                break;
        }
    }

    public void updatePlanListener(int action, PlanCallback listener) {
        switch (action) {
            case 1:
                planListeners.add(listener);
                break;
            case 2:
                planListeners.remove(listener);
                break;
        }
    }

    public void updateProfileFieldListener(int action, ProfileFieldCallback listener) {
        switch (action) {
            case 1:
                profileFieldListeners.add(listener);
                break;
            case 2:
                profileFieldListeners.remove(listener);
                break;
        }
    }

    public void updatePerfilListener(int action, ProfileCallback listener) {
        switch (action) {
            case 1:
                perfilListeners.add(listener);
                break;
            case 2:
                perfilListeners.remove(listener);
                break;
        }
    }

    /**
     * syncListeners registered here are the ones UploadProfilePictureTask reports to.
     */
    public void updateSyncListener(int action, CompletionCallback listener) {
        switch (action) {
            case 1:
                syncListeners.add(listener);
                break;
            case 2:
                syncListeners.remove(listener);
                break;
        }
    }

    public void updateWeekplanListener(int action, WeekplanCallback listener) {
        switch (action) {
            case 1:
                weekplanListeners.add(listener);
                break;
            case 2:
                weekplanListeners.remove(listener);
                break;
        }
    }

    /**
     * updateScheduleEntry adds listeners but never removes them, so this is how a caller stops
     * receiving schedule results.
     */
    public void removeScheduleListener(ScheduleCallback listener) {
        scheduleListeners.remove(listener);
    }

    /**
     * Pass-through with no caching. The Single errors with the remote exception on failure and
     * otherwise emits the server's BaseResponse.
     */
    public Single<BaseResponse> deleteJustificationDoc(String day, String lessonId, String fileId) {
        return Single.create(emitter -> {
            String mToken = AuthManager.getInstance().getToken();
            remoteSource.deleteJustificationDoc(mToken, day, lessonId, fileId, mResult -> {
                if(!mResult.isSuccess()) {
                    emitter.onError(mResult.getException());
                } else {
                    emitter.onSuccess(mResult.getData());
                }
            });
        });
    }

    /**
     * Sends the justification message and the file URIs in a single remote call. Nothing is
     * cached, and the early return keeps onSuccess from also firing after onError.
     */
    public Single<BaseResponse> addJustification(String day, String lessonId, String message, ArrayList<Uri> files) {
        return Single.create(emitter -> {
            String mToken = AuthManager.getInstance().getToken();
            remoteSource.addJustification(mToken, day, lessonId, message, files, mResult -> {
                if (!mResult.isSuccess()) {
                    emitter.onError(mResult.getException());
                    return;
                }
                emitter.onSuccess(mResult.getData());
            });
        });
    }

    /**
     * Creates an event on the server and records its date and type locally once the server accepts
     * it. The server's response is emitted unchanged.
     */
    public Single<BaseResponse> addEvent(String date, String type, String text, String result) {
        return Single.create(emitter -> {
            String mToken = AuthManager.getInstance().getToken();
            remoteSource.addEvent(mToken, date, type, text, result, mResult -> {
                if (!mResult.isSuccess()) {
                    emitter.onError(mResult.getException());
                    return;
                }
                // The event group is stored locally only after the server accepted the
                // event, so a failed call leaves the cache untouched.
                localSource.saveEventGroup(date, type);
                emitter.onSuccess(mResult.getData());
            });
        });
    }

    /**
     * Runs on the network executor and reports back on the main executor. Every registered
     * ProfileFieldCallback is told the outcome, and each call also receives the field object that
     * was sent, so a listener can tell which field the result belongs to.
     */
    public void updateProfileField(ProfileFieldWrapper field){
        executors.getNetworkExecutor().execute(() -> {
            String token = AuthManager.getInstance().getToken();
            remoteSource.updateProfileField(token, field, result -> {
                executors.getMainExecutor().execute(() -> {
                    for (ProfileFieldCallback listener : profileFieldListeners) {
                        if (result.isSuccess()) {
                            listener.onProfileFieldSaved(result.getData(), field);
                            continue;
                        }
                        listener.onProfileFieldError(result.getException(), field);
                    }
                });
            });
        });
    }

    /**
     * Unlike fetchSchedules, this Single also succeeds with cached data. For example, if the
     * remote call fails with an error and the cache holds 3 absences for the window, those 3 are
     * sorted and emitted.
     */
    public Single<List<Absence>> fetchAbsences(Date date) {
        return Single.create( emitter -> {
            Date monthDate = DateUtils.endOfMonth(date);
            String formattedStart = DateUtils.formatIsoDate(date);
            String formattedEnd = DateUtils.formatIsoDate(monthDate);
            String mToken = AuthManager.getInstance().getToken();
            remoteSource.getAbsences(mToken, formattedStart, formattedEnd, mResult -> {
                List<Absence> results = null;
                if (mResult.isSuccess()) {
                    results = mResult.getData();
                } else {
                    if (mResult.hasError()) {
                        results = localSource.getAbsences(formattedStart, formattedEnd);
                    }
                }
                // Only data returned by the server is written to the cache. Timestamps and the
                // sort are applied after this call.
                if (mResult.isSuccess()) {
                    localSource.saveAbsences(results);
                }
                // A null list, from the server or from the cache, makes the Single fail with the
                // remote result's exception.
                if (results != null) {
                    sortAbsences(results);
                    emitter.onSuccess(results);
                } else {
                    emitter.onError(mResult.getException());
                }
            });
        });
    }

    /**
     * Builds the same month window as fetchAbsences. The outcome is decided by mResult.hasData(),
     * not by whether results is null. Logs are saved, then timestamped and sorted, then emitted.
     */
    public Single<List<AccessLog>> fetchAccessLogs(Date date) {
        return Single.create( emitter -> {
            Date monthDate = DateUtils.endOfMonth(date);
            String formattedStart = DateUtils.formatIsoDate(date);
            String formattedEnd = DateUtils.formatIsoDate(monthDate);
            String mToken = AuthManager.getInstance().getToken();
            remoteSource.getAccessLogs(mToken, formattedStart, formattedEnd, mResult -> {
                List<AccessLog> results = null;
                if (mResult.isSuccess()) {
                    results = mResult.getData();
                } else {
                    if (mResult.hasError()) {
                        results = localSource.getAccessLogs(formattedStart, formattedEnd);
                    }
                }
                if(mResult.hasData()) {
                    localSource.saveAccessLogs(results);
                    sortAccessLogs(results);
                    emitter.onSuccess(results);
                } else{
                    emitter.onError(mResult.getException());
                }
            });
        });
    }

    /**
     * Loads the activity list on the network executor. On an error result it reads the cached list
     * instead, and only server data is written back to the cache.
     */
    public void fetchActivities() {
        executors.getNetworkExecutor().execute(() -> {
            String mToken = AuthManager.getInstance().getToken();
            remoteSource.getActivities(mToken, mResult -> {
                List<Activity> results = null;
                if (mResult.isSuccess()) {
                    results = mResult.getData().getActivities();
                } else {
                    if (mResult.hasError()) {
                        results = localSource.getActivities();
                    }
                }
                if(mResult.isSuccess()) {
                    localSource.saveActivities(results);
                }
                List<Activity> activities = results;
                executors.getMainExecutor().execute(() -> {
                    // Listeners get the list when the call succeeded or the cache returned a
                    // non-empty list. For example, a failed call with an empty cached list goes to
                    // ActivityErrorConsumer rather than delivering zero activities.
                    if (mResult.isSuccess() || CollectionUtils.isNotEmpty(activities)) {
                        StreamSupport.stream(activityListeners).forEach(new ActivityListConsumer(activities));
                    } else {
                        StreamSupport.stream(activityListeners).forEach(new ActivityErrorConsumer(mResult));
                    }
                });
            });
        });
    }

    /**
     * The Single fails unless the response has data. On success the cached data is cleared before
     * TRUE is emitted, so later fetches go back to the server.
     */
    public Single<Boolean> changePlan() {
        return  Single.create( emitter -> {
            String mToken = AuthManager.getInstance().getToken();
            remoteSource.changePlan(mToken, mResult -> {
                if (!mResult.hasData()) {
                    emitter.onError(mResult.getException());
                    return;
                }
                localSource.clearCachedData();
                emitter.onSuccess(Boolean.TRUE);
            });
        });
    }

    /**
     * Sends credentials straight to the remote source. No token is read and nothing is cached, and
     * the caller's AuthCallback gets the result.
     */
    public void login(String email, String password, AuthCallback subscriber) {
        remoteSource.login(email, password, subscriber);
    }

    /**
     * Looks up one class by classId and periodId, which also form the cache key. The Single emits
     * only when the remote call succeeded with a non-null detail.
     */
    public Single<ClassDetail> fetchClassDetail(String classId, String periodId) {
        return Single.create( emitter -> {
            String mToken = AuthManager.getInstance().getToken();
            remoteSource.getClassDetail(mToken, classId, periodId, mResult -> {
                ClassDetail result = null;
                if (mResult.isSuccess()) {
                    result = mResult.getData().getClassDetail();
                } else {
                    if (mResult.hasError()) {
                        result = localSource.getClassDetail(classId, periodId);
                    }
                }
                if(mResult.isSuccess()) {
                    localSource.saveClassDetail(result, classId, periodId);
                }
                if (!mResult.isSuccess() || result == null) {
                    emitter.onError(mResult.getException());
                } else {
                    emitter.onSuccess(result);
                }
            });
        });
    }

    /**
     * Uses the token passed in rather than AuthManager's current token. All local data is cleared
     * only after the server confirms the logout, and the subscriber always gets the raw result.
     */
    public void logout(String token, Subscribable subscriber) {
        remoteSource.logout(token, mResult -> {
            if(mResult.isSuccess()) {
                localSource.clearAll();
            }
            subscriber.register(mResult);
        });
    }

    /**
     * Loads classes on the network executor. An error result falls back to
     * localSource.getClasses(true), and only server data is sorted and saved.
     */
    public void fetchClasses() {
        executors.getNetworkExecutor().execute(() -> {
            String mToken = AuthManager.getInstance().getToken();
            remoteSource.getClasses(mToken, mResult -> {
                List<Classes> updatedClasses = null;
                if (mResult.isSuccess()) {
                    updatedClasses = mResult.getData().getClasses();
                } else {
                    if(mResult.hasError()) {
                        updatedClasses = localSource.getClasses(true);
                    }
                }
                if (mResult.isSuccess()) {
                    sortClasses(updatedClasses);
                    localSource.saveClasses(updatedClasses);
                }
                List<Classes> classes = updatedClasses;
                executors.getMainExecutor().execute(() -> {
                    // A failed call still counts as data if the cached list is non-empty. Cached
                    // classes are delivered in the order they are stored, without sorting again.
                    if (mResult.isSuccess() || CollectionUtils.isNotEmpty(classes)) {
                        StreamSupport.stream(classListeners).forEach(new ClassListConsumer(classes));
                    } else {
                        StreamSupport.stream(classListeners).forEach(new ClassListErrorConsumer(mResult));
                    }
                });
            });
        });
    }

    /**
     * Pass-through to the remote password recovery call, with no token and no caching.
     */
    public void requestPasswordReset(String email, AuthManager.SessionListener subscriber) {
        remoteSource.recoverPassword(email, subscriber);
    }

    /**
     * Handling of the calendar response is delegated to ClassesCalendarCallback. It is given this
     * repository, whose package-private calendarListeners and sortClasses it can reach.
     */
    public void fetchCalendar() {
        executors.getNetworkExecutor().execute(() -> {
            String mToken = AuthManager.getInstance().getToken();
            remoteSource.getCalendar(mToken, new ClassesCalendarCallback(this));
        });
    }

    /**
     * Looks up one event by id, with the cache keyed by the same id. The Single succeeds only when
     * the remote call succeeded and returned a non-null event.
     */
    public Single<Event> fetchEvent(String eventId) {
        return Single.create( emitter -> {
            String mToken = AuthManager.getInstance().getToken();
            remoteSource.getEventDetail(mToken, eventId, mResult -> {
                Event result = null;
                if (mResult.isSuccess()) {
                    result = mResult.getData();
                } else {
                    if (mResult.hasError()) {
                        result = localSource.getEvent(eventId);
                    }
                }
                if(mResult.isSuccess()) {
                    localSource.saveEvent(eventId, result);
                }
                if (!mResult.isSuccess() || result == null) {
                    emitter.onError(mResult.getException());
                } else {
                    emitter.onSuccess(result);
                }
            });
        });
    }

    /**
     * Emits the event groups whenever the list is non-null. This includes groups read from the
     * cache after an error result, so only a null list leads to onError.
     */
    public Single<List<EventGroup>> fetchEventGroups() {
        return Single.create( emitter -> {
            String mToken = AuthManager.getInstance().getToken();
            remoteSource.getEventTypes(mToken, mResult -> {
                List<EventGroup> result = null;
                if (mResult.isSuccess()) {
                    result = mResult.getData();
                } else {
                    if (mResult.hasError()) {
                        result = localSource.getEventGroups();
                    }
                }
                if(mResult.isSuccess()) {
                    localSource.reset();
                }
                if (result == null) {
                    emitter.onError(mResult.getException());
                } else {
                    emitter.onSuccess(result);
                }
            });
        });
    }

    /**
     * Pass-through to the remote config call. The current token is read once here, on the caller's
     * thread.
     */
    public void fetchAppConfig(ConfigCallback subscriber) {
        String token = AuthManager.getInstance().getToken();
        remoteSource.getAppConfig(token, subscriber);
    }

    /**
     * Saves server notifications on success. Only an error result with a non-empty cached list is
     * replaced, by a new DataWrapper around that cached list. Every other case, including an error
     * with an empty cache, passes the original result through.
     */
    public void fetchNotifications(Subscribable<List<Notification>> subscriber) {
        String mToken = AuthManager.getInstance().getToken();
        remoteSource.getNotifications(mToken, mResult -> {
            if(mResult.isSuccess()) {
                localSource.saveNotifications(mResult.getData());
            }
            if(mResult.hasError()) {
                List<Notification> loadedNotifications = localSource.getNotifications();
                if(!CollectionUtils.isEmpty(loadedNotifications)) {
                    subscriber.register(new DataWrapper<>(loadedNotifications));
                    // The return stops the subscriber from being called a second time with the
                    // failed result.
                    return;
                }
            }
            subscriber.register(mResult);
        });
    }

    /**
     * Same cache-fallback shape as fetchEvent, keyed by occurrenceId. Server data is saved only on
     * success.
     */
    public Single<Ocorrencia> fetchOccurrence(String occurrenceId) {
        return Single.create( emitter -> {
            String mToken = AuthManager.getInstance().getToken();
            remoteSource.getOccurrence(mToken, occurrenceId, mResult -> {
                Ocorrencia result = null;
                if (mResult.isSuccess()) {
                    result = mResult.getData();
                } else {
                    if (mResult.hasError()) {
                        result = localSource.getOcorrencia(occurrenceId);
                    }
                }
                if (mResult.isSuccess()) {
                    localSource.saveOcorrencia(occurrenceId, result);
                }
                if (!mResult.isSuccess() || result == null) {
                    emitter.onError(mResult.getException());
                } else {
                    emitter.onSuccess(result);
                }
            });
        });
    }

    /**
     * The subscriber joins the shared scheduleListeners set before the request, so it also
     * receives outcomes of later reservations until removeScheduleListener is called. Every
     * registered listener hears this outcome, not just this subscriber.
     */
    public void updateScheduleEntry(int lessonId, String day, int status, ScheduleCallback subscriber) {
        scheduleListeners.add(subscriber);
        executors.getNetworkExecutor().execute(() -> {
            String mToken = AuthManager.getInstance().getToken();
            remoteSource.addReservation(mToken, lessonId, day, status, mResult -> {
                // The id reported to listeners and used for the local status update comes from the
                // response, not from the lessonId argument.
                int classId = mResult.getIdAsInt();
                if (mResult.isSuccess()) {
                    localSource.updateClassStatus(classId, status);
                }
                executors.getMainExecutor().execute(() -> {
                    if (mResult.isSuccess()) {
                        StreamSupport.stream(scheduleListeners).forEach(new ScheduleConsumer(classId, status));
                    } else {
                        StreamSupport.stream(scheduleListeners).forEach(new ScheduleErrorConsumer(mResult));
                    }
                });
            });
        });
    }

    /**
     * Loads the plan on the network executor, falling back to the cached plan on an error result.
     * Weeks are sorted only for server data and before saving, so the cached plan stays in week
     * order.
     */
    public void fetchPlan() {
        executors.getNetworkExecutor().execute(() -> {
            String mToken = AuthManager.getInstance().getToken();
            remoteSource.getPlan(mToken, mResult -> {
                Plan updatedPlan = null;
                if (mResult.isSuccess()) {
                    updatedPlan = mResult.getData();
                } else {
                    if (mResult.hasError()) {
                        updatedPlan = localSource.getPlan();
                    }
                }
                if (mResult.isSuccess()) {
                    sortPlanWeeks(updatedPlan.getSemana());
                    localSource.savePlan(updatedPlan);
                }
                Plan plan = updatedPlan;
                executors.getMainExecutor().execute(() -> {
                    if (mResult.isSuccess() || plan != null) {
                        StreamSupport.stream(planListeners).forEach(new PlanConsumer(plan));
                    } else {
                        StreamSupport.stream(planListeners).forEach(new PlanErrorConsumer(mResult));
                    }
                });
            });
        });
    }

    /**
     * Sends the checked state for one item. Only when the response has data is the local item
     * updated and TRUE emitted. Otherwise the Single fails and the cache is left as it was.
     */
    public Single<Boolean> updateDayDetailCheck(String itemId, boolean checked) {
        return Single.create(emitter -> {
            String mToken = AuthManager.getInstance().getToken();
            remoteSource.updateDayDetailCheck(mToken, itemId, checked, mResult -> {
                if (!mResult.hasData()) {
                    emitter.onError(mResult.getException());
                    return;
                }
                localSource.updateExercicioCheck(itemId, checked);
                emitter.onSuccess(Boolean.TRUE);
            });
        });
    }

    /**
     * dateOrId is used unchanged as both the remote request argument and the cache key, so a
     * detail cached under a date is only found when the same string is used again.
     */
    public void fetchDayDetail(String dateOrId) {
        executors.getNetworkExecutor().execute(() -> {
            String mToken = AuthManager.getInstance().getToken();
            remoteSource.getDayDetail(mToken, dateOrId, mResult -> {
                DayDetail updatedDetail = null;
                if (mResult.isSuccess()) {
                    updatedDetail = mResult.getData();
                } else {
                    if (mResult.hasError()) {
                        updatedDetail = localSource.getDayDetail(dateOrId);
                    }
                }
                if (mResult.isSuccess()) {
                    localSource.saveDayDetail(updatedDetail, dateOrId);
                }
                DayDetail detail = updatedDetail;
                executors.getMainExecutor().execute(() -> {
                    if (mResult.isSuccess() || detail != null) {
                        StreamSupport.stream(dayDetailListeners).forEach(new DayDetailConsumer(detail));
                    } else {
                        StreamSupport.stream(dayDetailListeners).forEach(new DayDetailErrorConsumer(mResult));
                    }
                });
            });
        });
    }

    /**
     * Pass-through update with no local caching. The Single fails with the remote exception or
     * emits the server response.
     */
    public Single<BaseResponse> updateEvent(String eventId, String resultado) {
        return Single.create( emitter -> {
            String mToken = AuthManager.getInstance().getToken();
            remoteSource.updateEvent(mToken, eventId, resultado, mResult -> {
                if(!mResult.isSuccess()) {
                    emitter.onError(mResult.getException());
                } else {
                    emitter.onSuccess(mResult.getData());
                }
            });
        });
    }

    /**
     * Unlike the other void fetches, both the result and the profile go to ProfileConsumer, which
     * lets notifyProfile pick success or error for each listener.
     */
    public void fetchProfile() {
        executors.getNetworkExecutor().execute(() -> {
            String mToken = AuthManager.getInstance().getToken();
            remoteSource.getProfile(mToken, mResult -> {
                Perfil updatedPerfil = null;
                if (mResult.isSuccess()) {
                    updatedPerfil = mResult.getData();
                } else {
                    if (mResult.hasError()) {
                        updatedPerfil = localSource.getProfile();
                    }
                }
                if (mResult.isSuccess()) {
                    localSource.saveProfile(updatedPerfil);
                }
                Perfil profile = updatedPerfil;
                executors.getMainExecutor().execute(() -> {
                    StreamSupport.stream(perfilListeners).forEach(new ProfileConsumer(mResult, profile));
                });
            });
        });
    }

    /**
     * One-way call. The remote source gets the session token and the new push token, and no
     * callback is registered.
     */
    public void updateFirebaseToken(String firebaseToken) {
        String mToken = AuthManager.getInstance().getToken();
        remoteSource.updateFirebaseToken(mToken, firebaseToken);
    }

    /**
     * Calls the given callback directly from the remote callback, not through the main executor,
     * and does not notify perfilListeners. A null subscriber is allowed: the profile is still
     * saved on success.
     */
    public void refreshProfile(ProfileCallback subscriber) {
        executors.getNetworkExecutor().execute(() -> {
            String mToken = AuthManager.getInstance().getToken();
            remoteSource.getProfile(mToken, mResult -> {
                if (mResult.isSuccess()) {
                    localSource.saveProfile(mResult.getData());
                    if (subscriber != null) {
                        subscriber.onSuccess(mResult.getData());
                    }
                } else if(subscriber != null) {
                    subscriber.onError(mResult.getException());
                }
            });
        });
    }

    /**
     * Deletes the notification locally only after the server confirms, then gives the subscriber
     * the raw result whatever the outcome.
     */
    public void deleteNotification(String notificationId, Subscribable<BaseResponse> subscriber) {
        String mToken = AuthManager.getInstance().getToken();
        remoteSource.deleteNotification(mToken, notificationId, mResult -> {
            if(mResult.isSuccess()) {
                localSource.deleteNotification(notificationId);
            }
            subscriber.register(mResult);
        });
    }

    // Called by the consumer classes on the main executor: data goes to the success method,
    // a failed DataWrapper to the error method.
    static void notifyActivities(List<Activity> activities, ActivityListCallback callback) {
        callback.onSuccess(activities);
    }

    static void notifyActivitiesError(DataWrapper wrapper, ActivityListCallback callback) {
        callback.onError(wrapper.getException());
    }

    /**
     * Always passes true as the second argument to onClassesLoaded.
     */
    static void notifyClassList(List<Classes> classes, ClassListCallback callback) {
        callback.onClassesLoaded(classes, true);
    }

    static void notifyClassListError(DataWrapper wrapper, ClassListCallback callback) {
        callback.onError(wrapper.getException());
    }

    static void notifyDayDetail(DayDetail dayDetail, DayDetailCallback callback) {
        callback.onSuccess(dayDetail);
    }

    static void notifyDayDetailError(DataWrapper wrapper, DayDetailCallback callback) {
        callback.onError(wrapper.getException());
    }

    static void notifyPlan(Plan plan, PlanCallback callback) {
        callback.onSuccess(plan);
    }

    static void notifyPlanError(DataWrapper wrapper, PlanCallback callback) {
        callback.onError(wrapper.getException());
    }

    /**
     * The profile wins over a failed result. For example, a failed call with a cached profile
     * reaches onSuccess, and only a failure with no profile reaches onError.
     */
    static void notifyProfile(DataWrapper wrapper, Perfil profile, ProfileCallback callback) {
        if (wrapper.isSuccess() || profile != null) {
            callback.onSuccess(profile);
        } else {
            callback.onError(wrapper.getException());
        }
    }

    static void notifyScheduleChanged(int classId, int status, ScheduleCallback callback) {
        callback.onScheduleChanged(classId, status);
    }

    static void notifyScheduleError(DataWrapper wrapper, ScheduleCallback callback) {
        callback.onScheduleError(wrapper.getException());
    }

    static void notifyWeekplanError(DataWrapper wrapper, WeekplanCallback callback) {
        callback.onError(wrapper.getException());
    }

    static void notifyWeekplan(Weekplan weekplan, WeekplanCallback callback) {
        callback.onSuccess(weekplan);
    }

    /**
     * Collections.newSetFromMap over a ConcurrentHashMap gives thread-safe sets whose iterators
     * never throw ConcurrentModificationException. A listener added or removed during a
     * notification loop may or may not be visited by that loop.
     */
    private void initListenerSets() {
        classListeners = Collections.newSetFromMap(new ConcurrentHashMap<>());
        calendarListeners = Collections.newSetFromMap(new ConcurrentHashMap<>());
        scheduleListeners = Collections.newSetFromMap(new ConcurrentHashMap<>());
        activityListeners = Collections.newSetFromMap(new ConcurrentHashMap<>());
        syncListeners = Collections.newSetFromMap(new ConcurrentHashMap<>());
        perfilListeners = Collections.newSetFromMap(new ConcurrentHashMap<>());
        profileFieldListeners = Collections.newSetFromMap(new ConcurrentHashMap<>());
        weekplanListeners = Collections.newSetFromMap(new ConcurrentHashMap<>());
        planListeners = Collections.newSetFromMap(new ConcurrentHashMap<>());
        dayDetailListeners = Collections.newSetFromMap(new ConcurrentHashMap<>());
    }

}
