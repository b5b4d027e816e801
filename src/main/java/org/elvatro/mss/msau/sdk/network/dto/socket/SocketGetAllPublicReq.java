package org.elvatro.mss.msau.sdk.network.dto.socket;

import org.elvatro.mss.msau.sdk.network.dto.common.SocketMessageType;

/** The server asks for the ids of all the device's keys. */
public class SocketGetAllPublicReq extends SocketCommonReq {
    public SocketGetAllPublicReq() {
        super(SocketMessageType.ALL_PUBLIC_KEYS);
    }
}
