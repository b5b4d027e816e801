package org.elvatro

import io.github.inflationx.viewpump.InflateRequest as Request2
import io.github.inflationx.viewpump.InflateResult as Response2

/**
 * It has a single abstract method, so a lambda can implement it.
 */
fun interface Interceptor {
    fun intercept(chain: Chain): Response2

    interface Chain {
        fun request(): Request2

        fun proceed(request: Request2): Response2
    }
}
