/*
 * Application class that starts the app through MainApplication, supplies CameraX's process
 * configuration and registers the AppInitTask callbacks once the base onCreate has finished.
 */
package com.ms.scanner;

import android.content.Context;

import androidx.annotation.NonNull;

import androidx.camera.core.CameraXConfig;

import app.camera.CameraConfig;
import app.core.MainApplication;
import app.init.AppInitTask;

public class MsApp extends MainApplication implements CameraXConfig.Provider {

    @Override
    public void attachBaseContext(Context base) {
        super.attachBaseContext(base);
    }

    @NonNull
    @Override
    public CameraXConfig getCameraXConfig() {
        // CameraX reads this from the Application when it initialises; the value comes from the
        // CameraConfig singleton.
        return CameraConfig.getInstance().getCameraXConfig();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        //注册初始化回调
        AppInitTask.registerCallbacks();
    }
}
