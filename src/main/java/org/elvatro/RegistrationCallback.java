/*
 * Listens for the result of registration from the PIN and OTP screen. Both outcomes first dismiss
 * the progress dialog. Success then hands the activity to finishWithRegistrationResult, and
 * failure shows the exception in an error dialog.
 */
package org.elvatro;

import android.app.ProgressDialog;

import org.elvatro.mss.msau.sdk.android.AndroidUIUtil;
import org.elvatro.mss.msau.sdk.android.ui.activity.RegistrationPincodeOTPActivity;
import org.elvatro.mss.msau.sdk.core.util.exception.MSAUSDKException;
import org.elvatro.mss.msau.sdk.model.domain.IUserPreference;

/** Ends the registration screen when registration succeeds, or shows why it failed. */
public class RegistrationCallback implements MsauUserManager.RegistrationListener {
    public final RegistrationPincodeOTPActivity activity;
    public final char[] pin;
    public final ProgressDialog dialog;

    public RegistrationCallback(RegistrationPincodeOTPActivity activity, char[] pin, ProgressDialog dialog) {
        this.activity = activity;
        this.pin = pin;
        this.dialog = dialog;
    }

    @Override
    public void registrationDone(IUserPreference registeredUserPreference) {
        // The preference passed in is not read; only the fact of success is used.
        dialog.dismiss();
        RegistrationPincodeOTPActivity.finishWithRegistrationResult(activity);
    }

    @Override
    public void registrationFailed(MSAUSDKException e) {
        // The dialog is dismissed before the error is shown, so the progress dialog does not sit
        // over it.
        dialog.dismiss();
        AndroidUIUtil.showErrorDialogUIThread(activity, e);
    }
}
