/*
 * Request of type GENERATE_KEY_PAIR describing the key pair wanted: its KeyType, the allowed key
 * protection types, an msisdn, and a display message with its ContentType. It is built with the
 * no-argument constructor and filled through setters that return nothing, so unlike most request
 * types here it cannot be chained.
 */
package org.elvatro.mss.msau.sdk.network.dto.socket;

import java.util.List;

import org.elvatro.mss.msau.sdk.model.crypto.KeyProtectionType;
import org.elvatro.mss.msau.sdk.network.dto.common.ContentType;
import org.elvatro.mss.msau.sdk.network.dto.common.SocketMessageType;
import org.elvatro.mss.msau.sdk.network.dto.common.crypto.KeyType;

public class SocketGenerateKeyPairReq extends SocketCommonReq {
    public String displayMessage;
    public ContentType displayMessageContentType;
    public String msisdn;
    /**
     * Stores the caller's list reference as given, so later changes to that list show through
     * here; null is kept as null.
     */
    public List<KeyProtectionType> allowedKeyProtectionTypes;
    /**
     * Holds a KeyType value, whereas SocketImportKeyReq carries its key type as a plain String.
     */
    public KeyType keyType;

    public SocketGenerateKeyPairReq() {
        super(SocketMessageType.GENERATE_KEY_PAIR);
    }

    public List<KeyProtectionType> getAllowedKeyProtectionTypes() {
        return allowedKeyProtectionTypes;
    }

    public String getDisplayMessage() {
        return displayMessage;
    }

    public ContentType getDisplayMessageContentType() {
        return displayMessageContentType;
    }

    public KeyType getKeyType() {
        return keyType;
    }

    public String getMsisdn() {
        return msisdn;
    }


    public void setAllowedKeyProtectionTypes(List<KeyProtectionType> allowedKeyProtectionTypes) {
        this.allowedKeyProtectionTypes = allowedKeyProtectionTypes;
    }

    public void setDisplayMessage(String displayMessage) {
        this.displayMessage = displayMessage;
    }

    public void setDisplayMessageContentType(ContentType displayMessageContentType) {
        this.displayMessageContentType = displayMessageContentType;
    }

    public void setKeyType(KeyType keyType) {
        this.keyType = keyType;
    }

    public void setMsisdn(String msisdn) {
        this.msisdn = msisdn;
    }
}
