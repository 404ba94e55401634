// Stand-in for EasyHttp (com.hjq.http), not served by the registry: a request bound to a page's
// lifecycle. It is sent through OkHttp to the configured server with the global headers and those
// the interceptor puts, a timed-out call is sent again (retry count, after the retry time), the
// configured handler turns the answer or the failure into the listener's result, and the listener
// is called on the main thread unless the page has been destroyed.
package com.hjq.http.request;

import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;

import com.hjq.http.EasyConfig;
import com.hjq.http.config.IRequestApi;
import com.hjq.http.listener.OnHttpListener;
import com.hjq.http.model.HttpHeaders;
import com.hjq.http.model.HttpParams;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.net.SocketTimeoutException;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

public abstract class HttpRequest<T extends HttpRequest<?>> {

    private final Handler mMain = new Handler(Looper.getMainLooper());
    private final LifecycleOwner mLifecycleOwner;
    private IRequestApi mRequestApi;
    private int mRetried;

    public HttpRequest(LifecycleOwner lifecycleOwner) {
        mLifecycleOwner = lifecycleOwner;
    }

    @SuppressWarnings("unchecked")
    public T api(IRequestApi api) {
        mRequestApi = api;
        return (T) this;
    }

    protected abstract String getRequestMethod();

    /** The body made from the descriptor, or null for a method without one. */
    protected abstract RequestBody createBody(IRequestApi api);

    public void request(OnHttpListener<?> listener) {
        EasyConfig config = EasyConfig.getInstance();
        HttpHeaders headers = new HttpHeaders();
        for (Map.Entry<String, String> header : config.getHeaders().entrySet()) {
            headers.put(header.getKey(), header.getValue());
        }
        if (config.getInterceptor() != null) {
            // The interceptor gets a fresh HttpParams that is never read again, so nothing it puts
            // reaches the request, unlike EasyHttp, which sends those parameters.
            config.getInterceptor().interceptArguments(this, new HttpParams(), headers);
        }
        Request.Builder builder = new Request.Builder()
                .url(config.getServer().getHost() + mRequestApi.getApi())
                .method(getRequestMethod(), createBody(mRequestApi));
        for (Map.Entry<String, String> header : headers.getHeaders().entrySet()) {
            builder.header(header.getKey(), header.getValue());
        }
        Type type = resultType(listener);
        config.getClient().newCall(builder.build()).enqueue(new Callback() {
            @Override
            public void onFailure(@NonNull Call call, @NonNull IOException e) {
                if (e instanceof SocketTimeoutException && mRetried < config.getRetryCount()) {
                    mRetried++;
                    mMain.postDelayed(() -> {
                        if (isAlive()) {
                            call.clone().enqueue(this);
                        }
                    }, config.getRetryTime());
                    return;
                }
                fail(listener, e);
            }

            @Override
            public void onResponse(@NonNull Call call, @NonNull Response response) {
                Object result;
                try {
                    result = config.getHandler().requestSucceed(HttpRequest.this, response, type);
                } catch (Exception e) {
                    response.close();
                    fail(listener, e);
                    return;
                }
                if (!(result instanceof Response || result instanceof ResponseBody || result instanceof InputStream)) {
                    response.close();
                }
                mMain.post(() -> {
                    if (isAlive()) {
                        deliver(listener, result);
                    }
                });
            }
        });
    }

    private void fail(OnHttpListener<?> listener, Exception e) {
        Exception error = EasyConfig.getInstance().getHandler().requestFail(this, e);
        mMain.post(() -> {
            if (isAlive()) {
                listener.onFail(error);
            }
        });
    }

    private boolean isAlive() {
        // A destroyed page only silences the callbacks here, and the OkHttp call still runs to its
        // end, unlike EasyHttp, which cancels a page's calls when the page is destroyed.
        return mLifecycleOwner.getLifecycle().getCurrentState() != Lifecycle.State.DESTROYED;
    }

    @SuppressWarnings("unchecked")
    private static void deliver(OnHttpListener<?> listener, Object result) {
        ((OnHttpListener<Object>) listener).onSucceed(result);
    }

    /** The type argument the listener's class gives OnHttpListener (Object when it gives none). */
    private static Type resultType(OnHttpListener<?> listener) {
        for (Class<?> c = listener.getClass(); c != null; c = c.getSuperclass()) {
            for (Type t : c.getGenericInterfaces()) {
                if (t instanceof ParameterizedType && ((ParameterizedType) t).getRawType() == OnHttpListener.class) {
                    return ((ParameterizedType) t).getActualTypeArguments()[0];
                }
            }
        }
        return Object.class;
    }
}
