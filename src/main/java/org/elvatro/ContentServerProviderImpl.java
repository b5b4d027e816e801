package org.elvatro;

/**
 * Arithmetic of the Persian (Solar Hijri) calendar in its 2820-year cycle, used by PersianCalendar.
 */
public final class ContentServerProviderImpl {

    /** Julian day number of 1 Farvardin of year 1. */
    private static final long PERSIAN_EPOCH = 1948321L;

    private ContentServerProviderImpl() {
    }

    /**
     * Julian day number of a Persian date; the month is zero-based (0 = Farvardin), the first six
     * months have 31 days and the next ones 30.
     */
    public static long persianToJulianDay(long year, int month, int day) {
        long base = year - (year >= 0 ? 474L : 473L);
        long yearInCycle = 474L + mod(base, 2820.0);
        long daysBeforeMonth = month < 7 ? 31L * month : 30L * month + 6L;
        return day + daysBeforeMonth
                + (long) Math.floor((yearInCycle * 682L - 110L) / 2816.0)
                + (yearInCycle - 1L) * 365L
                + (long) Math.floor(base / 2820.0) * 1029983L
                + PERSIAN_EPOCH - 1L;
    }

    /** Floored modulo: the result has the sign of the divisor. */
    public static long mod(double a, double b) {
        return (long) (a - b * Math.floor(a / b));
    }
}
