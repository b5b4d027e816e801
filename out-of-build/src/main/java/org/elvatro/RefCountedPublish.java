/*
 * Shares one subscription to an upstream source among many observers. Observers subscribed through
 * ConnectableSource join the current PublishConnection, or a new one if none is live. connect()
 * makes sure a live connection exists, hands it to the caller as a Disposable, and subscribes it
 * to upstream once per connection. Both paths share one AtomicReference, and a connection clears
 * it on error, completion or disposal, so the next subscriber or connect starts a fresh one. Items
 * are not buffered: an observer sees only what is emitted after it joins.
 */
package org.elvatro;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

public final class RefCountedPublish<T> extends ConnectableObservable<T> {
    // ------------------------------------------------------------------
    // Static factory methods
    // ------------------------------------------------------------------

    public static <T> ConnectableObservable<T> create(final ObservableSource<T> source) {
        // This single reference is shared by the ConnectableSource and the new instance, which is
        // how subscribers and connect() find the same connection.
        final AtomicReference<PublishConnection<T>> curr = new AtomicReference<>();
        final ConnectableSource<T> onSubscribe = new ConnectableSource<T>(curr);
        return RxPlugins.onAssembly(new RefCountedPublish<T>(onSubscribe, source, curr));
    }

    final ObservableSource<T> connectableSource;

    final ObservableSource<T> upstream;

    final AtomicReference<PublishConnection<T>> connection;

    private RefCountedPublish(
                              final ObservableSource<T> source,
                              final ObservableSource<T> upstream,
                              final AtomicReference<PublishConnection<T>> connection) {
        this.connectableSource = source;
        this.upstream = upstream;
        this.connection = connection;
    }

    @Override
    public void connect(final Consumer<? super Disposable> connection) {
        PublishConnection<T> conn;
        // Reuse the live connection or try to install a fresh one. A failed compareAndSet means
        // another thread changed the reference, so the loop reads it again.
        for (;;) {
            conn = this.connection.get();
            if (conn == null || conn.isDisposed()) {
                final PublishConnection<T> fresh = new PublishConnection<T>(this.connection);
                if (!this.connection.compareAndSet(conn, fresh)) {
                    continue;
                }

                conn = fresh;
            }
            break;
        }
        // The plain read skips the compareAndSet once connected. Among callers racing here, only
        // the one whose compareAndSet succeeds subscribes upstream.
        final boolean doConnect = !conn.connected.get() && conn.connected.compareAndSet(false, true);

        try {
            // The caller gets the connection before upstream is subscribed, so it holds the
            // Disposable even if upstream emits and terminates synchronously. A non-fatal
            // exception is rethrown wrapped, and this call then does not subscribe upstream.
            connection.accept(conn);
        } catch (final Throwable ex) {
            Exceptions.throwIfFatal(ex);
            throw ExceptionHelper.wrap(ex);
        }

        if (doConnect) {
            upstream.subscribe(conn);
        }
    }

    @Override
    protected void subscribeActual(final Observer<? super T> observer) {
        connectableSource.subscribe(observer);
    }

    /**
     * The inherited reference holds the state: null before joining, the PublishConnection once
     * joined, and this object itself once disposed.
     */
    static final class InnerDisposable<T> extends AtomicReference<Object> implements Disposable {
        final Observer<? super T> downstream;

        InnerDisposable(final Observer<? super T> downstream) {
            this.downstream = downstream;
        }

        @Override
        public void dispose() {
            // Only a dispose that finds a connection removes the observer from it; a repeated
            // dispose finds this object and does nothing.
            final Object o = getAndSet(this);
            if (o != null && o != this) {
                ((PublishConnection<T>) o).remove(this);
            }
        }

        void connectTo(final PublishConnection<T> connection) {
            // A failed compareAndSet means dispose ran between add and this call. The observer is
            // already in the array, so it is removed here.
            if (!compareAndSet(null, connection)) {
                connection.remove(this);
            }
        }
    }

