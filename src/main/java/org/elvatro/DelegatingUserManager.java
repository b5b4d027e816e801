/*
 * Wraps another IUserManager and forwards every call unchanged to it, returning its results as
 * they are; because the class is not final, a subclass can override single methods while the rest
 * keep the wrapped manager's behavior.
 */
package org.elvatro;

import org.elvatro.mss.msau.sdk.extra.IUserAuthenticationObserver;
import org.elvatro.mss.msau.sdk.extra.IUserOperationObserver;
import org.elvatro.mss.msau.sdk.model.domain.IUserManager;
import org.elvatro.mss.msau.sdk.model.domain.IUserPreference;
import org.elvatro.mss.msau.sdk.model.domain.IUserRepo;

public class DelegatingUserManager implements IUserManager {

    /**
     * Receives every call and is not checked for null, so a null delegate fails with
     * NullPointerException on the first forwarded call.
     */
    public final IUserManager delegate;

    public DelegatingUserManager(IUserManager delegate) {
        this.delegate = delegate;
    }

    @Override
    public void requestAuthenticateDialog(String tenantId, String requestID, int appId, IUserAuthenticationObserver observer) {
        // Showing the dialog and notifying the observer are left entirely to the delegate; this
        // wrapper adds no threading or state.
        delegate.requestAuthenticateDialog(tenantId, requestID, appId, observer);
    }

    @Override
    public IUserPreference getRegisteredUserPreference() {
        return delegate.getRegisteredUserPreference();
    }

    @Override
    public IUserRepo getUserRepo() {
        return delegate.getUserRepo();
    }

    @Override
    public boolean isUserLoggedIn() {
        return delegate.isUserLoggedIn();
    }

    @Override
    public boolean isUserRegistered() {
        return delegate.isUserRegistered();
    }

    @Override
    public boolean addUserOperationObserver(IUserOperationObserver iUserOperationObserver) {
        return delegate.addUserOperationObserver(iUserOperationObserver);
    }

    @Override
    public boolean removeUserOperationObserver(IUserOperationObserver iUserOperationObserver) {
        return delegate.removeUserOperationObserver(iUserOperationObserver);
    }
}
