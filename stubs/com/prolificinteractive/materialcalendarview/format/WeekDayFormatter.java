// Stand-in for material-calendarview 2.x (not on Maven Central): WeekDayFormatter.
package com.prolificinteractive.materialcalendarview.format;

/**
 * Labels a weekday; dayOfWeek runs 1 (Monday) to 7 (Sunday).
 */
public interface WeekDayFormatter {

    /**
     * An int from 1 to 7 here, while the library's format takes a DayOfWeek.
     */
    CharSequence format(int dayOfWeek);
}
