/*
 * Socket response for an APDU exchange, holding the response string for a given message id.
 */
package org.elvatro.mss.msau.sdk.network.dto.socket;

import org.elvatro.mss.msau.sdk.network.dto.common.SocketMessageType;

public class SocketApduRes extends SocketCommonRes {
    /**
     * Separate from the inherited messageType; the constructor sets both to APDU, but setType
     * changes only this field, so the two can differ afterwards.
     */
    public SocketMessageType type;
    public String response;

    public SocketApduRes(String response, String messageId) {
        super(SocketMessageType.APDU, messageId);
        this.type = SocketMessageType.APDU;
        this.response = response;
    }

    public String getResponse() {
        return response;
    }

    public SocketMessageType getType() {
        return type;
    }

    public void setResponse(String response) {
        this.response = response;
    }

    public void setType(SocketMessageType type) {
        this.type = type;
    }
}
