/*
 * Interface for user-account operations layered on IUserManager: it gives access to the
 * authenticator and certificate issuer, and covers OTP requests, PIN changes, account deletion and
 * registration. Most of its void methods return nothing directly and take MsauUserManager listener
 * callbacks for their results.
 */
package org.elvatro.mss.msau.sdk.model.domain;

import org.elvatro.UserCertIssuer;
import org.elvatro.MsauUserManager;
import org.elvatro.UserDialogController;

public interface IMSAUUserManager extends IUserManager {
    UserDialogController getAuthenticator();

    UserCertIssuer getUserCertIssuer();

    void sendOtpRequest(String phoneNum, MsauUserManager.OtpRequestListener otpRequestListener);

    void changePincode(char[] oldPin, char[] newPin, MsauUserManager.PinChangeListener listener);

    void deleteAccount();

    void registerBySignedMsisdn(String inputPhoneNum,
                                String signedPhoneNumAnswer,
                                char[] newPINCode,
                                MsauUserManager.RegistrationListener listener);

    /**
     * Takes the same inputs as registerBySignedMsisdn except that the answer is an OTP instead of
     * a signed phone number; PINs are passed as char arrays rather than Strings.
     */
    void registerByOtp(String inputPhoneNum,
                       String otpAnswer,
                       char[] newPINCode,
                       MsauUserManager.RegistrationListener listener);

}
