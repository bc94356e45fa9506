/*
 * Marks a fixed set of calendar days with a row of colored dots. The calendar asks shouldDecorate
 * about each day, and for every day in the set, decorate adds an EventDotSpan that draws one dot
 * per color, up to five.
 */
package pt.fenbevio.grid.calendar.decorators;

import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.DayViewDecorator;
import com.prolificinteractive.materialcalendarview.DayViewFacade;

import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;

/**
 * Decorate several days with a dot
 */
public class EventDecorator implements DayViewDecorator {

    private final int[] colors;
    /**
     * The dates are copied into a HashSet so each shouldDecorate call is a hash lookup. Duplicate
     * dates collapse to one entry.
     */
    private final HashSet<CalendarDay> days;

    /**
     * Single-day, single-color form, which delegates to the collection constructor.
     */
    public EventDecorator(CalendarDay date, int color) {
        this(Collections.singleton(date), new int[]{color});
    }

    public EventDecorator(Collection<CalendarDay> dates, int[] colors) {
        days = new HashSet<>(dates);
        this.colors = colors;
    }

    @Override
    public void decorate(DayViewFacade view) {
        view.addSpan(new EventDotSpan(15F, colors));
    }

    @Override
    public boolean shouldDecorate(CalendarDay day) {
        return days.contains(day);
    }
}
