// Stand-in for the week view library (not on Maven Central): DateTimeInterpreter, the labels of the day columns and hour rows.
package com.alamkanak.weekview;

import java.util.Calendar;

public interface DateTimeInterpreter {

    String interpretDate(Calendar date);

    String interpretTime(int hour, int minutes);
}
