// Stand-in for EasyHttp (com.hjq.http), not served by the registry: the server could not be reached while a network is up.
package com.hjq.http.exception;

public final class ServerException extends HttpException {

    public ServerException(String message, Throwable cause) {
        super(message, cause);
    }
}
