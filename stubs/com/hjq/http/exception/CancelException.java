// Stand-in for EasyHttp (com.hjq.http), not served by the registry: the request was broken off.
package com.hjq.http.exception;

public final class CancelException extends HttpException {

    public CancelException(String message, Throwable cause) {
        super(message, cause);
    }
}
