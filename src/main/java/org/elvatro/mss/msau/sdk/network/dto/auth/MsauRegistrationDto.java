/*
 * Registration payload that adds an application id, device info and device id to the user fields
 * set by MsaUserDTO's constructor. The three device fields stay null until their setters or direct
 * writes fill them.
 */
package org.elvatro.mss.msau.sdk.network.dto.auth;

/** A registration: the user and the device it is made from. */
public class MsauRegistrationDto extends MsaUserDTO {
    public String applicationId;
    public String deviceInfo;
    public String deviceId;

    public MsauRegistrationDto(String userName, String msisdn, String encryptedSharedKey, String signedSharedValue) {
        super(userName, msisdn, encryptedSharedKey, signedSharedValue);
    }

    public void setApplicationId(String applicationId) {
        this.applicationId = applicationId;
    }

    public void setDeviceInfo(String deviceInfo) {
        this.deviceInfo = deviceInfo;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }
}
