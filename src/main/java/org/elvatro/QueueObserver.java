package org.elvatro;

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
        return get() == DisposableUtils.DISPOSED;
    }

    @Override
    public void dispose() {
        if (DisposableUtils.dispose(this)) {
            queue.offer(CANCELLED_TOKEN);
        }
    }

    @Override
    public void onSubscribe(Disposable d) {
        DisposableUtils.setOnce(this, d);
    }

    @Override
    public void onNext(T t) {
        queue.offer(NotificationHelper.next(t));
    }

    @Override
    public void onError(Throwable e) {
        queue.offer(NotificationHelper.error(e));
    }

    @Override
    public void onComplete() {
        queue.offer(NotificationHelper.complete());
    }
}
