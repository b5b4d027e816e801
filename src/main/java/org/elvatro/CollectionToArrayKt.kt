/*
 * Copies a collection into an array without trusting its reported size. The size only sets the
 * starting capacity, and the iterator decides how many elements end up in the result. Growth is
 * 1.5x and is capped near Int.MAX_VALUE, and a short result is trimmed.
 */
package org.elvatro

import java.util.Arrays

private val EMPTY_ARRAY = arrayOfNulls<Any?>(0)

internal fun toArray(collection: Collection<*>): Array<Any?> {
    val size = collection.size
    // Empty collections share one zero-length array.
    if (size == 0) return EMPTY_ARRAY
    val iterator = collection.iterator()
    if (!iterator.hasNext()) return EMPTY_ARRAY
    var result = arrayOfNulls<Any?>(size)
    var index = 0
    while (true) {
        result[index++] = iterator.next()
        if (index >= result.size) {
            if (!iterator.hasNext()) return result
            // Reallocate to grow the size
            var newSize = (index * 3 + 1).ushr(1) // grow by 1.5x
            if (newSize <= index) {
                // When growth no longer increases the size, the size jumps to Int.MAX_VALUE - 2,
                // or OutOfMemoryError is thrown if the array is already that large.
                if (index >= Int.MAX_VALUE - 2) throw OutOfMemoryError()
                newSize = Int.MAX_VALUE - 2
            }
            result = Arrays.copyOf(result, newSize)
        } else {
            if (!iterator.hasNext()) return Arrays.copyOf(result, index)
        }
    }
}

@Suppress("UNCHECKED_CAST")
internal fun toArray(collection: Collection<*>, array: Array<Any?>?): Array<Any?> {
    if (array == null) throw NullPointerException()
    val size = collection.size
    if (size == 0) {
        // For an empty collection the caller's array is returned, with a null at slot 0 marking
        // the end.
        if (array.isNotEmpty()) array[0] = null
        return array
    }
    val iterator = collection.iterator()
    if (!iterator.hasNext()) {
        if (array.isNotEmpty()) array[0] = null
        return array
    }
    var index = 0
    var result: Array<Any?> =
        if (size <= array.size) array else
            java.lang.reflect.Array.newInstance(array.javaClass.componentType, size) as Array<Any?>
    while (true) {
        result[index++] = iterator.next()
        if (index >= result.size) {
            if (!iterator.hasNext()) {
                return result
            }
            // Reallocate to grow the size
            var newSize = (index * 3 + 1).ushr(1) // grow by 1.5x
            if (newSize <= index) {
                if (index >= Int.MAX_VALUE - 2) throw OutOfMemoryError()
                newSize = Int.MAX_VALUE - 2
            }
            result = Arrays.copyOf(result, newSize)
        } else {
            if (!iterator.hasNext()) {
                // The caller's array was big enough: terminate it with null after the last element
                if (result === array) {
                    // For example, two elements copied into an array of length 5 put a null at
                    // index 2.
                    array[index] = null
                    return array
                }
                return Arrays.copyOf(result, index)
            }
        }
    }
}
