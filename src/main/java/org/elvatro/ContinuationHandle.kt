package org.elvatro

interface ContinuationHandle<in T> : Continuation<T> {

    /**
     * The handler takes a nullable Throwable, matching Callback<Throwable?, Unit>.
     */
    fun invokeOnCompletion(handler: Callback<Throwable?, Unit>)

}
