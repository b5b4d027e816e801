/*
 * Constant telling whether the device runs API level 27 or higher, computed once at load.
 */
package org.elvatro;

import android.os.Build;

public interface SdkVersionChecks {
    boolean HAS_API_27 = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1;
}
