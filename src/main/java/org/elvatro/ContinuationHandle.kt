package org.elvatro

interface ContinuationHandle<in T> : Continuation<T> {

    /**
     * The handler takes a nullable Throwable, matching (Throwable?) -> Unit.
     */
    fun invokeOnCompletion(handler: (Throwable?) -> Unit)

}
