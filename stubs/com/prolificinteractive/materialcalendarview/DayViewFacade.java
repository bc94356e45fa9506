// Stand-in for material-calendarview 2.x (not on Maven Central): DayViewFacade, what decorators may change on a day.
package com.prolificinteractive.materialcalendarview;

import android.graphics.drawable.Drawable;

import java.util.ArrayList;
import java.util.List;

/**
 * Collects the spans and the background that decorators give one day cell.
 */
public class DayViewFacade {

    final List<Object> spans = new ArrayList<>();
    Drawable background;

    DayViewFacade() {
    }

    public void addSpan(Object span) {
        spans.add(span);
    }

    public void setBackgroundDrawable(Drawable drawable) {
        // A null drawable is kept here and leaves the cell with no decorator background, while the
        // library throws an IllegalArgumentException for null.
        background = drawable;
    }
}
