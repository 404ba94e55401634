/*
 * Starts TTAdSdk once and exposes its ad manager. initSdk builds a TTAdConfig through buildConfig
 * and passes it to TTAdSdk.init, along with a callback that logs the outcome only in debug mode.
 * The static initialized flag then turns later initSdk calls into no-ops. RewardAdImpl fetches the
 * manager through getAdManager to create its loader.
 */
package app.ads.sdk;

import android.app.Application;
import android.content.Context;
import android.util.Log;

import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdSdk;

public class AdSdkHolder {
    /**
     * Becomes true after the first init request and is never reset here.
     */
    public static boolean initialized;

    public static TTAdManager getAdManager() {
        return TTAdSdk.getAdManager();
    }

    public static void initSdk(Application context, boolean debug) {
        // Delegates with a fixed app id and app name.
        initSdk(context, debug, "YOUR_APP_ID", "青蛙扫描");
    }

    public static void initSdk(Application context, boolean debug, String appId, String appName) {
        // Repeat calls skip both the config build and TTAdSdk.init.
        if (!initialized) {
            TTAdSdk.init(context, buildConfig(context, debug, appId, appName),
                    new TTAdSdk.InitCallback() {
                        @Override
                        public void success() {
                            if (debug)
                                Log.i("TTAdManagerHolder", "success: " + TTAdSdk.isInitSuccess());
                        }

                        @Override
                        public void fail(int code, String msg) {
                            if (debug)
                                Log.i("TTAdManagerHolder", "fail:  code = " + code + " msg = " + msg);
                        }
                    });
            // Set right after init is called rather than in success(), so it is true whatever the
            // callback reports, and later calls will not call init again.
            initialized = true;
        }
    }

    /**
     * 构造对象
     */
    public static TTAdConfig buildConfig(Context context, boolean debug, String appId, String appName) {
        // Builds the config from the given id, name and debug flag. TextureView playback,
        // notification prompts and single-process mode are fixed here.
        return new TTAdConfig.Builder()
                .appId(appId)
                .appName(appName)
                .useTextureView(true) //使用TextureView播放视频
                .allowShowNotify(true) //是否允许sdk展示通知栏提示
                .debug(debug) //调试模式，可以通过日志排查问题
                .directDownloadNetworkType(4, 3) //允许直接下载的网络状态集合
                .supportMultiProcess(false)//是否支持多进程，true支持
                .needClearTaskReset()
                .build();
    }
}
