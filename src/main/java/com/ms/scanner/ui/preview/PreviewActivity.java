/*
 * Shows one image in a zoomable view, taken from the launching intent, and lets the user send an
 * album photo on to the crop page. onCreate binds the views and then calls loadImage, which checks
 * a cached bitmap key, a file path and a Photo extra in that order. Each source that yields a
 * bitmap replaces the previous one. If no usable bitmap results, or anything throws, the activity
 * shows a tip and closes. When a Photo was supplied, tapping the select button or the select text
 * routes it to cropping.
 */
package com.ms.scanner.ui.preview;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.github.chrisbanes.photoview.PhotoView;
import com.telsavan.medialib.album.entity.Photo;
import com.ms.scanner.R;
import com.ms.scanner.ui.ActivityRouter;

import app.core.WeakObjectCache;
import app.privacy.TipDialogs;
import app.bitmap.BitmapUtils;
import app.image.process.ImagePresenter;
import app.ui.base.BaseActivity;

import java.io.File;

public class PreviewActivity extends BaseActivity implements View.OnClickListener {

    public PhotoView previewImage;
    public Button selectButton;
    public TextView selectText;

    public Photo photo;

    /**
     * Decodes the whole file at full size, then rotates it by its EXIF angle so it displays
     * upright.
     */
    public final Bitmap loadBitmap(String path) {
        int degree = readRotation(path);
        return BitmapUtils.rotate(BitmapFactory.decodeFile(path), degree);
    }

    public final int readRotation(String imagePath) {
        // For example, a reading of -90 becomes 270 and 450 becomes 90.
        int degree = ImagePresenter.readExifRotation(imagePath);
        // normalize into the range 0..359
        degree = (degree + 360) % 360;
        return degree;
    }


    public final void loadImage() {
        Bitmap bitmap = null;
        try {
            // Later sources overwrite earlier ones, so a live Photo file beats the plain path,
            // which beats the cached bitmap.
            String holderPath = getIntent().getStringExtra("PreviewActivity_bitmap");
            if (!TextUtils.isEmpty(holderPath)) {
                // The cache holds weak references, so this may yield nothing or a recycled bitmap;
                // the check below catches both.
                bitmap = WeakObjectCache.getBitmap(holderPath);
            }
            String path = getIntent().getStringExtra("PreviewActivity_path");
            if (!TextUtils.isEmpty(path) && new File(path).exists()) {
                bitmap = loadBitmap(path);
            }
            Photo photo = getIntent().getParcelableExtra("PreviewActivity_photo");
            if (photo != null) {
                this.photo = photo;
                // Only the text is made visible here, and only when a Photo exists; onClick also
                // does nothing without one.
                selectText.setVisibility(View.VISIBLE);
                if (!TextUtils.isEmpty(photo.path) && new File(photo.path).exists()) {
                    bitmap = loadBitmap(photo.path);
                }
            }
            if (bitmap != null && !bitmap.isRecycled()) {
                previewImage.setImageBitmap(bitmap);
            } else {
                TipDialogs.showSuccess("预览失败");
                close();
            }
        } catch (Throwable ex) {
            TipDialogs.showSuccess("预览失败");
            close();
        }
    }

    @Override
    public void onClick(View v) {
        if(v.getId() == R.id.btn_preview_select || v.getId() == R.id.tv_preview_select) {
            if(photo != null) {
                // The preview closes only when the router reports success, so a refused navigation
                // leaves the user here.
                if(ActivityRouter.toCropPageFromAblum(this, previewImage, photo, 0)) {
                    close();
                }
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_preview);
        setTopView(findViewById(R.id.topView));
        previewImage = findViewById(R.id.pv_preview_img);
        selectButton = findViewById(R.id.btn_preview_select);
        selectText = findViewById(R.id.tv_preview_select);
        selectButton.setOnClickListener(this);
        selectText.setOnClickListener(this);
        loadImage();
    }
}
