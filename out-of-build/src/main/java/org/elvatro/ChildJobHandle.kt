/*
 * Job that can be told when a ParentJobHandle child gets cancelled.
 */
package org.elvatro

interface ChildJobHandle : Job {
    fun notifyChildCancelled(child: ParentJobHandle)
}
