package org.elvatro

// Returns the value of a successful result, or wraps the failure's throwable in a FailureResult.
@Suppress("NOTHING_TO_INLINE")
inline fun <T> Any.wrapResult() = if (Result.isSuccess(this)) {
    // This cannot throw here, because the success case was checked just above.
    ResultKt.throwOnFailure(this)
    this as T
} else FailureResult(Result.exceptionOrNull(this) ?: throw NullPointerException())
