package com.ms.scanner.ui.main;

import com.ms.scanner.ui.ActivityRouter;

import app.privacy.PermissionUtils;

/**
 * Holds the originating check callback so its activity and view can be reused.
 */
public class CameraPermissionCallback extends PermissionUtils.SimplePermissionCallback {

    public final CameraCheckCallback checkCallback;

    public CameraPermissionCallback(CameraCheckCallback checkCallback) {
        this.checkCallback = checkCallback;
    }

    @Override
    public void onGranted(String permission) {
        super.onGranted(permission);
        // A held or granted permission goes to the camera page with the same activity and view.
        ActivityRouter.startCamera(checkCallback.activity, checkCallback.view);
    }
}
