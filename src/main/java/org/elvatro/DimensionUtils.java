/*
 * Keeps shared static display metrics and a font cache. applyConfiguration must run before dpToPx
 * gives device-correct values, because density starts at 1 and displaySize starts at zero.
 */
package org.elvatro;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Point;
import android.graphics.Typeface;

import java.util.HashMap;
import java.util.Map;

import ir.garlenix.android.ApplicationLoader;

/**
 * Display metrics, dp conversion and the fonts under assets/.
 */
public class DimensionUtils {
    public static float density = 1;
    public static Point displaySize = new Point();
    private static final Map<String, Typeface> typefaces = new HashMap<>();

    public static void applyConfiguration(Context context, Configuration configuration) {
        density = context.getResources().getDisplayMetrics().density;
        // Converts the screen size from dp to pixels; for example, 360 dp at density 3 gives 1080
        // px.
        displaySize.set(dpToPx(configuration.screenWidthDp), dpToPx(configuration.screenHeightDp));
    }

    public static int dpToPx(float value) {
        // Rounds up, so any positive dp value gives at least one pixel: 0.2 dp at density 2 gives
        // ceil(0.4) = 1.
        return value == 0 ? 0 : (int) Math.ceil(density * value);
    }

    /** Loads a font from the assets once and keeps it. */
    public static Typeface getTypeface(String assetPath) {
        synchronized (typefaces) {
            Typeface typeface = typefaces.get(assetPath);
            if (typeface == null) {
                typeface = Typeface.createFromAsset(ApplicationLoader.appContext.getAssets(), assetPath);
                typefaces.put(assetPath, typeface);
            }
            return typeface;
        }
    }
}
