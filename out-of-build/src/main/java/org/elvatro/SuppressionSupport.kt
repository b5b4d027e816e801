/*
 * BaseSuppressionSupport subclass whose companion offers a JVM-static addSuppressed that forwards
 * to the base implementation.
 */
package org.elvatro

class SuppressionSupport : BaseSuppressionSupport() {
    companion object {
        /** Delegates to [BaseSuppressionSupport.addSuppressed]. */
        @JvmStatic
        fun addSuppressed(exception: Throwable, suppressed: Throwable) {
            BaseSuppressionSupport.addSuppressed(exception, suppressed)
        }
    }
}
