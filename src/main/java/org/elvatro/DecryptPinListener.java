/*
 * Handles a socket decrypt request once the user enters a PIN. onPinInput looks up the request's
 * key ID in the handler's key store, then decrypts the encrypted data with a key store of that
 * key's type. The reply carries the plain data in Base64, tagged with the request's message id. A
 * missing key or a decryption error goes back as a socket error, and any other outcome of the user
 * operation is passed to CertImportHandler.reportUserOperationError.
 */
package org.elvatro;

import org.elvatro.mss.msau.sdk.model.crypto.KeyInfo;
import org.elvatro.mss.msau.sdk.network.dto.common.ErrorCode;
import org.elvatro.mss.msau.sdk.network.dto.socket.SocketDecryptReq;
import org.elvatro.mss.msau.sdk.network.dto.socket.SocketDecryptRes;
import org.spongycastle.util.encoders.Base64;

/** Once the user gives the PIN, decrypts with the requested key and replies with the plain data. */
public class DecryptPinListener implements CertImportHandler.UserOperationObserver {
    public final CertImportHandler handler;
    public final SocketDecryptReq request;
    public final SocketResponder responder;

    public DecryptPinListener(CertImportHandler handler, SocketDecryptReq request, SocketResponder responder) {
        this.handler = handler;
        this.request = request;
        this.responder = responder;
    }

    @Override
    public void onPinInput(char[] pin) {
        KeyInfo keyInfo = handler.keyStore.getKeyInfoByID(request.getKeyID());
        // An unknown key ID ends here with NO_ENTITY, before any decryption is attempted.
        if (keyInfo == null) {
            responder.sendError(ErrorCode.NO_ENTITY, "Key not found!");
            return;
        }
        // The key store type comes from the stored key info, so each key is decrypted by a store
        // of its own type.
        handler.createKeyStore(keyInfo.getKeyStoreType()).decrypt(request.getKeyID(), MsauUserManager.cryptoCreatorFor(pin),
                request.getEncryptedData(), new KeyOperationCallback() {
                    @Override
                    public void onDecrypted(byte[] data) {
                        responder.manager.sendResponse(responder.request,
                                new SocketDecryptRes(Base64.toBase64String(data), request.getMessageId()));
                    }

                    @Override
                    public void onError(ErrorCode errorCode, String errorMessage) {
                        responder.sendError(errorCode, errorMessage);
                    }
                });
    }

    @Override
    public void onOperationResult(UserOperationResult result) {
        CertImportHandler.reportUserOperationError(handler, result, responder);
    }
}
