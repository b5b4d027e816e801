package org.elvatro.mss.msau.sdk.android.extra.ekyc;

import android.content.Context;

import java.io.File;

/**
 * A provider which allows show camera and record a video from the user and then return the result
 */
public interface IMssEmbeddedEkycProvider extends IEkycProvider {

    /**
     * Result arrives through the observer: onSettingsPrepared, onFailed, or the inherited
     * onTimeout.
     */
    void prepareEkycSettings(Context context,
                             EkycUserInfo ekycUserInfo, EkycSettingsObserver ekycSettingsObserver);

    /**
     * Unlike the settings observer, failures here are reported inside EkycResult, since this
     * observer has no onFailed.
     */
    void onVideoCaptured(Context context,
                         EkycUserInfo ekycUserInfo, File videoFile,
                         EkycResultObserver ekycResultObserver);

    /**
     * Base callback shared by both observers below, so each must also handle a timeout.
     */
    public interface IEkycObserver {
        void onTimeout();
    }

    public interface EkycSettingsObserver extends IEkycObserver {
        void onSettingsPrepared(EkycSettings ekycSettings);
        void onFailed(EkycErrorType errorType);
    }

    public interface EkycResultObserver extends IEkycObserver {
        void onEkycResult(EkycResult ekycResult);
    }
}
