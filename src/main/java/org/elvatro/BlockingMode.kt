/*
 * Two-value flag telling whether work may block its thread.
 */
package org.elvatro

public enum class BlockingMode {
    NON_BLOCKING,

    PROBABLY_BLOCKING
}
