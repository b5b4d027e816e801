/*
 * Singleton entry point of the SDK for a host app. initializeInstance builds the one instance, and
 * construction sets up the app component, a chained crash handler and a MssServiceObserver
 * registered on WebSocketManager's listener list. getInstance throws until that has happened. The
 * other methods check MsauUserManager's registered and logged-in state, then either start an SDK
 * activity or throw MSAUSDKException. The consumer methods attach message consumers to, or detach
 * them from, the shared WebSocketManager.
 */
package org.elvatro.mss.msau.sdk.android;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.StrictMode;
import android.util.Base64;

import java.nio.charset.StandardCharsets;

import org.elvatro.AppConfig;
import org.elvatro.AppComponent;
import org.elvatro.ConfigHolder;
import org.elvatro.MsauUserManager;
import org.elvatro.MssEventListener;
import org.elvatro.WebSocketManager;
import org.elvatro.mss.msau.sdk.android.ui.activity.ChangePinActivity;
import org.elvatro.mss.msau.sdk.android.ui.activity.IssueCertActivity;
import org.elvatro.mss.msau.sdk.android.ui.activity.MSAULoginActivity;
import org.elvatro.mss.msau.sdk.android.ui.activity.MainMenuActivity;
import org.elvatro.mss.msau.sdk.android.ui.activity.RegistrationPhoneNumActivity;
import org.elvatro.mss.msau.sdk.android.ui.activity.RegistrationPincodeOTPActivity;
import org.elvatro.mss.msau.sdk.core.util.exception.MSAUExceptionType;
import org.elvatro.mss.msau.sdk.core.util.exception.MSAUSDKException;
import org.elvatro.mss.msau.sdk.extra.IMessageConsumer;
import org.elvatro.mss.msau.sdk.model.crypto.IssueCertInfo;
import org.elvatro.mss.msau.sdk.model.domain.IUserManager;

public class MSAU {
    public static final int RESULT_ERROR = -2;
    /**
     * Set only by initializeInstance; getInstance and initializeSuccessfully read it.
     */
    public static MSAU instance;

    /**
     * Each construction runs the full setup again, adding another crash-handler wrapper and
     * another observer. initializeInstance builds at most one instance while instance is set.
     */
    public MSAU(Context context, AppConfig config) throws MSAUSDKException {
        initialize(context, config);
    }

    private void addMssServiceOperationObserver(MssEventListener observer) {
        // Goes straight into the listener list of WebSocketManager.instance, which must already
        // exist when this runs.
        WebSocketManager.instance.clientRegistry.listeners.add(observer);
    }

    public static MSAU getInstance() {
        if (instance != null) {
            return instance;
        } else {
            throw new IllegalStateException("msau instance is null and you should build it by "
                    + MsauBuilder.class.getName() + " class");
        }
    }

    private void initialize(Context context, AppConfig config) throws MSAUSDKException {
        // The current policy is saved so that the finally block restores it even when setup
        // throws. permitAll lets setup do disk or network work on the calling thread without
        // StrictMode penalties.
        StrictMode.ThreadPolicy policy = StrictMode.getThreadPolicy();
        try {
            StrictMode.ThreadPolicy permitAll = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(permitAll);
            if (config.showSystemAlertPermission) {
                AndroidUIUtil.requestSystemAlertPermission(context);
            }
            new AppComponent(context, config);
            // A crash with an SDK frame is reported before the process's own handler runs.
            final MsauCrashReporter reporter = new MsauCrashReporter(context.getApplicationContext());
            final Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
            Thread.setDefaultUncaughtExceptionHandler((thread, error) -> {
                reporter.report(error);
                // When no earlier handler was installed, only the report runs.
                if (previous != null) {
                    previous.uncaughtException(thread, error);
                }
            });
            // The observer keeps the given context for its toasts. It is registered last, after
            // the crash handler is in place.
            MssServiceObserver mssObserver = new MssServiceObserver(this, context);
            addMssServiceOperationObserver(mssObserver);
        } finally {
            StrictMode.setThreadPolicy(policy);
        }
    }

