package org.elvatro;

import android.content.Context;

import org.elvatro.mss.msau.sdk.android.AndroidUIUtil;
import org.elvatro.mss.msau.sdk.core.util.exception.MSAUSDKException;

/**
 * The SDK's object graph, built once by MSAU.initialize and reached through AppContext.appComponent.
 */
public class AppComponent {
    public final AppConfig appConfig;
    public final LocalizationProvider localizationProvider;
    public final MsauConfig msauConfig;
    public final AndroidUIUtil uiUtil;

    public AppComponent(Context context, AppConfig config) throws MSAUSDKException {
        Context appContext = context.getApplicationContext();
        this.appConfig = config;
        // Set first: MSAUSDKException reads the localization provider through AppContext.
        this.localizationProvider = new LocalizationProvider(appContext);
        AppContext.appComponent = this;
        this.msauConfig = new MsauConfig(appContext);
        this.uiUtil = new AndroidUIUtil(appContext);
        ConfigHolder.getInstance().appConfig = msauConfig.pathInfo;
    }
}
