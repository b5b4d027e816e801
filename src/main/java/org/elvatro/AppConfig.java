/*
 * Holds the options a host sets before the SDK starts. The fields are public and mutable, and
 * ekycProviders starts as an empty list so hosts can add to it directly.
 */
package org.elvatro;

import java.util.ArrayList;
import java.util.List;

import org.elvatro.mss.msau.sdk.android.extra.ekyc.IEkycProvider;

/**
 * What a host sets through MsauBuilder.
 */
public class AppConfig {
    public DefaultUiConfig uiConfig;
    public List<IEkycProvider> ekycProviders = new ArrayList<>();
    public boolean showSystemAlertPermission;
    public boolean showToBeSignPdfExternally;
    public boolean showHumanPhysicalSignature;

    public void setUiConfig(DefaultUiConfig uiConfig) {
        this.uiConfig = uiConfig;
    }
}
