/*
 * Displays the school calendar as a month grid and a week timeline, both backed by
 * SchoolCalendarViewModel. The view model loads a month's schedules and publishes per-day colors.
 * The observer here turns those colors into month decorators and refreshes the week view, which
 * then calls onMonthChange to read the view model's events. Month changes in either widget ask for
 * that month's data, and the view mode decides which widget follows the other. Tapping a day or an
 * event opens that day's schedule list, while long presses and empty-slot taps open the add-event
 * screen.
 */
package pt.fenbevio.grid.ui.calendar;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.lifecycle.ViewModelProviders;

import com.alamkanak.weekview.WeekView;
import com.alamkanak.weekview.WeekViewEvent;
import com.prolificinteractive.materialcalendarview.MaterialCalendarView;
import com.prolificinteractive.materialcalendarview.CalendarDay;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import pt.fenbevio.grid.calendar.decorators.EventDecorator;
import pt.fenbevio.grid.calendar.decorators.TodayDecorator;
import pt.fenbevio.grid.core.ExecutorManager;
import pt.fenbevio.grid.databinding.SchoolCalendarBinding;
import pt.fenbevio.grid.ui.base.StateFragment;
import pt.fenbevio.grid.ui.addevent.AddEventFragment;
import pt.fenbevio.grid.ui.agenda.schedule.ScheduleListFragment;
import pt.fenbevio.grid.ui.common.UiConstants;
import pt.fenbevio.grid.util.DateUtils;
import pt.fenbevio.studo.R;
import timber.log.Timber;

public class SchoolCalendarFragment extends StateFragment implements com.alamkanak.weekview.MonthLoader.MonthChangeListener
{

    private WeekView weekView;
    private MaterialCalendarView calendarView;
    private SchoolCalendarViewModel viewModel;

    private io.reactivex.disposables.CompositeDisposable disposables = new io.reactivex.disposables.CompositeDisposable();

    public static SchoolCalendarFragment newInstance()
    {
        return new SchoolCalendarFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        viewModel = ViewModelProviders.of(this).get(SchoolCalendarViewModel.class);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState)
    {
        SchoolCalendarBinding binding = SchoolCalendarBinding.inflate(inflater, container, false);
        binding.setLifecycleOwner(getViewLifecycleOwner());
        binding.setViewModel(viewModel);

        calendarView = binding.calendarView;
        configureCalendarView(calendarView);

        weekView = binding.weekView;
        configureWeekView(weekView);

        viewModel.dayColors.observe(getViewLifecycleOwner(), (dayColors) ->
        {

            // Clearing removes the today decorator too, so it is added back below. One
            // EventDecorator is built per day with that day's color array, which may be empty.
            calendarView.removeDecorators();

            final List<EventDecorator> decorators = new ArrayList<>();

            for (Map.Entry<CalendarDay, int[]> day : dayColors.entrySet())
            {
                decorators.add(new EventDecorator(Collections.singleton(day.getKey()), day.getValue()));
            }

            calendarView.addDecorators(decorators);
            calendarView.addDecorator(new TodayDecorator());

            // Makes the week view ask for events again through onMonthChange, picking up the
            // events the view model stored in the same load as these colors.
            weekView.notifyDatasetChanged();
        });

        // Only the first view created for this view model starts a load; a recreated view keeps
        // the data already loaded. The flag turns false inside loadMonth, which runs on a
        // background executor.
        if (viewModel.isInitialLoad())
        {
            viewModel.loadMonthContaining(calendarView.getCurrentDate());
        }

        return binding.getRoot();
    }


    @Override
    public void onDestroyView()
    {
        disposables.clear();
        super.onDestroyView();
    }

    @Override
    public void onResume()
    {
        super.onResume();
        showEmpty();
        showError(R.string.title_school_calendar);
    }

