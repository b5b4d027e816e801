package org.elvatro;

import org.elvatro.mss.msau.sdk.core.util.exception.MSAUExceptionType;
import org.elvatro.mss.msau.sdk.core.util.exception.MSAUSDKException;
import org.elvatro.mss.msau.sdk.model.crypto.IssueCertInfo;

/**
 * Checks the details a certificate is issued for: an Iranian national code (ten digits whose last
 * is the check digit), Latin names, a past Persian birth date and a level of 1 or 2.
 */
public class CertIssuer implements UserCertIssuer {
    public final MsauUserManager userManager;

    public CertIssuer(MsauUserManager userManager) {
        this.userManager = userManager;
    }

    @Override
    public void validate(IssueCertInfo info) throws MSAUSDKException {
        if (!isValidNationalId(info.getNationalId())) {
            throw new MSAUSDKException(MSAUExceptionType.NATIONAL_ID_NOT_VALID);
        }
        if (info.getFirstNameLatin() == null || !info.getFirstNameLatin().matches("[a-zA-Z][a-zA-Z ]*")) {
            throw new MSAUSDKException(MSAUExceptionType.LATIN_FIRST_NAME_NOT_VALID);
        }
        if (info.getLastNameLatin() == null || !info.getLastNameLatin().matches("[a-zA-Z][a-zA-Z ]*")) {
            throw new MSAUSDKException(MSAUExceptionType.LATIN_LAST_NAME_NOT_VALID);
        }
        if (!PinPolicyValidator.isValidBirthDate(info.getBirthYear(), info.getBirthMonth(), info.getBirthDayOfMonth())) {
            throw new MSAUSDKException(MSAUExceptionType.BIRTH_DATE_NOT_VALID);
        }
        if (info.getCertClass() != 1 && info.getCertClass() != 2) {
            throw new MSAUSDKException(MSAUExceptionType.ISSUE_CERT_CLASS_NOT_VALID);
        }
    }

    static boolean isValidNationalId(String id) {
        if (id == null || !id.matches("[0-9]{10}")) {
            return false;
        }
        int sum = 0;
        for (int i = 0; i < 9; i++) {
            sum += (id.charAt(i) - '0') * (10 - i);
        }
        int remainder = sum % 11;
        int check = id.charAt(9) - '0';
        return remainder < 2 ? check == remainder : check == 11 - remainder;
    }

    /** Hears how a certificate request ended: the transaction id, or why it failed. */
    public interface Listener {
        void onCertIssued(String transactionId);

        void onIssueFailed(MSAUSDKException e);
    }
}
