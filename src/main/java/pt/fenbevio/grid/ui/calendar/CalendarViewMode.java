/*
 * Picks which calendar widget leads when the shown month changes.
 */
package pt.fenbevio.grid.ui.calendar;

public enum CalendarViewMode
{
    MONTH_VIEW, WEEK_VIEW
}
