/*
 * Build flavours a crash report can carry, with a case-insensitive lookup from text.
 */
package org.elvatro.mss.msau.sdk.network.dto.crash;

public enum BuildType {
    RELEASE,
    DEBUG;

    /**
     * Returns null when nothing matches, including for null input, because equalsIgnoreCase(null)
     * is false; "Debug" gives DEBUG.
     */
    public static BuildType findByName(String name) {
        for (BuildType buildType : BuildType.values()) {
            if (buildType.name().equalsIgnoreCase(name)) {
                return buildType;
            }
        }
        return null;
    }
}
