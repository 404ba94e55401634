// Stand-in for the ad SDK's download API PermissionHandler (com.ss.android.download.api.config),
// not served by the registry: the hook through which the SDK would ask the app for permissions.
package com.ss.android.download.api.config;

import android.app.Activity;
import android.content.Context;

public interface PermissionHandler {
    void requestPermission(Activity activity, String[] permissions, PermissionCallback callback);

    boolean hasPermission(Context context, String permission);

    void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults);
}
