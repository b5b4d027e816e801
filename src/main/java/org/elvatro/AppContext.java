package org.elvatro;

/**
 * Holds the SDK's object graph; AppComponent's constructor sets it.
 */
public final class AppContext {
    public static AppComponent appComponent;

    private AppContext() {
    }
}
