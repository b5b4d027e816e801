package org.elvatro.mss.msau.sdk.android.extra.ekyc;

import org.elvatro.mss.msau.sdk.network.dto.common.ErrorCode;

/**
 * A provider of EKYC (electronic identity verification)
 */
public interface IEkycProvider {

    /**
     * Interface fields are implicitly public static final, evaluated once when the interface is
     * initialized.
     */
    int RA_IRRO_NOT_AVAILABLE_ERROR_CODE =
            ErrorCode.RA_USER_PROFILE_PROVIDER_CONNECTION_ERROR.getCodeValue();

    int RA_PERSONAL_IMAGE_NOT_FOUND_ERROR_CODE = ErrorCode.RA_USER_PROFILE_NOT_FOUND.getCodeValue();

    /**
     * Human readable and short name of the EKYC provider
     *
     * @return The EKYC provider name
     */
    String getName();
}
