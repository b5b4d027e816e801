/*
 * Wraps android.view.Gravity so callers can pass a layout direction on any API level; below
 * JELLY_BEAN_MR1 the direction is dropped.
 */
package org.elvatro;

import android.graphics.Rect;
import android.os.Build;
import android.view.Gravity;

public final class GravityHelper {
    public static void apply(int gravity, int width, int height, Rect container, Rect outRect, int layoutDirection) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            // On older platforms outRect is computed from the gravity and sizes alone, without
            // layoutDirection.
            Gravity.apply(gravity, width, height, container, outRect, layoutDirection);
        } else {
            Gravity.apply(gravity, width, height, container, outRect);
        }
    }

    public static int getAbsoluteGravity(int gravity, int layoutDirection) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            return Gravity.getAbsoluteGravity(gravity, layoutDirection);
        }
        // Strip the relative-layout-direction flag on older platforms
        return gravity & ~Gravity.RELATIVE_LAYOUT_DIRECTION;
    }
}
