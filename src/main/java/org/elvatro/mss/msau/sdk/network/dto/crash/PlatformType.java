/*
 * Platforms a crash report can name: Android, iOS or Java SE.
 */
package org.elvatro.mss.msau.sdk.network.dto.crash;

public enum PlatformType {
    ANDROID,
    IOS,
    JAVA_SE
}
