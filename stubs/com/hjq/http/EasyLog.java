// Stand-in for EasyHttp (com.hjq.http), not served by the registry: its logger, which
// prints only while logging is enabled in EasyConfig.
package com.hjq.http;

import android.util.Log;

import com.hjq.http.request.HttpRequest;

public final class EasyLog {

    private EasyLog() {
    }

    public static void printJson(HttpRequest<?> httpRequest, String json) {
        if (EasyConfig.getInstance().isLogEnabled()) {
            Log.d("EasyHttp", httpRequest.getClass().getSimpleName() + " " + json);
        }
    }
}
