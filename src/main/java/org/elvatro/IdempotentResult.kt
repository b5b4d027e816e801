package org.elvatro

internal class IdempotentResult {

    /**
     * JvmField exposes value as a plain public field with no accessor methods.
     */
    @JvmField
    var value: Any? = null

    override fun toString() = "CompletedIdempotentResult[$value]"
    
}
