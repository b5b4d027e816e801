package org.elvatro;

import java.net.Proxy;

import okhttp3.HttpUrl;
import okhttp3.Request;

public final class RequestLine {

    /**
     * Returns the request line, like "GET / HTTP/1.1".
     */
    public static String requestLine(Request request, Proxy.Type proxyType) {
        String method = request.method();
        StringBuilder result = new StringBuilder();
        result.append(method);
        result.append(' ');

        if (includeAuthorityInRequestLine(request, proxyType)) {
            result.append(request.url());
        } else {
            result.append(requestPath(request.url()));
        }

        // The version is always HTTP/1.1, whatever protocol the connection uses.
        result.append(" HTTP/1.1");
        return result.toString();
    }

    /**
     * Returns true if the request line should contain the full URL with host
     * and port or only the path.
     */
    private static boolean includeAuthorityInRequestLine(Request request, Proxy.Type proxyType) {
        // The full URL is sent only for plain HTTP through an HTTP proxy. HTTPS and direct
        // requests send just the path.
        return !request.isHttps() && proxyType == Proxy.Type.HTTP;
    }

    /**
     * Returns the path to request, like the '/' in 'GET / HTTP/1.1'.
     * Includes the query component if it exists.
     */
    public static String requestPath(HttpUrl url) {
        String path = url.encodedPath();
        String query = url.encodedQuery();
        // A null query leaves the path alone. Any non-null query, even empty, adds '?', so "/a"
        // and "x=1" give "/a?x=1".
        return query != null ? (path + '?' + query) : path;
    }
}
