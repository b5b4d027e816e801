/*
 * Makes an interceptor a context element stored under InterceptorKey. Its get and minusKey match
 * either that exact key, or a KeyFilter that accepts this element's key and can cast it.
 */
package org.elvatro

interface CoroutineInterceptor : CoroutineContext.Element {

    companion object InterceptorKey : CoroutineContext.Key<CoroutineInterceptor>

    override operator fun <E : CoroutineContext.Element> get(key: CoroutineContext.Key<E>) : E? {
        return if (key is KeyFilter) {
            (if (key.isSubKey(this.key)) key.tryCast(this) else null) as? E
        } else {
            if (InterceptorKey === key) this as E else null
        }
    }

    override fun minusKey(key: CoroutineContext.Key<*>): CoroutineContext {
        return if (key is KeyFilter) {
            // Removing a matching key leaves EmptyContext, because this single element is the
            // whole context.
            if (key.isSubKey(this.key) && key.tryCast(this) != null) EmptyContext else this
        } else if (InterceptorKey === key) EmptyContext else this
    }

    fun <T> interceptContinuation(continuation: Continuation<T>): Continuation<T>

    fun releaseInterceptedContinuation(continuation: Continuation<*>) {}

}
