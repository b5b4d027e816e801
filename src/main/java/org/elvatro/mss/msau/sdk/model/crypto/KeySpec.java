/*
 * Pairs a KeyType with a support status that starts as UNKNOWN. Equality and hashing use keyType
 * alone, so a collection keeps one spec per type no matter what status it has.
 */
package org.elvatro.mss.msau.sdk.model.crypto;

import java.io.Serializable;
import java.util.Objects;

import org.elvatro.mss.msau.sdk.network.dto.common.crypto.KeyType;

public class KeySpec implements Serializable {

    public enum KeySupportStatus {
        SUPPORTED,
        UNKNOWN,
        UNSUPPORTED
    }

    public KeyType keyType;
    /**
     * Stays UNKNOWN until setKeySupportStatus changes it.
     */
    public KeySupportStatus keySupportStatus = KeySupportStatus.UNKNOWN;

    public KeySpec() {
    }

    public KeySpec(KeyType keyType) {
        this.keyType = keyType;
    }

    public KeySupportStatus getKeySupportStatus() {
        return keySupportStatus;
    }

    public KeyType getKeyType() {
        return keyType;
    }

    /**
     * keyType is compared with !=, which is reference identity, and the support status is ignored.
     * A SUPPORTED spec and an UNSUPPORTED spec of the same type are equal.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (obj == null) return false;
        if (KeySpec.class != obj.getClass()) return false;
        KeySpec other = (KeySpec) obj;
        if (keyType != other.keyType) return false;
        return true;
    }

    /**
     * 17 * 7 + hash(keyType), so a null type hashes to 119.
     */
    @Override
    public int hashCode() {
        final int prime = 17;
        int result = 7;
        return prime * result + Objects.hashCode(keyType);
    }

    public void setKeySupportStatus(KeySupportStatus keySupportStatus) {
        this.keySupportStatus = keySupportStatus;
    }

    public void setKeyType(KeyType keyType) {
        this.keyType = keyType;
    }

    /**
     * A null type prints "None key type spec"; any other type prints its name() followed by "
     * spec".
     */
    @Override
    public String toString() {
        if (keyType == null) return "None key type spec";
        return keyType.name() + " spec";
    }
}
