/*
 * Parses the app's "yyyy-MM-dd" and "yyyy-MM-dd HH:mm" strings into millis, Calendar and
 * CalendarDay values, formats them back, and builds day, week and month ranges. Every parser
 * creates its own SimpleDateFormat. startOfToday and getWeekStartCalendar supply the midnight
 * anchors that the range methods build on. Because failed parses collapse to the epoch or to now,
 * a bad string shows up later as a wrong date rather than as an exception.
 */
package pt.fenbevio.grid.util;

import android.content.Context;
import android.text.TextUtils;
import android.util.Pair;

import com.prolificinteractive.materialcalendarview.CalendarDay;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import timber.log.Timber;
import pt.fenbevio.grid.App;
import pt.fenbevio.studo.R;

/**
 * Date helpers that use the device's default locale and time zone. Parse failures are logged and
 * turned into 0 or the current time instead of being thrown.
 */
public class DateUtils {

    /**
     * A fixed 86,400,000 ms; the range methods below add calendar days instead.
     */
    public static final long ONE_DAY_MILLIS = TimeUnit.DAYS.toMillis(1);

    /**
     * Trimmed parts are joined with one space. A null or blank time leaves only the date, which
     * fails the "yyyy-MM-dd HH:mm" pattern and returns 0.
     */
    public static long parseDateTimeParts(String date, String time) {
        String datePart = date != null ? date.trim() : "";
        String timePart = time != null ? time.trim() : "";

        return parseDateTime((datePart + " " + timePart).trim());
    }

    /**
     * Empty or unparsable input returns 0, which cannot be told apart from the epoch itself.
     */
    public static long parseDateTime(String dateTime) {
        if (TextUtils.isEmpty(dateTime)) {
            return 0;
        }
        long time = 0;

        // A new SimpleDateFormat on each call keeps calls from different threads from sharing
        // parser state.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault());
        try {
            time = parseWithFormat(dateFormat, dateTime.trim());
        } catch (ParseException | IllegalArgumentException noMatch) {
            Timber.tag("DateUtil").e(noMatch, "parseDateTime: ");
        }

        return time;
    }

    /**
     * An empty string throws IllegalArgumentException, which the callers catch together with
     * ParseException.
     */
    private static long parseWithFormat(SimpleDateFormat dateFormat, String dateTime) throws ParseException {
        if (TextUtils.isEmpty(dateTime)) {
            throw new IllegalArgumentException("invalid date string");
        }

        // SimpleDateFormat is lenient by default and parses from the start of the text without
        // requiring all of it. Trailing text is therefore ignored, and out-of-range fields roll
        // over, so month 13 becomes January of the following year.
        return dateFormat.parse(dateTime).getTime();
    }


    /**
     * On ParseException this returns the current date and time. A null date throws
     * NullPointerException at trim.
     */
    private static Calendar parseCalendar(String format, String date) {
        // Starts at now, which is the value left when the parse fails.
        Calendar calendar = Calendar.getInstance();
        SimpleDateFormat dateFormat = new SimpleDateFormat(format, Locale.getDefault());
        try {
            calendar.setTime(dateFormat.parse(date.trim()));
        } catch (ParseException e) {

            e.printStackTrace();
        }
        return calendar;
    }

    /**
     * CalendarDay months are 1-based and Calendar months are 0-based, hence the -1. The time of
     * day stays at the current time.
     */
    public static Calendar toCalendar(CalendarDay day) {
        Calendar calendar = Calendar.getInstance();
        // For a CalendarDay with month 3 this sets Calendar month 2, which is March.
        calendar.set(day.getYear(), day.getMonth() - 1, day.getDay());
        return calendar;
    }

    /**
     * Non-empty but unparsable input yields today, because parseCalendar falls back to now.
     */
    public static CalendarDay parseCalendarDay(String date) {
        if (TextUtils.isEmpty(date)) {
            return null;
        }

        Calendar time = parseCalendar("yyyy-MM-dd", date);
        // The +1 converts back to a 1-based month.
        return CalendarDay.from(time.get(Calendar.YEAR), time.get(Calendar.MONTH) + 1, time.get(Calendar.DAY_OF_MONTH));
    }

