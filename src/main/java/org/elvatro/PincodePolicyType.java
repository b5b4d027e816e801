package org.elvatro;

/**
 * What characters a PIN must and may hold; the message tells the user the rule and its lengths.
 */
public enum PincodePolicyType {
    NUMERIC("[0-9]*", MessageKey.msau_pincode_policy_numeric),
    ALPHA_NUMERIC("[0-9a-zA-Z]*", MessageKey.msau_pincode_policy_alpha_numeric),
    ALPHA_NUMERIC_SYMBOL("[\\x21-\\x7e]*", MessageKey.msau_pincode_policy_alpha_numeric_symbol),
    ALPHA_NUMERIC_COMPLEX("(?=.*[0-9])(?=.*[a-zA-Z])[0-9a-zA-Z]*", MessageKey.msau_pincode_policy_alpha_numeric_complex),
    ALPHA_NUMERIC_SYMBOL_COMPLEX("(?=.*[0-9])(?=.*[a-zA-Z])(?=.*[^0-9a-zA-Z])[\\x21-\\x7e]*",
            MessageKey.msau_pincode_policy_alpha_numeric_symbol_complex);

    public final String pattern;
    public final MessageKey policyMessage;

    PincodePolicyType(String pattern, MessageKey policyMessage) {
        this.pattern = pattern;
        this.policyMessage = policyMessage;
    }
}
