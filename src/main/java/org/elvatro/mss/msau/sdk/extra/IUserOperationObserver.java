package org.elvatro.mss.msau.sdk.extra;

import org.elvatro.mss.msau.sdk.model.crypto.CertInfo;
import org.elvatro.mss.msau.sdk.model.crypto.KeyInfo;
import org.elvatro.mss.msau.sdk.model.domain.IUserPreference;

/**
 * Callbacks for user lifecycle events. onUserAuthenticationChanged receives both the new and the
 * previous crypto creator, so an observer can release state tied to the old one. onUserLoggedIn
 * receives only the creator now in use.
 */
public interface IUserOperationObserver {

    /**
     * this event will be notified after a new user is registered
     *
     * @param nowLoggedInUserInfo newly registered user
     */
    void onUserRegistered(IUserPreference nowLoggedInUserInfo);

    /**
     * this event will be notified after a user signs successfully
     *
     */
    void onSignSucceed();

    /**
     * this event will be notified after a new key is generated for user
     *
     */
    void onKeyGenerated(KeyInfo keyInfo);

    /**
     * this event will be notified after a key is deleted from  user
     *
     */
    void onKeyDeleted(KeyInfo keyInfo);

    /**
     * this event will be notified after a new certificate is issued
     *
     */
    void onCertIssued(CertInfo certInfo);

    /**
     * this event will be notified when the user gets locked
     */
    void onUserLocked();

    /**
     * this event will be notified when the user's crypto creator changes
     */
    void onUserAuthenticationChanged (IUserCryptoCreator newUserKeySpecCreator,IUserCryptoCreator oldUserCreator);

    /**
     * this event will be notified when the user logs in
     */
    void onUserLoggedIn (IUserCryptoCreator newUserKeySpecCreator);

}
