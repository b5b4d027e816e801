/*
 * Creates the view through the request's fallback view creator without calling proceed, and
 * reports the view's class name, or the requested name when the view is null.
 */
package org.elvatro

class ViewInflateInterceptor : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response2 {
        val request = chain.request()

        val view = request.fallbackViewCreator()
            .onCreateView(request.parent(), request.name(), request.context(), request.attrs())

        return Response2(view, view?.javaClass?.name ?: request.name(), request.context(), request.attrs())
    }

}
