/*
 * Stand-in for the Persian date picker library's listener, which no registry here serves.
 */
package org.elvatro.android.persiandatepicker.api;

public interface PersianPickerListener {
    void onDateSelected(PersianPickerDate persianPickerDate);

    void onDismissed();
}
