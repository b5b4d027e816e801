package org.elvatro;

/** Confirms a cancel: yes ends the request as cancelled, no asks for the PIN again. */
public class VerifyCancelCallback implements DialogHandler.DialogCallback {
    public final PinVerification verification;
    public final int retryCount;

    public VerifyCancelCallback(PinVerification verification, int retryCount) {
        this.verification = verification;
        this.retryCount = retryCount;
    }

    @Override
    public void onResult(DialogResult result) {
        if (result != null && result.type == DialogAction.OK_PERFORMED) {
            verification.callback.onOperationResult(UserOperationResult.CANCEL);
        } else {
            new Thread(() -> verification.verifyAttempt(retryCount)).start();
        }
    }
}
