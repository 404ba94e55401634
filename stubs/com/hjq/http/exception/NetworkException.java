// Stand-in for EasyHttp (com.hjq.http), not served by the registry: no network.
package com.hjq.http.exception;

public final class NetworkException extends HttpException {

    public NetworkException(String message, Throwable cause) {
        super(message, cause);
    }
}
