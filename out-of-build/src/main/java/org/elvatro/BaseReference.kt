/*
 * Gives Reference an open subclass that adds no members of its own.
 */
package org.elvatro

open class BaseReference : Reference()
