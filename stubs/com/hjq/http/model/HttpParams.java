// Stand-in for EasyHttp (com.hjq.http), not served by the registry: the parameters
// handed to the interceptor (the project adds none; a request's own come from its descriptor).
package com.hjq.http.model;

/**
 * Holds nothing, unlike EasyHttp's, which stores parameters.
 */
public final class HttpParams {
}
