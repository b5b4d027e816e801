/*
 * Array helpers that wrap ArraysUtilJVM.asList and sort in place, skipping arrays under two
 * elements.
 */
package org.elvatro

import java.util.Arrays
import java.util.Comparator

public fun <T : Any> Array<out T>.asList2(): List<T> {
    return ArraysUtilJVM.asList(this)
}

public fun <T> Array<out T>.sortWith(comparator: Comparator<in T>): Unit {
    if (size > 1) Arrays.sort(this, comparator)
}
