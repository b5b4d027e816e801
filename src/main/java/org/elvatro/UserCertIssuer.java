package org.elvatro;

import org.elvatro.mss.msau.sdk.core.util.exception.MSAUSDKException;
import org.elvatro.mss.msau.sdk.model.crypto.IssueCertInfo;

/** Checks a certificate request before it goes to the registration authority. */
public interface UserCertIssuer {
    void validate(IssueCertInfo info) throws MSAUSDKException;
}
