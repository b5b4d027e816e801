/*
 * Runnable that MssServiceObserver posts to the main thread to show a long toast, in the
 * observer's context, saying a sign request failed.
 */
package org.elvatro.mss.msau.sdk.android;

import android.widget.Toast;

public class SignFailedToast implements Runnable {
    public final MssServiceObserver observer;

    public SignFailedToast(MssServiceObserver observer) {
        this.observer = observer;
    }

    @Override
    public void run() {
        Toast.makeText(this.observer.context, this.observer.context.getString(R.string.msau_toast_message_sign_request_failed), Toast.LENGTH_LONG).show();
    }
}
