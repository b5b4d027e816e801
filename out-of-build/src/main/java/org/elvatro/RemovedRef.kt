/*
 * Holds one Reference in a field, and toString prints it as Removed[ref].
 */
package org.elvatro

internal class RemovedRef(@JvmField val ref: Reference) {
    override fun toString(): String = "Removed[$ref]"
}
