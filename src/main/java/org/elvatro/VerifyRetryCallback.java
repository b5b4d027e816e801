package org.elvatro;

/** After an empty PIN is acknowledged, asks again with the same attempts left. */
public class VerifyRetryCallback implements DialogHandler.DialogCallback {
    public final PinVerification verification;
    public final int retryCount;

    public VerifyRetryCallback(PinVerification verification, int retryCount) {
        this.verification = verification;
        this.retryCount = retryCount;
    }

    @Override
    public void onResult(DialogResult result) {
        new Thread(() -> verification.verifyAttempt(retryCount)).start();
    }
}
