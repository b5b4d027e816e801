package org.elvatro;

import io.reactivex.disposables.Disposable;

/**
 * Combines IndexedSource access with RxJava Disposable so providers can be released.
 */
public interface ValueProvider<T> extends IndexedSource<T>, Disposable {
}
