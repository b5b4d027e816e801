/*
 * Maps integer resume modes onto continuation resume calls, once for values and once for
 * exceptions. Mode 3 casts to DispatchedContinuation and resumes the inner continuation inside the
 * updated thread context, then restores that context. Unknown modes raise IllegalStateException.
 */
package org.elvatro

import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

/**
 * Resumes this continuation with [value] according to [mode]:
 * 0 resumes it right away, 1 cancellably, 2 directly, 3 undispatched within the
 * continuation's thread context, and 4 leaves it untouched.
 */
internal fun <T> Continuation<T>.resumeMode(value: T, mode: Int) {
    when (mode) {
        0 -> resume(value)
        1 -> resumeCancellableWith(value)
        2 -> resumeDirect(value)
        3 -> {
            // Mode 3 requires a DispatchedContinuation, and any other continuation fails this cast
            // with ClassCastException.
            val dispatched = this as DispatchedContinuation<T>
            val context = dispatched.context
            val countOrElement = updateThreadContext(context, dispatched.countOrElement)
            try {
                dispatched.continuation.resume(value)
            } finally {
                // This sits in finally, so the thread context is restored even if resuming throws.
                restoreThreadContext(context, countOrElement)
            }
        }
        4 -> {}
        else -> error("Invalid mode $mode")
    }
}

/** Same as [resumeMode], but resumes with [exception]. */
internal fun <T> Continuation<T>.resumeWithExceptionMode(exception: Throwable, mode: Int) {
    when (mode) {
        0 -> resumeWithException(exception)
        1 -> resumeCancellableWithException(exception)
        2 -> resumeDirectWithException(exception)
        3 -> {
            val dispatched = this as DispatchedContinuation<T>
            val context = dispatched.context
            val countOrElement = updateThreadContext(context, dispatched.countOrElement)
            try {
                dispatched.continuation.resumeWithException(recoverStackTrace(exception, dispatched.continuation))
            } finally {
                restoreThreadContext(context, countOrElement)
            }
        }
        4 -> {}
        else -> error("Invalid mode $mode")
    }
}

/**
 * Only mode 1 counts as cancellable.
 */
internal val Int.isCancellableMode get() = this == 1

/**
 * Modes 0 and 1 count as dispatched, so for example mode 2 is neither cancellable nor dispatched.
 */
internal val Int.isDispatchedMode get() = this == 0 || this == 1
