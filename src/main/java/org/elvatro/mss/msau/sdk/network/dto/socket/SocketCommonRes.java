/*
 * Base for socket responses, holding the message type and id given to the constructor, a success
 * flag that starts true, a dtoVersion of 2 and a signed id.
 */
package org.elvatro.mss.msau.sdk.network.dto.socket;

import org.elvatro.mss.msau.sdk.network.dto.common.SocketMessageType;

public class SocketCommonRes {

    public int dtoVersion = 2;
    public boolean success = true;
    public String messageId;
    public SocketMessageType messageType;
    public String signedMessageId;

    public SocketCommonRes(SocketMessageType messageType, String messageId) {
        this.messageId = messageId;
        this.messageType = messageType;
    }

    public String getMessageId() {
        return messageId;
    }

    public SocketMessageType getMessageType() {
        return messageType;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setMessageId(String messageId) {
        this.messageId = messageId;
    }

    /**
     * Final, so the call in SocketErrorRes's constructor always runs this body and no subclass can
     * change it.
     */
    public final void setSuccess(boolean success) {
        this.success = success;
    }


}
