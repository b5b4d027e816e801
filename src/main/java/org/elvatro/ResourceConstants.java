/*
 * Holds one integer resource identifier, set once in the static initializer.
 */
package org.elvatro;

public final class ResourceConstants {
    public static final int resourceId;

    static {
        resourceId = 2131427332;
    }
}
