/*
 * Gregorian calendar fixed to GMT that also keeps Persian year, month and day fields.
 * computePersianDate runs after every set, setTimeInMillis and setTimeZone call, so the fields
 * follow the current instant. It turns the instant into a day number and uses
 * ContentServerProviderImpl helpers to find the year within a 2820-year cycle, the day of the
 * year, and then the month and day. The month field is zero-based. getMonth adds one, and toString
 * appends the date as year/month/day, padded to two digits.
 */
package org.elvatro;

import java.util.GregorianCalendar;
import java.util.TimeZone;

public class PersianCalendar extends GregorianCalendar {
    public int year;
    public int month;
    public int day;
    public String separator = "/";

    public PersianCalendar() {
        super();
        setTimeZone(TimeZone.getTimeZone("GMT"));
    }

    public void computePersianDate() {
        // The millis are shifted by a fixed offset and divided by 86400000, the number of millis
        // in a day, to give a whole day number.
        long julianDay = (long) Math.floor(getTimeInMillis() - -210866803200000L) / 86400000L;
        double daysSinceEpoch = julianDay - ContentServerProviderImpl.persianToJulianDay(475L, 0, 1);
        long cycle = ContentServerProviderImpl.mod(daysSinceEpoch, 1.029983E06);
        long yearInCycle = cycle != 1029982L
                ? (long) Math.floor((cycle * 2816.0 + 1.031337E06) / 1.028522E06)
                : 2820L;
        long persianYear = (long) Math.floor(daysSinceEpoch / 1.029983E06) * 2820L + 474L + yearInCycle;
        long dayOfYear = julianDay + 1L - ContentServerProviderImpl.persianToJulianDay(persianYear, 0, 1);
        double daysInPart;
        double monthLength;
        // Example: day 187 gives 181 / 30, ceil 7, so month index 6. Day 186 gives 186 / 31 = 6,
        // so month index 5. Day 1 gives month index 0.
        if (dayOfYear > 186L) {
            // the first six months have 31 days, the rest 30
            daysInPart = dayOfYear - 6L;
            monthLength = 30.0;
        } else {
            daysInPart = dayOfYear;
            monthLength = 31.0;
        }
        int monthIndex = (int) (Math.ceil(daysInPart / monthLength) - 1.0);
        // year, month and day packed into one value
        long yearAndMonth = persianYear << 16 | monthIndex << 8
                | (int) (julianDay - (ContentServerProviderImpl.persianToJulianDay(persianYear, monthIndex, 1) - 1L));
        long packedYear = yearAndMonth >> 16;
        int month_ = (int) (0xff00L & yearAndMonth) >> 8;
        int day_ = (int) (yearAndMonth & 0xffL);

        // Years of zero or below move down by one, so year 0 becomes -1 and no year zero appears.
        this.year = (int) (packedYear <= 0L ? packedYear - 1L : packedYear);
        this.month = month_;
        this.day = day_;
    }

    public int getMonth() {
        // Turns the zero-based month field into 1 to 12.
        return this.month + 1;
    }

    @Override
    public boolean equals(Object o) {
        return super.equals(o);
    }

    @Override
    public int hashCode() {
        return super.hashCode();
    }

    @Override
    public String toString() {
        String calendarText = super.toString();

        // Drops the closing ']' of Calendar.toString, appends the padded Persian date and closes
        // the bracket again, e.g. ",PersianDate=99/07/05]".
        return calendarText.substring(0, calendarText.length() - 1)
                + ",PersianDate=" + this.padDigits(this.year) + this.separator + this.padDigits(this.getMonth()) + this.separator + this.padDigits(this.day)
                + "]";
    }

    public final String padDigits(int n) {
        // Example: 7 becomes "07", while 12 stays "12".
        return n < 10 ? "0" + n : String.valueOf(n);
    }

    @Override
    public void set(int field, int val) {
        super.set(field, val);
        this.computePersianDate();
    }

    @Override
    public void setTimeInMillis(long milliseconds) {

        super.setTimeInMillis(milliseconds);

        this.computePersianDate();
    }

    @Override
    public void setTimeZone(TimeZone timezone) {

        super.setTimeZone(timezone);
        this.computePersianDate();
    }
}
