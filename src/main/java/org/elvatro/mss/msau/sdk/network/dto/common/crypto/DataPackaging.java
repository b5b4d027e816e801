/*
 * Pairs each RSA packaging mode with a name string. RSA_RAW holds a full transformation with PKCS1
 * padding, and RSA_PKCS1 holds only the algorithm name.
 */
package org.elvatro.mss.msau.sdk.network.dto.common.crypto;

public enum DataPackaging {
    RSA_RAW("RSA/NONE/PKCS1Padding"),
    RSA_PKCS1("RSA");

    public final String paddingName;

    DataPackaging(String paddingName) {
        this.paddingName = paddingName;
    }

    public String getPaddingName() {
        return paddingName;
    }
}
