// Stand-in for EasyHttp (com.hjq.http), not served by the registry: the base of the
// request exceptions that the response handler hands to a listener.
package com.hjq.http.exception;

public class HttpException extends Exception {

    public HttpException(String message) {
        super(message);
    }

    public HttpException(String message, Throwable cause) {
        super(message, cause);
    }
}
