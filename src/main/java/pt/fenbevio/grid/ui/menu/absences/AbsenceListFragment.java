/*
 * Shows a month calendar with marked absence days above a list of absences, and opens a report
 * screen for a tapped absence. The view model loads a month's absences when the view is created
 * and on every month change, then publishes the list and the set of days to mark. Picking a date
 * asks it to filter the loaded month down to that day. The fragment acts as the adapter's click
 * listener from onResume until its view is destroyed.
 */
package pt.fenbevio.grid.ui.menu.absences;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProviders;

import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.MaterialCalendarView;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import pt.fenbevio.grid.App;
import pt.fenbevio.grid.calendar.decorators.EventDecorator;
import pt.fenbevio.grid.data.model.Absence;
import pt.fenbevio.grid.databinding.AbsenceListFragmentBinding;
import pt.fenbevio.grid.ui.absence.ReportAbsenceFragment;
import pt.fenbevio.grid.ui.base.BaseListAdapter;
import pt.fenbevio.grid.ui.base.StateFragment;
import pt.fenbevio.grid.ui.common.UiConstants;
import pt.fenbevio.grid.util.DateUtils;
import pt.fenbevio.studo.R;

public class AbsenceListFragment extends StateFragment implements BaseListAdapter.ItemClickListener<Absence> {

    private AbsenceAdapter adapter;
    private AbsenceListViewModel viewModel;

    /**
     * Single selection means each date tap reports one date; dates of neighbouring months are
     * shown too.
     */
    private void styleCalendar(MaterialCalendarView calendarView) {
        calendarView.setHeaderTextAppearance(R.style.TextAppearance_MaterialCalendarWidget_Header_medium);
        calendarView.setDateTextAppearance(R.style.TextAppearance_MaterialCalendarWidget_Date_Big);
        calendarView.setWeekDayTextAppearance(R.style.TextAppearance_MaterialCalendarWidget_WeekDay_small);
        calendarView.setShowOtherDates(MaterialCalendarView.SHOW_ALL);

        calendarView.setSelectionMode(MaterialCalendarView.SELECTION_MODE_SINGLE);
        calendarView.setWeekDayFormatter(UiConstants.weekDays);
    }

    public static AbsenceListFragment newInstance() {
        return new AbsenceListFragment();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        viewModel = ViewModelProviders.of(this).get(AbsenceListViewModel.class);
    }

    @Override
    public void onItemClick(Absence absence) {
        // Passes the class id, the day, and the justification's documents and text to
        // ReportAbsenceFragment, which is added in the same container.
        addFragment(ReportAbsenceFragment.newInstance(absence.getIdClass(),
                absence.getDia(),
                absence.getJustificacao().getDocs(),
                absence.getJustificacao().getTexto()), R.id.container, "ReportAbsenceFragment");
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        AbsenceListFragmentBinding binding = AbsenceListFragmentBinding.inflate(inflater, container, false);

        binding.setLifecycleOwner(this);
        binding.setViewModel(viewModel);

        styleCalendar(binding.absenceCalendar);

        // A new adapter is made for each view, while the view model lives across view recreation;
        // the click listener is attached later, in onResume.
        adapter = new AbsenceAdapter();

        setupVerticalRecycler(binding.list, adapter);

        viewModel.getAbsencesData().observe(getViewLifecycleOwner(), adapter::setItems);

        viewModel.getMarkedDaysData().observe(getViewLifecycleOwner(), days -> {
            // Decorators are removed first, so a new month's marks replace the old ones instead of
            // piling up, and a null set leaves the calendar unmarked. Each day gets its own
            // EventDecorator in the access_log_calendar_entries color.
            binding.absenceCalendar.removeDecorators();

            if (days != null) {
                List<EventDecorator> decorators = new ArrayList<>();
                for (CalendarDay day : days) {
                    EventDecorator decorator = new EventDecorator(day, androidx.core.content.ContextCompat.getColor(App.getInstance(), R.color.access_log_calendar_entries));
                    decorators.add(decorator);
                }

                binding.absenceCalendar.addDecorators(decorators);
            }
        });

        // Selecting a date only filters the month already loaded; it does not fetch.
        binding.absenceCalendar.setOnDateChangedListener((widget, date, selected) -> viewModel.onDateSelected(date));

        // Changing the month fetches that month, and the view model drops any load still pending.
        binding.absenceCalendar.setOnMonthChangedListener((widget, date) -> {
            Date dateToLoad = DateUtils.toDate(date);
            viewModel.loadAbsences(dateToLoad);
        });

        // The first load uses the calendar's current date, so the screen opens on the month shown.
        Date current = DateUtils.toDate(binding.absenceCalendar.getCurrentDate());
        viewModel.loadAbsences(current);
        return binding.getRoot();

    }

    @Override
    public void onDestroyView() {
        // The listener set in onResume is released along with the view the adapter belongs to.
        adapter.releaseItemClickListener();
        super.onDestroyView();
    }

    @Override
    public void onResume() {
        super.onResume();
        showContent();
        showError(R.string.absence_list);
        adapter.setItemClickListener(this);
    }

}
