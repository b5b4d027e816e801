/*
 * Wraps the PincodePolicy; getPincodePolicy returns null until that field is set.
 */
package org.elvatro.mss.msau.sdk.model.config;

import java.io.Serializable;

public class SecurityPolicy implements Serializable{

    public PincodePolicy pincodePolicy;

    public PincodePolicy getPincodePolicy() {
        return pincodePolicy;
    }
}
