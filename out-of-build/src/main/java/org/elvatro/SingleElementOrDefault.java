/*
 * Turns an observable source into a single result. The inner observer keeps at most one item. On
 * completion it emits that item, or the default if there is none, and fails with
 * NoSuchElementException when both are null. A second item disposes the upstream and fails with
 * IllegalArgumentException. The observer hands itself downstream as the Disposable, so disposing
 * the result disposes the upstream. The done flag stops every signal after the first terminal one.
 */
package org.elvatro;

import java.util.NoSuchElementException;

public final class SingleElementOrDefault<T> extends SingleBase<T> {

    final T defaultValue;

    final ObservableSource<? extends T> source;

    public SingleElementOrDefault(ObservableSource<? extends T> source, T defaultValue) {
        this.source = source;
        this.defaultValue = defaultValue;
    }

    @Override
    public void subscribeActual(SingleResultObserver<? super T> observer) {
        source.subscribe(new SingleElementOrDefaultObserver<>(observer, defaultValue));
    }

    static final class SingleElementOrDefaultObserver<T> implements Observer<T>, Disposable {

        T element;
        boolean done;
        final T defaultValue;
        final SingleResultObserver<? super T> downstream;

        Disposable upstream;

        SingleElementOrDefaultObserver(SingleResultObserver<? super T> downstream, T defaultValue) {
            this.downstream = downstream;
            this.defaultValue = defaultValue;
        }

        @Override
        public void dispose() {
            // Relies on onSubscribe having run, because upstream is only assigned there.
            upstream.dispose();
        }

        @Override
        public void onComplete() {
            if (done) {
                return;
            }
            done = true;

            T e = element;
            // The held item is cleared so that the observer no longer references it after
            // completion.
            element = null;

            if (e == null) {
                e = defaultValue;
            }
            // Example: an empty source with a null default fails with NoSuchElementException; an
            // empty source with default "x" succeeds with "x".
            if (e == null) {
                downstream.onError(new NoSuchElementException());
            } else {
                downstream.onSuccess(e);
            }
        }

        @Override
        public void onError(Throwable e) {
            if (done) {
                // Downstream has already received a terminal signal, so a late error goes to the
                // global plugin handler instead.
                RxPlugins.onError(e);
                return;
            }
            done = true;

            downstream.onError(e);
        }

        @Override
        public void onNext(T value) {
            if (done) {
                return;
            }

            // A second item is spotted by element being non-null. Example: with items A then B, B
            // sees A stored, sets done and sends the error, so the later onComplete is ignored.
            if (element != null) {
                done = true;
                upstream.dispose();

                downstream.onError(new IllegalArgumentException("Sequence contains more than one element!"));
                return;
            }

            element = value;
        }

        @Override
        public void onSubscribe(Disposable d) {
            // Only a Disposable accepted by DisposableUtils.validate is stored and announced
            // downstream.
            if (DisposableUtils.validate(this.upstream, d)) {
                this.upstream = d;

                downstream.onSubscribe(this);
            }
        }

    }
}
