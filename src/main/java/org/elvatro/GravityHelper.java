package org.elvatro;

import android.graphics.Rect;
import android.os.Build;
import android.view.Gravity;

public final class GravityHelper {
    public static void apply(int i, int i2, int i3, Rect rect, Rect rect2, int i4) {
        // The layout-direction overloads exist from API 17. Older platforms ignore the direction
        // argument.
        if (Build.VERSION.SDK_INT >= 17) {
            Gravity.apply(i, i2, i3, rect, rect2, i4);
        } else {
            Gravity.apply(i, i2, i3, rect, rect2);
        }
    }

    public static int getAbsoluteGravity(int i, int i2) {
        if (Build.VERSION.SDK_INT >= 17) {
            return Gravity.getAbsoluteGravity(i, i2);
        }
        // Strip the relative-layout-direction flag on older platforms
        return i & -8388609;
    }
}
