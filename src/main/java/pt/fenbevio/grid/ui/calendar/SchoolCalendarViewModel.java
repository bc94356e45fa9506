/*
 * Holds one month of school schedules and derives what both calendar widgets show. loadMonth
 * fetches a month from GridRepository and keeps only the reply for the date asked last. It turns
 * that reply into week-view events, per-day sets of type codes and per-day colors, and it also
 * keeps the raw list for day lookups. The three type filters start true and apply without
 * refetching: a change rebuilds colors from the stored sets, and getSchedulesFor filters the
 * stored list.
 */
package pt.fenbevio.grid.ui.calendar;

import android.util.Pair;

import androidx.databinding.ObservableField;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.alamkanak.weekview.WeekViewEvent;
import com.prolificinteractive.materialcalendarview.CalendarDay;

import io.reactivex.Single;
import io.reactivex.disposables.CompositeDisposable;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Executor;

import pt.fenbevio.grid.core.ExecutorManager;
import pt.fenbevio.grid.data.model.Schedule;
import pt.fenbevio.grid.data.manager.service.GridRepository;
import pt.fenbevio.grid.ui.common.UiConstants;
import pt.fenbevio.grid.util.DateUtils;

public class SchoolCalendarViewModel extends ViewModel
{

    private boolean initialLoad = true;

    /**
     * The date requested last; replies and errors for any other date are ignored.
     */
    private Date currentDate;

    /**
     * The fragment's onMonthChange reads this directly; each load replaces the whole list.
     */
    List<WeekViewEvent> events = new ArrayList<>();

    MutableLiveData<HashMap<CalendarDay, int[]>> dayColors = new MutableLiveData<>();

    /**
     * Upper-case type codes per day for the loaded month, kept so that a filter change can
     * recompute colors without a fetch.
     */
    private HashMap<CalendarDay, Set<String>> typesByDay = new HashMap<>();

    private CompositeDisposable disposables = new CompositeDisposable();

    private MutableLiveData<Boolean> showActivities;
    private MutableLiveData<Boolean> showEvents;
    private MutableLiveData<Boolean> showOther;

    private GridRepository repository;
    private Executor executor;

    private ObservableField<CalendarViewMode> viewMode = new ObservableField<>(CalendarViewMode.MONTH_VIEW);

    private List<Schedule> schedules = new ArrayList<>();

    public SchoolCalendarViewModel()
    {
        super();
        showActivities = new MutableLiveData<>();
        showActivities.setValue(true);

        showEvents = new MutableLiveData<>();
        showEvents.setValue(true);

        showOther = new MutableLiveData<>();
        showOther.setValue(true);

        repository = GridRepository.getInstance();
        executor = ExecutorManager.getInstance().getBackgroundExecutor();
    }

    @Override
    protected void onCleared()
    {
        super.onCleared();
        disposables.dispose();
    }

    public ObservableField<CalendarViewMode> getViewMode()
    {
        return viewMode;
    }

    /**
     * A schedule matches when its date string equals day, ignoring case, so day must use the
     * stored date format. Each schedule is added at most once, because its type can equal only one
     * of A, E or O.
     */
    public Single<ArrayList<Schedule>> getSchedulesFor(String day)
    {

        return Single.create((subscriber) ->
        {

            ArrayList<Schedule> results = new ArrayList<>();

            for (Schedule item : schedules)
            {
                if (item.getData().equalsIgnoreCase(day))
                {

                    String type = item.getTipo();

                    if (showActivities.getValue() && "A".equalsIgnoreCase(type))
                    {
                        results.add(item);
                    }

                    if (showEvents.getValue() && "E".equalsIgnoreCase(type))
                    {
                        results.add(item);
                    }

                    if (showOther.getValue() && "O".equalsIgnoreCase(type))
                    {
                        results.add(item);
                    }
                }
            }
            subscriber.onSuccess(results);

        });
    }

    public MutableLiveData<Boolean> getShowActivities()
    {
        return showActivities;
    }

    public MutableLiveData<Boolean> getShowEvents()
    {
        return showEvents;
    }

    public MutableLiveData<Boolean> getShowOther()
    {
        return showOther;
    }

