/*
 * Response holding a signature and the request uuid. Besides the type passed to the parent, it
 * keeps its own public type field, also set to SIGN.
 */
package org.elvatro.mss.msau.sdk.network.dto.socket;

import org.elvatro.mss.msau.sdk.network.dto.common.SocketMessageType;

public class SocketSignRes extends SocketCommonRes {
    public SocketMessageType type;
    public String sign;

    public SocketSignRes(String uuid, String sign) {
        super(SocketMessageType.SIGN, uuid);
        this.type = SocketMessageType.SIGN;
        this.sign = sign;
    }
}
