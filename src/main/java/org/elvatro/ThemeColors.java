/*
 * Maps key_colorPrimary to the primary colour resource, and any other key, null included, to
 * black.
 */
package org.elvatro;

import app.gtc.t1.R;

import ir.garlenix.android.ApplicationLoader;

/** The app's theme colours by key. */
public class ThemeColors {
    public static int getColor(String key) {
        int color = "key_colorPrimary".equals(key) ? R.color.colorPrimary : R.color.black;
        return ApplicationLoader.appContext.getResources().getColor(color);
    }
}
