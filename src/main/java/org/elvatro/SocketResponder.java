/*
 * Binds one dispatcher request to the WebSocket manager so that listeners can reply to it later.
 * Errors become an error response for that same request, built by CertImportHandler.
 */
package org.elvatro;

import org.elvatro.mss.msau.sdk.network.dto.common.ErrorCode;
import org.elvatro.mss.msau.sdk.network.dto.socket.SocketCommonReq;

/** Replies to one dispatcher request. */
public class SocketResponder implements ResultCallback {
    public final WebSocketManager manager;
    public final SocketCommonReq request;

    public SocketResponder(WebSocketManager manager, SocketCommonReq request) {
        this.manager = manager;
        this.request = request;
    }

    public void sendError(ErrorCode errorCode, String message) {
        manager.sendResponse(request, CertImportHandler.createErrorResponse(errorCode, message, request));
    }
}