    static final class PublishConnection<T>
            implements Observer<T>, Disposable {
        final AtomicReference<PublishConnection<T>> parent;

        final AtomicBoolean connected;

        final AtomicReference<Disposable> upstreamDisposable;

        /**
         * Copy-on-write: add and remove build a new array and swap it in, so onNext iterates a
         * stable snapshot.
         */
        final AtomicReference<InnerDisposable<T>[] /*readonly*/ > subscribers;

        static final InnerDisposable[] emptySubscribers = new InnerDisposable[0];

        /**
         * Both markers are zero-length and are told apart by identity. terminated marks a finished
         * connection that accepts no more observers.
         */
        static final InnerDisposable[] terminated = new InnerDisposable[0];

        PublishConnection(final AtomicReference<PublishConnection<T>> parent) {
            this.upstreamDisposable = new AtomicReference<Disposable>();
            this.parent = parent;
            this.connected = new AtomicBoolean();
            this.subscribers = new AtomicReference<>(emptySubscribers);
        }

        public boolean isDisposed() {
            return subscribers.get() == terminated;
        }

        @Override
        public void dispose() {
            final AtomicReference<InnerDisposable<T>[]> a = subscribers;
            final InnerDisposable[] b = terminated;

            // getAndSet lets only the first call clear the shared reference, if it still points
            // here, and dispose upstream. Current observers receive no terminal signal.
            if (a.getAndSet(b) != b) {
                parent.compareAndSet(this, null);
                DisposableUtils.dispose(upstreamDisposable);
            }
        }

        @Override
        public void onSubscribe(final Disposable d) {
            DisposableUtils.setOnce(upstreamDisposable, d);
        }

        @Override
        public void onNext(final T t) {
            for (final InnerDisposable<T> inner : subscribers.get()) {
                inner.downstream.onNext(t);
            }
        }

        @Override
        public void onError(final Throwable e) {
            // compareAndSet leaves in place any newer connection already installed by connect or
            // subscribe. With no observers, an error goes to RxPlugins.onError.
            parent.compareAndSet(this, null);

            final InnerDisposable[] inners = subscribers.getAndSet(terminated);
            if (inners.length != 0) {
                for (final InnerDisposable<T> inner : inners) {
                    inner.downstream.onError(e);
                }
            } else {
                RxPlugins.onError(e);
            }
        }

        @Override
        public void onComplete() {
            parent.compareAndSet(this, null);

            for (final InnerDisposable<T> inner : subscribers.getAndSet(terminated)) {
                inner.downstream.onComplete();
            }
        }

        boolean add(final InnerDisposable<T> producer) {
            for (;;) {
                // Returns false once terminated, which sends the subscribing loop on to a fresh
                // connection. Example: adding b to [a] builds [a, b]; if another thread swapped
                // the array meanwhile, the copy is rebuilt.
                final InnerDisposable<T>[] c = subscribers.get();
                if (c == terminated) {
                    return false;
                }
                final int len = c.length;
                final InnerDisposable[] u = new InnerDisposable[len + 1];
                System.arraycopy(c, 0, u, 0, len);
                u[len] = producer;

                if (subscribers.compareAndSet(c, u)) {
                    return true;
                }
            }
        }

        @SuppressWarnings("unchecked")
        void remove(final InnerDisposable<T> producer) {
            for (;;) {
                final InnerDisposable<T>[] current = subscribers.get();
                final int len = current.length;
                // Zero length covers both the empty and the terminated array, so a remove after
                // termination does nothing.
                if (len == 0) {
                    break;
                }
                int j = -1;
                for (int i = 0; i < len; i++) {
                    // equals is not overridden, so this matches the same instance, and only the
                    // first match is removed.
                    if (current[i].equals(producer)) {
                        j = i;
                        break;
                    }
                }

                if (j < 0) {
                    return;
                }
                InnerDisposable[] u;
                if (len == 1) {
                    u = emptySubscribers;
                } else {
                    // Example: removing b (j = 1) from [a, b, c] copies [a], then c into index 1,
                    // giving [a, c]. Removing the only entry reuses emptySubscribers.
                    u = new InnerDisposable[len - 1];
                    System.arraycopy(current, 0, u, 0, j);
                    System.arraycopy(current, j + 1, u, j, len - j - 1);
                }
                if (subscribers.compareAndSet(current, u)) {
                    return;
                }
            }
        }
    }

    static final class ConnectableSource<T> implements ObservableSource<T> {

        private final AtomicReference<PublishConnection<T>> connection;

        ConnectableSource(AtomicReference<PublishConnection<T>> connection) {
            this.connection = connection;
        }

        @Override
        public void subscribe(Observer<? super T> observer) {
            final InnerDisposable<T> inner = new InnerDisposable<T>(observer);
            // onSubscribe comes first so the observer can dispose before it joins; in that case
            // connectTo removes it again.
            observer.onSubscribe(inner);

            for (;;) {
                PublishConnection<T> conn = connection.get();
                if ((conn == null) || conn.isDisposed()) {
                    final PublishConnection<T> fresh = new PublishConnection<T>(connection);
                    if (!connection.compareAndSet(conn, fresh)) {
                        continue;
                    }

                    conn = fresh;
                }
                // add fails if the connection terminated after the check above, and the loop then
                // installs a new connection.
                if (conn.add(inner)) {
                    inner.connectTo(conn);
                    break;
                }
            }
        }


    }
}
