/*
 * HEARTBEAT request carrying an msisdn, an identifier and a uuid. After the parent constructor
 * runs, it clears the message id and applies the uuid.
 */
package org.elvatro.mss.msau.sdk.network.dto.socket.lifecycle;

import org.elvatro.mss.msau.sdk.network.dto.common.SocketMessageType;
import org.elvatro.mss.msau.sdk.network.dto.socket.SocketCommonReq;

public class SocketHeartBeatReq extends SocketCommonReq {
    public String msisdn;

    public String identifier;

    public SocketHeartBeatReq(String uuid, String msisdn, String identifier) {
        super(SocketMessageType.HEARTBEAT);
        // Clears any message id set by the parent constructor, so the heartbeat holds a null
        // message id.
        super.setMessageId(null);
        this.msisdn = msisdn;
        // The parent constructor takes only the type, so the uuid is set here instead.
        super.setUuid(uuid);
        this.identifier = identifier;
    }

    public String getIdentifier() {
        return identifier;
    }

    public SocketHeartBeatReq setIdentifier(String identifier) {
        this.identifier = identifier;
        return this;
    }
}
