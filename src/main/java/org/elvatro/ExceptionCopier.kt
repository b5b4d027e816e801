package org.elvatro

import java.util.WeakHashMap
import java.util.concurrent.locks.ReentrantReadWriteLock
import kotlin.concurrent.read
import kotlin.concurrent.write

/**
 * WeakHashMap is not thread-safe on its own, so reads take the read lock and inserts take the
 * write lock. Weak keys do not keep exception classes alive.
 */
private val cacheLock = ReentrantReadWriteLock()
private val exceptionCtors: WeakHashMap<Class<out Throwable>, (Throwable) -> Throwable?> =
    WeakHashMap<Class<out Throwable>, (Throwable) -> Throwable?>()

/**
 * Tries to copy [exception] through one of its public constructors, preferring the ones with
 * more parameters: `(String, Throwable)`, `(Throwable)` or no parameters (the cause is then set
 * with `initCause`). The chosen factory is cached per exception class.
 * Returns `null` if no such constructor exists or the copy fails.
 */
@Suppress("UNCHECKED_CAST")
fun <E : Throwable> tryCopyException(exception: E): E? {
    // Fast path
    cacheLock.read { exceptionCtors[exception.javaClass] }?.let { return it(exception) as E? }

    // Constructors are sorted by descending parameter count. A class with (String, Throwable),
    // (Throwable) and no-arg constructors is copied through (message, cause).
    val constructors = exception.javaClass.constructors.sortedByDescending { it.parameterTypes.size }
    var ctor: ((Throwable) -> E?)? = null
    for (constructor in constructors) {
        val parameters = constructor.parameterTypes
        ctor = when {
            parameters.size == 2 && parameters[0] == String::class.java && parameters[1] == Throwable::class.java ->
                { e -> runCatching { constructor.newInstance(e.message, e) as E }.getOrNull() }
            parameters.size == 1 && parameters[0] == Throwable::class.java ->
                { e -> runCatching { constructor.newInstance(e) as E }.getOrNull() }
            parameters.isEmpty() ->
                { e -> runCatching { constructor.newInstance() as E }.getOrNull()?.also { it.initCause(e) } }
            else -> null
        }
        if (ctor != null) break
    }

    cacheLock.write {
        // A class with no usable constructor is cached as NullExceptionMapper, so the reflection
        // scan is not repeated. Concurrent first calls may both scan; the later write wins.
        exceptionCtors[exception.javaClass] = ctor ?: NullExceptionMapper
    }
    return ctor?.invoke(exception)
}
