/*
 * Wraps exceptions as Result.Failure values and rethrows the exception held by one.
 */
package org.elvatro

public fun failure(exception: Throwable): Any = Result.Failure(exception)

public fun Any.throwOnFailure() {
    if (this is Result.Failure) throw exception
}
