/*
 * Runs a CameraX capture screen: setupCamera sizes the preview container and waits for the camera
 * provider, then bindCameraUseCases binds a preview and an image-capture use case to this
 * activity's lifecycle and keeps the bound camera in a field. Tap-to-focus, the torch toggle and
 * the capture button read the shared camera or imageCapture field and do nothing camera-side until
 * binding has finished. A capture is written to one JPEG file in the app cache and handed on
 * through ActivityRouter, and then the screen closes. A broadcast finish event also closes it.
 */
package com.ms.scanner.ui.camera;

import android.annotation.SuppressLint;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.util.Size;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.camera.core.CameraSelector;
import androidx.camera.core.FocusMeteringAction;
import androidx.camera.core.ImageCapture;
import androidx.camera.core.ImageCaptureException;
import androidx.camera.view.PreviewView;
import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;

import app.builder.Params;
import app.camera.CameraConfig;
import app.core.MainApplication;
import app.privacy.TipDialogs;
import app.ui.base.BaseActivity;
import app.util.LoadingHelper;

import androidx.camera.core.Camera;
import androidx.camera.core.MeteringPoint;
import androidx.camera.core.Preview;
import androidx.camera.lifecycle.ProcessCameraProvider;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.ms.scanner.R;
import com.ms.scanner.ui.ActivityRouter;

import java.io.File;
import java.util.concurrent.TimeUnit;

public class CameraActivity extends BaseActivity {

    /**
     * Mode from CameraConfig. It is passed as the CameraX target aspect ratio and also sets the
     * container height, where 1 is treated as 16:9 and any other value as 4:3.
     */
    public int aspectRatio = 0;

    /**
     * Set on the main thread once the provider future completes, and null before that.
     */
    public ProcessCameraProvider cameraProvider;
    public CameraSelector cameraSelector;
    public Preview preview;
    public ImageCapture imageCapture;
    /**
     * Result of the last bindToLifecycle. It stays null until binding succeeds, which the touch
     * and flash handlers check.
     */
    public Camera camera;

