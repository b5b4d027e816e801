/*
 * Reaches the library's internal ContinuationImpl to get its intercepted form; any other
 * continuation comes back unchanged.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "UNCHECKED_CAST")

package org.elvatro

import kotlin.coroutines.jvm.internal.ContinuationImpl

internal fun <T> Continuation<T>.intercepted(): Continuation<T> =
    ((this as? ContinuationImpl)?.intercepted() as Continuation<T>?) ?: this
