package org.elvatro

/**
 * Exposes the Java [Class] behind a declaration.
 */
interface ClassProvider : Marker2 {
    /**
     * The result is untyped, so callers must cast it to work with a specific class.
     */
    fun getElementClass(): Class<*>
}
