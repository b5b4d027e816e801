/*
 * Carries application-level settings read from the remote configuration; the getters return the
 * public fields as stored.
 */
package org.elvatro.mss.msau.sdk.model.config;

import java.io.Serializable;

public class ApplicationProviderConfig implements Serializable {

    public String androidApplicationId;
    public String androidApplicationSigningKey;
    public String soPublicKey;
    /**
     * getTlsCerts returns this same array, so a caller's edits change it here.
     */
    public String[] tlsCerts;

    public String getAndroidApplicationId() {
        return androidApplicationId;
    }

    public String getAndroidApplicationSigningKey() {
        return androidApplicationSigningKey;
    }

    public String getSoPublicKey() {
        return soPublicKey;
    }

    public String[] getTlsCerts() {
        return tlsCerts;
    }
}
