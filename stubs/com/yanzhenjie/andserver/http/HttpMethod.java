// Stand-in for AndServer's HttpMethod (com.yanzhenjie.andserver), not served by the registry:
// the HTTP request methods, and the one named by a string.
package com.yanzhenjie.andserver.http;

import java.util.Locale;

public enum HttpMethod {
    GET, HEAD, POST, PUT, PATCH, DELETE, OPTIONS, TRACE;

    /** The method of that name, in any case; an unknown name throws IllegalArgumentException. */
    public static HttpMethod reverse(String method) {
        return valueOf(method.toUpperCase(Locale.ENGLISH));
    }
}
