/*
 * Carrier for a numeric id and a private key held as a String, with getters, setters and two
 * constructors.
 */
package org.elvatro.mss.msau.sdk.network.dto.karch;

public class CertKeyDto {

    /**
     * Boxed Long, so it stays null until set; the three-argument constructor never sets it.
     */
    public Long id;
    public String privateKey64;

    public CertKeyDto() {
    }

    public Long getId() {
        return id;
    }

    public String getPrivateKey64() {
        return privateKey64;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setPrivateKey64(String privateKey64) {
        this.privateKey64 = privateKey64;
    }

    // Only the private key is kept; alias and certificate are ignored.
    public CertKeyDto(String alias, String certificate64, String privateKey64){
        this.privateKey64 = privateKey64;
    }

}
