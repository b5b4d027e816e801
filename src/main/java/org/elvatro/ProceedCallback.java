package org.elvatro;

import android.app.Activity;
import android.widget.Toast;

import org.elvatro.mss.msau.sdk.android.R;
import org.elvatro.mss.msau.sdk.android.ui.activity.IssueCertActivity;

/** Closes the request screen once the certificate is issued or the user gives up. */
public class ProceedCallback implements IssueCertActivity.IssueCertCallback {
    public final Activity activity;

    public ProceedCallback(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(String digitalSignatureBase64) {
        Toast.makeText(activity, R.string.msau_toast_message_import_cert_succeed, Toast.LENGTH_LONG).show();
        activity.setResult(Activity.RESULT_OK);
        activity.finish();
    }

    @Override
    public void onCancelled() {
        activity.setResult(Activity.RESULT_CANCELED);
        activity.finish();
    }

    @Override
    public void onFailed() {
        // The error is already shown; the user may correct the request and send it again.
    }
}
