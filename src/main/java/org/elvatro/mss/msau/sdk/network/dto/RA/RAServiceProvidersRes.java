/*
 * Serializable response that names the service providers involved in registration: a certificate
 * authority, a SIM-possession checker and a KYC checker.
 */
package org.elvatro.mss.msau.sdk.network.dto.RA;

import java.io.Serializable;

public class RAServiceProvidersRes implements Serializable {

    /**
     * The CA entry is a plain SimpleServiceProvider. The SIM-possession and KYC entries are
     * ResolvableServiceProvider, which adds a resolve URL and a can-be-resolved flag. Any of the
     * three may be null if the response omits it.
     */
    public SimpleServiceProvider caServiceProvider;
    public ResolvableServiceProvider simPossessionServiceProvider;
    public ResolvableServiceProvider kycServiceProvider;


    public RAServiceProvidersRes() {
    }

    public SimpleServiceProvider getCaServiceProvider() {
        return caServiceProvider;
    }

    public ResolvableServiceProvider getKycServiceProvider() {
        return kycServiceProvider;
    }

    public ResolvableServiceProvider getSimPossessionServiceProvider() {
        return simPossessionServiceProvider;
    }

    public void setCaServiceProvider(SimpleServiceProvider caServiceProvider) {
        this.caServiceProvider = caServiceProvider;
    }

    public void setKycServiceProvider(ResolvableServiceProvider kycServiceProvider) {
        this.kycServiceProvider = kycServiceProvider;
    }

    public void setSimPossessionServiceProvider(ResolvableServiceProvider simPossessionServiceProvider) {
        this.simPossessionServiceProvider = simPossessionServiceProvider;
    }
}