    /**
     * The load started here is asynchronous, so the list returned comes from the events the view
     * model holds now. The refresh after dayColors updates calls this method again with the loaded
     * events.
     */
    @Override
    public List<? extends WeekViewEvent> onMonthChange(int newYear, int newMonth)
    {
        if (viewModel.getViewMode().get() == CalendarViewMode.WEEK_VIEW)
        {
            // Keep the month calendar on the month shown by the week view.
            CalendarDay date = CalendarDay.from(newYear, newMonth, 1);
            calendarView.setCurrentDate(date);
        }

        viewModel.loadYearMonth(newYear, newMonth);

        List<WeekViewEvent> newEvents = new ArrayList<>();
        // An event is kept if it starts or ends in the requested month, so one that crosses a
        // month boundary appears in both months.
        for (WeekViewEvent event : viewModel.events)
        {
            if (isInMonth(event, newYear, newMonth))
            {
                newEvents.add(event);
            }
        }

        return newEvents;
    }

    private void configureCalendarView(MaterialCalendarView calendarView)
    {
        calendarView.setHeaderTextAppearance(R.style.TextAppearance_MaterialCalendarWidget_Header_medium);
        calendarView.setDateTextAppearance(R.style.TextAppearance_MaterialCalendarWidget_Date_Big);
        calendarView.setWeekDayTextAppearance(R.style.TextAppearance_MaterialCalendarWidget_WeekDay_small);

        calendarView.setShowOtherDates(MaterialCalendarView.SHOW_ALL);
        calendarView.setSelectionMode(MaterialCalendarView.SELECTION_MODE_SINGLE);
        calendarView.setDynamicHeightEnabled(true);
        calendarView.setWeekDayFormatter(UiConstants.weekDays);

        calendarView.addDecorator(new TodayDecorator());

        // Scrolling the grid to another month loads that month; in month view, the week view also
        // moves to that date so both widgets show the same month.
        calendarView.setOnMonthChangedListener((widget, date) ->
        {
            viewModel.loadMonthContaining(date);

            if (viewModel.getViewMode().get() == CalendarViewMode.MONTH_VIEW)
            {
                weekView.goToDate(DateUtils.toCalendar(date));
            }
        });

        calendarView.setOnDateChangedListener((widget, date, selected) ->
        {
            // selected can be false on date deselect.
            if (selected && viewModel.dayColors.getValue() != null && viewModel.dayColors.getValue().containsKey(date))
            {
                // Only days with an entry in the current colors map open a list. A day whose types
                // are all hidden still has an entry, and it opens an empty list.
                onDateSelected(date);
            }
        });

        calendarView.setOnDateLongClickListener((widget, date) ->
        {
            Timber.tag("SchoolCalendarFragment").d("setOnDateLongClickListener() called with: date = [" + date + "]");
            openAddEvent(DateUtils.formatCalendarDay(date));
        });
    }

    private void configureWeekView(WeekView weekView)
    {
        weekView.setOnEventClickListener((event, eventRect) ->
        {
            Timber.tag("SchoolCalendarFragment").d("weekView onEventClick() called with: event = [" + event + "], eventRect = [" + eventRect + "]");
            onEventClicked(event);
        });

        weekView.setMonthChangeListener(this);
        // Always installs the three-letter day names, because shortDate is passed as false.
        setDateTimeInterpreter(false, weekView);

        // To lighten/darken event text color depending on event background.
        weekView.setTextColorPicker((event) ->
        {

            int eventColor = event.getColor();

            // Brightness is the weighted sum 0.299R + 0.587G + 0.114B, from 0 to 255. Black text
            // is chosen only when 1 - brightness/255 is under 0.2, that is, when brightness is
            // above 204. Pure white, at 255, gets black text; a mid gray of 128 gives about 0.5
            // and gets white text.
            double brightness = 0.299 * Color.red(eventColor) + 0.587 * Color.green(eventColor)
                    + 0.114 * Color.blue(eventColor);

            if ((1 - (brightness / 255)) < 0.2)
            {
                return Color.BLACK;
            }
            else
            {
                return Color.WHITE;
            }
        });

        // Both the add-event button and a tap on an empty slot pass the tapped start time, in ISO
        // form, to the add-event screen.
        weekView.setAddEventClickListener((startTime, endTime) ->
        {
            Timber.tag("SchoolCalendarFragment").d("onAddEventClicked() called with: startTime = [" + startTime + "], endTime = [" + endTime + "]");
            openAddEvent(DateUtils.formatCalendarIso(startTime));
        });

        weekView.setEmptyViewClickListener((date) ->
        {
            Timber.tag("SchoolCalendarFragment").d("onEmptyViewClicked() called with: date = [" + date + "]");
            openAddEvent(DateUtils.formatCalendarIso(date));
        });
    }

