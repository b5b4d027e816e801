/*
 * Handles the server's answer to a PIN change. On success it hands the new PIN to the dialog
 * presenter, then tells each registered operation observer about the switch, giving it crypto
 * creators built from the new and old PINs. Only then does it report success to the listener.
 * Errors and transport failures become an exception from the manager's authClient.
 */
package org.elvatro;

import org.elvatro.mss.msau.sdk.extra.IUserOperationObserver;

/**
 * Once the server takes the new PIN, the device keeps it and its observers re-encrypt what the old
 * PIN protected.
 */
public class PinChangeResponseCallback implements ServiceFactory.ResponseCallback<String> {
    public final MsauUserManager manager;
    public final MsauUserManager.PinChangeListener listener;
    public final char[] newPin;
    public final char[] oldPin;

    public PinChangeResponseCallback(MsauUserManager manager, MsauUserManager.PinChangeListener listener, char[] newPin, char[] oldPin) {
        this.manager = manager;
        this.listener = listener;
        this.newPin = newPin;
        this.oldPin = oldPin;
    }

    /**
     * The order of steps matters: the presenter already holds the new PIN while the observers
     * re-encrypt, and the listener hears of success only after every observer has returned.
     */
    @Override
    public void onSuccess(String result) {
        manager.authenticator.dialogPresenter.setPin(newPin);
        for (IUserOperationObserver observer : manager.operationObservers) {
            observer.onUserAuthenticationChanged(MsauUserManager.cryptoCreatorFor(newPin), MsauUserManager.cryptoCreatorFor(oldPin));
        }
        listener.onPinChangedSuccessfully();
    }

    /**
     * The HTTP status and error body go to authClient's createException, which turns them into the
     * exception the listener receives.
     */
    @Override
    public void onError(int code, String errorMessage) {
        listener.changePinFailed(manager.authClient.createException(code, errorMessage));
    }

    @Override
    public void onFailure(Throwable e) {
        listener.changePinFailed(manager.authClient.createException(e));
    }
}
