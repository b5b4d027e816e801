/*
 * Mutable holder that groups a Base64 payload (tbsBase64), the KeyInfo to use, and a
 * SignMechanism. Every field is null until it is set. No method checks that the fields are set or
 * that they agree with each other.
 */
package org.elvatro.mss.msau.sdk.model.crypto;

import org.elvatro.mss.msau.sdk.network.dto.common.crypto.SignMechanism;

public class SignInfo {

    public String tbsBase64;
    public KeyInfo keyInfo;
    public SignMechanism signMechanism;

    public SignInfo() {
    }

    public KeyInfo getKeyInfo() {
        return keyInfo;
    }

    public SignMechanism getSignMechanism() {
        return signMechanism;
    }

    public String getTbsBase64() {
        return tbsBase64;
    }

    public void setKeyInfo(KeyInfo keyInfo) {
        this.keyInfo = keyInfo;
    }

    public void setSignMechanism(SignMechanism signMechanism) {
        this.signMechanism = signMechanism;
    }

    public void setTbsBase64(String tbsBase64) {
        this.tbsBase64 = tbsBase64;
    }
}
