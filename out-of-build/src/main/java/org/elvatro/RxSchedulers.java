/*
 * Builds the shared schedulers once, when this class is first initialized, by handing each factory
 * to an RxPlugins init method and keeping what it returns in a static field. Each factory returns
 * the instance from its own nested holder class. The JVM initializes a holder only when its
 * factory's call() first reads it, so each concrete scheduler is created on demand. computation()
 * and io() pass the stored scheduler through an RxPlugins hook on every call, while single()
 * returns its field directly.
 */
package org.elvatro;

import java.util.concurrent.Callable;

public final class RxSchedulers {

    static final TaskScheduler computationScheduler;

    static final TaskScheduler ioScheduler;

    static final TaskScheduler singleScheduler;

    static {
        singleScheduler = RxPlugins.initSingleScheduler(new SingleFactory());

        computationScheduler = RxPlugins.initComputationScheduler(new ComputationFactory());

        ioScheduler = RxPlugins.initIoScheduler(new IoFactory());

        RxPlugins.initNewThreadScheduler(new NewThreadFactory());
    }

    public static TaskScheduler computation() {
        // The result comes from RxPlugins.onComputationScheduler on every call, so it can differ
        // from the field.
        return RxPlugins.onComputationScheduler(computationScheduler);
    }

    public static TaskScheduler io() {
        return RxPlugins.onIoScheduler(ioScheduler);
    }

    public static TaskScheduler single() {
        // Unlike computation() and io(), no plugin hook runs here; the scheduler fixed at class
        // load is returned as is.
        return singleScheduler;
    }

    static final class ComputationFactory implements Callable<TaskScheduler> {
        @Override
        public TaskScheduler call() throws Exception {
            return ComputationHolder.INSTANCE;
        }
    }

    /**
     * The JVM's class-initialization lock runs this static block only once, even if several
     * threads call the factory together.
     */
    static final class ComputationHolder {
        static final TaskScheduler INSTANCE;

        static {
            INSTANCE = new ComputationTaskScheduler();
        }
    }

    static final class IoFactory implements Callable<TaskScheduler> {
        @Override
        public TaskScheduler call() throws Exception {
            return IoHolder.INSTANCE;
        }
    }

    static final class IoHolder {
        static final TaskScheduler INSTANCE;

        static {
            INSTANCE = new IoTaskScheduler();
        }
    }

    static final class NewThreadFactory implements Callable<TaskScheduler> {
        @Override
        public TaskScheduler call() throws Exception {
            return NewThreadHolder.INSTANCE;
        }
    }

    static final class NewThreadHolder {
        static final TaskScheduler INSTANCE;

        static {
            INSTANCE = new NewThreadTaskScheduler();
        }
    }

    static final class SingleFactory implements Callable<TaskScheduler> {
        @Override
        public TaskScheduler call() throws Exception {
            return SingleHolder.INSTANCE;
        }
    }

    static final class SingleHolder {
        static final TaskScheduler INSTANCE;

        static {
            INSTANCE = new SingleThreadTaskScheduler();
        }
    }
}
