/*
 * Request of type IMPORT_CERT carrying a certificate string and the key id it belongs to.
 */
package org.elvatro.mss.msau.sdk.network.dto.socket;

import org.elvatro.mss.msau.sdk.network.dto.common.SocketMessageType;

public class SocketImportCertReq extends SocketCommonReq {
    public String certificate64;
    /**
     * Boxed Integer, so it can be null; neither field has a setter, so both are filled directly.
     */
    public Integer keyID;

    public SocketImportCertReq() {
        super(SocketMessageType.IMPORT_CERT);
    }

    public String getCertificate64() {
        return certificate64;
    }

    public Integer getKeyID() {
        return keyID;
    }

    // The key type is ignored.
    public SocketImportCertReq setKeyType(String keyType) {
        return this;
    }
}
