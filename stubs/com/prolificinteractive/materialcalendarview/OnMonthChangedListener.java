// Stand-in for material-calendarview 2.x (not on Maven Central): OnMonthChangedListener.
package com.prolificinteractive.materialcalendarview;

public interface OnMonthChangedListener {

    /**
     * date is the first day of the month now shown.
     */
    void onMonthChanged(MaterialCalendarView widget, CalendarDay date);
}
