/*
 * Internal open subclass of BaseJobNode that adds no members.
 */
package org.elvatro

internal open class LeafJobNode : BaseJobNode()
