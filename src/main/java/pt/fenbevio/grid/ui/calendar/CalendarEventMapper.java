/*
 * Turns schedule records into what the two calendar widgets draw: a timed, colored WeekViewEvent
 * for the week view, and a per-day array of dot colors for the month grid. Both methods are static
 * and keep no state. SchoolCalendarViewModel calls them while building a loaded month, and calls
 * the color method again whenever a type filter changes.
 */
package pt.fenbevio.grid.ui.calendar;

import android.graphics.Color;

import com.alamkanak.weekview.WeekViewEvent;
import com.prolificinteractive.materialcalendarview.CalendarDay;

import java8.util.stream.StreamSupport;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import pt.fenbevio.grid.App;
import pt.fenbevio.grid.data.model.Schedule;
import pt.fenbevio.grid.util.DateUtils;
import pt.fenbevio.studo.R;

public class CalendarEventMapper
{

    /**
     * Start and end share the record's single date, and each is combined with its own time part by
     * DateUtils.parseDateTimeParts. Color.parseColor throws IllegalArgumentException on a color
     * string it cannot read, and nothing here catches it.
     */
    public static WeekViewEvent toWeekViewEvent(Schedule schedule)
    {
        long start = DateUtils.parseDateTimeParts(schedule.getData(), schedule.getInicio());
        long end = DateUtils.parseDateTimeParts(schedule.getData(), schedule.getFim());

        Calendar startTime = Calendar.getInstance();
        startTime.setTimeInMillis(start);

        Calendar endTime = Calendar.getInstance();
        endTime.setTimeInMillis(end);

        WeekViewEvent event = new WeekViewEvent(schedule.getId(), schedule.getTexto1(), startTime, endTime);

        event.setColor(Color.parseColor(schedule.getCor()));

        return event;
    }

    /**
     * Every day in typesByDay gets an entry, even when all its types are hidden; such a day maps
     * to an empty array. Type codes are matched case-sensitively, so callers pass upper-case
     * codes. The three flags are unboxed, so none may be null. Example: a day with types {A, O}
     * and showOther false yields a one-element array holding the activities color.
     */
    public static HashMap<CalendarDay, int[]> buildDayColors(HashMap<CalendarDay, Set<String>> typesByDay, Boolean showActivities,
                                                     Boolean showEvents, Boolean showOther)
    {
        HashMap<CalendarDay, int[]> newDayColors = new HashMap<>();

        for (Map.Entry<CalendarDay, Set<String>> day : typesByDay.entrySet())
        {
            Set<String> dayTypes = day.getValue();

            ArrayList<Integer> colorArray = new ArrayList<>();

            if (dayTypes.contains("A") && showActivities)
            {
                int color = androidx.core.content.ContextCompat.getColor(App.getInstance(), R.color.school_calendar_activities);
                colorArray.add(color);
            }

            if (dayTypes.contains("E") && showEvents)
            {
                int color = androidx.core.content.ContextCompat.getColor(App.getInstance(), R.color.school_calendar_events);
                colorArray.add(color);
            }

            if (dayTypes.contains("O") && showOther)
            {
                int color = androidx.core.content.ContextCompat.getColor(App.getInstance(), R.color.school_calendar_other);
                colorArray.add(color);
            }

            // At most three colors, in the order activities, events, other.
            int[] colorResults = StreamSupport.stream(colorArray)
                .mapToInt(i -> i).toArray();

            newDayColors.put(day.getKey(), colorResults);
        }

        return newDayColors;
    }

}
