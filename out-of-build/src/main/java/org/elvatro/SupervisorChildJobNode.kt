/*
 * Internal open subclass of ChildJobNode that adds no members.
 */
package org.elvatro

internal open class SupervisorChildJobNode : ChildJobNode()
