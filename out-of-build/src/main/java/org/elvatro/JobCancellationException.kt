/*
 * Cancellation exception that carries the cancelled job, compares by message, job and cause, and
 * captures a stack trace only when a debug flag is set.
 */
package org.elvatro

import java.util.concurrent.CancellationException

public class JobCancellationException public constructor(
        message: String,
        cause: Throwable?,
        /**
         * The job that was cancelled.
         */
        @JvmField public val job: Job
) : CancellationException(message) {
    init {
        if (cause != null) initCause(cause)
    }

    override fun equals(other: Any?): Boolean =
            other === this ||
                    other is JobCancellationException
                    && other.message == message
                    && other.job == job
                    && other.cause == cause// structural equality

    /**
     * Returning this without calling super skips stack capture, so these exceptions are cheap to
     * create while stack trace recovery is off.
     */
    override fun fillInStackTrace(): Throwable {
        if (DebugFlags.stackTraceRecovery) {
            return super.fillInStackTrace()
        } else {
            return this
        }
    }

    override fun hashCode(): Int =
            (message!!.hashCode() * 31 + job.hashCode()) * 31 + (cause?.hashCode() ?: 0)

    override fun toString(): String =
            "${super.toString()}; job=$job"
}
