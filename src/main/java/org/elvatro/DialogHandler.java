package org.elvatro;

import java.io.Serializable;

/** The SDK's dialogs. */
public interface DialogHandler {

    DialogResult showPinCodeAndWait(String title, String message, long endTime, boolean retrieve);

    void showOkDialogOnUIThread(String title, String message, long endTime, DialogCallback callback);

    /** Serializable, as it travels to RequestDialogActivity in its intent. */
    interface DialogCallback extends Serializable {
        void onResult(DialogResult result);
    }
}
