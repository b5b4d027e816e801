/*
 * Describes one key by its ID, Base64 public key, algorithm name, length, timestamp and protection
 * type. Identity rests only on keyID, so it can serve as a set or map key by ID.
 */
package org.elvatro.mss.msau.sdk.model.crypto;

import java.util.Objects;

public class KeyInfo {

    public String keyID;
    public String publicKeyBase64;
    public String algorithm;
    public int keyLen;
    public long timestamp;
    public KeyProtectionType keyStoreType;

    /**
     * Leaves every field at its default: null references, 0 numbers.
     */
    public KeyInfo() {
    }

    public KeyInfo(String keyID, String publicKeyBase64, String algorithm, int keyLen,
                   long timestamp, KeyProtectionType keyStoreType) {
        this.keyID = keyID;
        this.publicKeyBase64 = publicKeyBase64;
        this.algorithm = algorithm;
        this.keyLen = keyLen;
        this.timestamp = timestamp;
        this.keyStoreType = keyStoreType;
    }

    public String getAlgorithm() {
        return algorithm;
    }

    public String getKeyID() {
        return keyID;
    }

    public int getKeyLen() {
        return keyLen;
    }

    public KeyProtectionType getKeyStoreType() {
        return keyStoreType;
    }

    public String getPublicKeyBase64() {
        return publicKeyBase64;
    }

    public long getTimestamp() {
        return timestamp;
    }

    /**
     * Only keyID is compared, so two instances with different public keys but the same ID are
     * equal, and two null IDs are equal. The getClass check keeps subclasses from ever being equal
     * to this class.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (obj == null) return false;
        if (KeyInfo.class != obj.getClass()) return false;
        KeyInfo other = (KeyInfo) obj;
        if (!Objects.equals(keyID, other.keyID)) return false;
        return true;
    }

    /**
     * 7 * 79 + hash(keyID), so a null keyID hashes to 553. This matches equals, which also uses
     * keyID alone.
     */
    @Override
    public int hashCode() {
        final int prime = 7;
        int result = 79;
        return prime * result + Objects.hashCode(keyID);
    }
}
