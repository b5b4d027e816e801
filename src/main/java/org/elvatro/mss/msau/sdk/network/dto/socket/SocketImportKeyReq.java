/*
 * Request of type IMPORT_KEY carrying a key's type, public exponent, private exponent and modulus
 * as strings, with a display message, its dcs value and a PIN flag. The constructor fills uuid and
 * every string field, and each field also has a setter that returns this for chaining.
 */
package org.elvatro.mss.msau.sdk.network.dto.socket;

import org.elvatro.mss.msau.sdk.network.dto.common.SocketMessageType;

public class SocketImportKeyReq extends SocketCommonReq {
    public String displayMessage;
    public String dcs;
    public String keyType;
    public String publicExponent;
    public String privateExponent;
    public String modulus;
    /**
     * Left out of the constructor, so it stays false until setPinRequired(true) is chained on.
     */
    public boolean isPinRequired;

    /**
     * Six Strings follow uuid in the order displayMessage, dcs, keyType, publicExponent,
     * privateExponent, modulus; any swap compiles, so call sites must keep this order.
     */
    public SocketImportKeyReq(String uuid, String displayMessage, String dcs,
                               String keyType, String publicExponent,
                               String privateExponent, String modulus) {
        super(SocketMessageType.IMPORT_KEY);
        setUuid(uuid);
        this.displayMessage = displayMessage;
        this.dcs = dcs;
        this.keyType = keyType;
        this.publicExponent = publicExponent;
        this.privateExponent = privateExponent;
        this.modulus = modulus;
    }

    public String getDcs() {
        return dcs;
    }

    public String getDisplayMessage() {
        return displayMessage;
    }

    public String getKeyType() {
        return keyType;
    }

    public String getModulus() {
        return modulus;
    }

    public String getPrivateExponent() {
        return privateExponent;
    }

    public String getPublicExponent() {
        return publicExponent;
    }

    public boolean isPinRequired() {
        return isPinRequired;
    }

    /**
     * Chain these before setMessageId, which returns SocketCommonReq and drops the subtype.
     */
    public SocketImportKeyReq setDcs(String dcs) {
        this.dcs = dcs;
        return this;
    }

    public SocketImportKeyReq setDisplayMessage(String displayMessage) {
        this.displayMessage = displayMessage;
        return this;
    }

    public SocketImportKeyReq setKeyType(String keyType) {
        this.keyType = keyType;
        return this;
    }

    public SocketImportKeyReq setModulus(String modulus) {
        this.modulus = modulus;
        return this;
    }

    public SocketImportKeyReq setPinRequired(boolean pinRequired) {
        isPinRequired = pinRequired;
        return this;
    }

    public SocketImportKeyReq setPrivateExponent(String privateExponent) {
        this.privateExponent = privateExponent;
        return this;
    }

    public SocketImportKeyReq setPublicExponent(String publicExponent) {
        this.publicExponent = publicExponent;
        return this;
    }
}
