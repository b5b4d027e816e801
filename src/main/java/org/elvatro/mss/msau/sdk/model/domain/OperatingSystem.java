/*
 * Mutable pair of an OSType and a free-form version string; both public fields stay null until
 * set.
 */
package org.elvatro.mss.msau.sdk.model.domain;

public class OperatingSystem {
    public OSType osType;
    public String version;


    public OSType getOsType() {
        return osType;
    }

    public String getVersion() {
        return version;
    }

    public void setOsType(OSType osType) {
        this.osType = osType;
    }

    public void setVersion(String version) {
        this.version = version;
    }
}
