/*
 * Gives token-related HTTP failures their own HttpException subtype, so handlers can catch them
 * apart from other errors.
 */
package com.telsavan.mslib.http.exception;

import com.hjq.http.exception.HttpException;

/**
 * Token 相关异常
 */
public final class TokenException extends HttpException {

    public TokenException(String detailMessage) {
        super(detailMessage);
    }

    public TokenException(String detailMessage, Throwable throwable) {
        super(detailMessage, throwable);
    }
}
