package org.elvatro;

/** After a wrong PIN is acknowledged, asks again with one attempt fewer. */
public class VerifyAttemptCallback implements DialogHandler.DialogCallback {
    public final PinVerification verification;
    public final int retryCount;

    public VerifyAttemptCallback(PinVerification verification, int retryCount) {
        this.verification = verification;
        this.retryCount = retryCount;
    }

    @Override
    public void onResult(DialogResult result) {
        new Thread(() -> verification.verifyAttempt(retryCount - 1)).start();
    }
}
