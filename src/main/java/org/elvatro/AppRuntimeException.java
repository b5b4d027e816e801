/*
 * Unchecked exception that carries only a message, with no cause.
 */
package org.elvatro;

public final class AppRuntimeException extends RuntimeException {
    public AppRuntimeException(final String msg) {
        super(msg);
    }
}
