/*
 * Describes RSA signing mechanisms, each pairing a HashAlgorithm with a DataPackaging mode. Two
 * mechanisms use HashAlgorithm.NONE, and four use the PKCS1 packaging with a SHA hash.
 * getSignAlgorithm derives a signature algorithm name from the hash part only.
 */
package org.elvatro.mss.msau.sdk.network.dto.common.crypto;

public enum SignMechanism {
    RSA_RAW(HashAlgorithm.NONE, DataPackaging.RSA_RAW),
    RSA_PKCS1_NO_HASH(HashAlgorithm.NONE, DataPackaging.RSA_PKCS1),
    RSA_PKCS1_SHA1(HashAlgorithm.SHA_1, DataPackaging.RSA_PKCS1),
    RSA_PKCS1_SHA256(HashAlgorithm.SHA_256, DataPackaging.RSA_PKCS1),
    RSA_PKCS1_SHA384(HashAlgorithm.SHA_384, DataPackaging.RSA_PKCS1),
    RSA_PKCS1_SHA512(HashAlgorithm.SHA_512, DataPackaging.RSA_PKCS1);

    public final HashAlgorithm hashAlgorithm;

    public final DataPackaging packaging;

    SignMechanism(HashAlgorithm hashAlgorithm, DataPackaging packaging) {
        this.hashAlgorithm = hashAlgorithm;
        this.packaging = packaging;
    }

    public HashAlgorithm getHashAlgorithm() {
        return hashAlgorithm;
    }

    public DataPackaging getPackaging() {
        return packaging;
    }

    /**
     * Builds the name as the hash's getAlgorithm() string followed by withRSA. It does this for
     * every constant, including the two that use HashAlgorithm.NONE, and the packaging never
     * affects the result.
     */
    public String getSignAlgorithm() {
        return hashAlgorithm.getAlgorithm() + "withRSA";
    }
}
