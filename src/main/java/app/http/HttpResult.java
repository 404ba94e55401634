/*
 * Common response envelope: code 0 marks success, 1001 an expired token, and message carries the
 * server's text.
 */
package app.http;

import okhttp3.Headers;

public class HttpResult<T> {
    public int code;
    public String message;

    public String getMessage() {
        return message;
    }

    public boolean isSuccess() {
        return code == 0;
    }

    public boolean isTokenExpired() {
        return code == 1001;
    }
    public void updateHeaders(Headers headers){

    }
}
