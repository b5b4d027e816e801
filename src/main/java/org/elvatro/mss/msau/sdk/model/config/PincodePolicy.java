/*
 * Holds the PIN rules from the security policy: length bounds that default to 4 and 6, a hash
 * validity in seconds, a wrong-try setting and a PIN type name. The type name is resolved lazily
 * to a PincodePolicyType.
 */
package org.elvatro.mss.msau.sdk.model.config;

import java.io.Serializable;

import org.elvatro.PincodePolicyType;

public class PincodePolicy implements Serializable {

    public int pincodeHashValiditySeconds;
    public byte minLen=4;
    public byte maxLen=6;
    public int wrongPinTryTime;
    /**
     * Transient, so getPincodePolicyType rebuilds it after deserialization instead of it being
     * stored.
     */
    public transient PincodePolicyType pincodePolicyType;
    public String pincodeType;

    public byte getMaxLen() {
        return maxLen;
    }

    public byte getMinLen() {
        return minLen;
    }

    public int getPincodeHashValiditySeconds() {
        return pincodeHashValiditySeconds;
    }

    public PincodePolicyType getPincodePolicyType() {
        if (pincodePolicyType == null) {
            PincodePolicyType pincodePolicyType = null;
            for (PincodePolicyType pType : PincodePolicyType.values()) {
                if (pType.name().equalsIgnoreCase(this.pincodeType)) {
                    pincodePolicyType = pType;
                    break;
                }
            }
            // A null or unmatched pincodeType falls back to NUMERIC; for example, "numeric"
            // matches NUMERIC through equalsIgnoreCase.
            if (pincodePolicyType == null) {
                pincodePolicyType = PincodePolicyType.NUMERIC;
            }
            this.pincodePolicyType = pincodePolicyType;

        }
        // Reads the cached field, so later changes to pincodeType are not picked up.
        return pincodePolicyType;
    }

    public int getWrongPinTryTime() {
        return wrongPinTryTime;
    }
}
