package org.elvatro.mss.msau.sdk.network.dto.socket;

import org.elvatro.mss.msau.sdk.network.dto.common.SocketMessageType;

/** The device's acknowledgement of a SHOW_MESSAGE request. */
public class SocketShowMessageRes extends SocketCommonRes {
    public SocketShowMessageRes(String messageId) {
        super(SocketMessageType.SHOW_MESSAGE, messageId);
    }
}
