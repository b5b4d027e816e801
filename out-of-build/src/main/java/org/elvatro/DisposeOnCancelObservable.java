/*
 * Passes a source's signals through unchanged, but when the downstream disposes, the upstream is
 * disposed by a task run on the given scheduler rather than on the calling thread. The observer's
 * own AtomicBoolean value is the disposed flag: once it is set, onNext and onComplete are dropped
 * and errors go to RxPlugins.onError.
 */
package org.elvatro;

import java.util.concurrent.atomic.AtomicBoolean;

public final class DisposeOnCancelObservable<T> extends AbstractUpstreamObservable<T, T> {

    final Scheduler scheduler;

    public DisposeOnCancelObservable(ObservableSource<T> source, Scheduler scheduler) {
        super(source);
        this.scheduler = scheduler;
    }

    @Override
    public void subscribeActual(Observer<? super T> t) {
        this.source.subscribe(new DisposeOnCancelObserver<T>(t, scheduler));
    }

    static final class DisposeOnCancelObserver<T> extends AtomicBoolean implements Observer<T>, Disposable {

        final Observer<? super T> downstream;

        final Scheduler scheduler;

        Disposable upstream;

        DisposeOnCancelObserver(Observer<? super T> downstream, Scheduler scheduler) {
            this.downstream = downstream;
            this.scheduler = scheduler;
        }

        @Override
        public void onSubscribe(Disposable u) {
            if (DisposableUtils.setOnce(this.upstream, u)) {
                this.upstream = u;
                // Handing this wrapper downstream instead of u routes every downstream dispose
                // through the scheduler.
                downstream.onSubscribe(this);
            }
        }

        @Override
        public void onNext(T value) {
            if (!get()) {
                downstream.onNext(value);
            }
        }

        @Override
        public void onError(Throwable e) {
            if (get()) {
                RxPlugins.onError(e);
                return;
            }
            downstream.onError(e);
        }

        @Override
        public void onComplete() {
            if (!get()) {
                downstream.onComplete();
            }
        }

        @Override
        public void dispose() {
            // The CAS lets only the first dispose call schedule a task, so repeated calls dispose
            // the upstream at most once by this path.
            if (compareAndSet(false, true)) {
                scheduler.schedule(new DisposeTask());
            }

        }

        final class DisposeTask implements Runnable {
            @Override
            public void run() {
                upstream.dispose();
            }
        }
    }
}
