package org.elvatro;

import android.content.Context;

import androidx.multidex.MultiDex;

/**
 * Installs the secondary dex files once the base context is attached (a no-op where the runtime
 * loads them itself).
 */
public class BaseContextHelper {
    public static void attach(Context context) {
        MultiDex.install(context);
    }
}
