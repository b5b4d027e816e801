/*
 * Continuation callback carrying a context; resumeWith takes an untyped result.
 */
package org.elvatro

import kotlin.coroutines.CoroutineContext

interface Continuation<in T> {

    val context: CoroutineContext

    fun resumeWith(result: Any)

}
