// Stand-in for EasyHttp (com.hjq.http), not served by the registry: the response had no body.
package com.hjq.http.exception;

public final class NullBodyException extends HttpException {

    public NullBodyException(String message) {
        super(message);
    }
}
