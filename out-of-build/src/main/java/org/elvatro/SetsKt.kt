package org.elvatro

/** Returns an empty immutable set. */
public fun <T> emptySet(): Set<T> = EmptySet

/**
 * A call with no arguments returns the shared EmptySet instead of building a new set.
 */
public fun <T> setOf(vararg elements: T): Set<T> = if (elements.size > 0) elements.toSet() else emptySet()
