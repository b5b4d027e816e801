/*
 * Lists key types, each pairing a CryptoAlgorithm with a key length in bits. There are six RSA
 * sizes, from 1024 to 4096, and four EC sizes, from 192 to 521.
 */
package org.elvatro.mss.msau.sdk.network.dto.common.crypto;

public enum KeyType {
    RSA_1024(CryptoAlgorithm.RSA, 1024),
    RSA_1280(CryptoAlgorithm.RSA, 1280),
    RSA_1536(CryptoAlgorithm.RSA, 1536),
    RSA_1984(CryptoAlgorithm.RSA, 1984),
    RSA_2048(CryptoAlgorithm.RSA, 2048),
    RSA_4096(CryptoAlgorithm.RSA, 4096),

    ECC_192(CryptoAlgorithm.EC, 192),
    ECC_256(CryptoAlgorithm.EC, 256),
    ECC_384(CryptoAlgorithm.EC, 384),
    ECC_521(CryptoAlgorithm.EC, 521);

    public final CryptoAlgorithm algorithm;
    /**
     * Length in bits, exactly as given for each constant, for example 2048 for RSA_2048 and 521
     * for ECC_521. The value is not rounded to a whole number of bytes.
     */
    public final int keyLen;

    KeyType(CryptoAlgorithm algorithm, int keyLen) {
        this.algorithm = algorithm;
        this.keyLen = keyLen;
    }

    public CryptoAlgorithm getAlgorithm() {
        return algorithm;
    }

    public int getKeyLen() {
        return keyLen;
    }
}
