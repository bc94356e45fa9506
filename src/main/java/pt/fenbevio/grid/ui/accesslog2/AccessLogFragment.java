/*
 * Shows a month calendar above a list of access logs, both fed by AccessLogViewModel through
 * LiveData. The fragment asks the view model to load a month's logs once for the current date when
 * the view is built, and again each time the calendar's month changes. The view model then
 * publishes the days to mark and the list to show. Selecting a day asks the view model to filter
 * the loaded logs to that day. The is_root argument, set by newInstance, decides whether onResume
 * calls showEmpty or showContent.
 */
package pt.fenbevio.grid.ui.accesslog2;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;
import androidx.lifecycle.ViewModelProviders;

import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.MaterialCalendarView;

import java.util.Date;

import pt.fenbevio.grid.App;
import pt.fenbevio.grid.calendar.decorators.EventDecorator;
import pt.fenbevio.grid.databinding.AccessLogFragmentBinding;
import pt.fenbevio.grid.ui.base.StateFragment;
import pt.fenbevio.grid.ui.common.UiConstants;
import pt.fenbevio.grid.util.BundleUtils;
import pt.fenbevio.grid.util.DateUtils;
import pt.fenbevio.studo.R;

/**
 * Access Log - Controlador da secção de logs de acesso
 */
public class AccessLogFragment extends StateFragment
{

    private AccessLogViewModel viewModel;

    /**
     * Filled in onCreate from the is_root argument, with false passed as the default.
     */
    private boolean isRoot;

    private void styleCalendar(MaterialCalendarView calendar)
    {
        // make the text look nicer
        calendar.setHeaderTextAppearance(R.style.TextAppearance_MaterialCalendarWidget_Header_medium);
        calendar.setDateTextAppearance(R.style.TextAppearance_MaterialCalendarWidget_Date_Big);
        calendar.setWeekDayTextAppearance(R.style.TextAppearance_MaterialCalendarWidget_WeekDay_small);
        // show also dates that fall on adjacent months
        calendar.setShowOtherDates(MaterialCalendarView.SHOW_ALL);
        calendar.setSelectionMode(MaterialCalendarView.SELECTION_MODE_SINGLE);
        // change the labels of the week days
        calendar.setWeekDayFormatter(UiConstants.weekDays);
    }

    public static AccessLogFragment newInstance(boolean isRoot)
    {
        Bundle args = new Bundle();
        args.putBoolean("is_root", isRoot);
        AccessLogFragment fragment = new AccessLogFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedState)
    {
        super.onCreate(savedState);
        // view model used to provide data to the view
        viewModel = ViewModelProviders.of(this).get(AccessLogViewModel.class);
        // check if a bundle was set with "is_root"
        isRoot = BundleUtils.getBooleanOrDefault(getArguments(), "is_root", false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState)
    {
        AccessLogFragmentBinding binding = AccessLogFragmentBinding
                .inflate(inflater, container, false);
        // Gives the binding a lifecycle owner, which it needs to observe LiveData set through
        // setViewModel; without one, LiveData-bound layout expressions would not refresh.
        binding.setLifecycleOwner(this);
        binding.setViewModel(viewModel);


        // style calendar
        styleCalendar(binding.calendar);

        // recycler view adapter
        AccessLogAdapter adapter = new AccessLogAdapter();
        setupVerticalRecycler(binding.list, adapter);

        // Each list the view model posts replaces the adapter's items, whether it comes from a day
        // filter or from a fresh month load.
        viewModel.getFilteredLogs().observe(getViewLifecycleOwner(), adapter::setItems);

        // live data that triggers the calendar decorators
        viewModel.getCalendarDates().observe(getViewLifecycleOwner(), dates -> {
            // Old dots are removed first so one month's dots do not pile onto the previous
            // month's. A null set leaves the calendar with no dots.
            binding.calendar.removeDecorators();
            if (dates == null)
            {
                return;
            }
            // add a dot on the calendar
            for (CalendarDay date : dates)
            {
                binding.calendar.addDecorator(new EventDecorator(date,
                                                      ContextCompat.getColor(App.getInstance(),
                                                                   R.color.access_log_calendar_entries)));
            }
        });

        // The selected flag is not checked, so any date change event filters the list to that day.
        binding.calendar.setOnDateChangedListener((widget, date, selected) -> {
            viewModel.filterByDate(date);
        });

        binding.calendar.setOnMonthChangedListener((widget, date) -> {
            // load the logs of the month now shown
            Date monthDate = DateUtils.toDate(date);
            viewModel.loadLogs(monthDate);
        });

        // The first load covers the calendar's current date; later months load only through the
        // month listener above. A month load posts the full month list, so it replaces any day
        // filter in effect.
        CalendarDay today = binding.calendar.getCurrentDate();
        Date todayDate = DateUtils.toDate(today);
        viewModel.loadLogs(todayDate);

        return binding.getRoot();
    }

    @Override
    public void onResume()
    {
        super.onResume();
        if (isRoot)
        {
            showEmpty();
        }
        else
        {
            showContent();
        }
        showError(R.string.access_log);
    }
}
