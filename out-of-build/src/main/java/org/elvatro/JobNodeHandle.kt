package org.elvatro

/**
 * Node bound to a [job]; disposing it removes the node from that job.
 */
abstract class JobNodeHandle<out J : Job>(
    @JvmField val job: J
) : JobNodeHandler(), DisposableHandle, IncompleteState {
    override fun getParentHandle(): ParentLink? = null
    override fun isActive(): Boolean = true
    /**
     * Every job given to this handle must also be a JobState, or dispose throws
     * ClassCastException.
     */
    override fun dispose() = (job as JobState).removeNode(this)
}
