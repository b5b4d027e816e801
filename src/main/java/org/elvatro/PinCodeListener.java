/*
 * Bridges user input to a UserDialogController: an entered PIN goes to verifyPin with the stored
 * callback, and any operation result becomes a PINCODE_INCORRECT error on that same callback.
 */
package org.elvatro;

import org.elvatro.mss.msau.sdk.core.util.exception.MSAUExceptionType;
import org.elvatro.mss.msau.sdk.core.util.exception.MSAUSDKException;

public class PinCodeListener implements CertImportHandler.UserOperationObserver {

    public final UserDialogController.DialogCallback pinCallback;
    public final UserDialogController signer;

    public PinCodeListener(WebSocketManager webSocketManager, UserDialogController signer, UserDialogController.DialogCallback pinCallback) {
        this.signer = signer;
        this.pinCallback = pinCallback;
    }

    @Override
    public void onPinInput(char[] pinCode) {
        // The PIN array is passed on as it is; it is neither copied nor cleared here.
        signer.verifyPin(pinCode, pinCallback);
    }

    @Override
    public void onOperationResult(UserOperationResult result) {
        // any operation result reported here is treated as an incorrect PIN
        pinCallback.onError(new MSAUSDKException(MSAUExceptionType.PINCODE_INCORRECT));
    }
}
