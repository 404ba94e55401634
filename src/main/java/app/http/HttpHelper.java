/*
 * Configures the global EasyHttp client and adds a shared identity header to outgoing requests.
 * initHttp builds the client, registers ResponseConverter to turn responses and failures into
 * results or app exceptions, and installs an interceptor that calls addCommonParams, which
 * delegates to putCommonParams, for each request's headers. The header is rebuilt on every call,
 * so its timestamp and login state match the moment the request is prepared.
 */
package app.http;

import android.app.Application;

import androidx.annotation.NonNull;

import app.http.config.UrlConfig;
import e.f.b.login.UserController;
import app.privacy.DeviceInfo;

import com.hjq.http.EasyConfig;
import com.hjq.http.config.IRequestInterceptor;
import com.hjq.http.model.HttpHeaders;
import com.hjq.http.model.HttpParams;
import com.hjq.http.request.HttpRequest;

import java.net.URLEncoder;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import org.json.JSONObject;

public class HttpHelper {
    public static void addCommonParams(HttpHeaders headers) {
        putCommonParams(headers);
    }

    public static void putCommonParams(HttpHeaders headers) {
        try {
            JSONObject commonParams = new JSONObject();
            commonParams.put("androidId", DeviceInfo.getAndroidId());
            commonParams.put("channel", DeviceInfo.getChannel());
            commonParams.put("timestamp", String.valueOf(System.currentTimeMillis()));
            // userId is added only while a user is logged in; otherwise the JSON omits it.
            if (UserController.getInstance().isLoggedIn()) {
                commonParams.put("userId", UserController.getInstance().getUserInfo().getUserId());
            }
            // The JSON is URL-encoded as UTF-8, so quotes and braces travel as percent escapes,
            // e.g. "{" becomes "%7B".
            headers.put("common-params", URLEncoder.encode(commonParams.toString(), "UTF-8"));
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public static void initHttp(Application application) {
        UrlConfig httpConfig = new UrlConfig();
        EasyConfig gHttp = EasyConfig.with(new OkHttpClient.Builder().connectTimeout(15, TimeUnit.SECONDS).writeTimeout(15, TimeUnit.SECONDS).readTimeout(15, TimeUnit.SECONDS).build());
        gHttp.setLogEnabled(false);
        gHttp.setServer(httpConfig);
        gHttp.setHandler(new ResponseConverter(application));
        gHttp.setInterceptor(new IRequestInterceptor() {
            @Override
            public void interceptArguments(@NonNull HttpRequest<?> request, @NonNull HttpParams params, @NonNull HttpHeaders headers) {
                addCommonParams(headers);

            }
        });
        gHttp.setRetryCount(3);
        gHttp.setRetryTime(15000L);
        gHttp.addHeader("Content-Type", "application/json");
        gHttp.into();
    }
}
