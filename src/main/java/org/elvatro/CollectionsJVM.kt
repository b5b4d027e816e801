package org.elvatro

import java.util.Collections

/**
 * Returns a list containing only the specified [element].
 */
public fun <T> listOf(element: T): List<T> = Collections.singletonList(element)
