/*
 * Supplies a scheduler that posts work to a Handler on the Android main looper. The scheduler goes
 * through RxAndroidPlugins once when this class initialises and again on every mainThread call, so
 * an installed hook can replace it.
 */
package org.elvatro;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Callable;

public final class MainThreadSchedulers {

    private static final class MainThreadHolder {

        static final Scheduler scheduler = new HandlerScheduler(new Handler(Looper.getMainLooper()), false);
    }

    private static final Scheduler mainThreadScheduler = RxAndroidPlugins.initMainThreadScheduler(new Callable<Scheduler>() {
        @Override
        public Scheduler call() throws Exception {
            // The holder class, and with it the Handler, is created only when this callable runs.
            return MainThreadHolder.scheduler;
        }
    });
    public static Scheduler mainThread() {
        return RxAndroidPlugins.onMainThreadScheduler(mainThreadScheduler);
    }

}
