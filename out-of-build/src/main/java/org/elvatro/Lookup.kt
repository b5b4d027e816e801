/*
 * Maps keys to values through get, and exposes a Builder that combines AppendOnlyCallback and
 * Callback for the same types.
 */
package org.elvatro

public interface Lookup<T, V> : ValueHolder<V>, Callback<T, V> {
    public fun builder(): Builder<T, V>

    public operator fun get(key: T): V

    public interface Builder<T, V> : AppendOnlyCallback, Callback<T, V>
}
