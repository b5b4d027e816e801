/*
 * Serializable record that links msauKeyId to a Base64 private key string and a numeric karchId,
 * and carries a corrupted flag. Identity rests only on msauKeyId, so entries for the same ID count
 * as duplicates even when their key material or karchId differ.
 */
package org.elvatro.mss.msau.sdk.model.crypto;

import java.io.Serializable;
import java.util.Objects;

public class StoredKeyEntry implements Serializable {

    public String msauKeyId;
    public String clientPrivateKeyBase64;
    public long karchId;
    /**
     * False until setCorrupted(true) is called.
     */
    public boolean corrupted = false;

    public StoredKeyEntry() {
    }

    /**
     * There is no setter for clientPrivateKeyBase64, so outside this constructor it can change
     * only through the public field.
     */
    public StoredKeyEntry(String msauKeyId, String clientPrivateKeyBase64, long karchId) {
        this.msauKeyId = msauKeyId;
        this.clientPrivateKeyBase64 = clientPrivateKeyBase64;
        this.karchId = karchId;
    }

    public String getClientPrivateKeyBase64() {
        return clientPrivateKeyBase64;
    }

    public long getKarchId() {
        return karchId;
    }

    public String getMsauKeyId() {
        return msauKeyId;
    }

    /**
     * Only msauKeyId is compared. Two null IDs are equal, and subclasses never equal this class.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (obj == null) return false;
        if (StoredKeyEntry.class != obj.getClass()) return false;
        StoredKeyEntry other = (StoredKeyEntry) obj;
        if (!Objects.equals(msauKeyId, other.msauKeyId)) return false;
        return true;
    }

    /**
     * 5 * 13 + hash(msauKeyId), so a null ID hashes to 65. This matches equals.
     */
    @Override
    public int hashCode() {
        final int prime = 5;
        int result = 13;
        return prime * result + Objects.hashCode(msauKeyId);
    }

    public boolean isCorrupted() {
        return corrupted;
    }

    public void setCorrupted(boolean corrupted) {
        this.corrupted = corrupted;
    }

    public void setKarchId(long karchId) {
        this.karchId = karchId;
    }

    public void setMsauKeyId(String msauKeyId) {
        this.msauKeyId = msauKeyId;
    }
}
