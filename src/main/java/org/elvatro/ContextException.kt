/*
 * Unchecked exception, created with or without a nullable message.
 */
package org.elvatro

class ContextException : RuntimeException {

    constructor() : super()

    constructor(message: String?) : super(message)

}
