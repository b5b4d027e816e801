/*
 * Request of type PUBLIC_KEY naming one key id, set after construction through a setter that
 * returns nothing.
 */
package org.elvatro.mss.msau.sdk.network.dto.socket;

import org.elvatro.mss.msau.sdk.network.dto.common.SocketMessageType;

public class SocketGetPublicKeyReq extends SocketCommonReq {
    public String keyID;

    public SocketGetPublicKeyReq() {
        super(SocketMessageType.PUBLIC_KEY);
    }

    public String getKeyID() {
        return keyID;
    }

    public void setKeyID(String keyID) {
        this.keyID = keyID;
    }
}
