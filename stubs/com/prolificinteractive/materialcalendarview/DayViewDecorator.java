// Stand-in for material-calendarview 2.x (not on Maven Central): DayViewDecorator.
package com.prolificinteractive.materialcalendarview;

/**
 * Decorates the days it chooses; MaterialCalendarView asks it for every day it shows.
 */
public interface DayViewDecorator {

    boolean shouldDecorate(CalendarDay day);

    void decorate(DayViewFacade view);
}
