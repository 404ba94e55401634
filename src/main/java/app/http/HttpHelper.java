package app.http;

import android.app.Application;

import androidx.annotation.NonNull;

import app.http.config.UrlConfig;
import e.f.b.login.UserController;
import app.privacy.DeviceInfo;

import e.d.a.m.h_2;
import e.d.a.o.d_2;

import java.net.URLEncoder;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import org.json.JSONObject;

public class HttpHelper {
    public static void addCommonParams(e.d.a.o.c_2 http) {
        putCommonParams(http);
    }

    /**
     * Builds one JSON object, URL-encodes it as UTF-8 and adds it under the single key
     * "common-params".
     */
    public static void putCommonParams(e.d.a.o.c_2 http) {
        try {
            JSONObject commonParams = new JSONObject();
            commonParams.put("androidId", DeviceInfo.getAndroidId());
            commonParams.put("channel", DeviceInfo.getChannel());
            // The timestamp is the current epoch milliseconds, sent as a string.
            commonParams.put("timestamp", String.valueOf(System.currentTimeMillis()));
            // userId is added only for a logged-in user; otherwise the key is absent.
            if (UserController.getInstance().isLoggedIn()) {
                commonParams.put("userId", UserController.getInstance().getUserInfo().getUserId());
            }
            http.a("common-params", URLEncoder.encode(commonParams.toString(), "UTF-8"));
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public static void initHttp(Application application) {
        UrlConfig httpConfig = new UrlConfig();
        // Connect, write and read timeouts are each 15 seconds.
        e.d.a.g_2 gHttp = e.d.a.g_2.a(new OkHttpClient.Builder().connectTimeout(15, TimeUnit.SECONDS).writeTimeout(15, TimeUnit.SECONDS).readTimeout(15, TimeUnit.SECONDS).build());
        gHttp.a(false);
        gHttp.a(httpConfig);
        gHttp.a(new ResponseConverter(application));
        gHttp.a(new h_2() {
            @Override
            public void a(@NonNull e.d.a.p.c_2<?> http, @NonNull d_2 config, @NonNull e.d.a.o.c_2 params) {
                addCommonParams(params);

            }
        });
        gHttp.a(3);
        gHttp.a(15000L);
        gHttp.a("Content-Type", "application/json");
        gHttp.l();
    }
}
