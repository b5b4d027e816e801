package org.elvatro;

import ir.garlenix.android.ApplicationLoader;

/** Strings of the app's resources. */
public class ResourceUtils {
    public static String getString(int resId) {
        return ApplicationLoader.appContext.getString(resId);
    }
}
