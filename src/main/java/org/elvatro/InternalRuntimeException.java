/*
 * Unchecked exception built with no message or cause of its own.
 */
package org.elvatro;

public class InternalRuntimeException extends RuntimeException {
}
