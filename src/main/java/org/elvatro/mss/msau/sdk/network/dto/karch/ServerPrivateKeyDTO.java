/*
 * Serializable holder for one private key String, with a getter and a setter and no validation.
 */
package org.elvatro.mss.msau.sdk.network.dto.karch;

import java.io.Serializable;

public class ServerPrivateKeyDTO implements Serializable {

    public String privateKey64;


    public String getPrivateKey64() {
        return privateKey64;
    }

    public void setPrivateKey64(String privateKey64) {
        this.privateKey64 = privateKey64;
    }
}
