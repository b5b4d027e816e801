/*
 * Response of type KEY_ID carrying the key id found for the request with the given message id.
 */
package org.elvatro.mss.msau.sdk.network.dto.socket;

import org.elvatro.mss.msau.sdk.network.dto.common.SocketMessageType;

public class SocketGetKeyIdRes extends SocketCommonRes {
    public String keyID;

    public SocketGetKeyIdRes(String keyID, String messageId) {
        super(SocketMessageType.KEY_ID, messageId);
        this.keyID = keyID;
    }

    public String getKeyID() {
        return keyID;
    }

    public SocketGetKeyIdRes setKeyID(String keyID) {
        this.keyID = keyID;
        return this;
    }
}
