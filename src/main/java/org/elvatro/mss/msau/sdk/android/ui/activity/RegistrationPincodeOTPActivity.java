/*
 * Final registration step: the user enters a PIN twice and, in OTP mode, a one-time code. onCreate
 * reads the phone number, the signed number and the OTP flag from the intent. Outside OTP mode it
 * shows the configured title and hides the OTP field. finalRegister checks the input locally, then
 * registers by OTP or by signed number through the user manager. It passes a RegistrationCallback
 * that holds this activity, the PIN and the progress dialog. finishWithRegistrationResult turns
 * the current registration state into the result code for the caller.
 */
package org.elvatro.mss.msau.sdk.android.ui.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import java.util.Arrays;

import org.apache.commons.lang3.StringUtils;
import org.elvatro.AppContext;
import org.elvatro.BaseActivity;
import org.elvatro.DefaultUiConfig;
import org.elvatro.MsauUserManager;
import org.elvatro.RegistrationCallback;
import org.elvatro.mss.msau.sdk.android.AndroidUIUtil;
import org.elvatro.mss.msau.sdk.android.R;

public class RegistrationPincodeOTPActivity extends BaseActivity {

    public String msisdn;
    public String signedMsisdn;
    public boolean otpRegistration;

    /**
     * RESULT_OK is set only when the user manager reports a registered user; in every other case
     * the result is RESULT_CANCELED.
     */
    public static void finishWithRegistrationResult(RegistrationPincodeOTPActivity activity) {
        activity.setResult(MsauUserManager.getUserManager().isUserRegistered() ? Activity.RESULT_OK : Activity.RESULT_CANCELED);
        activity.finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        msisdn = getIntent().getStringExtra("MSISDN_EXTRA");
        // Used only on the non-OTP path, together with msisdn; it is null when the launcher does
        // not set it, as the phone-number screen does not.
        signedMsisdn = getIntent().getStringExtra("SIGNED_MSISDN_EXTRA");
        otpRegistration = getIntent().getBooleanExtra("OTP_REGISTRATION_EXTRA", false);
        DefaultUiConfig uiConfig = AppContext.appComponent.appConfig.uiConfig;
        setContentView(R.layout.activity_registration_pincode_otp);
        if(!otpRegistration) {
            TextView registrationMainTitleTextView = findViewById(R.id.registrationMainTitleTextView);
            Integer title = uiConfig.registrationPageConfig.pageTitleResId;
            // A null title resource clears the text instead of leaving the layout's default title.
            if (title == null) {
                registrationMainTitleTextView.setText("");
            } else {
                registrationMainTitleTextView.setText(title);
            }
            findViewById(R.id.optEditText).setVisibility(View.GONE);
        }
        Button nextButton = findViewById(R.id.registerButton);
        Integer button = uiConfig.registrationPageConfig.okButtonTextResId;
        // With no configured resource, the button keeps the label from the layout.
        if(button != null) {
            nextButton.setText(button);
        }
    }

    public void back(View v) {
        super.onBackPressed();
    }

    public void finalRegister(View v) {
        String otp = ((EditText) RegistrationPincodeOTPActivity.this.findViewById(R.id.optEditText)).getText().toString();
        EditText pinEditText = RegistrationPincodeOTPActivity.this.findViewById(R.id.pincodeEditText);
        // The PIN is copied from the Editable straight into a char array instead of through
        // toString, so no String holding the PIN is made here.
        char[] pin = new char[pinEditText.getText().length()];
        pinEditText.getText().getChars(0, pin.length, pin, 0);
        EditText confirmPinEditText = RegistrationPincodeOTPActivity.this.findViewById(R.id.pincodeConfirmEditText);
        char[] confirmPin = new char[confirmPinEditText.getText().length()];
        confirmPinEditText.getText().getChars(0, confirmPin.length, confirmPin, 0);

        // Checks run in order. A mismatch is reported first: for "1234" against "1243" the arrays
        // differ at index 2. Two empty fields are equal and pass this check. In OTP mode, an empty
        // code is rejected next.
        if (!Arrays.equals(pin, confirmPin)) {
            AndroidUIUtil.showErrorDialogUIThread(RegistrationPincodeOTPActivity.this, getString(R.string.msau_error_message_pincode_confirm_not_equal));
        } else if (otpRegistration && StringUtils.isEmpty(otp)) {
            AndroidUIUtil.showErrorDialogUIThread(RegistrationPincodeOTPActivity.this, getString(R.string.msau_error_message_otp_empty));
        } else {
            MsauUserManager.getUserManager();
            ProgressDialog dialog = AndroidUIUtil.showWaitingUIThread(this);
            // The waiting dialog is dismissed through the callback on every path.
            RegistrationCallback callback = new RegistrationCallback(this, pin, dialog);
            if (otpRegistration) {
                MsauUserManager.instance.registerByOtp(msisdn, otp, pin, callback);
            } else {
                MsauUserManager.instance.registerBySignedMsisdn(msisdn, signedMsisdn, pin, callback);
            }
        }
    }

}