    /**
     * @param date Date of the month to be loaded.
     */
    private void loadMonth(Date date)
    {
        // Dates are compared as DateUtils.formatIsoDate strings, so a second request for the
        // current date starts no fetch.
        if (currentDate != null && DateUtils.formatIsoDate(currentDate).equals(DateUtils.formatIsoDate(date)))
        {
            return;
        }

        // Set before the fetch, so that the filter and the error handler compare each reply
        // against the newest request.
        currentDate = date;
        initialLoad = false;

        io.reactivex.disposables.Disposable disposable = repository
            .fetchSchedules(date)
            .subscribeOn(io.reactivex.schedulers.Schedulers.io())
            .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
            // A reply for a month asked before the one asked last is dropped, so it cannot
            // overwrite the month now shown.
            .filter((pair) -> pair.second.equals(currentDate))
            .map((pair) ->
            {
                List<Schedule> response = pair.first;

                // Validar mes com API.
                Date requestedDate = pair.second;

                if (!requestedDate.equals(currentDate))
                {
                    // noop: the filter above has dropped such replies.
                }

                List<WeekViewEvent> newEvents = new ArrayList<>();
                HashMap<CalendarDay, Set<String>> newTypesByDay = new HashMap<>();

                for (Schedule schedule : response)
                {
                    // Upper-casing lets the stored sets match the codes buildDayColors checks; two
                    // schedules on one day typed "a" and "E" give {A, E}.
                    String eventType = schedule.getTipo().toUpperCase();

                    if (!UiConstants.Vowels.letters.contains(eventType))
                    {
                        continue; // Event type not known in app.
                    }

                    CalendarDay key = DateUtils.parseCalendarDay(schedule.getData());

                    if (key == null)
                    {
                        continue; // Event date is not valid.
                    }

                    newEvents.add(CalendarEventMapper.toWeekViewEvent(schedule));

                    Set<String> dayTypes;

                    if (newTypesByDay.containsKey(key))
                    {
                        dayTypes = newTypesByDay.get(key);
                    }
                    else
                    {
                        dayTypes = new HashSet<>();
                    }

                    dayTypes.add(eventType);
                    newTypesByDay.put(key, dayTypes);
                }

                // The whole response is kept, including records skipped above; getSchedulesFor
                // filters them by type again.
                schedules = response;

                typesByDay = newTypesByDay;

                HashMap<CalendarDay, int[]> newDayColors = CalendarEventMapper.buildDayColors(newTypesByDay, showActivities.getValue(), showEvents.getValue(), showOther.getValue());

                return new Pair<>(newEvents, newDayColors);

            })
            .subscribe((loadedMonth) ->
            {
                // Events are stored before the colors are posted, so the observer's week-view
                // refresh reads events from the same load.
                events = loadedMonth.first;
                dayColors.postValue(loadedMonth.second);

            }, (error) ->
            {
                if (!date.equals(currentDate))
                {
                    return; // A later month was asked since.
                }

                // On a failed load for the current date, all month data is emptied so no earlier
                // month's marks stay on screen.
                dayColors.postValue(new HashMap<>());
                events = new ArrayList<>();
                typesByDay = new HashMap<>();
                schedules = new ArrayList<>();
            });

        disposables.add(disposable);

    }

    private void rebuildDayColors()
    {

        // Uses the stored type sets and the current flags, so the result reflects the last
        // successful load.
        Single<HashMap<CalendarDay, int[]>> observable = Single.create((subscriber) ->
            subscriber.onSuccess(CalendarEventMapper.buildDayColors(typesByDay, showActivities.getValue(), showEvents.getValue(), showOther.getValue()))
        );

        io.reactivex.disposables.Disposable disposable = observable.subscribeOn(io.reactivex.schedulers.Schedulers.io())
            .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
            .subscribe((newDayColors) -> dayColors.postValue(newDayColors));

        disposables.add(disposable);
    }

    /**
     * The fragment passes the week view's year and month here; the load uses the first day of that
     * month.
     */
    public void loadYearMonth(int year, int month)
    {
        executor.execute(() -> loadMonth(DateUtils.firstDayOfMonth(year, month)));
    }

    /**
     * Loads by the given day itself, not the first day of its month as loadYearMonth does.
     */
    public void loadMonthContaining(CalendarDay date)
    {
        executor.execute(() -> loadMonth(DateUtils.toDate(date)));
    }

    public void setViewMode(CalendarViewMode viewMode)
    {
        this.viewMode.set(viewMode);
    }

    /**
     * LiveData.setValue must run on the main thread, so these setters must be called from it.
     */
    public void setShowActivities(boolean showActivities)
    {
        this.showActivities.setValue(showActivities);
        rebuildDayColors();
    }

    public void setShowEvents(boolean showEvents)
    {
        this.showEvents.setValue(showEvents);
        rebuildDayColors();
    }

    public void setShowOther(boolean showOther)
    {
        this.showOther.setValue(showOther);
        rebuildDayColors();
    }

    public boolean isInitialLoad()
    {
        return initialLoad;
    }
}
