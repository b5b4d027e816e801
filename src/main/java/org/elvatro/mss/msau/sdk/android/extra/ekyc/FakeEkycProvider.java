/*
 * Acts as an embedded EKYC provider that performs no verification and answers both calls at once
 * on the caller's thread.
 */
package org.elvatro.mss.msau.sdk.android.extra.ekyc;

import android.content.Context;

import java.io.File;

public class FakeEkycProvider implements IMssEmbeddedEkycProvider {

    @Override
    public String getName() {
        return "سامانه احراز هویت تصویری جعلی";
    }

    @Override
    public void prepareEkycSettings(Context context,
                                    EkycUserInfo ekycUserInfo,
                                    EkycSettingsObserver observer) {
        // Passes default EkycSettings to the observer; onFailed and onTimeout are never called.
        observer.onSettingsPrepared(new EkycSettings());
    }

    @Override
    public void onVideoCaptured(Context context,
                                EkycUserInfo ekycUserInfo,
                                File videoFile,
                                EkycResultObserver ekycResultObserver) {
        // Ignores videoFile. The receipt is the current millis in lowercase hex, so 255 gives
        // Fake-ff, and it is paired with a null error type.
        String trackingRecp = "Fake-" + Long.toHexString(System.currentTimeMillis());
        ekycResultObserver.onEkycResult(new EkycResult(null, trackingRecp));
    }
}
