/*
 * Request of type SIGN that names a key, the dtbs value with its content type, a display message
 * with its own content type, and the signing mechanism. The constructor sets only the message
 * type, so every other field stays null until its setter runs. Unlike the other request classes
 * here, these setters return void, so each field is set in its own statement rather than chained.
 */
package org.elvatro.mss.msau.sdk.network.dto.socket;

import org.elvatro.mss.msau.sdk.network.dto.common.ContentType;
import org.elvatro.mss.msau.sdk.network.dto.common.SocketMessageType;
import org.elvatro.mss.msau.sdk.network.dto.common.crypto.SignMechanism;

public class SocketSignReq extends SocketCommonReq {
    public String keyID;
    public String dtbs;
    public String displayMessage;
    /**
     * dtbs and displayMessage each have their own ContentType field, and setting one content type
     * leaves the other unchanged.
     */
    public ContentType dtbsContentType;
    public ContentType displayMessageContentType;
    public SignMechanism signMechanism;

    public SocketSignReq() {
        super(SocketMessageType.SIGN);
    }

    public String getDisplayMessage() {
        return displayMessage;
    }

    public ContentType getDisplayMessageContentType() {
        return displayMessageContentType;
    }

    public String getDtbs() {
        return dtbs;
    }

    public ContentType getDtbsContentType() {
        return dtbsContentType;
    }

    public String getKeyID() {
        return keyID;
    }

    public SignMechanism getSignMechanism() {
        return signMechanism;
    }

    public void setDisplayMessage(String displayMessage) {
        this.displayMessage = displayMessage;
    }

    public void setDisplayMessageContentType(ContentType displayMessageContentType) {
        this.displayMessageContentType = displayMessageContentType;
    }

    public void setDtbs(String dtbs) {
        this.dtbs = dtbs;
    }

    public void setDtbsContentType(ContentType dtbsContentType) {
        this.dtbsContentType = dtbsContentType;
    }

    public void setKeyID(String keyID) {
        this.keyID = keyID;
    }

    public void setSignMechanism(SignMechanism signMechanism) {
        this.signMechanism = signMechanism;
    }
}
