/*
 * Internal open subclass of BaseSupervisorJobNode that adds no members.
 */
package org.elvatro

internal open class SupervisorJobNode : BaseSupervisorJobNode()
