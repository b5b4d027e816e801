/*
 * Asks for the PIN and verifies it through the user manager's authenticator. On success, it either
 * opens the main SDK UI or, when the static pendingAction is set, reopens the certificate-issue
 * screen described by that action and then clears it. A failed check shows an error and leaves the
 * screen open for another try.
 */
package org.elvatro.mss.msau.sdk.android.ui.activity;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import org.elvatro.BaseActivity;
import org.elvatro.MsauUserManager;
import org.elvatro.UserDialogController;
import org.elvatro.mss.msau.sdk.android.AndroidUIUtil;
import org.elvatro.mss.msau.sdk.android.MSAU;
import org.elvatro.mss.msau.sdk.android.R;
import org.elvatro.mss.msau.sdk.core.util.exception.MSAUSDKException;

public class MSAULoginActivity extends BaseActivity {
    /**
     * Shared statically between screens. When it is non-null it must be an
     * MSAU.IssueCertLoginAction, because login casts it to that type.
     */
    public static PendingLoginAction pendingAction;

    public interface PendingLoginAction {
    }

    public void cancel(final View view) {
        finish();
    }

    public void login(final View view) {
        final EditText pinEditText = findViewById(R.id.pincodeEditText);
        final char[] pin = pinEditText.getText().toString().toCharArray();

        // An empty field gives a zero-length array and shows the empty-PIN error without
        // contacting the authenticator.
        if (pin == null || pin.length == 0) {
            final String errorMesage = getString(R.string.msau_error_message_sign_request_empty_pincode);
            AndroidUIUtil.showErrorDialogUIThread(this, errorMesage);
        } else {
            final ProgressDialog dialog = AndroidUIUtil.showWaitingUIThread(this);

            MsauUserManager.getUserManager();
            MsauUserManager.instance.authenticator.verifyPin(pin, new UserDialogController.DialogCallback() {
                @Override
                public void onSuccess() {
                    dialog.dismiss();
                    pinEditText.setText("");
                    // finish only schedules this screen to close, so the code below still runs and
                    // uses this activity as the context for showMSAUUI.
                    finish();

                    if (pendingAction == null) {
                        MSAU.getInstance().showMSAUUI(MSAULoginActivity.this);
                    } else {
                        final MSAU.IssueCertLoginAction action = (MSAU.IssueCertLoginAction) pendingAction;
                        try {
                            // A failure here is shown on the action's own activity, because this
                            // screen is already finishing. pendingAction is cleared in either
                            // case.
                            action.outer.showIssueCert(action.activity, action.info);
                        } catch (MSAUSDKException e) {
                            e.printStackTrace();
                            AndroidUIUtil.showErrorDialogUIThread(action.activity, e);
                        }

                        pendingAction = null;
                    }
                }

                @Override
                public void onError(final MSAUSDKException e) {
                    dialog.dismiss();
                    AndroidUIUtil.showErrorDialogUIThread(MSAULoginActivity.this, e);
                }
            });
        }
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.msau_activity_login);
    }
}
