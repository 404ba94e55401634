// Stand-in for EasyHttp (com.hjq.http), not served by the registry: a request's
// callbacks, called on the main thread; its type argument is the type the response is turned into.
package com.hjq.http.listener;

public interface OnHttpListener<T> {

    void onSucceed(T result);

    void onFail(Exception e);
}
