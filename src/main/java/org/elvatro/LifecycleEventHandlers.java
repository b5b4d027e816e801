/*
 * Static lifecycle hooks that each take an observer and a lifecycle owner. All four bodies are
 * empty, so calling any of them has no effect.
 */
package org.elvatro;

import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;

public final class LifecycleEventHandlers {

    public static void onCreate(DefaultLifecycleObserver owner, LifecycleOwner registry) {

    }

    public static void onStart(DefaultLifecycleObserver owner, LifecycleOwner registry) {

    }

    public static void onResume(DefaultLifecycleObserver owner, LifecycleOwner registry) {

    }

    public static void onPause(DefaultLifecycleObserver owner, LifecycleOwner registry) {

    }

}
