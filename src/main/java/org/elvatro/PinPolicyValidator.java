package org.elvatro;

import org.elvatro.mss.msau.sdk.model.config.PincodePolicy;

/**
 * Checks a new PIN against the remote configuration's policy, and a Persian birth date.
 */
public final class PinPolicyValidator {

    private PinPolicyValidator() {
    }

    public static boolean isValid(char[] pin) {
        PincodePolicy policy = ConfigHolder.getInstance().getRemoteConfiguration().getSdkConfig()
                .getSecurityPolicy().getPincodePolicy();
        return pin != null && pin.length >= policy.getMinLen() && pin.length <= policy.getMaxLen()
                && new String(pin).matches(policy.getPincodePolicyType().pattern);
    }

    /** A Persian date that exists and lies in the past. */
    public static boolean isValidBirthDate(int year, int month, int day) {
        if (month < 1 || month > 12 || day < 1 || day > (month <= 6 ? 31 : 30)) {
            return false;
        }
        PersianCalendar today = new PersianCalendar();
        return year > 1300 && (year < today.year || year == today.year
                && (month < today.getMonth() || month == today.getMonth() && day <= today.day));
    }
}