    public static MSAU initializeInstance(Activity activity, AppConfig config) throws MSAUSDKException {
        // Later calls ignore their arguments and return the existing instance. A constructor that
        // throws leaves instance null, so the next call tries again.
        if (instance == null) {
            instance = new MSAU(activity, config);
        }
        return instance;
    }

    public static boolean initializeSuccessfully() {
        return instance != null;
    }

    public void addMessageConsumer(IMessageConsumer obs) {
        WebSocketManager con = WebSocketManager.instance;
        // The consumer is added to the list before it is given the connector;
        // removeMessageConsumer removes it and then clears the connector.
        con.messageConsumers.add(obs);
        obs.setDispatcherConnector(con);
    }

    /**
     * @return base 64 of challenge
     */
    public String getChallengeBase64(String challenge) throws MSAUSDKException {

        // Only unregistered users get a challenge. The number must be exactly 12 digits starting
        // with 989, matched against the whole string. For example, 989123456789 passes and
        // 09123456789 fails; the 12 UTF-8 bytes of the passing number encode to 16 Base64
        // characters, plus the trailing newline that Base64.DEFAULT adds.
        if (MsauUserManager.getUserManager().isUserRegistered()) {
            throw new MSAUSDKException(
                    MSAUExceptionType.USER_REGISTERED_PREVIOUSLY);
        } else {
            String internationalPhoneNumReg = "989[0-9]{9}";
            boolean phoneNumberValidated = challenge != null && challenge.matches(internationalPhoneNumReg);
            if (!phoneNumberValidated) {
                throw new MSAUSDKException(MSAUExceptionType.PHONE_NUM_NOT_VALID);
            } else {
                final byte[] bytes = challenge.getBytes(StandardCharsets.UTF_8);
                return Base64.encodeToString(bytes, Base64.DEFAULT);
            }
        }
    }

    public String getRemoteConfigURL(){
        final ConfigHolder configHolder = ConfigHolder.getInstance();
        // The two parts are joined with no separator, so one of them must carry the slash.
        return configHolder.appConfig.getConfigBaseUrl()+ configHolder.appConfig.getConfigPathUrl();
    }

    public IUserManager getUserManager() {
        return MsauUserManager.getUserManager();
    }

    public void removeMessageConsumer(IMessageConsumer obs) {
        WebSocketManager con = WebSocketManager.instance;
        con.messageConsumers.remove(obs);
        obs.setDispatcherConnector(null);
    }

    public void showChangePincode(Activity activity) throws MSAUSDKException {
        if (MsauUserManager.getUserManager().isUserRegistered()) {
            Intent intent = new Intent(activity, ChangePinActivity.class);
            // Request code 1002 lets the caller pick this result out in onActivityResult.
            // Unregistered users get USER_NOT_REGISTERED instead.
            activity.startActivityForResult(intent, 1002);
        } else {
            throw new MSAUSDKException(
                    MSAUExceptionType.USER_NOT_REGISTERED);
        }
    }

    /**
     * Shows certificate issue information page, or the login page if the user
     * is not logged in.
     *
     * @param activity      parent (caller) of UI
     * @param issueCertInfo certificate issue information passed to the issue page
     */
    public void showIssueCert(Activity activity, IssueCertInfo issueCertInfo)
            throws MSAUSDKException {
        if (MsauUserManager.getUserManager().isUserRegistered()) {
            if (MsauUserManager.getUserManager().isUserLoggedIn()) {
                Intent intent = new Intent(activity, IssueCertActivity.class);
                intent.putExtra("USER_ISSUE_CERT_INFO", issueCertInfo);
                activity.startActivity(intent);
            } else {
                Intent intent = new Intent(activity, MSAULoginActivity.class);
                activity.startActivity(intent);
                // The pending action goes into a static field of the login screen and keeps the
                // caller activity and cert info. A later call overwrites it.
                MSAULoginActivity.pendingAction = new IssueCertLoginAction(this, activity, issueCertInfo);
            }
        } else {
            throw new MSAUSDKException(MSAUExceptionType.USER_NOT_REGISTERED);
        }
    }

