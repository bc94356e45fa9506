// Stand-in for the week view library (not on Maven Central): MonthLoader, whose listener supplies a month's events.
package com.alamkanak.weekview;

import java.util.List;

public class MonthLoader {

    /**
     * Private here, unlike the library, whose public constructor takes the listener.
     */
    private MonthLoader() {
    }

    public interface MonthChangeListener {

        /**
         * newMonth runs 1 to 12.
         */
        List<? extends WeekViewEvent> onMonthChange(int newYear, int newMonth);
    }
}
