package org.elvatro

/**
 * Returns an empty read-only list.
 */
public fun <T> emptyList(): List<T> = EmptyList


/** Returns a new read-only list of given elements. */
public fun <T> listOf(vararg elements: T): List<T> = if (elements.size > 0) elements.asList2() else emptyList()



/**
 * Sizes 0 and 1 return new read-only lists. Larger lists are returned as this same instance, not
 * copied.
 */
public fun <T> List<T>.toList(): List<T> {
    return when (size) {
        0 -> emptyList()
        1 -> listOf(get(0))
        else -> this
    }
}

public fun throwIndexOverflow(): Nothing {
    throw ArithmeticException("Index overflow has happened.")
}
