/*
 * Response carrying log text and the uuid of the request it answers, under the LOG_DETAILS type.
 */
package org.elvatro.mss.msau.sdk.network.dto.socket;

import org.elvatro.mss.msau.sdk.network.dto.common.SocketMessageType;

public class SocketLogRes extends SocketCommonRes {
    /**
     * The constructor overwrites this empty-string default, so a null argument leaves the field
     * null.
     */
    public String logDetails = "";

    public SocketLogRes(String logDetails, String uuid) {
        super(SocketMessageType.LOG_DETAILS, uuid);
        this.logDetails = logDetails;
    }

    public String getLogDetails() {
        return logDetails;
    }

    public SocketLogRes setLogDetails(String logDetails) {
        this.logDetails = logDetails;
        return this;
    }
}
