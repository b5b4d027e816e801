/*
 * Polls every 200 ms, for up to 60 seconds, whether the activity's ekycState still equals the
 * state given at construction. A change ends the poll early with no callback. If the state is
 * unchanged when the minute runs out, onPostExecute calls the observer's onTimeout on the main
 * thread. An interrupted sleep also ends the poll without a timeout.
 */
package org.elvatro;

import android.os.AsyncTask;

import org.elvatro.mss.msau.sdk.android.extra.ekyc.IMssEmbeddedEkycProvider;
import org.elvatro.mss.msau.sdk.android.ui.activity.IssueCertActivity;

/**
 * Watches one step of the eKYC flow: if the provider has not moved the flow on from that step in
 * time, the observer hears of a timeout.
 */
public class EkycPollTask extends AsyncTask<Void, Void, Boolean> {
    private static final long TIMEOUT_MILLIS = 60000;

    public final IssueCertActivity activity;
    public final IssueCertActivity.EkycFlowState state;
    public final IMssEmbeddedEkycProvider.IEkycObserver observer;

    public EkycPollTask(IssueCertActivity activity, IssueCertActivity.EkycFlowState state, IMssEmbeddedEkycProvider.IEkycObserver observer) {
        this.activity = activity;
        this.state = state;
        this.observer = observer;
    }

    @Override
    protected Boolean doInBackground(Void... nothing) {
        long end = System.currentTimeMillis() + TIMEOUT_MILLIS;
        while (System.currentTimeMillis() < end) {
            // Compared with !=, so the poll stops as soon as the activity holds any other state
            // value.
            if (activity.ekycState != state) {
                return false;
            }
            try {
                Thread.sleep(200);
            } catch (InterruptedException e) {
                return false;
            }
        }
        return activity.ekycState == state;
    }

    @Override
    protected void onPostExecute(Boolean timedOut) {
        if (timedOut) {
            observer.onTimeout();
        }
    }
}
