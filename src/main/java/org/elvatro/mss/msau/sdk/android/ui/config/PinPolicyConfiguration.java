/*
 * Maps each PincodePolicyType to the Android input type a PIN entry field should use, and picks
 * the entry matching the pincode policy in the current remote configuration.
 */
package org.elvatro.mss.msau.sdk.android.ui.config;

import android.text.InputType;

import org.elvatro.ConfigHolder;
import org.elvatro.PincodePolicyType;
import org.elvatro.mss.msau.sdk.model.config.PincodePolicy;
import org.elvatro.mss.msau.sdk.model.config.RemoteConfiguration;

public enum PinPolicyConfiguration {
    /**
     * The numeric entry uses the number class and every other entry the text class, each with its
     * password variation so typed characters are masked.
     */
    PINCODE_NUMERIC(
            PincodePolicyType.NUMERIC, InputType.TYPE_CLASS_NUMBER
            | InputType.TYPE_NUMBER_VARIATION_PASSWORD),
    PINCODE_ALPHA_NUMERIC(
            PincodePolicyType.ALPHA_NUMERIC, InputType.TYPE_CLASS_TEXT
            | InputType.TYPE_TEXT_VARIATION_PASSWORD),
    PINCODE_ALPHA_NUMERIC_SYMBOL(
            PincodePolicyType.ALPHA_NUMERIC_SYMBOL, InputType.TYPE_CLASS_TEXT
            | InputType.TYPE_TEXT_VARIATION_PASSWORD),
    PINCODE_ALPHA_NUMERIC_COMPLEX(
            PincodePolicyType.ALPHA_NUMERIC_COMPLEX, InputType.TYPE_CLASS_TEXT
            | InputType.TYPE_TEXT_VARIATION_PASSWORD),
    PINCODE_ALPHA_NUMERIC_SYMBOL_COMPLEX(
            PincodePolicyType.ALPHA_NUMERIC_SYMBOL_COMPLEX, InputType.TYPE_CLASS_TEXT
            | InputType.TYPE_TEXT_VARIATION_PASSWORD);

    public final PincodePolicyType pincodePolicyType;
    public final int textInputType;

    private PinPolicyConfiguration(PincodePolicyType pincodePolicyType, int textInputType) {
        this.pincodePolicyType = pincodePolicyType;
        this.textInputType = textInputType;
    }


    public PincodePolicyType getPincodePolicyType() {
        return pincodePolicyType;
    }

    public int getTextInputType() {
        return textInputType;
    }

    public static PinPolicyConfiguration findPincodePolicyType() {
        ConfigHolder configHolder = ConfigHolder.getInstance();
        RemoteConfiguration remoteConfiguration;
        // The lock covers only reading the configuration reference; the nested getters below run
        // on that reference outside it.
        synchronized (configHolder) {
            remoteConfiguration = configHolder.remoteConfiguration;
        }
        PincodePolicy pincodePolicy = remoteConfiguration.getSdkConfig().getSecurityPolicy().getPincodePolicy();
        // Returns the first constant whose policy type equals the configured one, or null when
        // none matches, so callers must handle null.
        for (PinPolicyConfiguration pinPolicyConfiguration : values()) {
            if (pinPolicyConfiguration.getPincodePolicyType().equals(pincodePolicy.getPincodePolicyType())) {
                return pinPolicyConfiguration;
            }
        }
        return null;
    }
}
