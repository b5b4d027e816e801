package org.elvatro;

import io.reactivex.observers.DisposableObserver;

/** An observer of one API call that the screen, or its progress dialog, can cancel. */
public abstract class ContractSubscriber<T> extends DisposableObserver<T> {
    /** Whether the call is over or cancelled. */
    public boolean isDone() {
        return isDisposed();
    }
}
