/*
 * Response to a HEARTBEAT, holding a connection flag and the msisdn it concerns. Both values are
 * set in the constructor and can be changed through chainable setters.
 */
package org.elvatro.mss.msau.sdk.network.dto.socket.lifecycle;

import org.elvatro.mss.msau.sdk.network.dto.common.SocketMessageType;
import org.elvatro.mss.msau.sdk.network.dto.socket.SocketCommonRes;

public class SocketHeartBeatRes extends SocketCommonRes {
    public boolean connected;
    public String msisdn;

    public SocketHeartBeatRes(boolean connected, String msisdn) {
        // Passes a null uuid, so the constructor does not tie this response to any request uuid.
        super(SocketMessageType.HEARTBEAT, null);
        this.connected = connected;
        this.msisdn = msisdn;
    }

    public String getMsisdn() {
        return msisdn;
    }

    public boolean isConnected() {
        return connected;
    }

    public SocketHeartBeatRes setConnected(boolean connected) {
        this.connected = connected;
        return this;
    }

    public SocketHeartBeatRes setMsisdn(String msisdn) {
        this.msisdn = msisdn;
        return this;
    }
}
