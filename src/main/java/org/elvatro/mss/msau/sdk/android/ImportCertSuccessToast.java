/*
 * Runnable that MssServiceObserver posts to the main thread to show a long toast, in the
 * observer's context, saying a certificate import succeeded.
 */
package org.elvatro.mss.msau.sdk.android;

import android.widget.Toast;

public class ImportCertSuccessToast implements Runnable {
    public final MssServiceObserver observer;
    public ImportCertSuccessToast(MssServiceObserver observer) {
        this.observer = observer;
    }

    @Override
    public void run() {
        Toast.makeText(this.observer.context, this.observer.context.getString(R.string.msau_toast_message_import_cert_succeed), Toast.LENGTH_LONG).show();
    }
}
