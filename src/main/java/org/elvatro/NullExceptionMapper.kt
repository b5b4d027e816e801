/*
 * Placeholder that tryCopyException caches for classes with no usable constructor, and it always
 * returns null.
 */
package org.elvatro

// Substitute for nulls
internal object NullExceptionMapper : (Throwable) -> Throwable? {
    override fun invoke(it: Throwable): Nothing? = null
}
