/*
 * Request for log details by id. The constructor fixes the message type, so callers only set the
 * id, and that setter can be chained.
 */
package org.elvatro.mss.msau.sdk.network.dto.socket;

import org.elvatro.mss.msau.sdk.network.dto.common.SocketMessageType;

public class SocketLogReq extends SocketCommonReq {
    // Message Type will always be LOG_DETAILS
    public String id;

    public SocketLogReq() {
        super(SocketMessageType.LOG_DETAILS);
    }

    public String getId() {
        return id;
    }

    public SocketLogReq setId(String id) {
        this.id = id;
        return this;
    }
}
