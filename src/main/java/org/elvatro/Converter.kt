/*
 * Base type whose subclasses map one nullable value to another in transform.
 */
package org.elvatro

abstract class Converter {
    abstract fun transform(input: Any?): Any?
}
