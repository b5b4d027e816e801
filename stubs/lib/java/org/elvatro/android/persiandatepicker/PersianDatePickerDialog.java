/*
 * Stand-in for the Persian date picker library's dialog, which no registry here serves: not that
 * library's code, only what the app calls. It asks for a Persian year, month and day with the
 * library's own PersianNumberPicker (kept in the app) and hands the choice to the listener. A
 * negative maximum year counts back from this year.
 */
package org.elvatro.android.persiandatepicker;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Typeface;
import android.widget.LinearLayout;

import org.elvatro.PersianCalendar;
import org.elvatro.android.persiandatepicker.api.PersianPickerDate;
import org.elvatro.android.persiandatepicker.api.PersianPickerListener;
import org.elvatro.android.persiandatepicker.view.PersianNumberPicker;

/**
 * show() builds an alert dialog with day, month and year pickers, each clamped to its range, and
 * gives the chosen date to the listener. A negative maximum year counts back from this year, so
 * -18 caps the years at this year minus 17.
 */
public class PersianDatePickerDialog {
    public static Typeface typeFace;

    private final Context context;
    private String positiveButton;
    private String negativeButton;
    private int minYear;
    private int maxYear;
    private int initYear;
    private int initMonth;
    private int initDay;
    private PersianPickerListener listener;

    public PersianDatePickerDialog(Context context) {
        this.context = context;
    }

    public PersianDatePickerDialog setPositiveButtonString(String text) {
        positiveButton = text;
        return this;
    }

    public PersianDatePickerDialog setNegativeButton(String text) {
        negativeButton = text;
        return this;
    }

    public PersianDatePickerDialog setMinYear(int year) {
        minYear = year;
        return this;
    }

    public PersianDatePickerDialog setMaxYear(int year) {
        maxYear = year;
        return this;
    }

    public PersianDatePickerDialog setMaxDay(int day) {
        return this;
    }

    public PersianDatePickerDialog setInitDate(int year, int month, int day) {
        initYear = year;
        initMonth = month;
        initDay = day;
        return this;
    }

    public PersianDatePickerDialog setActionTextColor(int color) {
        return this;
    }

    public PersianDatePickerDialog setTypeFace(Typeface typeface) {
        typeFace = typeface;
        return this;
    }

    public PersianDatePickerDialog setTitleType(int titleType) {
        return this;
    }

    public PersianDatePickerDialog setShowInBottomSheet(boolean bottomSheet) {
        return this;
    }

    public PersianDatePickerDialog setListener(PersianPickerListener listener) {
        this.listener = listener;
        return this;
    }

    public void show() {
        int thisYear = new PersianCalendar().year;
        final PersianNumberPicker year = picker(minYear, maxYear < 0 ? thisYear + maxYear + 1 : maxYear, initYear);
        final PersianNumberPicker month = picker(1, 12, initMonth);
        final PersianNumberPicker day = picker(1, 31, initDay);
        LinearLayout pickers = new LinearLayout(context);
        pickers.addView(day);
        pickers.addView(month);
        pickers.addView(year);
        new AlertDialog.Builder(context)
                .setView(pickers)
                .setPositiveButton(positiveButton, (dialog, which) -> listener.onDateSelected(
                        new PersianPickerDate(year.getValue(), month.getValue(), day.getValue())))
                .setNegativeButton(negativeButton, null)
                .setOnDismissListener(dialog -> listener.onDismissed())
                .show();
    }

    private PersianNumberPicker picker(int min, int max, int value) {
        PersianNumberPicker picker = new PersianNumberPicker(context);
        picker.setMinValue(min);
        picker.setMaxValue(Math.max(min, max));
        picker.setValue(Math.min(Math.max(value, min), Math.max(min, max)));
        return picker;
    }
}
