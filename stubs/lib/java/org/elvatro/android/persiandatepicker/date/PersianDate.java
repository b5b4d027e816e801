/*
 * Stand-in for the Persian date picker library's date class, which no registry here serves: not
 * that library's code. Only what the app calls: a local date in the Persian calendar, computed by
 * the app's own org.elvatro.PersianCalendar.
 */
package org.elvatro.android.persiandatepicker.date;

import java.util.Date;
import java.util.TimeZone;

import org.elvatro.PersianCalendar;

public class PersianDate {
    final int year;
    final int month;
    final int day;

    /** The Persian date of this instant on the device's local calendar. */
    public PersianDate(Date date) {
        PersianCalendar calendar = new PersianCalendar();
        calendar.setTimeInMillis(date.getTime() + TimeZone.getDefault().getOffset(date.getTime()));
        year = calendar.year;
        month = calendar.getMonth();
        day = calendar.day;
    }
}
