/*
 * Base for every socket request: each subclass passes its fixed message type to the constructor,
 * and the base adds the id, uuid, signed id, timeout and server-side delay fields shared by all.
 * Two requests count as the same only when their concrete class and message id both match.
 */
package org.elvatro.mss.msau.sdk.network.dto.socket;

import java.util.Objects;

import org.elvatro.mss.msau.sdk.network.dto.common.SocketMessageType;

public abstract class SocketCommonReq {

    /**
     * Final and fixed at 2 for every request instance.
     */
    public final int dtoVersion = 2;
    public final SocketMessageType messageType;
    public String messageId;
    public String uuid;
    public String signedMessageID;
    public int timeout;
    public int serverSideDelay;

    public SocketCommonReq(SocketMessageType messageType) {
        this.messageType = messageType;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o)
            return true;
        // Uses getClass rather than instanceof, so requests of different subclasses are never
        // equal even when they share a messageId.
        if (o == null || getClass() != o.getClass())
            return false;
        SocketCommonReq that = (SocketCommonReq) o;
        // Two requests of one class that both have a null messageId compare equal.
        return Objects.equals(messageId, that.messageId);
    }

    public String getMessageId() {
        return messageId;
    }

    public SocketMessageType getMessageType() {
        return messageType;
    }

    public String getUuid() {
        return uuid;
    }

    @Override
    public int hashCode() {
        return Objects.hash(messageId);
    }

    /**
     * Returns the base type, so subclass setters must be chained before this call, not after it.
     */
    public SocketCommonReq setMessageId(String messageId) {
        this.messageId = messageId;
        return this;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }
}
