/*
 * Turns the certificate issuer's listener callbacks into IssueCertCallback calls. In both outcomes
 * it first dismisses the waiting dialog that submitIssueCert opened. A failure also shows an error
 * dialog on the given activity before onFailed is called.
 */
package org.elvatro.mss.msau.sdk.android.ui.activity;

import android.app.Activity;
import android.app.ProgressDialog;

import org.elvatro.CertIssuer;
import org.elvatro.mss.msau.sdk.android.AndroidUIUtil;
import org.elvatro.mss.msau.sdk.core.util.exception.MSAUSDKException;

public final class IssueCertResultHandler implements CertIssuer.Listener {
    public final Activity activity;
    public final ProgressDialog dialog;
    public final IssueCertActivity.IssueCertCallback callback;

    public IssueCertResultHandler(final Activity issueCertActivity, final ProgressDialog dialog, final
    IssueCertActivity.IssueCertCallback callback) {
        this.activity = issueCertActivity;
        this.dialog = dialog;
        this.callback = callback;
    }

    @Override
    public void onCertIssued(String transactionId) {
        dialog.dismiss();
        // The string passed on is the one the issuer reports to onCertIssued.
        callback.onSuccess(transactionId);
    }

    @Override
    public void onIssueFailed(MSAUSDKException e) {
        dialog.dismiss();
        AndroidUIUtil.showErrorDialogUIThread(activity, e);
        callback.onFailed();
    }
}
