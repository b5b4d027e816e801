/*
 * Request of type ECHO carrying one data string, set after construction through a setter that
 * returns nothing.
 */
package org.elvatro.mss.msau.sdk.network.dto.socket;

import org.elvatro.mss.msau.sdk.network.dto.common.SocketMessageType;

public class SocketEchoReq extends SocketCommonReq {
    public String data;

    public SocketEchoReq() {
        super(SocketMessageType.ECHO);
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }
}
