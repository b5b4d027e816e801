/*
 * Stand-in for the Persian date picker library's date format, which no registry here serves: not
 * that library's code. Only what the app calls: a pattern where Y is the year, m the month and d
 * the day (both two digits), other characters are kept, written in Latin or Persian digits.
 */
package org.elvatro.android.persiandatepicker.date;

import java.util.Locale;

import org.elvatro.FormatUtil;

public class PersianDateFormat {
    public enum PersianDateNumberCharacter {
        ENGLISH,
        FARSI
    }

    private final String pattern;
    private final PersianDateNumberCharacter numberCharacter;

    public PersianDateFormat(String pattern, PersianDateNumberCharacter numberCharacter) {
        this.pattern = pattern;
        this.numberCharacter = numberCharacter;
    }

    public String format(PersianDate date) {
        StringBuilder result = new StringBuilder();
        for (char c : pattern.toCharArray()) {
            if (c == 'Y') {
                result.append(date.year);
            } else if (c == 'm') {
                result.append(String.format(Locale.US, "%02d", date.month));
            } else if (c == 'd') {
                result.append(String.format(Locale.US, "%02d", date.day));
            } else {
                result.append(c);
            }
        }
        return numberCharacter == PersianDateNumberCharacter.FARSI ? FormatUtil.toPersianDigits(result.toString()) : result.toString();
    }
}
