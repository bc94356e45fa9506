// Stand-in for material-calendarview 2.x (not on Maven Central): OnDateLongClickListener.
package com.prolificinteractive.materialcalendarview;

public interface OnDateLongClickListener {

    void onDateLongClick(MaterialCalendarView widget, CalendarDay date);
}
