/*
 * Operating systems, each flagged as mobile based or not; only ANDROID and IOS are.
 */
package org.elvatro.mss.msau.sdk.model.domain;

public enum OSType {
    ANDROID(true), IOS(true), WIN(false), LINUX(false), MAC(false), OTHER_PC_BASED(false), ;

    public final boolean mobileBased;

    OSType(boolean mobileBased) {
        this.mobileBased = mobileBased;
    }

    public boolean isMobileBased() {
        return mobileBased;
    }
}
