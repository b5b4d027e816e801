/*
 * Request of type DELETE_KEY naming a key id, with a display message, its dcs value and a PIN
 * flag.
 */
package org.elvatro.mss.msau.sdk.network.dto.socket;

import org.elvatro.mss.msau.sdk.network.dto.common.SocketMessageType;

public class SocketDeleteKeyReq extends SocketCommonReq {
    public String displayMessage;
    public String dcs;
    public String keyID;
    public boolean isPinRequired;

    /**
     * Takes no arguments, so every field stays null or false until its chained setter is called.
     */
    public SocketDeleteKeyReq() {
        super(SocketMessageType.DELETE_KEY);
    }

    public String getDcs() {
        return dcs;
    }

    public String getDisplayMessage() {
        return displayMessage;
    }

    /**
     * Named getIsPinRequired and paired with setIsPinRequired, unlike the isPinRequired and
     * setPinRequired pair in SocketDecryptReq and SocketImportKeyReq.
     */
    public boolean getIsPinRequired() {
        return isPinRequired;
    }

    public String getKeyID() {
        return keyID;
    }

    public SocketDeleteKeyReq setDcs(String dcs) {
        this.dcs = dcs;
        return this;
    }

    public SocketDeleteKeyReq setDisplayMessage(String displayMessage) {
        this.displayMessage = displayMessage;
        return this;
    }

    public SocketDeleteKeyReq setIsPinRequired(boolean pinRequired) {
        isPinRequired = pinRequired;
        return this;
    }

    public SocketDeleteKeyReq setKeyID(String keyID) {
        this.keyID = keyID;
        return this;
    }
}
