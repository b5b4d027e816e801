/*
 * Delivers either an error or a transaction ID to an IssueCertResultHandler when run. A non-null
 * error wins: the handler gets onIssueFailed and the transaction ID is ignored. With no error, the
 * handler gets onCertIssued with the transaction ID, which may itself be null.
 */
package org.elvatro;

import org.elvatro.mss.msau.sdk.android.ui.activity.IssueCertResultHandler;
import org.elvatro.mss.msau.sdk.core.util.exception.MSAUSDKException;

/** Hands a certificate request's outcome to its result handler on the main thread. */
public class DeliverErrorRunnable implements Runnable {
    public final IssueCertResultHandler handler;
    public final MSAUSDKException error;
    public final String transactionId;

    public DeliverErrorRunnable(IssueCertResultHandler handler, MSAUSDKException error, String transactionId) {
        this.handler = handler;
        this.error = error;
        this.transactionId = transactionId;
    }

    @Override
    public void run() {
        if (error != null) {
            handler.onIssueFailed(error);
        } else {
            handler.onCertIssued(transactionId);
        }
    }
}
