/*
 * Exception that carries the business server's HttpResult along with the message, so a handler
 * that catches it can still inspect what the server returned.
 */
package com.telsavan.mslib.http.exception;

import androidx.annotation.NonNull;

import com.hjq.http.exception.HttpException;

import app.http.HttpResult;

/**
 * 业务服务器返回数据异常
 */
public final class ResultException extends HttpException {

    public final HttpResult<?> mData;

    public ResultException(String message, HttpResult<?> data) {
        super(message);
        mData = data;
    }

    public ResultException(String detailMessage, Throwable throwable, HttpResult<?> data) {
        super(detailMessage, throwable);
        mData = data;
    }

    /**
     * Returns the result passed to the constructor; callers must supply a non-null result to keep
     * the NonNull promise.
     */
    @NonNull
    public HttpResult<?> getHttpData() {
        return mData;
    }
}