    /**
     * Show UI for default Msau app.
     *
     * @param activity parent (caller) of UI
     */
    public void showMSAUUI(Activity activity) {
        // Registered users land on the main menu or on login. Everyone else starts OTP
        // registration without a result, and any exception from it is only printed.
        if (MsauUserManager.getUserManager().isUserRegistered()) {
            if (MsauUserManager.getUserManager().isUserLoggedIn()) {
                Intent intent = new Intent(activity, MainMenuActivity.class);
                activity.startActivity(intent);
            } else {
                Intent intent = new Intent(activity, MSAULoginActivity.class);
                activity.startActivity(intent);
            }
        } else {
            try {
                showRegistrationByOTP(activity, false);
            } catch (MSAUSDKException e) {
                e.printStackTrace();
            }
        }
    }

    public void showRegistrationByOTP(Activity activity, boolean performResult)
            throws MSAUSDKException {
        if (MsauUserManager.getUserManager().isUserRegistered()) {
            throw new MSAUSDKException(
                    MSAUExceptionType.USER_REGISTERED_PREVIOUSLY);
        } else {
            Intent intent = new Intent(activity,
                    RegistrationPhoneNumActivity.class);
            // GO_BACK_EXTRA tells the registration screen whether a result was asked for; results
            // come back under request code 1001.
            intent.putExtra("GO_BACK_EXTRA", performResult);
            if (performResult) {
                activity.startActivityForResult(intent, 1001);
            } else {
                activity.startActivity(intent);
            }
        }
    }

    /**
     * Starts registration with a signed msisdn.
     *
     * @param activity     parent (caller) of UI
     * @param msisdn       is a mobile number of customer
     * @param signedMsisdn signed msisdn by mss for activation
     */
    public void showRegistrationBySignedMsisdn(Activity activity,
                                               String msisdn,
                                               String signedMsisdn)
            throws MSAUSDKException {
        if (MsauUserManager.getUserManager().isUserRegistered()) {
            throw new MSAUSDKException(
                    MSAUExceptionType.USER_REGISTERED_PREVIOUSLY);
        } else {
            // Uses the same 12-digit 989 pattern as getChallengeBase64. signedMsisdn is not
            // checked here and may be null.
            String internationalPhoneNumReg = "989[0-9]{9}";

            boolean phoneNumberValidated = msisdn != null && msisdn.matches(internationalPhoneNumReg);

            if (!phoneNumberValidated) {
                throw new MSAUSDKException(MSAUExceptionType.PHONE_NUM_NOT_VALID);
            } else {
                Intent intent = new Intent(activity,
                        RegistrationPincodeOTPActivity.class);
                intent.putExtra("SIGNED_MSISDN_EXTRA", signedMsisdn);
                intent.putExtra("MSISDN_EXTRA", msisdn);
                intent.putExtra("OTP_REGISTRATION_EXTRA", false);
                // Always started for a result with request code 1001, the same code OTP
                // registration uses.
                activity.startActivityForResult(intent, 1001);
            }
        }
    }

    /** After login, opens the certificate request that needed it. */
    public static class IssueCertLoginAction implements MSAULoginActivity.PendingLoginAction {
        /**
         * These fields keep the SDK instance, the caller activity and the cert info that
         * showIssueCert supplies, for use once login finishes.
         */
        public final MSAU outer;
        public final Activity activity;
        public final IssueCertInfo info;

        public IssueCertLoginAction(MSAU outer, Activity activity, IssueCertInfo info) {
            this.outer = outer;
            this.activity = activity;
            this.info = info;
        }
    }
}
