/*
 * Passes the result of the PIN dialog on to the registration listener. On success the listener
 * gets the stored user preference as registrationDone; on an error it gets the exception as
 * registrationFailed.
 */
package org.elvatro;

import org.elvatro.mss.msau.sdk.core.util.exception.MSAUSDKException;
import org.elvatro.mss.msau.sdk.model.domain.UserPreference;

/** After registering, the user is logged in with the new PIN; registration ends with that. */
public class AuthDialogCallback implements UserDialogController.DialogCallback {
    public final MsauUserManager manager;
    public final MsauUserManager.RegistrationListener listener;
    public final UserPreference userPreference;

    public AuthDialogCallback(MsauUserManager manager, MsauUserManager.RegistrationListener listener, UserPreference userPreference) {
        this.manager = manager;
        this.listener = listener;
        this.userPreference = userPreference;
    }

    @Override
    public void onSuccess() {
        // Hands on the preference captured at construction, since onSuccess itself receives
        // nothing to pass.
        listener.registrationDone(userPreference);
    }

    @Override
    public void onError(MSAUSDKException e) {
        // The dialog's exception reaches the listener unchanged.
        listener.registrationFailed(e);
    }
}
