package org.elvatro.mss.msau.sdk.network.dto.common.crypto;

/** A digest, by its JCA name as used in "SHA256withRSA". */
public enum HashAlgorithm {
    NONE("NONE"), SHA_1("SHA1"), SHA_256("SHA256"), SHA_384("SHA384"), SHA_512("SHA512");

    public final String algorithm;

    HashAlgorithm(String algorithm) {
        this.algorithm = algorithm;
    }

    public String getAlgorithm() {
        return algorithm;
    }
}
