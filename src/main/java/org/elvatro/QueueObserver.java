/*
 * Holds the upstream Disposable in the AtomicReference it extends. Each signal becomes a
 * NotificationLite value offered to the shared queue, so a consumer can replay the signals in
 * order. onSubscribe keeps only the first Disposable. dispose sets the reference to DISPOSED, and
 * only the call that succeeds offers CANCELLED_TOKEN, which lets the consumer tell cancellation
 * apart from completion.
 */
package org.elvatro;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import io.reactivex.internal.disposables.DisposableHelper;
import io.reactivex.internal.util.NotificationLite;

import java.util.Queue;
import java.util.concurrent.atomic.AtomicReference;

/**
 * An {@link Observer} that enqueues emitted items, errors and the terminal events for consumption
 * elsewhere.
 *
 * @param <T> the value type
 */
public final class QueueObserver<T> extends AtomicReference<Disposable> implements Observer<T>, Disposable {

    public static final Object CANCELLED_TOKEN = new Object();

    final Queue<Object> queue;

    public QueueObserver(Queue<Object> queue) {
        this.queue = queue;
    }

    public boolean isDisposed() {
        return get() == DisposableHelper.DISPOSED;
    }

    @Override
    public void dispose() {
        if (DisposableHelper.dispose(this)) {
            queue.offer(CANCELLED_TOKEN);
        }
    }

    @Override
    public void onSubscribe(Disposable d) {
        DisposableHelper.setOnce(this, d);
    }

    @Override
    public void onNext(T t) {
        queue.offer(NotificationLite.next(t));
    }

    @Override
    public void onError(Throwable e) {
        queue.offer(NotificationLite.error(e));
    }

    @Override
    public void onComplete() {
        queue.offer(NotificationLite.complete());
    }
}
