/*
 * Runnable that shows an overlay dialog with an empty title, the given message, yes and no buttons
 * and the given end time. It forwards the user's choice to the callback through
 * DialogResultForwarder.
 */
package org.elvatro;

import org.elvatro.mss.msau.sdk.android.AndroidUIUtil;
import org.elvatro.mss.msau.sdk.android.R;

/** Shows a yes/no question without a PIN field; runs on the main thread. */
public class YesNoDialogTask implements Runnable {
    public final AndroidUIUtil uiUtil;
    public final String message;
    public final long endTime;
    public final DialogHandler.DialogCallback callback;

    public YesNoDialogTask(AndroidUIUtil uiUtil, String message, long endTime, DialogHandler.DialogCallback callback) {
        this.uiUtil = uiUtil;
        this.message = message;
        this.endTime = endTime;
        this.callback = callback;
    }

    @Override
    public void run() {
        // The button texts come from the SDK's own string resources, resolved through the util's
        // context.
        uiUtil.showDialogWithOverlay("", message, endTime, false, false, true,
                uiUtil.context.getString(R.string.msau_button_yes), uiUtil.context.getString(R.string.msau_button_no),
                null, null, new AndroidUIUtil.DialogResultForwarder(callback));
    }
}
