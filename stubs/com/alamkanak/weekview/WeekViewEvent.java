// Stand-in for the week view library with String event ids (not on Maven Central): WeekViewEvent.
package com.alamkanak.weekview;

import java.util.Calendar;

/**
 * A timed block of the week view.
 */
public class WeekViewEvent {

    private final String id;
    private final String name;
    private final Calendar startTime;
    private final Calendar endTime;
    private int color;

    public WeekViewEvent(String id, String name, Calendar startTime, Calendar endTime) {
        this.id = id;
        this.name = name;
        this.startTime = startTime;
        this.endTime = endTime;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public Calendar getStartTime() {
        return startTime;
    }

    public Calendar getEndTime() {
        return endTime;
    }

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }

    @Override
    public String toString() {
        return "WeekViewEvent{" + id + ", " + name + "}";
    }
}
