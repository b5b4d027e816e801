/*
 * Response to an IMPORT_KEY socket message. It carries the imported key's identifier and the uuid
 * of the request it answers.
 */
package org.elvatro.mss.msau.sdk.network.dto.socket;

import org.elvatro.mss.msau.sdk.network.dto.common.SocketMessageType;

public class SocketImportKeyRes extends SocketCommonRes {
    public String keyID;

    public SocketImportKeyRes(String keyID, String uuid) {
        super(SocketMessageType.IMPORT_KEY, uuid);
        this.keyID = keyID;
    }

    public String getKeyID() {
        return keyID;
    }

    /**
     * Returns this, so setter calls can be chained.
     */
    public SocketImportKeyRes setKeyID(String keyID) {
        this.keyID = keyID;
        return this;
    }
}
