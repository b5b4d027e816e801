package org.elvatro.mss.msau.sdk.network.dto.socket;

import org.elvatro.mss.msau.sdk.network.dto.common.SocketMessageType;

/** The device's acknowledgement of a ECHO request. */
public class SocketEchoRes extends SocketCommonRes {
    public SocketEchoRes(String messageId) {
        super(SocketMessageType.ECHO, messageId);
    }
}
