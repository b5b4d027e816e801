/*
 * Launches the document-signing screen: run builds an intent for DocSignActivity from the values
 * given at construction and starts it from the context held by AndroidUIUtil. Because the class is
 * a Runnable, the launch happens on whatever thread or handler runs it. The title, end time, three
 * button labels, a PIN-entry flag, the result waiter and the file all travel as extras under plain
 * string keys, so these keys must match what the receiving activity reads.
 */
package org.elvatro;

import android.content.Intent;

import java.io.File;

import org.elvatro.mss.msau.sdk.android.AndroidUIUtil;
import org.elvatro.mss.msau.sdk.android.R;
import org.elvatro.mss.msau.sdk.android.ui.activity.DocSignActivity;

/** Opens the document-signing dialog, which can show the document, and asks for the PIN. */
public class FileDialogTask implements Runnable {
    public final AndroidUIUtil uiUtil;
    public final String title;
    public final long endTime;
    public final File file;
    public final AndroidUIUtil.ResultWaiter waiter;

    public FileDialogTask(AndroidUIUtil uiUtil, String title, long endTime, File file, AndroidUIUtil.ResultWaiter waiter) {
        this.uiUtil = uiUtil;
        this.title = title;
        this.endTime = endTime;
        this.file = file;
        this.waiter = waiter;
    }

    @Override
    public void run() {
        Intent intent = new Intent(uiUtil.context, DocSignActivity.class);
        // Android requires FLAG_ACTIVITY_NEW_TASK when startActivity is called from a context that
        // is not an Activity, which uiUtil.context may be.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("DIALOG_TITLE", title);
        intent.putExtra("DIALOG_END_TIME", endTime);
        intent.putExtra("DIALOG_POSITIVE_BUTTON", uiUtil.context.getString(R.string.msau_socket_request_ok_button_text));
        intent.putExtra("DIALOG_NEGATIVE_BUTTON", uiUtil.context.getString(R.string.msau_socket_request_cancel_button_text));
        intent.putExtra("DIALOG_NEUTRAL_BUTTON", uiUtil.context.getString(R.string.msau_button_show_document));
        intent.putExtra("DIALOG_SHOW_PINCODE", true);
        intent.putExtra("DIALOG_LISTENER", waiter);
        intent.putExtra("DOC_FILE", file);
        uiUtil.context.startActivity(intent);
    }
}
