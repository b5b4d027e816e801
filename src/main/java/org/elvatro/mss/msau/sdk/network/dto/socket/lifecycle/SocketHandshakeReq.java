/*
 * HANDSHAKE request carrying a jwt, a uuid and an msisdn. All three are set in the constructor,
 * and only the jwt has a chainable setter.
 */
package org.elvatro.mss.msau.sdk.network.dto.socket.lifecycle;

import org.elvatro.mss.msau.sdk.network.dto.common.SocketMessageType;
import org.elvatro.mss.msau.sdk.network.dto.socket.SocketCommonReq;

public class SocketHandshakeReq extends SocketCommonReq {

    public String jwt;
    /**
     * Has no accessor here, so it is set by the constructor or directly as a public field.
     */
    public String msisdn;


    public SocketHandshakeReq(String jwt, String uuid, String msisdn) {
        super(SocketMessageType.HANDSHAKE);
        this.jwt = jwt;
        // The parent constructor takes only the type, so the uuid is applied afterwards through
        // the inherited setter.
        super.setUuid(uuid);
        this.msisdn = msisdn;
    }

    public String getJwt() {
        return jwt;
    }

    public SocketHandshakeReq setJwt(String jwt) {
        this.jwt = jwt;
        return this;
    }
}
