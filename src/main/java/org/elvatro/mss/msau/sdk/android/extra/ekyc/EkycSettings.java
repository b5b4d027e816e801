/*
 * Holds mutable, serializable options for an EKYC video capture: recording length, gesture and
 * voice captcha texts, and capture quality. Each option starts with a default and is changed
 * through plain setters that do no validation.
 */
package org.elvatro.mss.msau.sdk.android.extra.ekyc;

import java.io.Serializable;

public class EkycSettings implements Serializable {

    /**
     * The default is 10000 ms, which is 10 seconds of video.
     */
    public int videoLengthMillis = 10000;
    /**
     * Has no default, so it stays null unless it is set.
     */
    public String livenessGestureCaptchaText;
    public String livenessVoiceCaptchaText = "من در حال احراز هویت هستم";
    public CaptureQuality captureQuality = CaptureQuality.LOW;

    public CaptureQuality getCaptureQuality() {
        return captureQuality;
    }

    public String getLivenessGestureCaptchaText() {
        return livenessGestureCaptchaText;
    }

    public String getLivenessVoiceCaptchaText() {
        return livenessVoiceCaptchaText;
    }

    public int getVideoLengthMillis() {
        return videoLengthMillis;
    }

    public void setCaptureQuality(CaptureQuality captureQuality) {
        this.captureQuality = captureQuality;
    }

    public void setLivenessGestureCaptchaText(String livenessGestureCaptchaText) {
        this.livenessGestureCaptchaText = livenessGestureCaptchaText;
    }

    public void setLivenessVoiceCaptchaText(String livenessVoiceCaptchaText) {
        this.livenessVoiceCaptchaText = livenessVoiceCaptchaText;
    }

    public void setVideoLengthMillis(int videoLengthMillis) {
        this.videoLengthMillis = videoLengthMillis;
    }

    /**
     * Each quality level carries an integer that is passed on as androidQualityConfig: LOW, the
     * default, maps to 0, MEDIUM to 1 and HIGH to 2.
     */
    public enum CaptureQuality
    {
        LOW(0),
        MEDIUM(1),
        HIGH(2)
        ;

        public final int androidQualityConfig;

        CaptureQuality(int androidQualityConfig) {
            this.androidQualityConfig = androidQualityConfig;
        }

        public int getAndroidQualityConfig() {
            return androidQualityConfig;
        }
    }
}
