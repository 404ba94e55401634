// Stand-in for EasyHttp (com.hjq.http), not served by the registry: the response could not be read or parsed.
package com.hjq.http.exception;

public final class DataException extends HttpException {

    public DataException(String message, Throwable cause) {
        super(message, cause);
    }
}
