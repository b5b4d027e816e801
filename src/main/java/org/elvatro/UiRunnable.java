package org.elvatro;

import org.elvatro.mss.msau.sdk.android.ui.activity.CertListActivity;

/** Reloads the certificate list; runs on the main thread. */
public class UiRunnable implements Runnable {
    public final CertListActivity activity;

    public UiRunnable(CertListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        CertListActivity.loadCerts(activity, true);
    }
}
