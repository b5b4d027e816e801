package org.elvatro.mss.msau.sdk.extra;

/**
 * Hears how a host's PIN request ended: the user's crypto on success, or why it failed.
 */
public interface IUserAuthenticationObserver {
    void onUserSuccessRespond(IUserCryptoCreator userCryptoCreator);

    void onFailed(UserAuthenticationFailedReason reason);
}
