/*
 * Request of type DECRYPT carrying encrypted data, the key id to use, a display message with its
 * dcs value, and a PIN flag. The constructor fills uuid and the four strings, and the PIN flag is
 * set afterwards through a chained setter.
 */
package org.elvatro.mss.msau.sdk.network.dto.socket;

import org.elvatro.mss.msau.sdk.network.dto.common.SocketMessageType;

public class SocketDecryptReq extends SocketCommonReq {
    public String displayMessage;
    public String dcs;
    public String keyID;
    public String encryptedData;
    /**
     * Not a constructor argument, so it stays false until setPinRequired(true) is called.
     */
    public boolean isPinRequired;

    public SocketDecryptReq(String uuid, String displayMessage, String dcs,
                            String keyID, String encryptedData) {
        super(SocketMessageType.DECRYPT);
        // Goes through the inherited setter because uuid is declared in SocketCommonReq.
        setUuid(uuid);
        this.displayMessage = displayMessage;
        this.dcs = dcs;
        this.keyID = keyID;
        this.encryptedData = encryptedData;
    }

    public String getDcs() {
        return dcs;
    }

    public String getDisplayMessage() {
        return displayMessage;
    }

    public String getEncryptedData() {
        return encryptedData;
    }

    public String getKeyID() {
        return keyID;
    }

    public boolean isPinRequired() {
        return isPinRequired;
    }

    /**
     * Each setter returns this, so new SocketDecryptReq(...).setPinRequired(true) keeps the
     * subtype; call these before setMessageId, which returns the base type.
     */
    public SocketDecryptReq setDcs(String dcs) {
        this.dcs = dcs;
        return this;
    }

    public SocketDecryptReq setDisplayMessage(String displayMessage) {
        this.displayMessage = displayMessage;
        return this;
    }

    public SocketDecryptReq setEncryptedData(String encryptedData) {
        this.encryptedData = encryptedData;
        return this;
    }

    public SocketDecryptReq setKeyID(String keyID) {
        this.keyID = keyID;
        return this;
    }

    public SocketDecryptReq setPinRequired(boolean pinRequired) {
        isPinRequired = pinRequired;
        return this;
    }
}
