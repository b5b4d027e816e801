/*
 * Open subclass of BaseStatus that adds no members of its own.
 */
package org.elvatro

open class StatusBase : BaseStatus()
