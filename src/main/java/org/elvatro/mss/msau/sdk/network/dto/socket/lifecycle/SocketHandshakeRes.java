/*
 * Response to a HANDSHAKE, holding an integer error code and an identifier. Both are filled in
 * after construction through setters.
 */
package org.elvatro.mss.msau.sdk.network.dto.socket.lifecycle;

import org.elvatro.mss.msau.sdk.network.dto.common.SocketMessageType;
import org.elvatro.mss.msau.sdk.network.dto.socket.SocketCommonRes;

public class SocketHandshakeRes extends SocketCommonRes {
    /**
     * Stays 0 until setErrorCode is called. That setter returns void, while setIdentifier returns
     * this.
     */
    public int errorCode;
    public String identifier;

    public SocketHandshakeRes() {
        super(SocketMessageType.HANDSHAKE, null);
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getIdentifier() {
        return identifier;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public SocketHandshakeRes setIdentifier(String identifier) {
        this.identifier = identifier;
        return this;
    }
}
