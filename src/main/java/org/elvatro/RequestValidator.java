package org.elvatro;

import org.apache.commons.lang3.StringUtils;
import org.elvatro.mss.msau.sdk.model.domain.IUserPreference;
import org.elvatro.mss.msau.sdk.network.dto.common.ErrorCode;
import org.elvatro.mss.msau.sdk.network.dto.common.crypto.DataCodingScheme;
import org.elvatro.mss.msau.sdk.network.dto.socket.SocketCommonReq;

/** Checks a dispatcher request before the device acts on it. */
public final class RequestValidator {

    private RequestValidator() {
    }

    /** A request needs an id to be answered, and must be for this device's user when it names one. */
    public static void validate(SocketCommonReq request) throws ValidationException {
        if (StringUtils.isBlank(request.getMessageId())) {
            throw new ValidationException(ErrorCode.MISSING_PARAM, "messageId is missing");
        }
        IUserPreference user = MsauUserManager.getUserManager().getRegisteredUserPreference();
        if (request.getUuid() != null && (user == null || !request.getUuid().equals(user.getUUID()))) {
            throw new ValidationException(ErrorCode.BAD_PARAM, "request is for another user");
        }
    }

    /** No scheme means plain text; otherwise it must be one the device knows. */
    public static boolean isAcceptableDcs(String dcs) {
        if (StringUtils.isBlank(dcs)) {
            return true;
        }
        for (DataCodingScheme scheme : DataCodingScheme.values()) {
            if (scheme.name().equals(dcs)) {
                return true;
            }
        }
        return false;
    }

    /** A refused request and the error code its reply carries. */
    public static class ValidationException extends Exception {
        public final ErrorCode errorCode;

        public ValidationException(ErrorCode errorCode, String message) {
            super(message);
            this.errorCode = errorCode;
        }
    }
}
