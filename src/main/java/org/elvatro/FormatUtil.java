package org.elvatro;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * Numbers and dates as the app shows them: Persian digits, grouped thousands, up to two decimals.
 */
public class FormatUtil {
    private static final String PERSIAN_DIGITS = "۰۱۲۳۴۵۶۷۸۹";
    private static final String ARABIC_DIGITS = "٠١٢٣٤٥٦٧٨٩";

    /** Milliseconds of a "yyyy/MM/dd" date at local midnight; 0 when it does not parse. */
    public static long parseToMillis(String date) {
        try {
            return new SimpleDateFormat("yyyy/MM/dd", Locale.US).parse(date).getTime();
        } catch (ParseException | NullPointerException e) {
            return 0;
        }
    }

    /** The text with its digits written in Persian. */
    public static String toPersianDigits(String text) {
        if (text == null) {
            return "";
        }
        StringBuilder result = new StringBuilder(text.length());
        for (char c : text.toCharArray()) {
            result.append(c >= '0' && c <= '9' ? PERSIAN_DIGITS.charAt(c - '0') : c);
        }
        return result.toString();
    }

    /** A whole number with grouped thousands: 1250000 gives ۱,۲۵۰,۰۰۰. */
    public static String formatNumber(Number number) {
        return toPersianDigits(new DecimalFormat("#,##0", DecimalFormatSymbols.getInstance(Locale.US)).format(number));
    }

    /** Up to two decimals, without trailing zeros: 2.50 gives ۲.۵. */
    public static String formatDecimal(float number) {
        return toPersianDigits(new DecimalFormat("0.##", DecimalFormatSymbols.getInstance(Locale.US)).format(number));
    }

    /** The number typed, with Persian or Arabic digits and decimal separator, in ASCII. */
    public static String normalizeDecimal(String text) {
        StringBuilder result = new StringBuilder(text.length());
        for (char c : text.toCharArray()) {
            int digit = Math.max(PERSIAN_DIGITS.indexOf(c), ARABIC_DIGITS.indexOf(c));
            result.append(digit >= 0 ? (char) ('0' + digit) : c == '٫' ? '.' : c);
        }
        return result.toString();
    }
}
