/*
 * Adapts a reactive-streams Publisher to an Observer. Each subscription wraps the observer in a
 * PublisherObserver, which requests an unbounded amount and forwards every signal unchanged;
 * disposing it cancels the subscription.
 */
package org.elvatro;

import org.reactivestreams.Publisher;
import org.reactivestreams.Subscription;

public final class PublisherObservable<T> extends io.reactivex.b<T> {

    final Publisher<? extends T> source;

    public PublisherObservable(final Publisher<? extends T> source) {
        this.source = source;
    }

    @Override
    protected void subscribeActual(final Observer<? super T> observer) {
        source.subscribe(new PublisherObserver<T>(observer));
    }

    static final class PublisherObserver<T> implements DisposableObserver<T>, Disposable {

        final Observer<? super T> downstream;

        Subscription upstream;

        PublisherObserver(Observer<? super T> downstream) {
            this.downstream = downstream;
        }

        @Override
        public void dispose() {
            upstream.cancel();
            upstream = SubscriptionUtils.CANCELLED;
        }

        @Override
        public void onSubscribe(final Subscription s) {
            if (SubscriptionUtils.validate(this.upstream, s)) {
                // upstream is stored before downstream.onSubscribe, so a dispose made from inside
                // that call has a subscription to cancel.
                this.upstream = s;

                downstream.onSubscribe(this);

                // Requesting Long.MAX_VALUE only after the downstream holds its Disposable turns
                // off backpressure, and items may arrive during this very call.
                s.request(Long.MAX_VALUE);
            }
        }

        @Override
        public void onNext(T t) {
            downstream.onNext(t);
        }

        @Override
        public void onError(Throwable t) {
            downstream.onError(t);
        }

        @Override
        public void onComplete() {
            downstream.onComplete();
        }
    }

}