    /**
     * newMonth counts from 1 while Calendar.MONTH counts from 0, hence the minus one: for March,
     * newMonth is 3 and Calendar.MONTH is 2.
     */
    private boolean isInMonth(WeekViewEvent event, int newYear, int newMonth)
    {

        return (event.getStartTime().get(Calendar.YEAR) == newYear && event.getStartTime().get(Calendar.MONTH) == (newMonth - 1))
                ||
                (event.getEndTime().get(Calendar.YEAR) == newYear && event.getEndTime().get(Calendar.MONTH) == (newMonth - 1));
    }

    // region Listeners

    private void openAddEvent(String date)
    {
        addFragment(AddEventFragment.newInstance(date), R.id.container, "AddEventFragment");
    }

    /**
     * interpretDate cuts a day name of four or more characters to its first three, then adds day
     * and month as " d/M". interpretTime pads minutes but not hours: hour 9 and minute 5 give
     * "9:05".
     */
    private void setDateTimeInterpreter(final boolean shortDate, WeekView weekView)
    {
        weekView.setDateTimeInterpreter(new com.alamkanak.weekview.DateTimeInterpreter()
        {
            @Override
            public String interpretDate(Calendar date)
            {
                String dayOfWeek = new SimpleDateFormat("EEE", Locale.getDefault()).format(date.getTime());
                String extraInfo = new SimpleDateFormat(" d/M", Locale.getDefault()).format(date.getTime());

                // trim day name to index 0,1 or 2. Ex: Monday is now Mon
                if (dayOfWeek != null && dayOfWeek.length() >= 4)
                {
                    dayOfWeek = dayOfWeek.substring(0, 3);
                }

                return (shortDate ? TextUtils.isEmpty(dayOfWeek) ? "" : String.valueOf(dayOfWeek.charAt(0)) : dayOfWeek) + extraInfo;
            }

            @Override
            public String interpretTime(int hour, int minutes)
            {
                return hour + ":" + String.format("%02d", minutes);
            }
        });
    }

    /**
     * Opens the list for the day the event starts on, even if the event ends on a later day.
     */
    private void onEventClicked(WeekViewEvent event)
    {
        ExecutorManager.getInstance().getBackgroundExecutor()
            .execute(() -> openDayEvents(DateUtils.formatCalendarIso(event.getStartTime())));
    }

    private void onDateSelected(CalendarDay date)
    {
        ExecutorManager.getInstance().getBackgroundExecutor()
            .execute(() -> openDayEvents(DateUtils.formatIsoDate(DateUtils.toDate(date))));
    }

    /**
     * Callers run this on a background executor. The lookup is subscribed on the io scheduler, and
     * the list fragment is added on the main thread. The disposable is cleared in onDestroyView.
     */
    private void openDayEvents(String day)
    {

        io.reactivex.disposables.Disposable disposable = viewModel.getSchedulesFor(day)
            .subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
            .subscribe((items) ->
            {
                addFragment(ScheduleListFragment.newInstance(items, day), R.id.container, "DayEventsFragment");
            });

        disposables.add(disposable);

    }

    // endregion

}
