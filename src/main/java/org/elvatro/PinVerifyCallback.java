/*
 * Passed to a dialog that checks a PIN. It writes the outcome into a one-element array it shares
 * with the thread that waits on the latch, then releases that thread.
 */
package org.elvatro;

import java.util.concurrent.CountDownLatch;

import org.elvatro.mss.msau.sdk.core.util.exception.MSAUSDKException;

/** Records whether the server accepted the PIN and releases the waiting thread. */
public class PinVerifyCallback implements UserDialogController.DialogCallback {
    public final UserDialogController store;
    public final boolean[] verified;
    public final CountDownLatch latch;

    public PinVerifyCallback(UserDialogController store, boolean[] verified, CountDownLatch latch) {
        this.store = store;
        this.verified = verified;
        this.latch = latch;
    }

    @Override
    public void onSuccess() {
        // The flag is set before countDown, so a thread returning from the latch's await sees the
        // final value.
        verified[0] = true;
        latch.countDown();
    }

    @Override
    public void onError(MSAUSDKException e) {
        verified[0] = false;
        latch.countDown();
    }
}
