// Stand-in for material-calendarview 2.x (not on Maven Central): MaterialCalendarView, a month grid with paging, single selection, long-click and decorators.
package com.prolificinteractive.materialcalendarview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.SpannableString;
import android.text.Spanned;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prolificinteractive.materialcalendarview.format.ArrayWeekDayFormatter;
import com.prolificinteractive.materialcalendarview.format.WeekDayFormatter;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.List;

/**
 * Shows one month, Monday first: a header with the month and previous/next buttons, the weekday
 * labels and six rows of days. Each day cell has its CalendarDay as tag. As in the library, the
 * day tiles are square, a seventh of the width, and the shown month and selected day are kept in
 * the view's saved state.
 */
public class MaterialCalendarView extends LinearLayout {

    public static final int SHOW_ALL = 7;
    public static final int SELECTION_MODE_SINGLE = 1;

    private static final int SHOW_OTHER_MONTHS = 1;
    private static final int SELECTION_MODE_NONE = 0;

    private final TextView title;
    private final TextView[] weekDayViews = new TextView[7];
    private final LinearLayout[] rows = new LinearLayout[6];
    private final TextView[] cells = new TextView[42];
    private final List<DayViewDecorator> decorators = new ArrayList<>();
    private final int defaultCellHeight;

    private CalendarDay currentMonth;
    private CalendarDay selectedDate;
    private int showOtherDates = 4;
    private int selectionMode = SELECTION_MODE_SINGLE;
    private boolean dynamicHeight;
    /**
     * One-letter labels, Monday first, are fixed here, while the library's default formatter takes
     * short weekday names from the default locale.
     */
    private WeekDayFormatter weekDayFormatter = new ArrayWeekDayFormatter(
            new CharSequence[]{"M", "T", "W", "T", "F", "S", "S"});
    private OnDateSelectedListener dateSelectedListener;
    private OnMonthChangedListener monthChangedListener;
    private OnDateLongClickListener dateLongClickListener;

    public MaterialCalendarView(Context context) {
        this(context, null);
    }

