/*
 * Holds the access log data for the calendar screen and publishes it through LiveData. loadLogs
 * fetches a month's logs from GridRepository with RxJava, keeps the full list, and posts both the
 * set of days that have logs and the unfiltered list. filterByDate then scans that kept list on a
 * background executor and posts only one day's entries. The state LiveData follows each step:
 * running on subscribe, success after a load, success or noResults after a filter, and a state
 * built from the exception on failure.
 */
package pt.fenbevio.grid.ui.accesslog2;

import android.util.Pair;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.prolificinteractive.materialcalendarview.CalendarDay;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Executor;

import pt.fenbevio.grid.core.ExecutorManager;
import pt.fenbevio.grid.data.model.AccessLog;
import pt.fenbevio.grid.data.manager.service.GridRepository;
import pt.fenbevio.grid.ui.ViewState;
import pt.fenbevio.grid.util.DateUtils;

public class AccessLogViewModel extends ViewModel
{
    /**
     * Collects each fetch's subscription so onCleared can dispose of all of them at once.
     */
    private CompositeDisposable subscriptions;
    /**
     * The last list delivered by loadLogs; filterByDate only filters this list and never fetches.
     */
    private List<AccessLog> accessLogs;

    // state of activity
    private MutableLiveData<ViewState> state;

    // state of filtered list shown in access log list
    private MutableLiveData<List<AccessLog>> filteredLogs;
    // days that have access logs
    private MutableLiveData<Set<CalendarDay>> calendarDates;

    private GridRepository repository;
    private Executor executor;


    public AccessLogViewModel()
    {
        subscriptions = new CompositeDisposable();
        accessLogs = new ArrayList<>();
        state = new MutableLiveData<>();

        filteredLogs = new MutableLiveData<>();

        calendarDates = new MutableLiveData<>();


        repository = GridRepository.getInstance();
        executor = ExecutorManager.getInstance().getBackgroundExecutor();
    }

    @Override
    protected void onCleared()
    {
        super.onCleared();

        accessLogs.clear();
        filteredLogs.postValue(new ArrayList<>());

        subscriptions.dispose();
    }

    public void filterByDate(CalendarDay date)
    {
        // The scan runs on the background executor, so results reach observers through postValue.
        executor.execute(() -> {
            List<AccessLog> filtered = new ArrayList<>();

            Calendar calendar = DateUtils.toCalendar(date);


            for (AccessLog accessLog : accessLogs)
            {
                // Only logs that DateUtils.isSameDay places on the selected day are kept.
                if (!DateUtils.isSameDay(calendar, accessLog.getDate()))
                {
                    continue;
                }

                filtered.add(accessLog);

            }

            filteredLogs.postValue(filtered);
            // A day with no logs posts noResults instead of success, so the view can show its
            // empty state.
            state.postValue(filtered.isEmpty() ? ViewState.noResults : ViewState.success);
        });
    }

    public MutableLiveData<Set<CalendarDay>> getCalendarDates()
    {
        return calendarDates;
    }

    public MutableLiveData<List<AccessLog>> getFilteredLogs()
    {
        return filteredLogs;
    }

    public MutableLiveData<ViewState> getState()
    {
        return state;
    }

    public void loadLogs(Date date)
    {
        subscriptions.add(repository
                                .fetchAccessLogs(date)
                                .subscribeOn(Schedulers.io())
                                .doOnSubscribe(disposable -> state.postValue(ViewState.running))
                                .observeOn(AndroidSchedulers.mainThread())
                                .map(accessLogs -> {
                                    // Runs on the main thread, because observeOn comes before map.
                                    // A set is used, so three logs on one day give a single
                                    // calendar dot. A log for which parseCalendarDay returns null
                                    // gets no dot but stays in the list.
                                    Set<CalendarDay> days = new HashSet<>();

                                    for (AccessLog accessLog : accessLogs)
                                    {
                                        CalendarDay day = DateUtils.parseCalendarDay(accessLog.getDate());
                                        if (day == null)
                                        {
                                            continue;
                                        }

                                        days.add(day);
                                    }

                                    return new Pair<>(accessLogs, days);


                                })
                                .subscribe(logsAndDays -> {
                                    // calendar dots
                                    calendarDates.postValue(logsAndDays.second);
                                    // Replaces the kept list, so a later filterByDate searches
                                    // only the month just loaded.
                                    accessLogs = logsAndDays.first;

                                    filteredLogs.postValue(accessLogs);
                                    state.postValue(ViewState.success);

                                }, throwable -> {
                                    state.postValue(ViewState.fromException(throwable));
                                }));
    }


}
