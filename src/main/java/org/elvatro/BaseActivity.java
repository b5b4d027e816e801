package org.elvatro;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

/**
 * Base of the SDK's screens: the host's page background, and observers let go when the screen
 * closes.
 */
public class BaseActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().getDecorView().setBackgroundResource(AppContext.appComponent.appConfig.uiConfig.pageBackgroundResId);
    }

    /** Screens that observe the user manager stop observing here. */
    public void unregisterObserver() {
    }

    @Override
    protected void onDestroy() {
        unregisterObserver();
        super.onDestroy();
    }

    /** Leaves the SDK screen for the one that opened it. */
    public void goHome(View view) {
        finish();
    }
}
