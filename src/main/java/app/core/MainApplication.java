/*
 * Sets up process-wide state at startup: the static instance, a main-thread Handler, screen size
 * in pixels, lifecycle tracker registrations and HTTP setup; the static getters return null or 0
 * before that runs.
 */
package app.core;

import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.util.DisplayMetrics;

import app.http.HttpHelper;
import app.privacy.ActivityStack;
import app.privacy.ForegroundTracker;
import app.util.UmengInit;

public class MainApplication extends Application {
    public static MainApplication instance = null;//单例模式

    public static MainApplication getInstance() {
        return instance;
    }

    public static Handler handler = null;

    public static Handler getHandler() {
        return handler;
    }

    public static int screenWidth = 0;
    public static int screenHeight = 0;

    public static int getScreenHeight() {
        return screenHeight;
    }

    public static int getScreenWidth() {
        return screenWidth;
    }

    public final void initScreenSize() {
        DisplayMetrics outMetrics = getResources().getDisplayMetrics();
        screenWidth = outMetrics.widthPixels;
        screenHeight = outMetrics.heightPixels;
    }

    @Override
    public void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Set here rather than in onCreate so getInstance works for code that runs after the
        // context attaches but before onCreate.
        instance = this;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // Created in onCreate, which runs on the main thread, so this handler posts to the main
        // looper.
        handler = new Handler();

        UmengInit.preInitUmeng(this);
        ActivityStack.getInstance().register(this);
        ForegroundTracker.getInstance().register(this);

        initScreenSize();

        HttpHelper.initHttp(this);
    }
}
