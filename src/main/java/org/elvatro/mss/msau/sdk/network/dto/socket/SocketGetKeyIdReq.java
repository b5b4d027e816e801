/*
 * Request of type KEY_ID that asks for a key id given a public key's modulus and exponent strings.
 */
package org.elvatro.mss.msau.sdk.network.dto.socket;

import org.elvatro.mss.msau.sdk.network.dto.common.SocketMessageType;

public class SocketGetKeyIdReq extends SocketCommonReq {
    public String modulus;
    public String exponent;

    /**
     * Leaves uuid, modulus and exponent null for the chained setters to fill.
     */
    public SocketGetKeyIdReq() {
        super(SocketMessageType.KEY_ID);
    }

    /**
     * Takes exponent before modulus, the reverse of the field order; both are Strings, so swapped
     * arguments compile without error.
     */
    public SocketGetKeyIdReq(String uuid, String exponent, String modulus) {
        super(SocketMessageType.KEY_ID);
        setUuid(uuid);
        this.exponent = exponent;
        this.modulus = modulus;
    }

    public String getExponent() {
        return exponent;
    }

    public String getModulus() {
        return modulus;
    }

    public SocketGetKeyIdReq setExponent(String exponent) {
        this.exponent = exponent;
        return this;
    }

    public SocketGetKeyIdReq setModulus(String modulus) {
        this.modulus = modulus;
        return this;
    }
}
