/*
 * Plain mutable holder of a device id, a device description and an application id. Each has a
 * getter and a setter with no checks, and the fields are public as well, so any of them may be
 * null.
 */
package org.elvatro.mss.msau.sdk.model.domain;

/** The device and application a registration or a key comes from. */
public class DeviceSpec {
    public String deviceId;
    public String deviceInfo;
    public String applicationId;

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getDeviceInfo() {
        return deviceInfo;
    }

    public void setDeviceInfo(String deviceInfo) {
        this.deviceInfo = deviceInfo;
    }

    public String getApplicationId() {
        return applicationId;
    }

    public void setApplicationId(String applicationId) {
        this.applicationId = applicationId;
    }
}
