package org.elvatro.mss.msau.sdk.network.dto.socket;

import org.elvatro.mss.msau.sdk.network.dto.common.SocketMessageType;

/** The device's acknowledgement of a FORCE_LOGOUT request. */
public class SocketForceLogoutRes extends SocketCommonRes {
    public SocketForceLogoutRes(String messageId) {
        super(SocketMessageType.FORCE_LOGOUT, messageId);
    }
}