    public MaterialCalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);

        LinearLayout header = new LinearLayout(context);
        Button previous = new Button(context);
        previous.setText("<");
        // Months change only through these two buttons here, while the library's calendar also
        // pages by swiping.
        previous.setOnClickListener(v -> setCurrentDate(shiftMonth(-1)));
        title = new TextView(context);
        title.setGravity(Gravity.CENTER);
        Button next = new Button(context);
        next.setText(">");
        next.setOnClickListener(v -> setCurrentDate(shiftMonth(1)));
        header.addView(previous);
        header.addView(title, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        header.addView(next);
        addView(header);

        LinearLayout weekDays = new LinearLayout(context);
        for (int i = 0; i < 7; i++) {
            weekDayViews[i] = new TextView(context);
            weekDayViews[i].setGravity(Gravity.CENTER);
            weekDays.addView(weekDayViews[i], new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }
        addView(weekDays);

        // The library's tile size for a calendar with no width to go by.
        defaultCellHeight = (int) (44 * getResources().getDisplayMetrics().density);
        // As the library, decorations may draw past their day's bounds.
        setClipChildren(false);
        for (int r = 0; r < 6; r++) {
            rows[r] = new LinearLayout(context);
            rows[r].setClipChildren(false);
            for (int c = 0; c < 7; c++) {
                TextView cell = new TextView(context);
                cell.setGravity(Gravity.CENTER);
                cell.setOnClickListener(v -> onDayClicked((CalendarDay) v.getTag()));
                cell.setOnLongClickListener(v -> {
                    if (dateLongClickListener != null) {
                        dateLongClickListener.onDateLongClick(this, (CalendarDay) v.getTag());
                    }
                    return true;
                });
                cells[r * 7 + c] = cell;
                rows[r].addView(cell, new LayoutParams(0, defaultCellHeight, 1));
            }
            addView(rows[r]);
        }

        CalendarDay today = CalendarDay.today();
        currentMonth = CalendarDay.from(today.getYear(), today.getMonth(), 1);
        render();
    }

    public void setHeaderTextAppearance(int resId) {
        title.setTextAppearance(resId);
    }

    public void setDateTextAppearance(int resId) {
        for (TextView cell : cells) {
            cell.setTextAppearance(resId);
        }
    }

    public void setWeekDayTextAppearance(int resId) {
        for (TextView label : weekDayViews) {
            label.setTextAppearance(resId);
        }
    }

    public void setShowOtherDates(int showOtherDates) {
        this.showOtherDates = showOtherDates;
        render();
    }

    public void setSelectionMode(int mode) {
        selectionMode = mode;
        if (mode == SELECTION_MODE_NONE) {
            selectedDate = null;
        }
        render();
    }

    public void setDynamicHeightEnabled(boolean enabled) {
        dynamicHeight = enabled;
        render();
    }

    public void setWeekDayFormatter(WeekDayFormatter formatter) {
        weekDayFormatter = formatter;
        render();
    }

    public void setOnDateChangedListener(OnDateSelectedListener listener) {
        dateSelectedListener = listener;
    }

    public void setOnMonthChangedListener(OnMonthChangedListener listener) {
        monthChangedListener = listener;
    }

    public void setOnDateLongClickListener(OnDateLongClickListener listener) {
        dateLongClickListener = listener;
    }

    public void addDecorator(DayViewDecorator decorator) {
        decorators.add(decorator);
        render();
    }

    public void addDecorators(Collection<? extends DayViewDecorator> newDecorators) {
        decorators.addAll(newDecorators);
        render();
    }

    public void removeDecorators() {
        decorators.clear();
        render();
    }

    /**
     * The first day of the month shown.
     */
    public CalendarDay getCurrentDate() {
        return currentMonth;
    }

    /**
     * Shows the month of day; the month listener hears of it when the month changes.
     */
    public void setCurrentDate(CalendarDay day) {
        // A null day throws a NullPointerException here, while the library's setCurrentDate
        // returns on null and keeps the shown month.
        CalendarDay month = CalendarDay.from(day.getYear(), day.getMonth(), 1);
        if (month.equals(currentMonth)) {
            return;
        }
        currentMonth = month;
        render();
        if (monthChangedListener != null) {
            monthChangedListener.onMonthChanged(this, currentMonth);
        }
    }

    /**
     * Square day tiles a seventh of the width wide, as the library's by default, so the dots
     * decorators draw under a day's number fit in its tile.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int tile = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED ? defaultCellHeight
                : (MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight()) / 7;
        for (TextView cell : cells) {
            cell.getLayoutParams().height = tile;
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        Bundle state = new Bundle();
        state.putParcelable("superState", super.onSaveInstanceState());
        state.putIntArray("currentMonth", new int[]{currentMonth.getYear(), currentMonth.getMonth()});
        if (selectedDate != null) {
            state.putIntArray("selectedDate",
                    new int[]{selectedDate.getYear(), selectedDate.getMonth(), selectedDate.getDay()});
        }
        return state;
    }

    /**
     * Shows the saved month (and selected day) again, drawn with the decorators the view has by
     * then. As the library pages to it, the month listener hears of a month other than the shown one.
     */
    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        if (!(state instanceof Bundle)) {
            super.onRestoreInstanceState(state);
            return;
        }
        Bundle bundle = (Bundle) state;
        super.onRestoreInstanceState(bundle.getParcelable("superState"));
        int[] selected = bundle.getIntArray("selectedDate");
        selectedDate = selected == null || selectionMode == SELECTION_MODE_NONE ? null
                : CalendarDay.from(selected[0], selected[1], selected[2]);
        int[] month = bundle.getIntArray("currentMonth");
        CalendarDay saved = CalendarDay.from(month[0], month[1], 1);
        if (saved.equals(currentMonth)) {
            render();
        } else {
            setCurrentDate(saved);
        }
    }

    private CalendarDay shiftMonth(int months) {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(currentMonth.getYear(), currentMonth.getMonth() - 1, 1);
        calendar.add(Calendar.MONTH, months);
        return CalendarDay.from(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1, 1);
    }

    private void onDayClicked(CalendarDay day) {
        if (selectionMode == SELECTION_MODE_NONE) {
            return;
        }
        selectedDate = day;
        // A day of a neighbouring month pages there first.
        setCurrentDate(day);
        render();
        if (dateSelectedListener != null) {
            dateSelectedListener.onDateSelected(this, day, true);
        }
    }

    private void render() {
        if (currentMonth == null) {
            return;
        }
        title.setText(new java.text.SimpleDateFormat("MMMM yyyy", java.util.Locale.getDefault())
                .format(toCalendar(currentMonth).getTime()));
        for (int i = 0; i < 7; i++) {
            weekDayViews[i].setText(weekDayFormatter.format(i + 1));
        }

        Calendar calendar = toCalendar(currentMonth);
        // Step back to the Monday on or before the first of the month.
        int offset = (calendar.get(Calendar.DAY_OF_WEEK) + 5) % 7;
        calendar.add(Calendar.DAY_OF_MONTH, -offset);
        for (int r = 0; r < 6; r++) {
            boolean rowHasMonthDays = false;
            for (int c = 0; c < 7; c++) {
                CalendarDay day = CalendarDay.from(calendar.get(Calendar.YEAR),
                        calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DAY_OF_MONTH));
                boolean inMonth = day.getMonth() == currentMonth.getMonth();
                rowHasMonthDays |= inMonth;
                bindCell(cells[r * 7 + c], day, inMonth);
                calendar.add(Calendar.DAY_OF_MONTH, 1);
            }
            rows[r].setVisibility(dynamicHeight && !rowHasMonthDays ? GONE : VISIBLE);
        }
    }

    private void bindCell(TextView cell, CalendarDay day, boolean inMonth) {
        DayViewFacade facade = new DayViewFacade();
        for (DayViewDecorator decorator : decorators) {
            if (decorator.shouldDecorate(day)) {
                decorator.decorate(facade);
            }
        }
        SpannableString text = new SpannableString(String.valueOf(day.getDay()));
        for (Object span : facade.spans) {
            text.setSpan(span, 0, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        cell.setTag(day);
        cell.setText(text);
        boolean selected = day.equals(selectedDate);
        cell.setSelected(selected);
        // A decorator's background replaces the selection highlight here, while the library draws
        // the decorator background behind the selection and shows both.
        cell.setBackground(facade.background != null ? facade.background
                : selected ? new ColorDrawable(0x553F51B5) : null);
        // Each render sets black or gray here, over any color from setDateTextAppearance, while
        // the library keeps the color of the date text appearance.
        cell.setTextColor(inMonth ? Color.BLACK : Color.GRAY);
        cell.setVisibility(inMonth || (showOtherDates & SHOW_OTHER_MONTHS) != 0 ? VISIBLE : INVISIBLE);
    }

    private static Calendar toCalendar(CalendarDay day) {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(day.getYear(), day.getMonth() - 1, day.getDay());
        return calendar;
    }
}
