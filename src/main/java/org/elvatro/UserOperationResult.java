package org.elvatro;

import org.elvatro.mss.msau.sdk.extra.UserAuthenticationFailedReason;

/** How a PIN request ended, with the reason given to the host's authentication observer. */
public enum UserOperationResult {
    SUCCESS(null),
    CANCEL(UserAuthenticationFailedReason.USER_CANCELED),
    UNAUTHORIZED(UserAuthenticationFailedReason.USER_UNAUTHORIZED),
    PIN_LOCKED(UserAuthenticationFailedReason.USER_PIN_LOCKED),
    TIMEOUT(UserAuthenticationFailedReason.USER_NOT_RESPOND),
    PIN_EMPTY(UserAuthenticationFailedReason.USER_PIN_EMPTY);

    public final UserAuthenticationFailedReason message;

    UserOperationResult(UserAuthenticationFailedReason message) {
        this.message = message;
    }
}
