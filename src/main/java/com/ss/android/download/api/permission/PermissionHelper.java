/*
 * Handles runtime permission requests for a download component through the PermissionHandler
 * interface. requestPermission stores the callback and asks the Activity for the permissions. The
 * host must forward the Activity's result to onRequestPermissionsResult, which reports to that
 * stored callback. hasPermission checks a single permission directly.
 */
package com.ss.android.download.api.permission;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.ss.android.download.api.config.PermissionCallback;
import com.ss.android.download.api.config.PermissionHandler;

public class PermissionHelper implements PermissionHandler {

    /**
     * Holds only the callback of the latest request. A second request before the first result
     * arrives replaces it, and it is not cleared after use.
     */
    public PermissionCallback callback;

    @Override
    public void requestPermission(@NonNull Activity activity, @NonNull String[] permissions, PermissionCallback callback) {
        // Before Android 6.0, permissions are granted at install time, so the callback is told
        // they are granted at once, without asking.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            this.callback = callback;
            // Request code 1 is fixed, and onRequestPermissionsResult does not check it.
            activity.requestPermissions(permissions, 1);
        } else if (callback != null) {
            callback.onGranted();
        }
    }

    @Override
    public boolean hasPermission(@Nullable Context context, @NonNull String permission) {
        // A null context counts as not granted.
        return context != null && ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    @Override
    public void onRequestPermissionsResult(@NonNull Activity activity, int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // An empty result, as when the request is interrupted, calls neither callback method. Only
        // the first permission's result is read, so for [CAMERA, STORAGE] with results [GRANTED,
        // DENIED], onGranted fires.
        if (grantResults.length > 0 && callback != null) {
            if (grantResults[0] == PackageManager.PERMISSION_DENIED) {
                callback.onDenied(permissions[0]);
            } else if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                callback.onGranted();
            }
        }
    }
}
