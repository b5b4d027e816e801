/*
 * Reports for every context that no dispatch is needed, and throws UnsupportedOperationException
 * if dispatch is called anyway.
 */
package org.elvatro

object UnconfinedDispatcher : CoroutineDispatcher() {

    override fun dispatch(context: CoroutineContext, block: Runnable) {
        throw UnsupportedOperationException()
    }

    override fun isDispatchNeeded(context: CoroutineContext): Boolean = false

    override fun toString(): String = "Unconfined"
}
