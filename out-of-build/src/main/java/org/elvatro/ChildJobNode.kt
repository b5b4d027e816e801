/*
 * Internal open subclass of LeafJobNode that adds no members.
 */
package org.elvatro

internal open class ChildJobNode : LeafJobNode()
