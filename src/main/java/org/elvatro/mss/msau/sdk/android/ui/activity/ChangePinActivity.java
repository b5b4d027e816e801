/*
 * Changes the user's PIN from a three-field form. change checks, in order, that no field is empty,
 * that the new PIN matches its confirmation, that the user is registered and that the new PIN
 * meets the pincode policy. It then asks the user manager to change the PIN. The first two
 * failures show an error dialog directly. Later ones go through one listener, which dismisses the
 * waiting dialog and shows the error. On success the listener returns RESULT_OK and closes the
 * screen. cancel returns home.
 */
package org.elvatro.mss.msau.sdk.android.ui.activity;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import java.util.Arrays;

import org.apache.commons.lang3.ArrayUtils;
import org.elvatro.AppContext;
import org.elvatro.BaseActivity;
import org.elvatro.ConfigHolder;
import org.elvatro.LocalizationProvider;
import org.elvatro.LocalizationProvider;
import org.elvatro.MessageKey;
import org.elvatro.MsauUserManager;
import org.elvatro.PinPolicyValidator;
import org.elvatro.mss.msau.sdk.android.AndroidUIUtil;
import org.elvatro.mss.msau.sdk.android.R;
import org.elvatro.mss.msau.sdk.core.util.exception.MSAUExceptionType;
import org.elvatro.mss.msau.sdk.core.util.exception.MSAUSDKException;
import org.elvatro.mss.msau.sdk.model.config.PincodePolicy;
import org.elvatro.mss.msau.sdk.model.config.RemoteConfiguration;

public class ChangePinActivity extends BaseActivity {
    /**
     * Called when the activity is first created.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_pin);
    }



    public void cancel(View view) {
        super.goHome(view);
    }

    public void change(View view) {
        EditText oldPinControl = findViewById(R.id.oldPincodeEditText);
        EditText newPinControl = findViewById(R.id.newPincodeEditText);
        EditText newPinConfirmControl = findViewById(R.id.newPincodeConfirmEditText);

        final char[] oldPin = AndroidUIUtil.getEditTextCharArray(oldPinControl);
        final char[] newPin = AndroidUIUtil.getEditTextCharArray(newPinControl);
        char[] confirmNewPin = AndroidUIUtil.getEditTextCharArray(newPinConfirmControl);

        // ArrayUtils.isEmpty treats both null and zero-length arrays as empty.
        if (ArrayUtils.isEmpty(oldPin) || ArrayUtils.isEmpty(newPin) || ArrayUtils.isEmpty(confirmNewPin)) {
            AndroidUIUtil.showErrorDialogUIThread(this, getResources().getString(R.string.msau_error_message_common_fill_all_fields));
            return;
        }

        // Compares contents, so "1234" against "1243" fails; the old PIN is not checked here.
        if (!Arrays.equals(newPin, confirmNewPin)) {
            AndroidUIUtil.showErrorDialogUIThread(this, getResources().getString(R.string.msau_error_message_pincode_confirm_not_equal));
            return;
        }

        // Each failure below goes through pinChangeListener, which dismisses this dialog; the
        // valid path hands the same listener to changePincode.
        final ProgressDialog progressDialog = AndroidUIUtil.showWaitingUIThread(ChangePinActivity.this);

        MsauUserManager.getUserManager();
        MsauUserManager userManager = MsauUserManager.instance;
        MsauUserManager.PinChangeListener pinChangeListener = new MsauUserManager.PinChangeListener() {
            @Override
            public void onPinChangedSuccessfully() {
                progressDialog.dismiss();
                // Reports success to the activity that started this one for a result.
                setResult(RESULT_OK);
                finish();
            }

            @Override
            public void changePinFailed(MSAUSDKException ex) {
                progressDialog.dismiss();
                // The screen stays, with the reason, so that the user can try again.
                AndroidUIUtil.showErrorDialogUIThread(ChangePinActivity.this, ex);
            }
        };

        // Becomes true only when the new PIN passes the policy check, and only then is
        // changePincode called.
        boolean pinValid = false;
        if (!userManager.isUserRegistered()) {
            pinChangeListener.changePinFailed(new MSAUSDKException(MSAUExceptionType.USER_NOT_REGISTERED));
        } else {
            if (!PinPolicyValidator.isValid(newPin)) {
                ConfigHolder configHolder = ConfigHolder.getInstance();
                RemoteConfiguration remoteConfiguration;
                // The lock covers only reading the reference; the configuration is then used
                // outside it.
                synchronized (configHolder) {
                    remoteConfiguration = configHolder.remoteConfiguration;
                }
                PincodePolicy pincodePolicy = remoteConfiguration.getSdkConfig().getSecurityPolicy().getPincodePolicy();
                LocalizationProvider localizationProvider = AppContext.appComponent.localizationProvider;
                MessageKey messageKey = pincodePolicy.getPincodePolicyType().policyMessage;
                // Minimum and maximum length fill the localized policy message in that order; with
                // a policy of 4 to 8, the message receives 4 and then 8.
                Object[] args = {pincodePolicy.getMinLen(), pincodePolicy.getMaxLen()};
                String message = localizationProvider.getString(messageKey, args);
                pinChangeListener.changePinFailed(new MSAUSDKException(MSAUExceptionType.PINCODE_NOT_VALID, message));
            } else {
                pinValid = true;
            }
            if (pinValid) {
                // An authenticated session changes the PIN at once; otherwise the old PIN
                // authenticates first.
                userManager.changePincode(oldPin, newPin, pinChangeListener);
            }
        }
    }
}
