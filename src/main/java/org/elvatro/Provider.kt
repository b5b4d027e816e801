/*
 * Exposes a value of type R through a single get method.
 */
package org.elvatro

interface Provider<R> {
    fun get(): R
}
