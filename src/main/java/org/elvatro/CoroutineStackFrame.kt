/*
 * Frame in a chain of coroutine frames, linked through callerFrame.
 */
package org.elvatro

interface CoroutineStackFrame {
    public val callerFrame: CoroutineStackFrame?
    public fun getStackTraceElement(): StackTraceElement?
}
