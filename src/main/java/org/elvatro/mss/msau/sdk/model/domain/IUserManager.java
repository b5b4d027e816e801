package org.elvatro.mss.msau.sdk.model.domain;

import org.elvatro.mss.msau.sdk.extra.IUserAuthenticationObserver;
import org.elvatro.mss.msau.sdk.extra.IUserOperationObserver;

/**
 * Base user-manager contract: login and registration state, the user repository, observers and an
 * authentication dialog.
 */
public interface IUserManager {

    IUserRepo getUserRepo();

    /**
     * addUserOperationObserver  add a listener to know the internal user state changes.
     *
     * @param userOperationObserver
     * @return {@code true} if listener has been successfully added as observer otherwise {@code false}
     */
    boolean addUserOperationObserver(IUserOperationObserver userOperationObserver);

    boolean removeUserOperationObserver(IUserOperationObserver userOperationObserver);

    boolean isUserLoggedIn();

    boolean isUserRegistered();

    IUserPreference getRegisteredUserPreference();

    /**
     * The outcome goes to authenticationObserver, not to the caller.
     */
    void requestAuthenticateDialog(String dialogTitle,
                                   String dialogSubTitle,
                                   int maxRetry,
                                   IUserAuthenticationObserver authenticationObserver);

}
