/*
 * Main menu of the SDK UI. onCreate shows or hides each button according to the flags in the UI
 * config's state holder, and each handler opens another screen or runs an account action.
 * issueCert builds an IssueCertInfo from the registered user's stored profile and passes it to
 * IssueCertActivity in the extra that activity reads. Delete account and logout both ask for
 * confirmation first and act only when the positive button is pressed.
 */
package org.elvatro.mss.msau.sdk.android.ui.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import java.io.File;
import java.util.Objects;

import org.elvatro.AppContext;
import org.elvatro.BaseActivity;
import org.elvatro.MsauConfig;
import org.elvatro.MsauUserManager;
import org.elvatro.StateHolder;
import org.elvatro.WebSocketManager;
import org.elvatro.WebSocketManager.HeartBeatThread;
import org.elvatro.mss.msau.sdk.android.AndroidUIUtil;
import org.elvatro.mss.msau.sdk.android.R;
import org.elvatro.mss.msau.sdk.model.crypto.IssueCertInfo;
import org.elvatro.mss.msau.sdk.model.domain.IUserManager;
import org.elvatro.mss.msau.sdk.model.domain.IUserPreference;

public class MainMenuActivity extends BaseActivity {
    public void loadConfiguration(final View view) {
    }

    public void loadTransactions(final View view) {
        final Intent intent = new Intent(this, TransactionListActivity.class);
        startActivity(intent);
    }

    public void loadCerts(final View view) {
        final Intent intent = new Intent(this, CertListActivity.class);
        startActivity(intent);
    }

    public void loadChangePassword(final View view) {
        startActivity(new Intent(this, ChangePinActivity.class));
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_menu);

        final TextView versionTextView = findViewById(R.id.versionTextView);
        versionTextView.setText(String.format("نسخه %s", "2.20.5"));

        // The six flags map in order to the six buttons: primary to the certificate list,
        // secondary to transactions, tertiary to issuing a certificate, quaternary to changing the
        // PIN, quinary to deleting the account and senary to exit. An unchecked flag uses GONE, so
        // the button takes no space.
        final StateHolder stateHolder = AppContext.appComponent.appConfig.uiConfig.stateHolder;
        findViewById(R.id.certListButton).setVisibility(stateHolder.primary.isChecked() ? View.VISIBLE : View.GONE);
        findViewById(R.id.transactionsListButton).setVisibility(stateHolder.secondary.isChecked() ? View.VISIBLE : View.GONE);
        findViewById(R.id.issueCertButton).setVisibility(stateHolder.tertiary.isChecked() ? View.VISIBLE : View.GONE);
        findViewById(R.id.changePincodeButton).setVisibility(stateHolder.quaternary.isChecked() ? View.VISIBLE : View.GONE);
        findViewById(R.id.deleteAccountButton).setVisibility(stateHolder.quinary.isChecked() ? View.VISIBLE : View.GONE);
        findViewById(R.id.exitButton).setVisibility(stateHolder.senary.isChecked() ? View.VISIBLE : View.GONE);
    }

    /**
     * The certificate class is fixed at 1, and every identity field is copied from the stored
     * profile.
     */
    public void issueCert(final View view) {
        final IUserManager userManager = MsauUserManager.getUserManager();
        final IUserPreference userPreference = userManager.getRegisteredUserPreference();
        final IssueCertInfo certInfo = new IssueCertInfo();
        certInfo.setCertClass(1);
        // A non-null national ID makes IssueCertActivity relabel its level buttons, and a
        // non-empty one locks its national ID field.
        certInfo.setNationalId(userPreference.getNationalId());
        certInfo.setNationalCardSerial(userPreference.getNationalCardSerial());
        certInfo.setFirstNameLatin(userPreference.getFirstNameLatin());
        certInfo.setLastNameLatin(userPreference.getLastNameLatin());
        certInfo.setBirthYear(userPreference.getBirthYear());
        certInfo.setBirthMonth(userPreference.getBirthMonth());
        certInfo.setBirthDayOfMonth(userPreference.getBirthDayOfMonth());

        final Intent intent = new Intent(this, IssueCertActivity.class);
        // This key must match the one IssueCertActivity.onCreate reads, because that activity
        // fails when the extra is absent.
        intent.putExtra("USER_ISSUE_CERT_INFO", certInfo);
        startActivity(intent);
    }

    public void deleteAccount(final View view) {
        AndroidUIUtil.showConfirmUIThread(this, getString(R.string.msau_main_menu_delete_account_title),
                getString(R.string.msau_main_menu_delete_account_alert),
                getString(R.string.msau_button_ok),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // Any button other than the positive one leaves the account untouched.
                        if (i == DialogInterface.BUTTON_POSITIVE) {
                            MsauUserManager.getUserManager();
                            // Removes the stored user, the socket token and the socket.
                            MsauUserManager.instance.deleteAccount();
                            // The menu is closed after the account is removed.
                            finish();
                        }
                    }
                });

    }

    public void logout(final View view) {
        AndroidUIUtil.showConfirmUIThread(this, getString(R.string.msau_main_menu_logout_title),
                getString(R.string.msau_main_menu_logout_confirm_alert),
                getString(R.string.msau_button_ok),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        if (i == DialogInterface.BUTTON_POSITIVE) {
                            // The menu is finished before the authenticator logout runs, and both
                            // happen only after a positive answer.
                            finish();
                            MsauUserManager.getUserManager();
                            MsauUserManager.instance.authenticator.logout(false);
                        }
                    }
                });
    }
}
