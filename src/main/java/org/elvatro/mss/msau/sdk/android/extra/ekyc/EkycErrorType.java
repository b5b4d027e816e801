/*
 * Lists the kinds of failure an EKYC step can report. Each kind is tied, when its constant is
 * built, to the Android string resource that holds its user-facing message, so callers turn an
 * error into text by reading that resource id.
 */
package org.elvatro.mss.msau.sdk.android.extra.ekyc;

import org.elvatro.mss.msau.sdk.android.R;

public enum EkycErrorType {
    USER_CANCELED(R.string.msau_error_message_ekyc_user_canceled),
    CAMERA_NOT_SUPPORTED(R.string.msau_error_message_ekyc_camera_not_supported),
    PERMISSIONS_NOT_GRANTED(R.string.msau_error_message_ekyc_permission_not_granted),
    UNKNOWN_ERROR(R.string.msau_error_message_ekyc_unknown_error),
    IRRO_UNAVAILABLE(R.string.msau_error_message_ekyc_irro_unavailable),
    USER_PERSONAL_IMAGE_NOT_FOUND(R.string.msau_error_message_ekyc_personal_image_not_found),
    MAX_TRY_EXCEEDED(R.string.msau_error_message_ekyc_max_try_exceed),
    LIVENESS_NOT_DETECTED(R.string.msau_error_message_ekyc_liveness_not_detected),
    EKYC_SERVER_CONNECTION_FAILED(R.string.msau_error_message_ekyc_server_connection_failed),
    EKYC_SETTINGS_PREPARING_TIMEOUT(R.string.msau_error_message_ekyc_preparing_timeout),
    EKYC_TEST_VIDEO_TIMEOUT(R.string.msau_error_message_ekyc_test_video_timeout),
    FACE_NOT_MATCHING(R.string.msau_error_message_ekyc_face_not_matched);

    /**
     * Set once for each constant by the enum constructor, and getErrorMessageResId returns this
     * same value.
     */
    public final int errorMessageResId;

    EkycErrorType(int errorMessageResId) {
        this.errorMessageResId = errorMessageResId;
    }

    /**
     * Resolve it with a Context, for example context.getString(type.getErrorMessageResId()).
     */
    public int getErrorMessageResId() {
        return errorMessageResId;
    }
}
