/*
 * Keeps string settings in one private SharedPreferences file, opened once from the application
 * context on the first getInstance call. The enum name of each Key is the key stored in the file.
 */
package ir.garlenix.android.helper;

import android.content.Context;
import android.content.SharedPreferences;

import ir.garlenix.android.ApplicationLoader;

/**
 * The app's saved settings.
 */
public class AppPreferences {
    public enum Key {
        auth1,
        phoneNumber
    }

    private static volatile AppPreferences instance;
    private final SharedPreferences preferences;

    private AppPreferences(Context context) {
        preferences = context.getSharedPreferences("app_preferences", Context.MODE_PRIVATE);
    }

    /**
     * Double-checked locking: the volatile field lets the unlocked read see a fully built
     * instance. ApplicationLoader.appContext must be set before the first call.
     */
    public static AppPreferences getInstance() {
        if (instance == null) {
            synchronized (AppPreferences.class) {
                if (instance == null) {
                    instance = new AppPreferences(ApplicationLoader.appContext);
                }
            }
        }
        return instance;
    }

    public String getString(Key key) {
        // Returns null when the key was never stored.
        return preferences.getString(key.name(), null);
    }

    public void putString(Key key, String value) {
        // apply writes to disk in the background, but a getString right after already sees the new
        // value.
        preferences.edit().putString(key.name(), value).apply();
    }
}
