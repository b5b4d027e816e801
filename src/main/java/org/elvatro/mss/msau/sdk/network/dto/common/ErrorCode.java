/*
 * Maps named error conditions to integer codes, grouped by range: 200 for success, 1010 to 1051
 * for key, message and crypto errors, 4xxx for authentication and dispatcher JWT checks, and 8xxx
 * for RA service errors. Each constant stores its code, and findByCodeValue turns a received
 * integer back into a constant.
 */
package org.elvatro.mss.msau.sdk.network.dto.common;

public enum ErrorCode {
    OK(200),

    BAD_KEY_TYPE(1010),
    KEY_ALG_NOT_SUPPORT(1011),
    BAD_MSISDN(1015),
    BAD_DCS(1018),
    BAD_MESSAGE(1019),
    BAD_SIGN_MECHANISM(1012),
    INTERNAL_ERROR(1020),
    USER_DECLINE(1030),
    USER_UNAUTHORIZED(1032),

    MISSING_PARAM(1040),
    NO_ENTITY(1041),
    DUPLICATE_ENTITY(1042),
    BAD_CERT(1043),
    BAD_PARAM(1044),

    SIGNATURE_PROBLEM(1050),
    CRYPT_PROBLEM(1051),

    //auth
    BAD_INPUT(4002),
    UNAUTHORIZED(4003),
    BAD_OTP(4004),
    WRONG_PASS(4007),
    LOCKED(4008),
    /**
     * Shares code 4007 with WRONG_PASS. findByCodeValue scans in declaration order, so a lookup of
     * 4007 returns WRONG_PASS and never this constant.
     */
    INVALID_CREDENTIALS(4007),
    BAD_CREDENTIALS(4100),
    NO_CONNECTION(4009),
    WRONG_MSISDN_SIGN(4012),

    //RA service
    RA_ISSUE_IN_PROGRESS(8000),
    RA_INTERNAL_ERROR(8001),
    RA_UNKNOWN_ERROR(8002),
    RA_WRONG_PARAM(8003),
    RA_MISSING_PARAM(8004),

    RA_USER_PROFILE_NOT_FOUND(8010),
    RA_USER_WAS_DEAD(8011),
    RA_USER_PROFILE_PROVIDER_CONNECTION_ERROR(8012),

    RA_PHONE_POSSESSION_PROFILE_NOT_FOUND(8020),
    RA_PHONE_POSSESSION_INVALID(8021),
    RA_PHONE_POSSESSION_PROFILE_PROVIDER_CONNECTION_ERROR(8022),

    RA_CERT_NOT_FOUND(8030),
    RA_CA_AUTHENTICATION_FAILED(8031),
    RA_CA_CONNECTION_PROBLEM(8032),
    RA_CERT_REVOKED_FORMERLY(8034),
    RA_CERT_REVOKED_PROBLEM(8035),

    RA_TX_NOT_FOUND(8040),

    RA_MSSP_CONNECTION_ERROR(8050),

    DISPATCHER_JWT_EXPIRED(4001),
    DISPATCHER_JWT_INVALID_SIGNATURE(4202),
    DISPATCHER_JWT_BAD_FORMAT(4203),
    DISPATCHER_JWT_INVALID_SCOPE(4204),
    DISPATCHER_JWT_INVALID_UUID(4205),
    DISPATCHER_JWT_INVALID_EXPIRATION_DATE(4206);

    public final int codeValue;

    ErrorCode(int codeValue) {
        this.codeValue = codeValue;
    }

    /**
     * Scans values() in declaration order and returns the first constant whose codeValue equals
     * code. It returns null when nothing matches, for example for 9999, so callers must handle
     * null.
     */
    public static ErrorCode findByCodeValue(int code) {
        for (ErrorCode errorCode : values()) {
            if (errorCode.codeValue == code)
                return errorCode;
        }
        return null;
    }

    public int getCodeValue() {
        return codeValue;
    }
}
