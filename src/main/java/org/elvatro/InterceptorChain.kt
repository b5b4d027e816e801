/*
 * Passes an inflate request down a list of interceptors: proceed gives the interceptor at index a
 * fresh chain at index + 1, so each interceptor continues by calling proceed on the chain it
 * receives.
 */
package org.elvatro

import io.github.inflationx.viewpump.InflateRequest
import io.github.inflationx.viewpump.InflateResult

class InterceptorChain(
    private val interceptors: List<Interceptor>,
    private val index: Int,
    private val request: InflateRequest
) : Interceptor.Chain {

    override fun request(): InflateRequest = request

    override fun proceed(request: InflateRequest): InflateResult {

        // With two interceptors, a chain at index 2 throws here, so the last interceptor must
        // return a result without proceeding.
        if (index >= interceptors.size) {
            throw AssertionError("no interceptors added to the chain")
        }


        val next = InterceptorChain(interceptors, index + 1, request)
        val interceptor: Interceptor = interceptors[index]

        return interceptor.intercept(next)
    }

}
