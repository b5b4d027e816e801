/*
 * Maps each SDK text to its string resource: every constant carries the R.string id whose name
 * equals the constant's own. LocalizationProvider passes that id, with format arguments, to
 * Context.getString. The constants fall into groups by prefix: certificate validation statuses,
 * socket connection confirmation, error messages, one error title, socket request titles, a
 * transaction warning and PIN policy descriptions. Since each constant names its id directly,
 * removing a resource breaks compilation here rather than failing at run time.
 */
package org.elvatro;

import org.elvatro.mss.msau.sdk.android.R;

/**
 * The SDK's texts, each a string resource of the same name.
 */
public enum MessageKey {
    /**
     * These are the certificate validation statuses; a new status needs both a constant here and a
     * resource of the same name.
     */
    msau_cert_validation_status_expired(R.string.msau_cert_validation_status_expired),
    msau_cert_validation_status_not_yet_valid(R.string.msau_cert_validation_status_not_yet_valid),
    msau_cert_validation_status_revoked(R.string.msau_cert_validation_status_revoked),
    msau_cert_validation_status_unknown(R.string.msau_cert_validation_status_unknown),
    msau_cert_validation_status_valid(R.string.msau_cert_validation_status_valid),
    /**
     * The socket connection confirmation keeps its message and its title as separate keys.
     */
    msau_confirm_message_connect_socket(R.string.msau_confirm_message_connect_socket),
    msau_confirm_message_connect_socket_title(R.string.msau_confirm_message_connect_socket_title),
    /**
     * The error messages start here. Each is resolved through getString with arguments, so a
     * resource that contains format specifiers needs matching arguments, or formatting throws.
     */
    msau_error_message_bad_configuration(R.string.msau_error_message_bad_configuration),
    msau_error_message_bad_credential(R.string.msau_error_message_bad_credential),
    msau_error_message_bad_input(R.string.msau_error_message_bad_input),
    msau_error_message_bad_otp(R.string.msau_error_message_bad_otp),
    msau_error_message_ca_service_provider_problem(R.string.msau_error_message_ca_service_provider_problem),
    msau_error_message_configuration_file_not_found(R.string.msau_error_message_configuration_file_not_found),
    msau_error_message_connection_bad_request(R.string.msau_error_message_connection_bad_request),
    msau_error_message_connection_failed(R.string.msau_error_message_connection_failed),
    msau_error_message_connection_forbidden(R.string.msau_error_message_connection_forbidden),
    msau_error_message_connection_timeout(R.string.msau_error_message_connection_timeout),
    msau_error_message_connection_unauthorized(R.string.msau_error_message_connection_unauthorized),
    msau_error_message_deprecated_sdk_version(R.string.msau_error_message_deprecated_sdk_version),
    msau_error_message_general(R.string.msau_error_message_general),
    msau_error_message_incorrect_pincode(R.string.msau_error_message_incorrect_pincode),
    msau_error_message_invalid_birth_date(R.string.msau_error_message_invalid_birth_date),
    msau_error_message_invalid_device_uuid(R.string.msau_error_message_invalid_device_uuid),
    msau_error_message_invalid_issue_cert_level(R.string.msau_error_message_invalid_issue_cert_level),
    msau_error_message_invalid_latin_first_name(R.string.msau_error_message_invalid_latin_first_name),
    msau_error_message_invalid_latin_last_name(R.string.msau_error_message_invalid_latin_last_name),
    msau_error_message_invalid_msisdn(R.string.msau_error_message_invalid_msisdn),
    msau_error_message_invalid_national_card_serial(R.string.msau_error_message_invalid_national_card_serial),
    msau_error_message_invalid_national_id(R.string.msau_error_message_invalid_national_id),
    msau_error_message_invalid_pincode(R.string.msau_error_message_invalid_pincode),
    msau_error_message_issue_cert_failed(R.string.msau_error_message_issue_cert_failed),
    msau_error_message_phone_num_possession_error(R.string.msau_error_message_phone_num_possession_error),
    msau_error_message_pincode_blocked(R.string.msau_error_message_pincode_blocked),
    msau_error_message_profile_not_found(R.string.msau_error_message_profile_not_found),
    /**
     * This key and the one above it are separate resources, so their two texts can differ.
     */
    msau_error_message_profile_not_found_can_be_resolved(R.string.msau_error_message_profile_not_found_can_be_resolved),
    msau_error_message_profile_provider_connection_failed(R.string.msau_error_message_profile_provider_connection_failed),
    msau_error_message_request_parameter_error(R.string.msau_error_message_request_parameter_error),
    msau_error_message_server_general_error(R.string.msau_error_message_server_general_error),
    msau_error_message_sign_request_bad_authentication(R.string.msau_error_message_sign_request_bad_authentication),
    msau_error_message_sign_request_empty_pincode(R.string.msau_error_message_sign_request_empty_pincode),
    msau_error_message_sign_request_failed_authentication(R.string.msau_error_message_sign_request_failed_authentication),
    msau_error_message_user_cancel_authentication(R.string.msau_error_message_user_cancel_authentication),
    msau_error_message_user_dead_error(R.string.msau_error_message_user_dead_error),
    msau_error_message_user_not_authenticated(R.string.msau_error_message_user_not_authenticated),
    msau_error_message_user_not_registered(R.string.msau_error_message_user_not_registered),
    msau_error_message_user_register_previously(R.string.msau_error_message_user_register_previously),
    msau_error_message_wrong_phonenum_sign(R.string.msau_error_message_wrong_phonenum_sign),
    /**
     * This is the only key under the error-title prefix; the titles that follow belong to socket
     * requests.
     */
    msau_error_title_sign_bad_authentication(R.string.msau_error_title_sign_bad_authentication),
    /**
     * The socket request dialog titles start here, one key for each request kind named in the key.
     */
    msau_socket_request_decryption_title(R.string.msau_socket_request_decryption_title),
    msau_socket_request_delete_key_title(R.string.msau_socket_request_delete_key_title),
    msau_socket_request_display_message_title(R.string.msau_socket_request_display_message_title),
    msau_socket_request_key_generation_title(R.string.msau_socket_request_key_generation_title),
    msau_socket_request_sign_doc_title(R.string.msau_socket_request_sign_doc_title),
    msau_socket_request_sign_title(R.string.msau_socket_request_sign_title),
    msau_warning_message_cancel_transaction(R.string.msau_warning_message_cancel_transaction),
    /**
     * One description for each PIN policy, from the numeric one to the alpha-numeric symbol
     * complex one.
     */
    msau_pincode_policy_numeric(R.string.msau_pincode_policy_numeric),
    msau_pincode_policy_alpha_numeric(R.string.msau_pincode_policy_alpha_numeric),
    msau_pincode_policy_alpha_numeric_symbol(R.string.msau_pincode_policy_alpha_numeric_symbol),
    msau_pincode_policy_alpha_numeric_complex(R.string.msau_pincode_policy_alpha_numeric_complex),
    msau_pincode_policy_alpha_numeric_symbol_complex(R.string.msau_pincode_policy_alpha_numeric_symbol_complex);

    /**
     * This is the R.string id handed to getString, fixed for each constant when the enum is
     * initialised.
     */
    public final int resId;

    /**
     * Enum constructors are implicitly private, so the list above is the complete set of keys.
     */
    MessageKey(int resId) {
        this.resId = resId;
    }
}
