/*
 * Function over a nullable Throwable; subclasses must supply both invoke and handle.
 */
package org.elvatro

abstract class ThrowableHandler : (Throwable?) -> Unit {

    abstract fun handle(throwable: Throwable?)

}
