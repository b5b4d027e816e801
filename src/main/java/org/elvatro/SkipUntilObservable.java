/*
 * Delays subscribing to mainSource until otherSource emits its first item or completes, then
 * forwards every signal of mainSource unchanged. The SequentialDisposable handed to the observer
 * first holds the subscription to otherSource and then the one to mainSource, so disposing it
 * reaches whichever is current. An error from otherSource before the switch goes downstream, and
 * mainSource is then never subscribed.
 */
package org.elvatro;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import io.reactivex.internal.disposables.SequentialDisposable;
import io.reactivex.plugins.RxJavaPlugins;

public final class SkipUntilObservable<T, U> extends Observable<T> {

    final ObservableSource<? extends T> mainSource;

    final ObservableSource<U> otherSource;


    public SkipUntilObservable(final ObservableSource<? extends T> mainSource, final ObservableSource<U> otherSource) {
        this.mainSource = mainSource;
        this.otherSource = otherSource;
    }

    @Override
    public void subscribeActual(final Observer<? super T> observer) {
         final SequentialDisposable arbiter = new SequentialDisposable();
        observer.onSubscribe(arbiter);

        // Only otherSource is subscribed here; SkipUntilObserver subscribes mainSource itself once
        // it is triggered.
        final SkipUntilObserver smo = new SkipUntilObserver(arbiter, observer);
        otherSource.subscribe(smo);
    }

    final class SkipUntilObserver implements Observer<U> {


        final Observer<? super T> downstream;

        final SequentialDisposable arbiter;


        /**
         * Set on the first item, completion or error from otherSource, so mainSource is subscribed
         * at most once and later signals from otherSource are ignored.
         */
        boolean done;

        SkipUntilObserver(final SequentialDisposable arbiter, final Observer<? super T> downstream) {
            this.arbiter = arbiter;
            this.downstream = downstream;
        }

        @Override
        public void onSubscribe(final Disposable d) {
            arbiter.replace(d);
        }

        @Override
        public void onNext(final U t) {
            // The first item triggers the same switch as completion; any further items do nothing.
            onComplete();
        }

        @Override
        public void onError(final Throwable t) {
            // After the switch, errors cannot go downstream, so they are handed to RxJavaPlugins.
            if (done) {
                RxJavaPlugins.onError(t);
                return;
            }
            done = true;

            downstream.onError(t);
        }

        @Override
        public void onComplete() {
            if (done) {
                return;
            }
            done = true;

            mainSource.subscribe(new SourceObserver());
        }

        final class SourceObserver implements Observer<T> {
            @Override
            public void onSubscribe(final Disposable d) {
                // Replacing the arbiter's content lets a dispose from downstream reach the
                // subscription to mainSource.
                arbiter.replace(d);
            }

            @Override
            public void onNext(final T t) {
                downstream.onNext(t);
            }

            @Override
            public void onError(final Throwable t) {
                downstream.onError(t);
            }

            @Override
            public void onComplete() {
                downstream.onComplete();
            }
        }


    }
}
