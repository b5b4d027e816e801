package org.elvatro

/** An empty state, either active or new. */
internal class EmptyState(private val active: Boolean) : ContentState {
    override val isActive: Boolean get() = active
    override val parent: ParentLink? get() = null // no parent
    /**
     * Prints as Empty{Active} or Empty{New}.
     */
    override fun toString(): String = "Empty{${if (isActive) "Active" else "New"}}"
}
