/*
 * Intercepts ViewPump inflation: read the chain's request, optionally pass a changed one to
 * proceed, and return an InflateResult.
 */
package org.elvatro

import io.github.inflationx.viewpump.InflateRequest
import io.github.inflationx.viewpump.InflateResult

fun interface Interceptor {
    fun intercept(chain: Chain): InflateResult

    interface Chain {
        fun request(): InflateRequest

        fun proceed(request: InflateRequest): InflateResult
    }
}
