// Stand-in for the week view library with String ids, a text colour picker and add-event clicks (not on Maven Central): WeekView.
package com.alamkanak.weekview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * Seven day columns (Monday first) by 24 hour rows. The events come from the month listener for the
 * month of the first day shown, asked again on goToDate, notifyDatasetChanged and when the view
 * becomes visible. Each event is a child view; a tap on it goes to the event click listener, a tap
 * on an empty slot to the empty view listener, a long press to the add-event listener, and a
 * horizontal fling moves a week. Each hour label sits at the top of its hour, where that hour's
 * blocks start. As the library's header row, the row of days stays at the top of the part of the
 * view on screen when a scrolling parent scrolls the hours.
 */
public class WeekView extends ViewGroup {

    public interface EventClickListener {
        void onEventClick(WeekViewEvent event, RectF eventRect);
    }

    public interface EmptyViewClickListener {
        void onEmptyViewClicked(Calendar time);
    }

    public interface AddEventClickListener {
        void onAddEventClicked(Calendar startTime, Calendar endTime);
    }

    public interface TextColorPicker {
        int getTextColor(WeekViewEvent event);
    }

    /**
     * The day count is fixed at seven, starting on Monday, here; the library shows a settable
     * number of days, three by default.
     */
    private static final int DAYS = 7;

    private final int headerHeight;
    private final int timeColumnWidth;
    private final int hourHeight;
    private final GestureDetector gestures;
    private final List<WeekViewEvent> shownEvents = new ArrayList<>();
    // Before each frame, so a parent's scroll moves the row of days too.
    private final ViewTreeObserver.OnPreDrawListener pinHeader = () -> {
        pinHeader();
        return true;
    };
    private int headerOffset;
    private final Rect shown = new Rect();

    private Calendar firstDay;
    private MonthLoader.MonthChangeListener monthChangeListener;
    private EventClickListener eventClickListener;
    private EmptyViewClickListener emptyViewClickListener;
    private AddEventClickListener addEventClickListener;
    private TextColorPicker textColorPicker;
    private DateTimeInterpreter dateTimeInterpreter = new DateTimeInterpreter() {
        @Override
        public String interpretDate(Calendar date) {
            return new java.text.SimpleDateFormat("EEE d/M", Locale.getDefault()).format(date.getTime());
        }

        @Override
        public String interpretTime(int hour, int minutes) {
            return String.format(Locale.ROOT, "%02d:%02d", hour, minutes);
        }
    };

    public WeekView(Context context) {
        this(context, null);
    }