    public static Date toDate(CalendarDay day) {
        return toCalendar(day).getTime();
    }

    public static String formatIsoDate(long date) {
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        // DateFormat.format accepts a Number and treats it as epoch milliseconds, so the long is
        // boxed and formatted directly.
        return dateFormat.format(date);
    }


    /**
     * Always uses the long pt-PT style, whatever the device locale. Unparsable input formats
     * today's date.
     */
    public static String formatPortugueseDate(String date) {
        java.text.DateFormat outputFormat = java.text.DateFormat.getDateInstance(java.text.DateFormat.LONG, new Locale("pt", "PT"));
        return outputFormat.format(parseCalendar("yyyy-MM-dd", date).getTime());
    }

    public static String formatCalendarDay(CalendarDay day) {
        Calendar calendar = toCalendar(day);
        return formatCalendarIso(calendar);
    }

    public static String formatCalendarIso(Calendar calendar) {
        return formatIsoDate(calendar.getTime());
    }

    public static String formatIsoDate(Date date) {
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        return dateFormat.format(date);
    }

    public static String formatDateTime(long time) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault());
        // Uses the same pattern as parseDateTime, so its output parses back to the same minute.
        return format.format(new Date(time));
    }

    public static String formatShortDate(long time) {
        SimpleDateFormat format = new SimpleDateFormat("d MMM", Locale.getDefault());
        return format.format(new Date(time));
    }

    public static String formatShortDate(String dateString) {
        // Unparsable input gives 0, which formats as the epoch date in the local time zone rather
        // than failing.
        long time = parseDate(dateString);
        return formatShortDate(time);
    }

    /**
     * The full Portuguese weekday name of a "yyyy-MM-dd" date, or "???" when it does not parse.
     */
    public static String formatDetailWeekday(String date) {
        return getWeekdayName(getWeekdayIndex(date));
    }

    public static String formatDetailDate(String date) {
        return formatPortugueseDate(date);
    }

    public static String formatWeekdayShort(String date) {
        long time = parseDate(date);
        // As with formatShortDate, unparsable input gives the weekday of the epoch in the local
        // time zone.
        return formatWeekdayShort(time);
    }

    public static String formatWeekdayShort(long time) {
        SimpleDateFormat format = new SimpleDateFormat("EE", Locale.getDefault());

        String weekday = format.format(new Date(time));
        // Output is cut to the first three characters of the "EE" weekday name.
        return weekday.substring(0, Math.min(3, weekday.length()));
    }


    /**
     * Start is the parsed date at midnight and end is seven days later. Invalid input parses to 0,
     * so the range then starts at the epoch.
     */
    public static Pair<Long, Long> getWeekRange(String monday) {
        long time = parseDate(monday);
        Calendar calendar = startOfToday();

        // setTime replaces every field that startOfToday set, so start is exactly the parsed
        // value. That value is midnight, because the pattern has no time.
        calendar.setTime(new Date(time));
        long start = calendar.getTimeInMillis();

        // Adding calendar days rather than 7 × ONE_DAY_MILLIS keeps end at local midnight when a
        // daylight-saving change falls inside the week.
        calendar.add(Calendar.DAY_OF_MONTH, 7);
        long end = calendar.getTimeInMillis();
        return new Pair<>(start, end);
    }

    /**
     * Expects 1 = Monday to 7 = Sunday, as returned by getWeekdayIndex. Any other value gives
     * "???".
     */
    public static String getWeekdayName(int weekday) {
        // The names come from the app's string resources, so they follow whatever translation
        // those resources hold.
        Context context = App.getInstance();
        int resourceId;
        switch (weekday) {
            case 1:
                resourceId = R.string.segunda;
                break;
            case 2:
                resourceId = R.string.terca;
                break;
            case 3:
                resourceId = R.string.quarta;
                break;
            case 4:
                resourceId = R.string.quinta;
                break;
            case 5:
                resourceId = R.string.sexta;
                break;
            case 6:
                resourceId = R.string.sabado;
                break;
            case 7:
                resourceId = R.string.domingo;
                break;
            default:
                return "???";
        }
        return context.getString(resourceId);
    }

    /**
     * Midnight at the start of the current day in the default time zone.
     */
    private static Calendar startOfToday() {
        Calendar calendar = Calendar.getInstance();
        // HOUR_OF_DAY is set to 0 rather than cleared, which forces midnight on the 24-hour clock
        // whatever the AM/PM field holds. The lower fields are cleared to 0.
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.clear(Calendar.MINUTE);
        calendar.clear(Calendar.SECOND);
        calendar.clear(Calendar.MILLISECOND);
        return calendar;
    }


    /**
     * month is 1-based. The time of day stays at the current time.
     */
    public static Date firstDayOfMonth(int year, int month) {
        Calendar calendar = Calendar.getInstance();
        // Month 1 sets Calendar month 0, which is January, on its first day.
        calendar.set(year, month - 1, 1);
        return calendar.getTime();
    }

    public static Date lastDayOfMonth(CalendarDay day) {
        Calendar calendar = Calendar.getInstance();
        calendar.set(day.getYear(), day.getMonth() - 1, day.getDay());
        // The CalendarDay only chooses the month. Its day is overwritten by that month's length,
        // and the time of day is the current one.
        calendar.set(Calendar.DAY_OF_MONTH, calendar.getActualMaximum(Calendar.DAY_OF_MONTH));
        return calendar.getTime();
    }

    public static String getWeekStartIso() {
        // The week start sits at 00:00:01, but only its date part is formatted.
        return formatIsoDate(getWeekStartCalendar().getTimeInMillis());
    }

    /**
     * Returns the week start at 00:00:01. In a Monday-first locale a Wednesday (DAY_OF_WEEK 4)
     * steps back to 2 (Monday), then one more day to Sunday. In a Sunday-first locale the loop
     * alone reaches Sunday.
     */
    private static Calendar getWeekStartCalendar() {
        Calendar calendar = startOfToday();

        // Setting the second to 1 puts the start at 00:00:01. isCurrentWeek adds its 30-minute
        // tolerance so that a date parsed at midnight still falls inside.
        calendar.set(Calendar.SECOND, 1);
        // Sunday is returned as is
        if (calendar.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY) {
            return calendar;
        }

        while (calendar.get(Calendar.DAY_OF_WEEK) > calendar.getFirstDayOfWeek()) {
            calendar.add(Calendar.DAY_OF_MONTH, -1);
        }

        // one more day back unless on Sunday or the week starts on Sunday
        if (calendar.get(Calendar.DAY_OF_WEEK) != Calendar.SUNDAY && calendar.getFirstDayOfWeek() != Calendar.SUNDAY) {
            calendar.add(Calendar.DAY_OF_MONTH, -1);
        }

        return calendar;
    }

    /**
     * Returns 1 = Monday to 7 = Sunday, or 0 for empty or unparsable input. Calendar counts 1 =
     * Sunday, so Sunday becomes 7 and every other day shifts down by one.
     */
    public static int getWeekdayIndex(String date) {
        if (TextUtils.isEmpty(date)) {
            return 0;
        }

        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        int weekday = 0;
        try {
            Date parsedDate = dateFormat.parse(date);
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(parsedDate);
            weekday = calendar.get(Calendar.DAY_OF_WEEK);
            if (weekday == Calendar.SUNDAY) {
                weekday = 7;
            } else {
                weekday -= 1;
            }
        } catch (ParseException | IllegalArgumentException noMatch) {
            Timber.tag("DateUtil").e(noMatch, "parseDateTime: ");
        }
        return weekday;
    }


    /**
     * Keeps the time of day of from. The last day comes from the actual month length, for example
     * 29 in a leap-year February.
     */
    public static Date endOfMonth(Date from) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(from);
        calendar.set(Calendar.DAY_OF_MONTH, calendar.getActualMaximum(Calendar.DAY_OF_MONTH));
        return calendar.getTime();
    }

    /**
     * Today is excluded: the range runs from tomorrow at midnight to seven days after that.
     */
    public static Pair<Long, Long> getNextWeekRange() {
        Calendar calendar = startOfToday();
        calendar.add(Calendar.DAY_OF_MONTH, 1);

        long start = calendar.getTimeInMillis();

        // end is start plus seven calendar days, which is the first midnight outside the range.
        calendar.add(Calendar.DAY_OF_MONTH, 7);
        long end = calendar.getTimeInMillis();

        return new Pair<>(start, end);
    }

    /**
     * From today at midnight, inclusive, to tomorrow at midnight.
     */
    public static Pair<Long, Long> getTodayRange() {
        Calendar calendar = startOfToday();
        long start = calendar.getTimeInMillis();

        // Adding one calendar day, not ONE_DAY_MILLIS, keeps end at the next local midnight even
        // on a 23- or 25-hour day.
        calendar.add(Calendar.DAY_OF_MONTH, 1);
        long end = calendar.getTimeInMillis();

        return new Pair<>(start, end);
    }

    /**
     * The range is from this week's start (00:00:01) inclusive to seven days later exclusive.
     * Empty or unparsable input returns false.
     */
    public static boolean isCurrentWeek(String dateString) {
        if (TextUtils.isEmpty(dateString)) {
            return false;
        }

        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        try {
            Date parsedDate = dateFormat.parse(dateString);

            long time = parsedDate.getTime() + 30L * 60L * 1000L; //add a 30m tolerance

            Calendar calendar = getWeekStartCalendar();
            long start = calendar.getTime().getTime();
            // The same Calendar moves on seven calendar days, so end is the next week start, at
            // 00:00:01.
            calendar.add(Calendar.DAY_OF_MONTH, 7);
            long end = calendar.getTime().getTime();

            // A date on the week start parses to 00:00:00, becomes 00:30:00 with the tolerance and
            // so passes start at 00:00:01. A date seven days later lands 30 minutes past end and
            // fails.
            return time >= start && time < end;

        } catch (ParseException parseException) {
            Timber.tag("DateUtil").e(parseException, "isToday: ");
        }
        return false;
    }

    /**
     * An unparsable dateString counts as the current date, since parseCalendar falls back to now.
     */
    public static boolean isSameDay(Calendar now, String dateString) {
        Calendar day = parseCalendar("yyyy-MM-dd", dateString);
        return isSameDay(now, day);
    }

    /**
     * Compares era, year and day of year only. The time of day is ignored.
     */
    private static boolean isSameDay(Calendar first, Calendar second) {
        if (first == null || second == null) {
            throw new IllegalArgumentException("The dates must not be null");
        }
        // Comparing DAY_OF_YEAR together with YEAR and ERA tells apart the same day in different
        // years.
        return (first.get(Calendar.ERA) == second.get(Calendar.ERA) &&
                first.get(Calendar.YEAR) == second.get(Calendar.YEAR) &&
                first.get(Calendar.DAY_OF_YEAR) == second.get(Calendar.DAY_OF_YEAR));
    }

    public static boolean isToday(String dateString) {
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        try {
            // Unlike parseDate there is no trim. A date that does not parse returns false here,
            // rather than counting as now as it does in isSameDay.
            Date parsedDate = dateFormat.parse(dateString);
            return DateUtils.isToday(parsedDate);
        } catch (ParseException parseException) {
            Timber.tag("DateUtil").e(parseException, "isToday: ");
        }
        return false;
    }


    private static boolean isToday(Date date) {
        // The parsed date, at midnight, is compared with now by calendar day only, so the time of
        // day plays no part.
        Calendar ref = Calendar.getInstance();
        ref.setTime(date);
        return isSameDay(ref, Calendar.getInstance());
    }

    /**
     * Returns midnight of the date in milliseconds, or 0 for empty or unparsable input.
     */
    public static long parseDate(String date) {
        if (TextUtils.isEmpty(date)) {
            return 0;
        }

        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        long time = 0;
        try {
            // The input is trimmed before parsing, and with no time in the pattern the result is
            // local midnight of that date.
            time = parseWithFormat(dateFormat, date.trim());
        } catch (ParseException | IllegalArgumentException noMatch) {
            Timber.tag("DateUtil").e(noMatch, "parseDateTime: ");
        }
        return time;
    }

}