    public FrameLayout previewContainer;
    public PreviewView previewView;
    public ImageView focusView;
    public FloatingActionButton takePictureButton;
    public ImageView flashView;
    /**
     * Torch state the user wants, flipped by each tap on the flash icon.
     */
    public boolean flashOn = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_camera);

        initViews();

        // Posting with no delay makes the preview visible on a later turn of the main looper,
        // after onCreate has returned.
        previewView.postDelayed(new Runnable() {
            @Override
            public void run() {
                previewView.setVisibility(View.VISIBLE);
            }
        }, 0);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void finish() {
        // Zero for the enter animation means the screen below appears without one, while this
        // screen leaves with the zoom-out animation.
        super.finish();
        overridePendingTransition(0, R.anim.anim_zoom_out);
    }

    public final void initViews() {

        previewContainer = findViewById(R.id.fl_camera_preview);
        previewView = findViewById(R.id.pv_camera_preview);
        focusView = findViewById(R.id.iv_camera_focus);
        takePictureButton = findViewById(R.id.take_picture);
        // Shared-element transition name for the capture button. It only pairs with a view on
        // another screen that uses the same string.
        ViewCompat.setTransitionName(takePictureButton, "ViewTransitionName");
        takePictureButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                takePicture(cameraProvider);
            }
        });

        findViewById(R.id.take_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                close();
            }
        });

        flashView = findViewById(R.id.take_flash);
        flashView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                flashOn = !flashOn;
                setFlashEnabled(flashOn);
            }
        });

        // setupCamera's listener runs later on the main thread, so camera is still null here and
        // setFlashEnabled only sets the icon tint.
        setupCamera();
        setFlashEnabled(flashOn);
    }

    @Override
    public void onMessageEvent(Params event) {
        super.onMessageEvent(event);
        // Another screen in the image flow can close this one by posting this value.
        if ("event_imgflow_finish".equals(event.getValue())) {
            close();
        }
    }

    public final void setupCamera() {
        // Read once per setup, before the binding and the container resize that both use it.
        aspectRatio = CameraConfig.getInstance().getMode();
        com.google.common.util.concurrent.ListenableFuture<ProcessCameraProvider> cameraProviderFuture = ProcessCameraProvider.getInstance(this);
        cameraProviderFuture.addListener(new Runnable() {
            @Override
            public void run() {
                try {
                    // get does not block here because the listener runs only after the future has
                    // completed. A failure is printed and leaves camera and imageCapture null.
                    cameraProvider = cameraProviderFuture.get();
                    bindCameraUseCases(cameraProvider, previewView);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, ContextCompat.getMainExecutor(this));

        // 强制调整相机比例
        previewContainer.post(new Runnable() {
            @Override
            public void run() {
                // Runs after layout so the params exist, and the cast needs the container's parent
                // to be a LinearLayout. The height follows from the screen width, e.g. a width of
                // 1080 gives 1080 / (9/16) = 1920 in mode 1 and 1080 / (3/4) = 1440 otherwise.
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) previewContainer.getLayoutParams();
                float ratio = aspectRatio == 1 ? 9f/16 : 3f/4;
                params.width = MainApplication.getScreenWidth();
                params.height = (int) (MainApplication.getScreenWidth() / ratio);
                previewContainer.setLayoutParams(params);
            }
        });

        // 实现点击对焦
        previewView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Before the camera is bound, or when binding failed, there is nothing to focus.
                if (camera == null) {
                    return false;
                }
                // Half the indicator width is subtracted from the touch point to centre the
                // indicator on the finger, e.g. a 100-pixel indicator tapped at (500, 800) gets
                // margins 450 and 750.
                int padding = focusView.getWidth() / 2;
                FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) focusView.getLayoutParams();
                params.leftMargin = (int)event.getX() - padding;
                params.topMargin = (int)event.getY() - padding;
                focusView.setLayoutParams(params);
                focusView.setVisibility(View.VISIBLE);

                // 0.05 is the metering area's size as a fraction of the preview, and the action
                // cancels itself after two seconds.
                MeteringPoint point = previewView.getMeteringPointFactory().createPoint(event.getX(), event.getY(), 0.05f);
                FocusMeteringAction.Builder builder = new FocusMeteringAction.Builder(point);
                builder.setAutoCancelDuration(2, TimeUnit.SECONDS);
                FocusMeteringAction action = builder.build();
                // The indicator is hidden on the main thread once the focus future finishes,
                // whether focusing succeeded or not.
                camera.getCameraControl().startFocusAndMetering(action).addListener(new Runnable() {
                    @Override
                    public void run() {
                        focusView.setVisibility(View.GONE);
                    }
                }, ContextCompat.getMainExecutor(CameraActivity.this));
                // Returning false leaves the event unconsumed, so the view's own touch handling
                // still runs.
                return false;
            }
        });
    }

    public final void setFlashEnabled(boolean enable) {
        // The torch is only switched while a camera is bound, but the icon tint follows enable
        // either way.
        if (camera != null) {
            camera.getCameraControl().enableTorch(enable);
        }
        if (enable) {
            flashView.setImageTintList(ColorStateList.valueOf(ContextCompat.getColor(this, R.color.flash_on)));
        } else {
            flashView.setImageTintList(ColorStateList.valueOf(ContextCompat.getColor(this, R.color.flash_off)));
        }
    }

    public final void bindCameraUseCases(ProcessCameraProvider provider, PreviewView previewView) {
        // Earlier bindings are cleared first so a rebind does not add a second preview or capture
        // use case to the provider.
        provider.unbindAll();

        Preview.Builder previewBuilder = new Preview.Builder();
        previewBuilder.setTargetAspectRatio(aspectRatio);
        preview = previewBuilder.build();
        cameraSelector = CameraConfig.getInstance().getSelector();
        preview.setSurfaceProvider(previewView.getSurfaceProvider());

        Size imageSize = CameraConfig.getInstance().getPreviewSize();
        ImageCapture.Builder captureBuilder = new ImageCapture.Builder();
        captureBuilder.setCaptureMode(ImageCapture.CAPTURE_MODE_MINIMIZE_LATENCY);
        if (imageSize != null) {
            // The stored size is used with width and height swapped, e.g. a stored 1920x1080 asks
            // for a 1080x1920 capture. Without a stored size, the aspect ratio mode is used
            // instead.
            captureBuilder.setTargetResolution(new Size(imageSize.getHeight(), imageSize.getWidth()));
        } else {
            captureBuilder.setTargetAspectRatio(aspectRatio);
        }
        int rotation;
        // A display is only available while the view is attached. Its rotation is then cached in
        // CameraConfig, and a detached view falls back to that cached value.
        if (previewView != null && previewView.getDisplay() != null) {
            rotation = previewView.getDisplay().getRotation();
            CameraConfig.getInstance().setDisplayRotation(rotation);
        } else {
            rotation = CameraConfig.getInstance().getDisplayRotation();
        }
        captureBuilder.setTargetRotation(rotation);
        imageCapture = captureBuilder.build();

        // Bound to this activity, so CameraX stops the use cases with its lifecycle. The returned
        // camera is what focus and torch control go through.
        camera = provider.bindToLifecycle(this, cameraSelector, imageCapture, preview);
    }

    @SuppressLint("RestrictedApi")
    public final void takePicture(ProcessCameraProvider provider) {
        // Before the camera is bound, or when binding failed, there is nothing to capture with.
        if (imageCapture == null) {
            return;
        }
        // Each capture writes the same cache file, replacing the previous picture.
        ImageCapture.OutputFileOptions outputFileOptions = new ImageCapture.OutputFileOptions.Builder(new File( MainApplication.getInstance().getCacheDir().getAbsoluteFile() + "/tempPic.jpg")).build();
        imageCapture.takePicture(outputFileOptions, ContextCompat.getMainExecutor(this), new ImageCapture.OnImageSavedCallback() {
            @Override
            public void onImageSaved(ImageCapture.OutputFileResults outputFileResults) {
                // Passes the fixed file name and the saved file's path to the next screen before
                // this one closes.
                ActivityRouter.cameraFinish(CameraActivity.this, "tempPic.jpg", outputFileResults.getSavedUri().getPath());
                LoadingHelper.dismiss();
                close();
            }

            @Override
            public void onError(ImageCaptureException exception) {
                LoadingHelper.dismiss();
                // On error the loading indicator goes away but the screen stays open, so another
                // capture can be taken.
                TipDialogs.showWarning("拍摄错误：" + exception.getMessage());
            }
        });
        // The loading indicator is shown after the capture is started and is dismissed in either
        // callback.
        LoadingHelper.show(this);
    }
}
