/*
 * Unchecked exception for an invalid SDK state that carries only a message.
 */
package org.elvatro;

public final class IllegalSdkStateException extends IllegalStateException {

    public IllegalSdkStateException(String message) {
        super(message);
    }
}
