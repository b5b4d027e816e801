package org.elvatro;

/**
 * Combines indexed access with disposal and adds no members.
 */
public interface ValueProvider<T> extends IndexedSource<T>, Disposable {
}
