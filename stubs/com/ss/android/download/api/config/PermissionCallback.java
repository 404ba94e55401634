// Stand-in for the ad SDK's download API PermissionCallback (com.ss.android.download.api.config),
// not served by the registry.
package com.ss.android.download.api.config;

public interface PermissionCallback {
    void onGranted();

    void onDenied(String permission);
}
