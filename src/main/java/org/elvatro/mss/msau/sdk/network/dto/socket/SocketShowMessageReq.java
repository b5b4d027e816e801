/*
 * Request of type SHOW_MESSAGE carrying text to display, its dcs value and a flag for whether a
 * PIN is required. Callers build it with the no-argument constructor and chained setters.
 */
package org.elvatro.mss.msau.sdk.network.dto.socket;

import org.elvatro.mss.msau.sdk.network.dto.common.SocketMessageType;

public class SocketShowMessageReq extends SocketCommonReq {
    public String dcs;
    public String displayMessage;
    /**
     * Stays false until setPinRequired is called, because the constructor sets only the message
     * type.
     */
    public boolean isPinRequired;

    public SocketShowMessageReq() {
        super(SocketMessageType.SHOW_MESSAGE);
    }

    public String getDcs() {
        return dcs;
    }

    public String getDisplayMessage() {
        return displayMessage;
    }

    public boolean isPinRequired() {
        return isPinRequired;
    }

    public SocketShowMessageReq setDcs(String dcs) {
        this.dcs = dcs;
        return this;
    }

    public SocketShowMessageReq setDisplayMessage(String displayMessage) {
        this.displayMessage = displayMessage;
        return this;
    }

    public SocketShowMessageReq setPinRequired(boolean pinRequired) {
        isPinRequired = pinRequired;
        return this;
    }
}
