package org.elvatro;

import android.util.Log;

/**
 * Build flags and logging. This build has a debug variant only.
 */
public class DebugConfig {
    public static boolean debug = true;

    /** Errors that reach no subscriber (RxJava's global handler) are logged, not rethrown. */
    public static void handleError(Throwable throwable) {
        Log.e("DebugConfig", "undelivered error", throwable);
    }

    public static void log(String tag, String message) {
        if (debug) {
            Log.d(tag, message);
        }
    }
}
