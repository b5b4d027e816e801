/*
 * Serializable bean describing one crash: the application and its version, the device and
 * operating system it ran on, the platform and build type, and the error text. Every field is
 * public and also has a plain getter and setter, so callers and serializers can use either path.
 * No setter checks or converts its input.
 */
package org.elvatro.mss.msau.sdk.network.dto.crash;

import java.io.Serializable;

public class CrashReport implements Serializable {
    public String applicationId;
    /**
     * Holds whatever is set, and BuildType.findByName returns null for an unrecognised name, so
     * this can be null.
     */
    public BuildType buildType;
    public String deviceId;
    public String deviceManufacture;
    public String deviceModel;
    /**
     * Holds the error text as one String, with no length limit applied here.
     */
    public String errorLog;
    /**
     * Primitive long, so an unset report carries 0 rather than null.
     */
    public long logDate;
    public String osArch;
    public String osVersion;
    public PlatformType platformType;
    /**
     * Primitive int that is 0 when unset, while versionName is a String that is null when unset.
     */
    public int versionCode;
    public String versionName;

    public String getApplicationId() {
        return applicationId;
    }

    public BuildType getBuildType() {
        return buildType;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getDeviceManufacture() {
        return deviceManufacture;
    }

    public String getDeviceModel() {
        return deviceModel;
    }

    public String getErrorLog() {
        return errorLog;
    }

    public long getLogDate() {
        return logDate;
    }

    public String getOsArch() {
        return osArch;
    }

    public String getOsVersion() {
        return osVersion;
    }

    public PlatformType getPlatformType() {
        return platformType;
    }

    public int getVersionCode() {
        return versionCode;
    }

    public String getVersionName() {
        return versionName;
    }

    public void setApplicationId(String applicationId) {
        this.applicationId = applicationId;
    }

    public void setBuildType(BuildType buildType) {
        this.buildType = buildType;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setDeviceManufacture(String deviceManufacture) {
        this.deviceManufacture = deviceManufacture;
    }

    public void setDeviceModel(String deviceModel) {
        this.deviceModel = deviceModel;
    }

    public void setErrorLog(String errorLog) {
        this.errorLog = errorLog;
    }

    public void setLogDate(long logDate) {
        this.logDate = logDate;
    }

    public void setOsArch(String osArch) {
        this.osArch = osArch;
    }

    public void setOsVersion(String osVersion) {
        this.osVersion = osVersion;
    }

    public void setPlatformType(PlatformType platformType) {
        this.platformType = platformType;
    }

    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }
}
