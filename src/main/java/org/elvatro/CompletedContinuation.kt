/*
 * Stands for a continuation that has already finished: reading its context or resuming it throws
 * IllegalStateException through error, and toString says it is complete.
 */
package org.elvatro

import kotlin.coroutines.Continuation
import kotlin.coroutines.CoroutineContext

object CompletedContinuation : Continuation<Any?> {
    override val context: CoroutineContext
        get() = error("This continuation is already complete")

    override fun resumeWith(result: Result<Any?>) {
        error("This continuation is already complete")
    }

    override fun toString(): String = "This continuation is already complete"
}
