/*
 * Names the two key algorithms, RSA and EC, and gives each one its algorithm string.
 */
package org.elvatro.mss.msau.sdk.network.dto.common.crypto;

public enum CryptoAlgorithm {
    RSA("RSA"),
    EC("EC");

    public final String name;

    CryptoAlgorithm(String name) {
        this.name = name;
    }
}
