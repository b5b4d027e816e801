/*
 * Response of type GENERATE_KEY_PAIR returning the new key's id and its public key as a Base64
 * string, plus application and device details and a list of supported digests.
 */
package org.elvatro.mss.msau.sdk.network.dto.socket;

import java.util.List;

import org.elvatro.mss.msau.sdk.network.dto.common.SocketMessageType;
import org.elvatro.mss.msau.sdk.network.dto.common.crypto.HashAlgorithm;

public class SocketGenerateKeyPairRes extends SocketCommonRes {
    public String keyID;
    public String applicationId;
    public String deviceInfo;
    public String deviceId;
    /**
     * Has no getter or setter, and neither does supportedDigests, so both are read and written
     * through the public fields.
     */
    public String publicKeyEncodedBase64;
    public List<HashAlgorithm> supportedDigests;

    /**
     * Sets only keyID and the public key; applicationId, deviceInfo and deviceId stay null until
     * their setters run.
     */
    public SocketGenerateKeyPairRes(String messageId, String keyID, String publicKeyEncodedBase64) {
        super(SocketMessageType.GENERATE_KEY_PAIR, messageId);
        this.keyID = keyID;
        this.publicKeyEncodedBase64 = publicKeyEncodedBase64;
    }

    public String getApplicationId() {
        return applicationId;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getDeviceInfo() {
        return deviceInfo;
    }

    public String getKeyID() {
        return keyID;
    }

    public void setApplicationId(String applicationId) {
        this.applicationId = applicationId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setDeviceInfo(String deviceInfo) {
        this.deviceInfo = deviceInfo;
    }

    public void setKeyID(String keyID) {
        this.keyID = keyID;
    }
}
