/*
 * TimeSource singleton that reads nanoTime directly from System.nanoTime.
 */
package org.elvatro

object NanoTimeSource : TimeSource() {
    override fun nanoTime(): Long = System.nanoTime()
}
