package org.elvatro

/**
 * A NullPointerException subclass, so handlers that catch NullPointerException also catch this.
 */
public open class NullValueException : NullPointerException {
    /**
     * Constructor with no arguments
     */
    constructor() : super()

    /**
     * Constructor with a reason.
     */
    constructor(s: String?) : super(s)
}
