/*
 * Gives the process one shared TaskExecutor for disk-IO work, main-thread checks and posting to
 * the main thread, with each operation handled by delegate.
 */
package org.elvatro;

import androidx.arch.core.executor.DefaultTaskExecutor;
import androidx.arch.core.executor.TaskExecutor;

import java.util.concurrent.Executor;

/**
 * Lazily created singleton; every call forwards to delegate, which starts as a
 * DefaultTaskExecutor.
 */
public class ArchTaskExecutor extends TaskExecutor {
    private TaskExecutor defaultExecutor;
    private TaskExecutor delegate;

    private ArchTaskExecutor() {
        defaultExecutor = new DefaultTaskExecutor();
        delegate = defaultExecutor;
    }

    public static ArchTaskExecutor getInstance() {
        // Double-checked locking. The fast path reads the volatile field without a lock. The
        // second null check inside the lock stops two racing threads from each building an
        // instance. Because the field is volatile, a thread that sees a non-null value also sees
        // it fully constructed.
        if (INSTANCE != null) {
            return INSTANCE;
        }
        synchronized (ArchTaskExecutor.class) {
            if (INSTANCE == null) {
                INSTANCE = new ArchTaskExecutor();
            }
        }
        return INSTANCE;
    }

    @Override
    public void executeOnDiskIO(Runnable runnable) {
        delegate.executeOnDiskIO(runnable);
    }

    @Override
    public boolean isMainThread() {
        return delegate.isMainThread();
    }

    @Override
    public void postToMainThread(Runnable runnable) {
        delegate.postToMainThread(runnable);
    }

    private static volatile ArchTaskExecutor INSTANCE;

    static {
        new Executor() {
            @Override
            public void execute(Runnable command) {
                getInstance().postToMainThread(command);
            }
        };
        new Executor() {
            @Override
            public void execute(Runnable command) {
                getInstance().executeOnDiskIO(command);
            }
        };
    }
}
