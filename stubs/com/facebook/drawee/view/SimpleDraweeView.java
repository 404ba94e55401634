// Stand-in for Fresco's SimpleDraweeView (com.facebook.drawee.view), not served by the registry:
// an ImageView (centre-crop, as Fresco's default) that decodes its controller's image request off
// the main thread at the request's ResizeOptions (else its own size), from the pipeline's memory
// cache when it holds it, and clips to the hierarchy's rounded corners.
package com.facebook.drawee.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.widget.ImageView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.core.ImagePipeline;
import com.facebook.imagepipeline.request.ImageRequest;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class SimpleDraweeView extends ImageView {
    private static final ExecutorService DECODER = Executors.newFixedThreadPool(2, runnable -> {
        Thread thread = new Thread(runnable, "drawee-decode");
        thread.setDaemon(true);
        return thread;
    });

    private final GenericDraweeHierarchy hierarchy = new GenericDraweeHierarchy(this);
    private final Path clipPath = new Path();
    private DraweeController controller;

    public SimpleDraweeView(Context context) {
        this(context, null);
    }

    public SimpleDraweeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.CENTER_CROP);
    }

    public GenericDraweeHierarchy getHierarchy() {
        return hierarchy;
    }

    public DraweeController getController() {
        return controller;
    }

    public void setController(DraweeController draweeController) {
        controller = draweeController;
        ImageRequest request = draweeController instanceof AbstractDraweeController
                ? ((AbstractDraweeController) draweeController).getImageRequest() : null;
        if (request == null) {
            setImageDrawable(null);
            return;
        }
        ResizeOptions resize = request.getResizeOptions();
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        // Fresco decodes at full size when no ResizeOptions is set; here the view's size, or the
        // screen's before layout, bounds the decode and is part of the cache key.
        int width = resize != null ? resize.width : getWidth() > 0 ? getWidth() : metrics.widthPixels;
        int height = resize != null ? resize.height : getHeight() > 0 ? getHeight() : metrics.heightPixels;
        Uri uri = request.getSourceUri();
        ImagePipeline pipeline = Fresco.getImagePipeline();
        Bitmap cached = pipeline.getCachedBitmap(uri, width, height);
        setImageBitmap(cached);
        if (cached == null) {
            Context appContext = getContext().getApplicationContext();
            Handler main = new Handler(Looper.getMainLooper());
            // The load starts as soon as the controller is set; Fresco waits until the view is
            // attached before it submits the request.
            DECODER.execute(() -> {
                Bitmap bitmap = pipeline.decode(appContext, uri, width, height);
                main.post(() -> {
                    // A newer controller (a recycled row) wins over this late result.
                    if (controller == draweeController && bitmap != null) {
                        setImageBitmap(bitmap);
                    }
                });
            });
        }
    }

    @Override
    public void setImageResource(int resId) {
        controller = null;
        super.setImageResource(resId);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        RoundingParams rounding = hierarchy.getRoundingParams();
        int saved = canvas.save();
        if (rounding != null) {
            clipPath.reset();
            clipPath.addRoundRect(new RectF(0, 0, getWidth(), getHeight()), rounding.getCornersRadii(), Path.Direction.CW);
            canvas.clipPath(clipPath);
        }
        super.onDraw(canvas);
        canvas.restoreToCount(saved);
    }
}
