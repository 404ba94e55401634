/*
 * Shows a picture with four adjustable crop corners, lets the user turn it by quarter turns,
 * switch between the detected corners and the whole image, and confirm the crop. The activity
 * implements ImageEditView and only draws. Button taps are forwarded to the CropViewController
 * created in onCreate, which calls back into showBitmap, showCorners, rotateBy and
 * setReselectLabel. Rotation is shown by turning and scaling cropImageView itself, and
 * cropRotation keeps the target angle that getRotation hands to the controller.
 */
package com.ms.scanner.ui.crop;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import app.builder.Params;
import app.dialog.Dialogs;
import app.imageedit.ImageEditView;
import app.privacy.EventBusUtils;
import app.ui.base.BaseActivity;

import com.ms.scanner.R;
import com.ms.scanner.widget.CropImageView;

public class CropActivity extends BaseActivity implements ImageEditView, View.OnClickListener {
    public CropViewController cropController;

    public FrameLayout cropContainer;
    public CropImageView cropImageView;
    public TextView reselectButton;
    public TextView okButton;
    public ImageView selectButton;
    public ImageView rotateButton;
    /**
     * Scale that makes the view fit the container while turned sideways. It is 0 until the first
     * rotation computes it.
     */
    public float cropScale;
    // The angle the last rotation turns the image to, also while its animation still runs.
    public float cropRotation;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, which is why this call precedes
        // it.
        getWindow().requestFeature(Window.FEATURE_CONTENT_TRANSITIONS);
        setContentView(R.layout.activity_crop);
        initViews();

        // The controller is created after initViews because its constructor sets the label on
        // reselectButton through setReselectLabel.
        cropController = new CropViewController(this);
    }

    @Override
    public void finish() {
        super.finish();
        // Null if finish runs before the controller constructor in onCreate has returned.
        if (cropController != null) {
            cropController.release();
        }
        overridePendingTransition(0, R.anim.anim_zoom_out);
    }

    public final void initViews() {
        setTopView(findViewById(R.id.topView));
        findViewById(R.id.iv_crop_back).setOnClickListener(this);
        cropContainer = findViewById(R.id.fl_crop_img);
        cropImageView = findViewById(R.id.civ_crop_img);
        reselectButton = findViewById(R.id.tv_crop_reselect);
        okButton = findViewById(R.id.tv_crop_ok);
        selectButton = findViewById(R.id.iv_crop_select);
        rotateButton = findViewById(R.id.iv_crop_rotate);
        reselectButton.setOnClickListener(this);
        okButton.setOnClickListener(this);
        selectButton.setOnClickListener(this);
        rotateButton.setOnClickListener(this);
    }

    @Override
    public void onMessageEvent(Params event) {
        super.onMessageEvent(event);
        if ("event_crop_finish".equals(event.getValue())) {
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        // 处理返回
        Dialogs.showExitConfirm((dialog, which) -> {
            // 退出裁剪
            Params finishEvent = Params.create();
            // The crop-finish event is posted before the default back handling closes the screen.
            finishEvent.setValue("event_crop_finish");
            EventBusUtils.post(finishEvent);
            // The default back handling is only reached when the user confirms, so dismissing the
            // dialog keeps the screen.
            super.onBackPressed();
            return false;
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_crop_reselect:
                finish();
                break;
            case R.id.tv_crop_ok:
                // confirmCrop hands the corners to the flow and starts the edit screen before this
                // screen closes.
                cropController.confirmCrop();
                close();
                break;
            case R.id.iv_crop_select:
                cropController.toggleSelectAll();
                break;
            case R.id.iv_crop_rotate:
                // Each tap asks for a further quarter turn. The controller rotates the flow's
                // images and then calls rotateBy.
                cropController.rotate(90);
                break;
            case R.id.iv_crop_back:
                finish();
                break;
        }
    }

    @Override
    public Bitmap getBitmap() {
        return cropImageView.getBitmap();
    }

    @Override
    public Point[] getCorners() {
        return cropImageView.getCropPoints();
    }

    @Override
    public int getRotation() {
        // The angle the image is turned to, not the in-between one of a running animation.
        return (int) cropRotation;
    }

    @Override
    public void setReselectLabel(String label) {
        reselectButton.setText(label);
    }

    @Override
    public void showBitmap(Bitmap bitmap, boolean fitPreview) {
        if (fitPreview) {
            // Posted so the container has been laid out and has a size, while the bitmap itself is
            // set at once below.
            cropContainer.post(new Runnable() {
                @Override
                public void run() {
                    float ratio = bitmap.getWidth() * 1.0f / bitmap.getHeight();
                    float viewRatio = cropContainer.getWidth() * 1.0f / cropContainer.getHeight();
                    int w, h;
                    // The view keeps the bitmap's shape inside the container. A 3000x4000 bitmap
                    // (ratio 0.75) in a 1080x1500 container (0.72) is relatively wider, so it gets
                    // 1080x1440.
                    if (ratio > viewRatio) {
                        w = cropContainer.getWidth();
                        h = (int) (w / ratio);
                    } else {
                        h = cropContainer.getHeight();
                        w = (int) (h * ratio);
                    }
                    FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) cropImageView.getLayoutParams();
                    layoutParams.width = w;
                    layoutParams.height = h;
                    cropImageView.setLayoutParams(layoutParams);
                }
            });
        }
        cropImageView.setImageBitmap(bitmap);
    }

    @Override
    public void showCorners(Point[] corners, boolean selectAll) {
        cropImageView.setCropPoints(corners);
        if (selectAll) {
            selectButton.setImageResource(R.drawable.ic_crop_select);
        } else {
            selectButton.setImageResource(R.drawable.ic_crop_selectall);
        }
    }

    @Override
    public void rotateBy(float degrees) {
        // Angles add up, e.g. three taps give 270. The animation starts from the view's current
        // angle, so taps during a running animation continue from where the image is.
        float rotation = cropRotation + degrees;
        cropRotation = rotation;
        float fromScale = 1;
        float toScale = cropScale;
        // Computed on the first rotation from the container width over the view height, e.g. 1080
        // / 1440 = 0.75, so the sideways view's height fits the container width.
        if (cropScale == 0) {
            cropScale = cropContainer.getWidth() * 1.f / cropImageView.getHeight();
            toScale = cropScale;
        }

        // Sideways angles such as 90 and 270 animate the scale from 1 to cropScale, and upright
        // ones such as 180 and 360 animate it back from cropScale to 1.
        if (rotation % 180 == 0) {
            fromScale = cropScale;
            toScale = 1;
        }

        ObjectAnimator animator = ObjectAnimator.ofFloat(cropImageView, "rotation", cropImageView.getRotation(), rotation);
        animator.setDuration(300);
        animator.start();

        // The scale goes through setParentScale rather than the view's own scale properties, and
        // both animators run for 300 ms together.
        ValueAnimator scaleAnimator = ValueAnimator.ofFloat(fromScale, toScale);
        scaleAnimator.setDuration(300);
        scaleAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (float) animation.getAnimatedValue();
                cropImageView.setParentScale(value);
            }
        });
        scaleAnimator.start();
    }
}
