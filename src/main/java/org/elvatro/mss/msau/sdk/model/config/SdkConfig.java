/*
 * Plain holder of SDK-wide settings: the security policy, supported key store names, heartbeat
 * sleep seconds, a minimum SDK version, a unique-UUID flag and a PBKDF iteration count. Missing
 * values stay at Java defaults of null, 0 or false.
 */
package org.elvatro.mss.msau.sdk.model.config;

public class SdkConfig{

    public SecurityPolicy securityPolicy;
    public String[] supportedKeyStores;
    public int heartBeatSleepSeconds;
    public int minAndroidParsMSSSDKVersion;
    public boolean generateUniqueUuid;
    public int PBKDFIterationCount;

    public int getHeartBeatSleepSeconds() {
        return heartBeatSleepSeconds;
    }

    public int getMinAndroidParsMSSSDKVersion() {
        return minAndroidParsMSSSDKVersion;
    }

    public int getPBKDFIterationCount() {
        return PBKDFIterationCount;
    }

    public SecurityPolicy getSecurityPolicy() {
        return securityPolicy;
    }

    public String[] getSupportedKeyStores() {
        return supportedKeyStores;
    }

    public boolean isGenerateUniqueUuid() {
        return generateUniqueUuid;
    }
}
