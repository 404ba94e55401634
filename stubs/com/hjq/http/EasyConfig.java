// Stand-in for EasyHttp (com.hjq.http), not served by the registry: the global settings
// that app.http.HttpHelper gives once (client, server, handler, interceptor, retries, headers).
package com.hjq.http;

import com.hjq.http.config.IRequestHandler;
import com.hjq.http.config.IRequestInterceptor;
import com.hjq.http.config.IRequestServer;

import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.OkHttpClient;

public final class EasyConfig {

    private static volatile EasyConfig sConfig;

    private final OkHttpClient client;
    private IRequestServer server;
    private IRequestHandler handler;
    private IRequestInterceptor interceptor;
    private boolean logEnabled = true;
    private int retryCount;
    private long retryTime = 2000;
    private final Map<String, String> headers = new LinkedHashMap<>();

    private EasyConfig(OkHttpClient client) {
        this.client = client;
    }

    public static EasyConfig with(OkHttpClient client) {
        return new EasyConfig(client);
    }

    public static EasyConfig getInstance() {
        if (sConfig == null) {
            throw new IllegalStateException("EasyConfig.into() has not been called");
        }
        return sConfig;
    }

    public EasyConfig setLogEnabled(boolean enabled) {
        logEnabled = enabled;
        return this;
    }

    public EasyConfig setServer(IRequestServer server) {
        this.server = server;
        return this;
    }

    public EasyConfig setHandler(IRequestHandler handler) {
        this.handler = handler;
        return this;
    }

    public EasyConfig setInterceptor(IRequestInterceptor interceptor) {
        this.interceptor = interceptor;
        return this;
    }

    /** Times a request that timed out is sent again. */
    public EasyConfig setRetryCount(int count) {
        // A negative count is kept as given, unlike EasyHttp, which throws
        // IllegalArgumentException for it.
        retryCount = count;
        return this;
    }

    /** Delay in milliseconds before such a retry. */
    public EasyConfig setRetryTime(long time) {
        // A negative delay is kept too, where EasyHttp throws.
        retryTime = time;
        return this;
    }

    public EasyConfig addHeader(String key, String value) {
        headers.put(key, value);
        return this;
    }

    public OkHttpClient getClient() {
        return client;
    }

    public IRequestServer getServer() {
        return server;
    }

    public IRequestHandler getHandler() {
        return handler;
    }

    public IRequestInterceptor getInterceptor() {
        return interceptor;
    }

    public boolean isLogEnabled() {
        return logEnabled;
    }

    public int getRetryCount() {
        return retryCount;
    }

    public long getRetryTime() {
        return retryTime;
    }

    public Map<String, String> getHeaders() {
        return headers;
    }

    /** Makes these settings the ones every request uses. */
    public void into() {
        // Installs the settings without checking the client, server or handler for null, unlike
        // EasyHttp, whose into() throws for any of them.
        sConfig = this;
    }
}
