/*
 * Handles the answer to the privacy dialog shown before the camera opens. On agreement it opens
 * the camera page at once if the camera permissions are held; otherwise it requests them, and
 * CameraPermissionCallback opens the same page once they are granted. A refusal does nothing.
 */
package com.ms.scanner.ui.main;

import android.view.View;

import com.ms.scanner.ui.ActivityRouter;

import app.privacy.PermissionUtils;
import app.privacy.PrivacyAgreement;

public class CameraCheckCallback implements PrivacyAgreement.Callback {
    public final MainFrameActivity activity;
    public final View view;

    public CameraCheckCallback(MainFrameActivity activity, View view) {
        this.activity = activity;
        this.view = view;
    }

    @Override
    public void onResult(boolean success) {
        if (success) {
            if (PermissionUtils.hasPermissions(activity, PermissionUtils.getCameraPermissions())) {
                ActivityRouter.startCamera(activity, view);
            } else {
                PermissionUtils.requestCameraPermission(activity, new CameraPermissionCallback(this));
            }
        }
    }
}
