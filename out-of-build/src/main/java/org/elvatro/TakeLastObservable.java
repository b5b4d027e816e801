/*
 * Forwards all but the last capacity items of the source. TakeLastObserver is itself an ArrayDeque
 * holding the newest items, and each arrival beyond capacity releases the oldest one downstream.
 * On completion or error the held items are dropped and only the terminal signal passes on.
 */
package org.elvatro;

import java.util.ArrayDeque;

public final class TakeLastObservable<T> extends AbstractUpstreamObservable<T, T> {

    final int capacity;

    public TakeLastObservable(final ObservableSource<T> source, final int capacity) {
        super(source);
        this.capacity = capacity;
    }

    @Override
    public void subscribeActual(final Observer<? super T> observer) {
        source.subscribe(new TakeLastObserver(observer, capacity));
    }

    static final class TakeLastObserver<T> extends ArrayDeque<T> implements Observer<T>, Disposable {


        /** The downstream. */
        final Observer<? super T> downstream;
        /** The number of trailing elements held back from the downstream. */
        final int capacity;

        /** The upstream disposable. */
        Disposable upstream;

        /**
         * Constructor.
         * @param actual the downstream
         * @param capacity the number of trailing elements held back from the downstream
         */
        TakeLastObserver(final Observer<? super T> actual, final int capacity) {
            super(capacity);
            this.downstream = actual;
            this.capacity = capacity;
        }

        @Override
        public void onSubscribe(final Disposable d) {
            if (DisposableUtils.validate(this.upstream, d)) {
                this.upstream = d;
                downstream.onSubscribe(this);
            }
        }


        @Override
        public void onNext(T t) {
            // Example with capacity 2: items 1 and 2 are held, 3 releases 1, and 4 releases 2. On
            // complete, 3 and 4 are never emitted.
            if (capacity == size()) {
                downstream.onNext(poll());
            }
            offer(t);
        }

        @Override
        public void onError(Throwable t) {
            downstream.onError(t);
        }

        @Override
        public void onComplete() {
            downstream.onComplete();
        }

        @Override
        public void dispose() {
            // Disposing reaches only upstream; the held items stay in the deque.
            upstream.dispose();
        }

    }
}
