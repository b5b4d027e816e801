/*
 * Request of type FORCE_LOGOUT carrying only a display message, set through a chained setter.
 */
package org.elvatro.mss.msau.sdk.network.dto.socket;

import org.elvatro.mss.msau.sdk.network.dto.common.SocketMessageType;

public class SocketForceLogoutReq extends SocketCommonReq {
    /**
     * Stays null until setDisplayMessage is called.
     */
    public String displayMessage;

    public SocketForceLogoutReq() {
        super(SocketMessageType.FORCE_LOGOUT);
    }

    public String getDisplayMessage() {
        return displayMessage;
    }

    public SocketForceLogoutReq setDisplayMessage(String displayMessage) {
        this.displayMessage = displayMessage;
        return this;
    }

    // The key type is ignored.
    public SocketForceLogoutReq setKeyType(String keyType) {
        return this;
    }
}
