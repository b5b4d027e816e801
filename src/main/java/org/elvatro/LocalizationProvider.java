package org.elvatro;

import android.content.Context;

/**
 * Formats the SDK's texts from their string resources.
 */
public class LocalizationProvider {
    public final Context context;

    public LocalizationProvider(Context context) {
        this.context = context;
    }

    public String getString(MessageKey key, Object[] args) {
        return context.getString(key.resId, args);
    }
}
