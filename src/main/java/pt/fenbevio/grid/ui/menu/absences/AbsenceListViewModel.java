/*
 * Loads a month's absences from GridRepository with RxJava and publishes the list, the days to
 * mark on a calendar and a view state as LiveData. loadAbsences keeps the whole fetched month in
 * the absences field. onDateSelected filters that field on a background executor and publishes the
 * absences of one day. Every publish uses postValue, so values reach observers on the main thread,
 * and onCleared disposes any load still pending.
 */
package pt.fenbevio.grid.ui.menu.absences;

import android.util.Pair;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.prolificinteractive.materialcalendarview.CalendarDay;

import io.reactivex.disposables.CompositeDisposable;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Executor;

import pt.fenbevio.grid.data.manager.service.GridRepository;
import pt.fenbevio.grid.core.ExecutorManager;
import pt.fenbevio.grid.data.model.Absence;
import pt.fenbevio.grid.ui.ViewState;
import pt.fenbevio.grid.util.DateUtils;

public class AbsenceListViewModel extends ViewModel {

    //region Fields

    private CompositeDisposable disposables = new CompositeDisposable();

    /**
     * Holds at most one subscription, since loadAbsences clears it before adding.
     */
    private GridRepository repository = GridRepository.getInstance();

    private Executor executor = ExecutorManager.getInstance().getBackgroundExecutor();


    /**
     * The whole fetched month. absencesData may hold only one day's subset, but this list stays
     * whole, so each selected day is filtered from the full month.
     */
    private List<Absence> absences = new ArrayList<>();

    //endregion

    //region LiveData Fields

    private MutableLiveData<List<Absence>> absencesData = new MutableLiveData<>();

    private MutableLiveData<Set<CalendarDay>> markedDaysData = new MutableLiveData<>();

    private MutableLiveData<ViewState> stateData = new MutableLiveData<>();
    //endregion

    @Override
    protected void onCleared() {
        disposables.clear();
        super.onCleared();
    }


    public void onDateSelected(CalendarDay date) {
        // Runs on the background executor over the list the last load stored; a day with no
        // absences posts an empty list and noResults.
        executor.execute(() -> {
            List<Absence> result = new ArrayList<>();
            Calendar calendar = DateUtils.toCalendar(date);
            for (Absence absence : absences) {
                if (DateUtils.isSameDay(calendar, absence.getDia())) result.add(absence);
            }

            absencesData.postValue(result);
            stateData.postValue(result.isEmpty() ? ViewState.noResults : ViewState.success);
        });
    }

    public MutableLiveData<Set<CalendarDay>> getMarkedDaysData() {
        return markedDaysData;
    }

    public MutableLiveData<List<Absence>> getAbsencesData() {
        return absencesData;
    }

    public MutableLiveData<ViewState> getStateData() {
        return stateData;
    }

    /**
     * Each call first disposes the load before it, so a month left before its result arrives never
     * replaces the month shown. Results publish the list, the marked days and success together,
     * and an error publishes a state built from the exception.
     */
    public void loadAbsences(Date from) {
        disposables.clear();
        disposables.add(repository.fetchAbsences(from)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .doOnSubscribe(disposable -> stateData.postValue(ViewState.running))
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .map(fetchedAbsences -> {
                    // Runs on the main thread because observeOn comes before map. Days that
                    // parseCalendarDay returns null for are skipped, and the set drops repeats, so
                    // three absences on one day mark it once.
                    Set<CalendarDay> markedDays = new HashSet<>();
                    for (Absence absence : fetchedAbsences) {

                        CalendarDay calendarDay = DateUtils.parseCalendarDay(absence.getDia());
                        if (calendarDay == null) continue;
                        markedDays.add(calendarDay);
                    }

                    return new Pair<>(fetchedAbsences, markedDays);
                })
                .subscribe(pair -> {
                    // Stored before posting, so a later onDateSelected filters this month's
                    // absences.
                    absences = pair.first;

                    absencesData.postValue(absences);
                    markedDaysData.postValue(pair.second);

                    stateData.postValue(ViewState.success);
                }, error -> stateData.postValue(ViewState.fromException(error))));
    }

}
