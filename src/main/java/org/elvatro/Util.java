package org.elvatro;

/**
 * Holder class; the private constructor prevents instances.
 */
public final class Util {
    private Util() {
        // No instances.
    }
}
