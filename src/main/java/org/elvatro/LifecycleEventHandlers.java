package org.elvatro;

/**
 * Every handler is empty, so calling them has no effect.
 */
public final class LifecycleEventHandlers {

    public static void onCreate(androidx.lifecycle.b owner, LifecycleStateRegistry registry) {

    }

    public static void onStart(androidx.lifecycle.b owner, LifecycleStateRegistry registry) {

    }

    public static void onResume(androidx.lifecycle.b owner, LifecycleStateRegistry registry) {

    }

    public static void onPause(androidx.lifecycle.b owner, LifecycleStateRegistry registry) {

    }

}
