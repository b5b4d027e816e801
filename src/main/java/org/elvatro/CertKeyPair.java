package org.elvatro;

import org.elvatro.mss.msau.sdk.model.crypto.StoredKeyEntry;
import org.elvatro.mss.msau.sdk.network.dto.karch.CertKeyDto;

/** The two halves of a split private key: the server's and the device's. */
public class CertKeyPair {
    public final CertKeyDto dto;
    public final StoredKeyEntry entry;

    public CertKeyPair(CertKeyDto dto, StoredKeyEntry entry) {
        this.dto = dto;
        this.entry = entry;
    }
}
