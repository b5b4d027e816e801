/*
 * Creates daemon threads with a fixed priority, named from a base name and a counter held in the
 * inherited AtomicLong. When nonBlocking is set, it makes NamedThread instances, which also
 * implement Marker.
 */
package org.elvatro;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicLong;

public final class NamedThreadFactory extends AtomicLong implements ThreadFactory {
    final String name;

    final int priority;

    final boolean nonBlocking;

    public NamedThreadFactory(String name) {
        this(name, Thread.NORM_PRIORITY);
    }

    public NamedThreadFactory(String name, int priority) {
        this(name, priority, false);
    }

    public NamedThreadFactory(String name, int priority, boolean nonBlocking) {
        this.name = name;
        this.priority = priority;
        this.nonBlocking = nonBlocking;
    }

    @Override
    public Thread newThread(Runnable r) {
        // The counter starts at 0 and is incremented before use, so a factory named "io" yields
        // "io-1", "io-2" and so on, and it is safe across threads.
        String name = this.name + '-' + incrementAndGet();

        Thread t;
        // With nonBlocking set, threads are NamedThread instances, which also implement Marker;
        // otherwise they are plain Thread objects.
        if (nonBlocking) {
            t = new NamedThread(r, name);
        } else {
            t = new Thread(r, name);
        }
        t.setPriority(priority);
        // Daemon threads do not keep the JVM running once the other threads have finished.
        t.setDaemon(true);
        return t;
    }

    @Override
    public String toString() {
        // Reports the name with a fixed prefix whatever kind of threads the factory makes.
        return "RxThreadFactory[" + name + "]";
    }

    static final class NamedThread extends Thread implements Marker {
        NamedThread(Runnable run, String name) {
            super(run, name);
        }
    }
}
