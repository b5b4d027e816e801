/*
 * Maps each SDK error kind to the MessageKey of its localized text. MSAUSDKException reads that
 * key through getStringKey and turns it into the message shown to the user. The enum keeps no
 * state beyond the key and does no formatting itself.
 */
package org.elvatro.mss.msau.sdk.core.util.exception;

import org.elvatro.MessageKey;

public enum MSAUExceptionType {

    /**
     * Each constant hands its key to the constructor, which stores it unchanged; nothing here
     * checks that keys differ between constants.
     */
    CONFIGURATION_NOT_AVAILABLE(MessageKey.msau_error_message_configuration_file_not_found),
    BAD_CONFIGURATION(MessageKey.msau_error_message_bad_configuration),
    DEPRECATED_SDK_VERSION(MessageKey.msau_error_message_deprecated_sdk_version),
    /**
     * The connection kinds split transport failures (failed, timeout) from server refusals
     * (unauthorized, forbidden, bad request), and each has its own message key.
     */
    CONNECTION_FAILED(MessageKey.msau_error_message_connection_failed),
    CONNECTION_TIMEOUT(MessageKey.msau_error_message_connection_timeout),
    CONNECTION_UNAUTHORIZED(MessageKey.msau_error_message_connection_unauthorized),
    CONNECTION_FORBIDDEN(MessageKey.msau_error_message_connection_forbidden),
    CONNECTION_BAD_REQUEST(MessageKey.msau_error_message_connection_bad_request),
    /**
     * Validation kinds come one per input field, so the message can name the field that was
     * rejected.
     */
    PINCODE_NOT_VALID(MessageKey.msau_error_message_invalid_pincode),
    PHONE_NUM_NOT_VALID(MessageKey.msau_error_message_invalid_msisdn),
    NATIONAL_ID_NOT_VALID(MessageKey.msau_error_message_invalid_national_id),
    BIRTH_DATE_NOT_VALID(MessageKey.msau_error_message_invalid_birth_date),
    NATIONAL_CARD_SERIAL_NOT_VALID(MessageKey.msau_error_message_invalid_national_card_serial),
    LATIN_FIRST_NAME_NOT_VALID(MessageKey.msau_error_message_invalid_latin_first_name),
    LATIN_LAST_NAME_NOT_VALID(MessageKey.msau_error_message_invalid_latin_last_name),
    /**
     * The PIN kinds cover a rejected PIN, an empty PIN at signing and a blocked PIN, kept apart
     * from PINCODE_NOT_VALID.
     */
    PINCODE_INCORRECT(MessageKey.msau_error_message_incorrect_pincode),
    PINCODE_EMPTY(MessageKey.msau_error_message_sign_request_empty_pincode),
    BAD_OTP(MessageKey.msau_error_message_bad_otp),
    BAD_INPUT(MessageKey.msau_error_message_bad_input),
    WRONG_PHONE_NUM_SIGN(MessageKey.msau_error_message_wrong_phonenum_sign),
    PINCODE_LOCKED(MessageKey.msau_error_message_pincode_blocked),
    USER_CANCEL_AUTHENTICATION(MessageKey.msau_error_message_user_cancel_authentication),
    TOKEN_AUTHENTICATION_FAILED(MessageKey.msau_error_message_bad_credential),
    /**
     * User-state kinds: not registered, not authenticated, or registered before.
     */
    USER_NOT_REGISTERED(MessageKey.msau_error_message_user_not_registered),
    USER_NOT_AUTHENTICATED(MessageKey.msau_error_message_user_not_authenticated),
    ISSUE_CERT_CLASS_NOT_VALID(MessageKey.msau_error_message_invalid_issue_cert_level),
    USER_REGISTERED_PREVIOUSLY(MessageKey.msau_error_message_user_register_previously),
    DEVICE_UUID_NOT_VALID(MessageKey.msau_error_message_invalid_device_uuid),
    GENRAL_ERROR(MessageKey.msau_error_message_general),
    SERVER_INTERNAL_ERROR(MessageKey.msau_error_message_server_general_error),
    REQUEST_PARAMETER_ERROR(MessageKey.msau_error_message_request_parameter_error),
    USER_PHONE_NUM_POSSESSION_ERRROR(MessageKey.msau_error_message_phone_num_possession_error),
    USER_WAS_DEAD_ERROR(MessageKey.msau_error_message_user_dead_error),
    /**
     * Profile and certificate-authority kinds close the list; PROFILE_NOT_FOUND_CAN_BE_RESOLVED
     * has a key distinct from PROFILE_NOT_FOUND.
     */
    PROFILE_NOT_FOUND(MessageKey.msau_error_message_profile_not_found),
    PROFILE_NOT_FOUND_CAN_BE_RESOLVED(MessageKey.msau_error_message_profile_not_found_can_be_resolved),
    PROFILE_PROVIDER_SERVICE_NOT_AVAILABLE(MessageKey.msau_error_message_profile_provider_connection_failed),
    CA_SERVICE_PROVIDER_PROBLEM(MessageKey.msau_error_message_ca_service_provider_problem),
    ISSUE_CERT_FAILED(MessageKey.msau_error_message_issue_cert_failed);

    /**
     * Public and final, so reading the field directly gives the same key as getStringKey.
     */
    public final MessageKey stringKey;

    MSAUExceptionType(MessageKey stringKey) {
        this.stringKey = stringKey;
    }

    public MessageKey getStringKey() {
        return stringKey;
    }
}
