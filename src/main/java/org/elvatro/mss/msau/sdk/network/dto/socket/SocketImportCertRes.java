package org.elvatro.mss.msau.sdk.network.dto.socket;

import org.elvatro.mss.msau.sdk.network.dto.common.SocketMessageType;

/** The device's acknowledgement of a IMPORT_CERT request. */
public class SocketImportCertRes extends SocketCommonRes {
    public SocketImportCertRes(String messageId) {
        super(SocketMessageType.IMPORT_CERT, messageId);
    }
}
