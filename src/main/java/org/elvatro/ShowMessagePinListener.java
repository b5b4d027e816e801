/*
 * Answers a show-message socket request once the PIN dialog ends. A PIN entry sends a reply that
 * carries only the request's message id. Any other outcome goes to CertImportHandler's shared
 * error reporter.
 */
package org.elvatro;

import org.elvatro.mss.msau.sdk.network.dto.socket.SocketShowMessageReq;
import org.elvatro.mss.msau.sdk.network.dto.socket.SocketShowMessageRes;

/** A message the user confirms with the PIN; the reply says it was seen. */
public class ShowMessagePinListener implements CertImportHandler.UserOperationObserver {
    public final CertImportHandler handler;
    public final SocketResponder responder;
    public final SocketShowMessageReq request;

    public ShowMessagePinListener(CertImportHandler handler, SocketResponder responder, SocketShowMessageReq request) {
        this.handler = handler;
        this.responder = responder;
        this.request = request;
    }

    @Override
    public void onPinInput(char[] pin) {
        // The PIN value is ignored, because entering it is the confirmation.
        responder.manager.sendResponse(responder.request, new SocketShowMessageRes(request.getMessageId()));
    }

    @Override
    public void onOperationResult(UserOperationResult result) {
        CertImportHandler.reportUserOperationError(handler, result, responder);
    }
}
