// Stand-in for EasyHttp (com.hjq.http), not served by the registry: the server
// answered with a status other than 2xx.
package com.hjq.http.exception;

import okhttp3.Response;

public final class ResponseException extends HttpException {

    /**
     * Drops the response; EasyHttp keeps it for getResponse().
     */
    public ResponseException(String message, Response response) {
        super(message);
    }
}
