/*
 * Gives the current day a circle background drawable in the calendar view.
 */
package pt.fenbevio.grid.calendar.decorators;

import android.graphics.drawable.Drawable;

import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.DayViewDecorator;
import com.prolificinteractive.materialcalendarview.DayViewFacade;

import pt.fenbevio.grid.App;
import pt.fenbevio.studo.R;

public class TodayDecorator implements DayViewDecorator {

    /**
     * Fixed when the decorator is created and not recomputed on later shouldDecorate calls.
     */
    private final CalendarDay today = CalendarDay.today();
    private final Drawable todayDrawable;

    public TodayDecorator() {
        // The drawable is loaded once, and this same instance is passed to every day that is
        // decorated.
        todayDrawable = App.getInstance().getResources().getDrawable(R.drawable.today_circle_background);
    }

    @Override
    public boolean shouldDecorate(CalendarDay day) {
        return today.equals(day);
    }

    @Override
    public void decorate(DayViewFacade view) {
        view.setBackgroundDrawable(todayDrawable);
    }
}
