/*
 * Carries one certificate as a Base64 string, readable through the public field or the getter and
 * setter.
 */
package org.elvatro.mss.msau.sdk.network.dto.VA;

public class CertificateDto {
    public String certBase64;

    public CertificateDto() {
    }

    public String getCertBase64() {
        return certBase64;
    }

    public void setCertBase64(String certBase64) {
        this.certBase64 = certBase64;
    }
}
