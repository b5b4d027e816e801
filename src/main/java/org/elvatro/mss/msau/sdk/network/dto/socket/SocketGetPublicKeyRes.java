/*
 * Response of type PUBLIC_KEY returning a key id with its public key's exponent and modulus
 * strings.
 */
package org.elvatro.mss.msau.sdk.network.dto.socket;

import org.elvatro.mss.msau.sdk.network.dto.common.SocketMessageType;

public class SocketGetPublicKeyRes extends SocketCommonRes {
    public String keyID;
    public String modulus;
    public String exponent;

    /**
     * Arguments run keyID, exponent, modulus, messageId, all Strings, so a swap compiles silently;
     * the exponent-before-modulus order matches SocketGetKeyIdReq.
     */
    public SocketGetPublicKeyRes(String keyID, String exponent, String modulus, String messageId) {
        super(SocketMessageType.PUBLIC_KEY, messageId);
        this.keyID = keyID;
        this.exponent = exponent;
        this.modulus = modulus;
    }

    public String getExponent() {
        return exponent;
    }

    public String getKeyID() {
        return keyID;
    }

    public String getModulus() {
        return modulus;
    }

    public SocketGetPublicKeyRes setExponent(String exponent) {
        this.exponent = exponent;
        return this;
    }

    public SocketGetPublicKeyRes setKeyID(String keyID) {
        this.keyID = keyID;
        return this;
    }

    public SocketGetPublicKeyRes setModulus(String modulus) {
        this.modulus = modulus;
        return this;
    }
}
