package pt.fenbevio.grid.ui.calendar;

import android.util.Pair;

import androidx.databinding.l_2;
import androidx.lifecycle.p;
import androidx.lifecycle.w;

import com.alamkanak.weekview.e_2;
import com.prolificinteractive.materialcalendarview.b_2;

import e.a.d_2;
import e.a.j.a_2;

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
import pt.fenbevio.grid.util.DateUtils2;

/**
 * Loads one month of schedules, keeps the set of types per day, and derives the calendar dot
 * colors. The three show flags filter both the dots and the day lists.
 */
public class SchoolCalendarViewModel extends w
{

    /**
     * Stays true until a loadMonth call gets past its duplicate check.
     */
    private boolean initialLoad = true;

    private Date currentDate;

    /**
     * Replaced as a whole for each loaded month, so it only ever holds the last month loaded.
     */
    List<e_2> events;

    p<HashMap<b_2, int[]>> dayColors = new p<>();

    /**
     * Kept so that toggling a filter can recolor the days without fetching again.
     */
    private HashMap<b_2, Set<String>> typesByDay = new HashMap<>();

    private a_2 disposables = new a_2();

    private p<Boolean> showActivities;
    private p<Boolean> showEvents;
    private p<Boolean> showOther;

    private GridRepository repository;
    private Executor executor;

    private l_2<CalendarViewMode> viewMode = new l_2<>(CalendarViewMode.MONTH_VIEW);

    private List<Schedule> schedules;

    public SchoolCalendarViewModel()
    {
        super();
        // All three categories start visible.
        showActivities = new p<>();
        showActivities.k(true);

        showEvents = new p<>();
        showEvents.k(true);

        showOther = new p<>();
        showOther.k(true);

        repository = GridRepository.getInstance();
        executor = ExecutorManager.getInstance().getBackgroundExecutor();
    }

    @Override
    protected void onCleared()
    {
        super.onCleared();
        disposables.e();
    }

    public l_2<CalendarViewMode> getViewMode()
    {
        return viewMode;
    }

    public d_2<ArrayList<Schedule>> getSchedulesFor(String day)
    {

        // Searches only the last loaded month, so a day outside it yields an empty list. Types
        // match "A", "E" and "O" without regard to case, and any other type is left out.
        return d_2.b((subscriber) ->
        {

            ArrayList<Schedule> results = new ArrayList<>();

            for (Schedule item : schedules)
            {
                if (item.getData().equalsIgnoreCase(day))
                {

                    String type = item.getTipo();

                    if (showActivities.d() && "A".equalsIgnoreCase(type))
                    {
                        results.add(item);
                    }

                    if (showEvents.d() && "E".equalsIgnoreCase(type))
                    {
                        results.add(item);
                    }

                    if (showOther.d() && "O".equalsIgnoreCase(type))
                    {
                        results.add(item);
                    }
                }
            }
            subscriber.b(results);

        });
    }

    public p<Boolean> getShowActivities()
    {
        return showActivities;
    }

    public p<Boolean> getShowEvents()
    {
        return showEvents;
    }

    public p<Boolean> getShowOther()
    {
        return showOther;
    }

    /**
     * @param date Date of the month to be loaded.
     */
    private void loadMonth(Date date)
    {
        // Skips the fetch when the requested date formats to the same ISO date as the current one.
        if (currentDate != null && DateUtils2.formatIsoDate(currentDate).equals(DateUtils2.formatIsoDate(date)))
        {
            return;
        }

        // currentDate is set before the fetch, so a second request for the same date while this
        // one runs is skipped too.
        currentDate = date;
        initialLoad = false;

        e.a.j.b_2 disposable = repository
            .fetchSchedules(date)
            .i(e.a.o.a_2.b())
            .e(e.a.i.b.a_2.a())
            .d((pair) ->
            {
                List<Schedule> response = pair.first;

                // Validar mes com API.
                Date requestedDate = pair.second;

                if (!requestedDate.equals(currentDate))
                {
                    // noop
                }

                List<e_2> newEvents = new ArrayList<>();
                HashMap<b_2, Set<String>> newTypesByDay = new HashMap<>();

                for (Schedule schedule : response)
                {
                    // Types are upper-cased first, so "a" counts as "A". Unknown types and
                    // unparseable dates are dropped from both the events and the dots.
                    String eventType = schedule.getTipo().toUpperCase();

                    if (!UiConstants.Vowels.letters.contains(eventType))
                    {
                        continue; // Event type not known in app.
                    }

                    b_2 key = DateUtils2.parseCalendarDay(schedule.getData());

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

                // Keeps the full response, including entries skipped above. getSchedulesFor
                // filters by type again.
                schedules = response;

                typesByDay = newTypesByDay;

                // Colors use the flags as they are at load time. Later toggles go through
                // rebuildDayColors.
                HashMap<b_2, int[]> newDayColors = CalendarEventMapper.buildDayColors(newTypesByDay, showActivities.d(), showEvents.d(), showOther.d());

                return new Pair<>(newEvents, newDayColors);

            })
            .g((loadedMonth) ->
            {
                events = loadedMonth.first;
                dayColors.i(loadedMonth.second);

            }, (error) ->
            {
                // On failure the calendar is emptied rather than left showing the previous month.
                dayColors.i(new HashMap<>());
                events = new ArrayList<>();
            });

        disposables.c(disposable);

    }

    private void rebuildDayColors()
    {

        // Recomputes from the stored typesByDay only. No fetch is made.
        d_2<HashMap<b_2, int[]>> observable = d_2.b((subcriber) ->
            subcriber.b(CalendarEventMapper.buildDayColors(typesByDay, showActivities.d(), showEvents.d(), showOther.d()))
        );

        e.a.j.b_2 disposable = observable.i(e.a.o.a_2.b())
            .e(e.a.i.b.a_2.a())
            .f((newDayColors) -> dayColors.i(newDayColors));

        disposables.c(disposable);
    }

    public void loadYearMonth(int year, int month)
    {
        // Both loaders run loadMonth on the background executor.
        executor.execute(() -> loadMonth(DateUtils2.firstDayOfMonth(year, month)));
    }

    public void loadMonthContaining(b_2 date)
    {
        executor.execute(() -> loadMonth(DateUtils2.toDate(date)));
    }

    public void setViewMode(CalendarViewMode viewMode)
    {
        this.viewMode.h(viewMode);
    }

    public void setShowActivities(boolean showActivities)
    {
        // The new flag must be stored before rebuildDayColors, which reads it.
        this.showActivities.k(showActivities);
        rebuildDayColors();
    }

    public void setShowEvents(boolean showEvents)
    {
        this.showEvents.k(showEvents);
        rebuildDayColors();
    }

    public void setShowOther(boolean showOther)
    {
        this.showOther.k(showOther);
        rebuildDayColors();
    }

    public boolean isInitialLoad()
    {
        return initialLoad;
    }
}
