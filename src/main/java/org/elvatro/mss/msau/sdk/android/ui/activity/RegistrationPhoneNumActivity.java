/*
 * Collects a phone number, asks the user manager to send an OTP for it, and on success opens the
 * PIN/OTP screen for a result. A progress dialog covers the request and is dismissed by whichever
 * listener method fires. A failure shows an error dialog and leaves the user on this screen. When
 * the child screen returns, the activity either reports registration state to its own caller or
 * closes and reopens the SDK's main UI, depending on GO_BACK_EXTRA.
 */
package org.elvatro.mss.msau.sdk.android.ui.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import org.elvatro.BaseActivity;
import org.elvatro.MsauUserManager;
import org.elvatro.ServiceFactory;
import org.elvatro.mss.msau.sdk.android.AndroidUIUtil;
import org.elvatro.mss.msau.sdk.android.MSAU;
import org.elvatro.mss.msau.sdk.android.R;
import org.elvatro.mss.msau.sdk.core.util.exception.MSAUExceptionType;
import org.elvatro.mss.msau.sdk.core.util.exception.MSAUSDKException;
import org.elvatro.mss.msau.sdk.network.service.UserService;

import retrofit2.Call;

public class RegistrationPhoneNumActivity extends BaseActivity {

    public static final String REGISTRATION_ERROR_EXTRA = "REGISTRATION_ERROR_EXTRA";
    public static final String GO_BACK_EXTRA = "GO_BACK_EXTRA";
    /**
     * Read once in onCreate, default false; it picks the branch taken in onActivityResult.
     */
    public boolean goBack;
    public static final int MSAU_REGISTRATION_REQUEST_CODE = 1001;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        goBack = getIntent().getBooleanExtra(GO_BACK_EXTRA, false);
        setContentView(R.layout.activity_registration_phone_num);
    }

    public void cancel(View v) {
        super.onBackPressed();
    }

    public void nextStep(View v) {
        // The number is passed on exactly as typed; nothing here trims or checks it.
        final String msisdn = ((EditText) RegistrationPhoneNumActivity.this.findViewById(R.id.msisdnEditText)).getText().toString();
        final ProgressDialog dialog = AndroidUIUtil.showWaitingUIThread(this);
        MsauUserManager.getUserManager();
        MsauUserManager userManager = MsauUserManager.instance;

        MsauUserManager.OtpRequestListener otpRequestListener = new MsauUserManager.OtpRequestListener() {
            @Override
            public void otpRequestSentSuccesfully() {
                dialog.dismiss();
                Intent intent = new Intent(RegistrationPhoneNumActivity.this, RegistrationPincodeOTPActivity.class);
                // These keys must match the ones RegistrationPincodeOTPActivity reads in onCreate;
                // true here makes that screen keep its OTP field and register through
                // registerByOtp.
                intent.putExtra("OTP_REGISTRATION_EXTRA", true);
                intent.putExtra("MSISDN_EXTRA", msisdn);
                startActivityForResult(intent, MSAU_REGISTRATION_REQUEST_CODE);
            }

            @Override
            public void otpRequestFailed(MSAUSDKException exception) {
                dialog.dismiss();
                AndroidUIUtil.showErrorDialogUIThread(RegistrationPhoneNumActivity.this, exception);
            }
        };
        userManager.sendOtpRequest(msisdn, otpRequestListener);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == MSAU_REGISTRATION_REQUEST_CODE) {
            if (goBack) {
                // The child's resultCode is not used; the result depends only on whether a user is
                // registered now, so backing out of the pincode screen still yields RESULT_OK if
                // registration had already finished.
                setResult(MsauUserManager.getUserManager().isUserRegistered() ? Activity.RESULT_OK : Activity.RESULT_CANCELED);
                finish();
            } else {
                // finish runs before showMSAUUI, which therefore gets a finishing activity as its
                // argument.
                finish();
                MSAU.getInstance().showMSAUUI(this);
            }
        }
    }
}
