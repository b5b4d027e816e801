/*
 * Three states of a suspension point: suspended, undecided, or resumed.
 */
package org.elvatro

enum class SuspendState {
    COROUTINE_SUSPENDED, UNDECIDED, RESUMED
}
