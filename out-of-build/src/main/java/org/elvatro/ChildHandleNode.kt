/*
 * Links a child job to its parent: cancellation of this node notifies the parent, while
 * childCancelled is forwarded to the job.
 */
package org.elvatro

internal class ChildHandleNode protected constructor() : JobNode<JobSupport>(null), ChildHandle {
    lateinit var parent: ChildJobHandle
    override fun childCancelled(cause: Throwable): Boolean = job.childCancelled(cause)
    override fun invoke(cause: Throwable?) = onCancellation(cause)
    override fun onCancellation(cause: Throwable?) {
        parent.notifyChildCancelled(job)
    }
    override fun toString(): String = "ChildHandle[$parent]"
}
