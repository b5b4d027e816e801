/*
 * Response of type ERROR carrying a numeric code and a message, with success forced to false.
 */
package org.elvatro.mss.msau.sdk.network.dto.socket;

import org.elvatro.mss.msau.sdk.network.dto.common.SocketMessageType;

public class SocketErrorRes extends SocketCommonRes {
    public int errorCode;
    public String errorMessage;

    public SocketErrorRes(int errorCode, String errorMessage, String messageId) {
        super(SocketMessageType.ERROR, messageId);
        // Replaces the base default of true, so every instance reports failure through isSuccess
        // unless setSuccess(true) is called later.
        setSuccess(false);
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public SocketErrorRes setErrorCode(int errorCode) {
        this.errorCode = errorCode;
        return this;
    }

    public SocketErrorRes setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
        return this;
    }
}
