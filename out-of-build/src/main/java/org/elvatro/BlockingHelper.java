/*
 * Runs an ObservableSource to its end on the calling thread. blockingAwait waits through a
 * BlockingCallback and rethrows any recorded error wrapped by ExceptionHelper. blockingSubscribe
 * wraps three callbacks in a CallbackSubscriber and passes it to blockingSubscribeQueue. There a
 * QueueObserver queues the signals, and the caller's thread hands each one to the subscriber until
 * termination, cancellation or disposal.
 */
package org.elvatro;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

public final class BlockingHelper {

    public static <T> void blockingAwait(
            final ObservableSource<? extends T> source) {
        final BlockingCallback awaiter = new BlockingCallback();
        // awaiter is both the error and the completion handler, so either terminal signal reaches
        // it; items are ignored.
        final CallbackSubscriber<T> subscriber = new CallbackSubscriber<>(Functions.emptyConsumer(), awaiter, awaiter, Functions.emptyConsumer());

        source.subscribe(subscriber);

        Awaiter.await(awaiter, subscriber);

        final Throwable ex = awaiter.error;
        if (ex != null) {
            throw ExceptionHelper.wrap(ex);
        }
    }

    public static <T> void blockingSubscribe(
            final ObservableSource<? extends T> source,
            final Consumer<? super T> onNext,
            final Consumer<? super Throwable> onError,
            final ThrowingRunnable onComplete

    ) {
        NullChecks.requireNonNull(onNext, "onNext is null");
        NullChecks.requireNonNull(onError, "onError is null");
        NullChecks.requireNonNull(onComplete, "onComplete is null");

        final CallbackSubscriber<T> subscriber = new CallbackSubscriber<>(onNext, onError, onComplete, Functions.emptyConsumer());

        blockingSubscribeQueue(source, subscriber);
    }

    public static <T> void blockingSubscribeQueue(
            final ObservableSource<? extends T> source, final Observer<? super T> subscriber) {
        final BlockingQueue<Object> queue = new LinkedBlockingQueue<>();

        final QueueObserver<T> observer = new QueueObserver<>(queue);

        // Calling onSubscribe before subscribing lets the subscriber dispose the QueueObserver
        // before any signal arrives, and the loop then sees that.
        subscriber.onSubscribe(observer);

        source.subscribe(observer);

        while (!observer.isDisposed()) {
            Object o = queue.poll();
            if (o == null) {
                try {
                    o = queue.take();
                } catch (final InterruptedException ex) {
                    // An interrupt while blocked in take disposes the link and reports the
                    // InterruptedException to the subscriber as an error.
                    observer.dispose();
                    subscriber.onError(ex);
                    return;
                }
            }
            // A signal taken after disposal is dropped. A true result from
            // NotificationHelper.accept, which hands o to the subscriber, also ends the loop.
            if (observer.isDisposed() || o == QueueObserver.CANCELLED_TOKEN
                    || NotificationHelper.accept(o, subscriber)) {
                return;
            }
        }
    }

}
