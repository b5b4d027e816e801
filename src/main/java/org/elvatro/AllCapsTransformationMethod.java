/*
 * Displays text uppercased using the locale read once from the context's configuration at
 * construction. The text itself is left unchanged.
 */
package org.elvatro;

import android.content.Context;
import android.graphics.Rect;
import android.text.method.TransformationMethod;
import android.view.View;

import java.util.Locale;

public class AllCapsTransformationMethod implements TransformationMethod {
    private Locale locale;

    public AllCapsTransformationMethod(Context ctx) {
        locale = ctx.getResources().getConfiguration().locale;
    }

    @Override
    public CharSequence getTransformation(CharSequence source, View view) {
        // A null source returns null. Locale changes made after construction are not applied
        // because the locale is cached.
        return source != null ? source.toString().toUpperCase(locale) : null;
    }

    @Override
    public void onFocusChanged(View view, CharSequence sourceText, boolean focused, int direction, Rect previouslyFocusedRect) {
    }
}
