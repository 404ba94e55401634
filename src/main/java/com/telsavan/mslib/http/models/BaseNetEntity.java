/*
 * Generic response envelope with public fields and getters. T is the type of the data payload, and
 * subclasses fix it.
 */
package com.telsavan.mslib.http.models;

/**
 * 服务器返回的数据结构：{code, message, data}。code 0 is success; the callers read the code
 * themselves.
 */
public class BaseNetEntity<T> {
    public int code;
    public String message;
    public T data;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public T getData() {
        return data;
    }
}
