/*
 * Enforces a dialog's time limit off the main thread. doInBackground polls every 200 ms until the
 * end time passes or the activity is finishing. onPostExecute reports TIMEOUT to the activity's
 * listener and finishes the activity only when time ran out while it was still open. A negative
 * end time or an interrupted sleep ends the task with no timeout.
 */
package org.elvatro;

import android.os.AsyncTask;

import org.elvatro.mss.msau.sdk.android.ui.activity.RequestDialogActivity;

/**
 * Waits until the dialog's end time, then reports a timeout and closes it; -1 waits for ever.
 */
public class CountdownTask extends AsyncTask<Long, Void, Boolean> {
    public final RequestDialogActivity activity;

    public CountdownTask(RequestDialogActivity activity) {
        this.activity = activity;
    }

    @Override
    protected Boolean doInBackground(Long... endTime) {
        if (endTime[0] < 0) {
            return false;
        }
        while (System.currentTimeMillis() < endTime[0] && !activity.isFinishing()) {
            try {
                Thread.sleep(200);
            } catch (InterruptedException e) {
                return false;
            }
        }
        return !activity.isFinishing();
    }

    @Override
    protected void onPostExecute(Boolean timedOut) {
        if (timedOut) {
            if (activity.listener != null) {
                activity.listener.onResult(new DialogResult(DialogAction.TIMEOUT, null));
            }
            activity.finish();
        }
    }
}
