package org.elvatro.mss.msau.sdk.network.dto.socket;

import org.elvatro.mss.msau.sdk.network.dto.common.SocketMessageType;

/** The device's acknowledgement of a DELETE_KEY request. */
public class SocketDeleteKeyRes extends SocketCommonRes {
    public SocketDeleteKeyRes(String messageId) {
        super(SocketMessageType.DELETE_KEY, messageId);
    }
}
