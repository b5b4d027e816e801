/*
 * Checks PersianCalendar against fixed Gregorian dates, including the last day of a Persian leap
 * year and the new year that follows it.
 */
package org.elvatro;

import static org.junit.Assert.assertEquals;

import java.util.TimeZone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PersianCalendarTest {

    private static String persian(int year, int month, int day) {
        PersianCalendar calendar = new PersianCalendar();
        calendar.clear();
        calendar.setTimeZone(TimeZone.getTimeZone("GMT"));
        // clear and GMT keep leftover time fields and the local zone from shifting the day; set
        // takes a zero-based month, hence month - 1, while getMonth reads back one-based and
        // unpadded, so 2020, 9, 22 gives 1399/7/1.
        calendar.set(year, month - 1, day);
        return calendar.year + "/" + calendar.getMonth() + "/" + calendar.day;
    }

    @Test
    public void gregorianDatesGiveTheirPersianDates() {
        assertEquals("1378/10/11", persian(2000, 1, 1));
        assertEquals("1357/11/22", persian(1979, 2, 11));
        assertEquals("1399/7/1", persian(2020, 9, 22));
    }

    @Test
    public void persianYearEndsOnLeapDayThenTurnsToFarvardin() {
        assertEquals("1399/12/30", persian(2021, 3, 20));
        assertEquals("1400/1/1", persian(2021, 3, 21));
    }
}
