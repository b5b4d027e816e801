/*
 * Carries out a sign socket request after the PIN dialog. On PIN entry it opens the key store for
 * the key's store type and signs with a crypto creator built from the PIN. It then replies through
 * the responder and tells every event listener in the certificate repository. In both the success
 * and failure paths, the dispatcher reply goes out before the listeners hear of it.
 */
package org.elvatro;

import org.elvatro.mss.msau.sdk.model.crypto.SignInfo;
import org.elvatro.mss.msau.sdk.network.dto.common.ErrorCode;
import org.elvatro.mss.msau.sdk.network.dto.socket.SocketSignReq;
import org.elvatro.mss.msau.sdk.network.dto.socket.SocketSignRes;
import org.spongycastle.util.encoders.Base64;

/** Once the user gives the PIN, signs with the requested key and replies with the signature. */
public class SignPinListener implements CertImportHandler.UserOperationObserver {
    public final CertImportHandler handler;
    public final SocketResponder responder;
    public final SocketSignReq request;
    public final SignInfo info;

    public SignPinListener(CertImportHandler handler, SocketResponder responder, SocketSignReq request, SignInfo info) {
        this.handler = handler;
        this.responder = responder;
        this.request = request;
        this.info = info;
    }

    @Override
    public void onPinInput(char[] pin) {
        // The reply is sent only from the callback below, not by this method itself.
        handler.createKeyStore(info.getKeyInfo().getKeyStoreType()).sign(info, MsauUserManager.cryptoCreatorFor(pin),
                new KeyOperationCallback() {
                    @Override
                    public void onResult(byte[] signature) {
                        // The signature goes out Base64-encoded under the request's message id.
                        responder.manager.sendResponse(responder.request,
                                new SocketSignRes(request.getMessageId(), Base64.toBase64String(signature)));
                        for (MssEventListener listener : handler.certRepository.listeners) {
                            listener.onSignSucceed();
                        }
                    }

                    @Override
                    public void onError(ErrorCode errorCode, String errorMessage) {
                        responder.sendError(errorCode, errorMessage);
                        for (MssEventListener listener : handler.certRepository.listeners) {
                            listener.onSignFailed(errorMessage);
                        }
                    }
                });
    }

    @Override
    public void onOperationResult(UserOperationResult result) {
        CertImportHandler.reportUserOperationError(handler, result, responder);
        for (MssEventListener listener : handler.certRepository.listeners) {
            // The enum constant's name, such as CANCEL or TIMEOUT, serves as the failure message.
            listener.onSignFailed(result.name());
        }
    }
}