    public WeekView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        headerHeight = (int) (32 * density);
        timeColumnWidth = (int) (40 * density);
        hourHeight = (int) (48 * density);
        firstDay = weekStart(Calendar.getInstance());
        gestures = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                Calendar time = timeAt(e.getX(), e.getY());
                if (time != null && emptyViewClickListener != null) {
                    emptyViewClickListener.onEmptyViewClicked(time);
                }
                return true;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                Calendar start = timeAt(e.getX(), e.getY());
                if (start != null && addEventClickListener != null) {
                    Calendar end = (Calendar) start.clone();
                    end.add(Calendar.HOUR_OF_DAY, 1);
                    addEventClickListener.onAddEventClicked(start, end);
                }
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                if (Math.abs(velocityX) <= Math.abs(velocityY)) {
                    return false;
                }
                Calendar day = (Calendar) firstDay.clone();
                day.add(Calendar.DAY_OF_MONTH, velocityX < 0 ? DAYS : -DAYS);
                goToDate(day);
                return true;
            }
        });
        setWillNotDraw(false);
        // The row of days is drawn last, over the blocks scrolling under it.
        setChildrenDrawingOrderEnabled(true);
        refresh();
    }

    public void setMonthChangeListener(MonthLoader.MonthChangeListener listener) {
        monthChangeListener = listener;
    }

    public void setOnEventClickListener(EventClickListener listener) {
        eventClickListener = listener;
    }

    public void setEmptyViewClickListener(EmptyViewClickListener listener) {
        emptyViewClickListener = listener;
    }

    public void setAddEventClickListener(AddEventClickListener listener) {
        addEventClickListener = listener;
    }

    public void setTextColorPicker(TextColorPicker picker) {
        textColorPicker = picker;
    }

    public void setDateTimeInterpreter(DateTimeInterpreter interpreter) {
        dateTimeInterpreter = interpreter;
    }

    /**
     * Shows the week that holds date.
     */
    public void goToDate(Calendar date) {
        // This snaps to that week's Monday here, while the library's goToDate puts the given day
        // itself in the first column.
        firstDay = weekStart(date);
        refresh();
    }

    /**
     * Asks the month listener again for the events.
     */
    public void notifyDatasetChanged() {
        refresh();
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        if (changedView == this && visibility == VISIBLE && firstDay != null) {
            refresh();
        }
    }

    private void refresh() {
        // Labels and blocks are child views rebuilt on each refresh here; the library draws them
        // straight onto its canvas.
        removeAllViews();
        for (int d = 0; d < DAYS; d++) {
            Calendar day = (Calendar) firstDay.clone();
            day.add(Calendar.DAY_OF_MONTH, d);
            TextView dayLabel = label(dateTimeInterpreter.interpretDate(day));
            dayLabel.setBackgroundColor(Color.WHITE);
            addView(dayLabel);
        }
        for (int h = 0; h < 24; h++) {
            TextView hourLabel = label(dateTimeInterpreter.interpretTime(h, 0));
            hourLabel.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
            addView(hourLabel);
        }
        shownEvents.clear();
        if (monthChangeListener == null || getVisibility() != VISIBLE) {
            return;
        }
        // Only the month of the first day shown is asked for, so a week running into the next
        // month shows only what this one call returns; the library also asks for the months before
        // and after.
        List<? extends WeekViewEvent> events = monthChangeListener.onMonthChange(
                firstDay.get(Calendar.YEAR), firstDay.get(Calendar.MONTH) + 1);
        Calendar weekEnd = (Calendar) firstDay.clone();
        weekEnd.add(Calendar.DAY_OF_MONTH, DAYS);
        for (WeekViewEvent event : events) {
            if (event.getStartTime().before(weekEnd) && !event.getEndTime().before(firstDay)) {
                shownEvents.add(event);
                TextView block = label(event.getName());
                // A colour of 0 gives a transparent block here; the library draws such an event in
                // its default event colour.
                block.setBackgroundColor(event.getColor());
                block.setTextColor(textColorPicker != null ? textColorPicker.getTextColor(event) : Color.WHITE);
                block.setOnClickListener(v -> {
                    if (eventClickListener != null) {
                        eventClickListener.onEventClick(event,
                                new RectF(v.getLeft(), v.getTop(), v.getRight(), v.getBottom()));
                    }
                });
                addView(block);
            }
        }
        requestLayout();
    }

    private TextView label(String text) {
        TextView view = new TextView(getContext());
        view.setGravity(Gravity.CENTER);
        view.setText(text);
        return view;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // The view is as tall as all 24 hours and needs a scrolling parent; the library keeps its
        // own height and scrolls the hours inside itself.
        setMeasuredDimension(width, headerHeight + 24 * hourHeight);
        for (int i = 0; i < getChildCount(); i++) {
            int[] box = childBox(i, width);
            getChildAt(i).measure(MeasureSpec.makeMeasureSpec(box[2] - box[0], MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(Math.max(box[3] - box[1], 1), MeasureSpec.EXACTLY));
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        for (int i = 0; i < getChildCount(); i++) {
            int[] box = childBox(i, r - l);
            getChildAt(i).layout(box[0], box[1], box[2], box[3]);
        }
        pinHeader();
    }

    @Override
    protected int getChildDrawingOrder(int childCount, int drawingPosition) {
        return childCount > DAYS ? (drawingPosition + DAYS) % childCount : drawingPosition;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        getViewTreeObserver().addOnPreDrawListener(pinHeader);
    }

    @Override
    protected void onDetachedFromWindow() {
        getViewTreeObserver().removeOnPreDrawListener(pinHeader);
        super.onDetachedFromWindow();
    }

    /**
     * Moves the day labels to the top of the part of this view on screen, and hides the hour
     * labels whose line is under them.
     */
    private void pinHeader() {
        headerOffset = getLocalVisibleRect(shown) ? Math.max(0, Math.min(shown.top, getHeight() - headerHeight)) : 0;
        for (int i = 0; i < Math.min(getChildCount(), DAYS + 24); i++) {
            View child = getChildAt(i);
            if (i < DAYS) {
                child.setTranslationY(headerOffset);
            } else {
                child.setVisibility(child.getTop() < headerOffset + headerHeight ? INVISIBLE : VISIBLE);
            }
        }
    }

    /**
     * left, top, right, bottom of child i: day labels, then hour labels, then event blocks.
     */
    private int[] childBox(int i, int width) {
        int columnWidth = Math.max((width - timeColumnWidth) / DAYS, 1);
        if (i < DAYS) {
            int left = timeColumnWidth + i * columnWidth;
            return new int[]{left, 0, left + columnWidth, headerHeight};
        }
        if (i < DAYS + 24) {
            int top = headerHeight + (i - DAYS) * hourHeight;
            return new int[]{0, top, timeColumnWidth, top + hourHeight};
        }
        // Each event fills the whole column of its start day here; the library splits events that
        // span days and sets overlapping events side by side.
        WeekViewEvent event = shownEvents.get(i - DAYS - 24);
        long dayMillis = 24L * 60 * 60 * 1000;
        int column = (int) ((startOfDay(event.getStartTime()).getTimeInMillis() - firstDay.getTimeInMillis() + dayMillis / 2) / dayMillis);
        int left = timeColumnWidth + column * columnWidth;
        int top = headerHeight + minutes(event.getStartTime()) * hourHeight / 60;
        int bottom = headerHeight + Math.max(minutes(event.getEndTime()), minutes(event.getStartTime()) + 15) * hourHeight / 60;
        return new int[]{left, top, left + columnWidth, bottom};
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return gestures.onTouchEvent(event);
    }

    private Calendar timeAt(float x, float y) {
        int columnWidth = Math.max((getWidth() - timeColumnWidth) / DAYS, 1);
        if (x < timeColumnWidth || y < headerOffset + headerHeight) {
            return null;
        }
        Calendar time = (Calendar) firstDay.clone();
        time.add(Calendar.DAY_OF_MONTH, Math.min((int) (x - timeColumnWidth) / columnWidth, DAYS - 1));
        int minutes = (int) ((y - headerHeight) * 60 / hourHeight);
        time.set(Calendar.HOUR_OF_DAY, Math.min(minutes / 60, 23));
        // A tap gives the whole hour here; the library's time from a point keeps the minute too.
        time.set(Calendar.MINUTE, 0);
        return time;
    }

    private static int minutes(Calendar time) {
        return time.get(Calendar.HOUR_OF_DAY) * 60 + time.get(Calendar.MINUTE);
    }

    private static Calendar startOfDay(Calendar time) {
        Calendar day = (Calendar) time.clone();
        day.set(Calendar.HOUR_OF_DAY, 0);
        day.set(Calendar.MINUTE, 0);
        day.set(Calendar.SECOND, 0);
        day.set(Calendar.MILLISECOND, 0);
        return day;
    }

    private static Calendar weekStart(Calendar date) {
        Calendar day = startOfDay(date);
        day.add(Calendar.DAY_OF_MONTH, -((day.get(Calendar.DAY_OF_WEEK) + 5) % 7));
        return day;
    }
}
