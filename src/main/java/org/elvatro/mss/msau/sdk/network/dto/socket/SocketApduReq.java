/*
 * Socket request carrying an APDU string, tagged APDU by its constructor, plus a secure flag.
 */
package org.elvatro.mss.msau.sdk.network.dto.socket;

import org.elvatro.mss.msau.sdk.network.dto.common.SocketMessageType;

public class SocketApduReq extends SocketCommonReq {
    public String apdu;
    /**
     * Defaults to false. setSecure returns this so it can be chained after construction, while
     * setApdu returns nothing.
     */
    public boolean secure;

    public SocketApduReq(String apdu) {
        super(SocketMessageType.APDU);
        this.apdu = apdu;
    }

    public String getApdu() {
        return apdu;
    }

    public boolean isSecure() {
        return secure;
    }

    public void setApdu(String apdu) {
        this.apdu = apdu;
    }

    public SocketApduReq setSecure(boolean secure) {
        this.secure = secure;
        return this;
    }
}
