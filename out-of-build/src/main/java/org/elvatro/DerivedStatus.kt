/*
 * Open subclass of StatusBase with no members of its own.
 */
package org.elvatro

open class DerivedStatus : StatusBase()
