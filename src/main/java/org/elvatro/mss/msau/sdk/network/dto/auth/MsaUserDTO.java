/*
 * Holds one user's user name and msisdn together with string-encoded credential values: an
 * encrypted shared key, a signed shared value, an encrypted password and a signed nonce, plus an
 * enabled flag. The class implements Serializable, so instances can be written with Java
 * serialization, and the fixed serialVersionUID keeps the stream version stable across compatible
 * builds. Every field is public, so code can also read and write the fields directly instead of
 * using the accessors.
 */
package org.elvatro.mss.msau.sdk.network.dto.auth;

import java.io.Serializable;

public class MsaUserDTO implements Serializable {

    public static final long serialVersionUID = 1L;

    public String userName;
    public String msisdn;
    public String encryptedSharedKey;
    public String signedSharedValue;
    public String encryptedPassword;
    public String signedNonce;

    /**
     * Starts true, so an instance from either constructor is enabled until setEnabled(false) is
     * called.
     */
    public boolean enabled = true;

    public MsaUserDTO() {
    }

    /**
     * Fills the two identity fields and the two shared-key fields; encryptedPassword and
     * signedNonce stay null until their setters run. signedSharedValue has no setter, so it is set
     * only here or through the public field.
     */
    public MsaUserDTO(String userName, String msisdn, String encryptedSharedKey, String signedSharedValue) {
        this.userName = userName;
        this.msisdn = msisdn;
        this.encryptedSharedKey = encryptedSharedKey;
        this.signedSharedValue = signedSharedValue;
    }

    public String getEncryptedPassword() {
        return encryptedPassword;
    }

    public String getEncryptedSharedKey() {
        return encryptedSharedKey;
    }

    public String getMsisdn() {
        return msisdn;
    }

    public String getSignedNonce() {
        return signedNonce;
    }

    public String getSignedSharedValue() {
        return signedSharedValue;
    }

    public String getUserName() {
        return userName;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setEncryptedPassword(String encryptedPassword) {
        this.encryptedPassword = encryptedPassword;
    }

    public void setEncryptedSharedKey(String encryptedSharedKey) {
        this.encryptedSharedKey = encryptedSharedKey;
    }

    public void setMsisdn(String msisdn) {
        this.msisdn = msisdn;
    }

    public void setSignedNonce(String signedNonce) {
        this.signedNonce = signedNonce;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }
}
