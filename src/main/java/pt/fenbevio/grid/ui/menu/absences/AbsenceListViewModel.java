package pt.fenbevio.grid.ui.menu.absences;

import android.util.Pair;

import androidx.lifecycle.p;
import androidx.lifecycle.w;

import com.prolificinteractive.materialcalendarview.b_2;

import e.a.j.a_2;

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
import pt.fenbevio.grid.util.DateUtils2;

/**
 * Keeps the last fetched list in absences, so a day selection can filter it without another fetch.
 */
public class AbsenceListViewModel extends w {

    //region Fields

    private a_2 disposables = new a_2();

    private GridRepository repository = GridRepository.getInstance();

    private Executor executor = ExecutorManager.getInstance().getBackgroundExecutor();


    private List<Absence> absences = new ArrayList<>();

    //endregion

    //region LiveData Fields

    private p<List<Absence>> absencesData = new p<>();

    private p<Set<b_2>> markedDaysData = new p<>();

    private p<ViewState> stateData = new p<>();
    //endregion

    @Override
    protected void onCleared() {
        disposables.d();
        super.onCleared();
    }


    /**
     * Filters the last loaded list on the background executor. No match sets noResults, and
     * anything else sets success. A later loadAbsences replaces the list read here.
     */
    public void onDateSelected(b_2 date) {
        executor.execute(() -> {
            List<Absence> result = new ArrayList<>();
            Calendar calendar = DateUtils2.toCalendar(date);
            for (Absence absence : absences) {
                if (DateUtils2.isSameDay(calendar, absence.getDia())) result.add(absence);
            }

            absencesData.i(result);
            stateData.i(result.isEmpty() ? ViewState.noResults : ViewState.success);
        });
    }

    public p<Set<b_2>> getMarkedDaysData() {
        return markedDaysData;
    }

    public p<List<Absence>> getAbsencesData() {
        return absencesData;
    }

    public p<ViewState> getStateData() {
        return stateData;
    }

    /**
     * Each call adds a subscription to disposables. Results publish the list, the marked days and
     * success together, and an error publishes a state built from the exception.
     */
    public void loadAbsences(Date from) {
        disposables.c(repository.fetchAbsences(from)
                .i(e.a.o.a_2.b())
                .c(disposable -> stateData.i(ViewState.running))
                .e(e.a.i.b.a_2.a())
                .d(absences -> {
                    Set<b_2> markedDays = new HashSet<>();
                    for (Absence absence : absences) {

                        // Days that fail to parse stay in the list but are not marked. The HashSet
                        // merges duplicates, so two absences on one day give one mark.
                        b_2 calendarDay = DateUtils2.parseCalendarDay(absence.getDia());
                        if (calendarDay == null) continue;
                        markedDays.add(calendarDay);
                    }

                    return new Pair<>(absences, markedDays);
                })
                .g(pair -> {
                    // Stored so that later date selections filter this result.
                    absences = pair.first;

                    absencesData.i(absences);
                    markedDaysData.i(pair.second);

                    stateData.i(ViewState.success);
                }, error -> stateData.i(ViewState.fromException(error))));
    }

}
