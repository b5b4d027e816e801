package org.elvatro.mss.msau.sdk.android.extra.ekyc;

import android.app.Activity;
import android.content.Intent;

/** An eKYC provider with a screen of its own, which the certificate request starts for a result. */
public interface ICustomEkycProvider extends IEkycProvider {
    Intent createCustomEkycActivityIntent(Activity activity, EkycUserInfo userInfo);

    int getRequestCode();

    EkycResult onActivityResult(Activity activity, int resultCode, Intent data);
}
