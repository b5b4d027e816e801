/*
 * Maps each upstream item to a completable and keeps only the latest one running, disposing the
 * previous inner source when a new item arrives. The shared inner reference drives the protocol:
 * null means no inner source is active, the disposedInner marker means the whole chain was
 * disposed, and anything else is the current inner. Completion reaches downstream only once
 * upstream is done and no inner is active. Errors are gathered in an AtomicThrowable; with
 * delayErrors they wait for that same point, otherwise the first error disposes everything and is
 * emitted at once.
 */
package org.elvatro;

import java.util.concurrent.atomic.AtomicReference;

public final class FlatMapCompletable<T> extends BaseCompletable {

    final io.reactivex.b<T> source;

    final Function<? super T, ? extends CompletableSource> mapper;

    final boolean delayErrors;

    public FlatMapCompletable(io.reactivex.b<T> source, Function<? super T, ? extends CompletableSource> mapper, boolean delayErrors) {
        this.source = source;
        this.mapper = mapper;
        this.delayErrors = delayErrors;
    }

    @Override
    protected void subscribeActual(CompletableObserver observer) {
        // When the helper reports that it handled the source itself, no observer is subscribed
        // upstream.
        if (!ScalarXMapZHelper.tryAsCompletable(source, mapper, observer)) {
            source.subscribe(new FlatMapCompletableObserver<>(observer, mapper, delayErrors));
        }
    }

    static final class FlatMapCompletableObserver<T> implements Observer<T>, Disposable {

        // Marker stored once the observer is disposed; no further inner source is subscribed after it
        static final InnerObserver disposedInner = new InnerObserver(null);

        final CompletableObserver downstream;

        final Function<? super T, ? extends CompletableSource> mapper;

        final boolean delayErrors;

        /**
         * terminate() hands out the gathered error; a result equal to ExceptionHelper.TERMINATED
         * means another path already handed it out.
         */
        final AtomicThrowable errors;

        final AtomicReference<InnerObserver> inner;

        /**
         * Volatile because onComplete writes it on the upstream thread while inner callbacks read
         * it on their own threads.
         */
        volatile boolean done;

        Disposable upstream;

        FlatMapCompletableObserver(CompletableObserver actual,
                                   Function<? super T, ? extends CompletableSource> mapper,
                                   boolean delayErrors) {
            this.downstream = actual;
            this.mapper = mapper;
            this.delayErrors = delayErrors;
            this.errors = new AtomicThrowable();
            this.inner = new AtomicReference<InnerObserver>();
        }

        void disposeInner() {
            // Swapping in the marker makes any later onNext loop stop instead of subscribing a new
            // inner source.
            InnerObserver current = inner.getAndSet(disposedInner);
            if (current != null && current != disposedInner) {
                current.dispose();
            }
        }

        void innerComplete(InnerObserver sender) {
            // The compare-and-set matches only the current inner, so a stale one is ignored: if A
            // was replaced by B and A completes late, the slot holds B, the set fails and nothing
            // is emitted.
            if (inner.compareAndSet(sender, null)) {
                if (done) {
                    Throwable ex = errors.terminate();
                    if (ex == null) {
                        downstream.onComplete();
                    } else {
                        downstream.onError(ex);
                    }
                }
            }
        }

        void innerError(InnerObserver sender, Throwable e) {
            // A stale sender, or an error arriving after termination, falls through to the global
            // error hook.
            if (inner.compareAndSet(sender, null) && errors.addThrowable(e)) {
                if (delayErrors) {
                    // If upstream is still running, its own onComplete emits the stored error
                    // later once no inner is active.
                    if (done) {
                        Throwable ex = errors.terminate();
                        downstream.onError(ex);
                    }
                } else {
                    dispose();
                    Throwable ex = errors.terminate();
                    // Skips emission when another path has already terminated the error holder.
                    if (ex != ExceptionHelper.TERMINATED) {
                        downstream.onError(ex);
                    }
                }
            } else {
                RxPlugins.onError(e);
            }
        }

        @Override
        public void dispose() {
            upstream.dispose();
            disposeInner();
        }

        @Override
        public void onComplete() {
            // Set before the inner check so an inner completing concurrently sees done and emits
            // the terminal signal itself.
            done = true;
            if (inner.get() == null) {
                Throwable ex = errors.terminate();
                if (ex == null) {
                    downstream.onComplete();
                } else {
                    downstream.onError(ex);
                }
            }
        }

        @Override
        public void onError(Throwable e) {
            if (errors.addThrowable(e)) {
                if (delayErrors) {
                    // In delay mode an upstream error ends the stream like completion: onComplete
                    // emits the gathered error once no inner is active.
                    onComplete();
                } else {
                    disposeInner();
                    e = errors.terminate();
                    if (e != ExceptionHelper.TERMINATED) {
                        downstream.onError(e);
                    }
                }
            } else {
                RxPlugins.onError(e);
            }
        }

        @Override
        public void onNext(T value) {
            CompletableSource cs;

            try {
                cs = ObjectHelper.requireNonNull(mapper.apply(value), "The mapper returned a null CompletableSource");
            } catch (Throwable ex) {
                // Fatal errors are rethrown; others stop upstream and go through onError so the
                // delayErrors rules still apply.
                Exceptions.throwIfFatal(ex);
                upstream.dispose();
                onError(ex);
                return;
            }

            InnerObserver nextInner = new InnerObserver(this);

            // Swap in the new inner observer and dispose the previous one, unless already disposed
            for (; ; ) {
                InnerObserver current = inner.get();
                if (current == disposedInner) {
                    break;
                }
                // A lost race retries the loop with the fresh value; a won race disposes the
                // replaced inner.
                if (inner.compareAndSet(current, nextInner)) {
                    if (current != null) {
                        current.dispose();
                    }

                    // Subscribed only after the swap, so the new inner is already current when it
                    // signals and its compare-and-set succeeds.
                    cs.subscribe(nextInner);

                    return;
                }
            }
        }

        @Override
        public void onSubscribe(Disposable d) {
            if (DisposableUtils.validate(upstream, d)) {
                this.upstream = d;

                downstream.onSubscribe(this);
            }
        }

        /**
         * Holds its own upstream disposable as the atomic value; setOnce and dispose act on that
         * slot.
         */
        static final class InnerObserver extends AtomicReference<Disposable>
                implements CompletableObserver {

            final FlatMapCompletableObserver<?> parent;

            InnerObserver(FlatMapCompletableObserver<?> parent) {
                this.parent = parent;
            }

            void dispose() {
                DisposableUtils.dispose(this);
            }

            @Override
            public void onComplete() {
                parent.innerComplete(this);
            }

            @Override
            public void onError(Throwable e) {
                parent.innerError(this, e);
            }

            @Override
            public void onSubscribe(Disposable d) {
                DisposableUtils.setOnce(this, d);
            }
        }
    }
}
