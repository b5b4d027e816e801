/*
 * Reactive operator that forwards only the final item of its source: each onNext overwrites a
 * stored value, and on completion that value, if any, is emitted just before onComplete, while an
 * error drops it and passes straight through.
 */
package org.elvatro;

public final class ObservableLast<T> extends AbstractUpstreamObservable<T, T> {

    public ObservableLast(ObservableSource<T> source) {
        super(source);
    }

    @Override
    public void subscribeActual(Observer<? super T> t) {
        source.subscribe(new LastObserver<>(t));
    }

    static final class LastObserver<T> implements Observer<T>, Disposable {
        final Observer<? super T> downstream;

        Disposable upstream;

        /**
         * Holds the most recent item; null here means there is nothing to emit, so an empty source
         * completes without any onNext.
         */
        T lastValue;

        LastObserver(Observer<? super T> actual) {
            this.downstream = actual;
        }

        @Override
        public void dispose() {
            // Clearing first releases the held item as soon as the subscriber cancels.
            lastValue = null;
            upstream.dispose();
        }

        @Override
        public void onSubscribe(Disposable d) {
            if (DisposableUtils.validate(upstream, d)) {
                this.upstream = d;
                downstream.onSubscribe(this);
            }
        }

        @Override
        public void onNext(T value) {
            lastValue = value;
        }

        @Override
        public void onError(Throwable e) {
            lastValue = null;
            downstream.onError(e);
        }

        @Override
        public void onComplete() {
            emitLast();
        }

        void emitLast() {

            T v = lastValue;
            if (v != null) {
                lastValue = null;
                downstream.onNext(v);
            }
            downstream.onComplete();
        }
    }
}
