// Stand-in for PhotoView (com.github.chrisbanes.photoview), not served by the registry: an
// ImageView whose picture zooms (pinch, double tap, setScale between the minimum, medium and
// maximum scales) and pans while zoomed; a single tap is a click; a new picture resets the zoom.
package com.github.chrisbanes.photoview;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

public class PhotoView extends ImageView {
    private float minimumScale = 1f;
    private float mediumScale = 1.75f;
    private float maximumScale = 3f;
    private float scale = 1f;
    private float translateX;
    private float translateY;
    private ScaleGestureDetector scaleDetector;
    private GestureDetector gestureDetector;

    public PhotoView(Context context) {
        this(context, null);
    }

    public PhotoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PhotoView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                zoomTo(scale * detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                return true;
            }
        });
        // No fling here: a quick swipe while zoomed stops when the finger lifts, where PhotoView
        // keeps the picture gliding.
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                translateX -= distanceX;
                translateY -= distanceY;
                zoomTo(scale, 0, 0);
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                zoomTo(scale < mediumScale ? mediumScale : scale < maximumScale ? maximumScale : minimumScale,
                        e.getX(), e.getY());
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                return performClick();
            }
        });
    }

    public float getMediumScale() {
        return mediumScale;
    }

    public void setMinimumScale(float minimumScale) {
        // No check against the medium and maximum scales here; PhotoView throws when the minimum
        // is not below the medium scale.
        this.minimumScale = minimumScale;
    }

    /** Zooms about the centre of the view. */
    public void setScale(float target, boolean animate) {
        if (!animate) {
            zoomTo(target, getWidth() / 2f, getHeight() / 2f);
            return;
        }
        ValueAnimator animator = ValueAnimator.ofFloat(scale, target);
        animator.setDuration(200);
        animator.addUpdateListener(a -> zoomTo((float) a.getAnimatedValue(), getWidth() / 2f, getHeight() / 2f));
        animator.start();
    }

    /** The shown bitmap, or null when the picture is not a bitmap. */
    public Bitmap getBitmap() {
        Drawable drawable = getDrawable();
        return drawable instanceof BitmapDrawable ? ((BitmapDrawable) drawable).getBitmap() : null;
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        scale = 1f;
        translateX = translateY = 0;
    }

    @Override
    public void setImageURI(Uri uri) {
        super.setImageURI(uri);
        scale = 1f;
        translateX = translateY = 0;
    }

    /** Scales the picture to newScale keeping the point (focusX, focusY) still, then keeps it on screen. */
    private void zoomTo(float newScale, float focusX, float focusY) {
        newScale = Math.max(minimumScale, Math.min(maximumScale, newScale));
        translateX = focusX - (focusX - translateX) * newScale / scale;
        translateY = focusY - (focusY - translateY) * newScale / scale;
        scale = newScale;
        float spareX = getWidth() * (1 - scale);
        float spareY = getHeight() * (1 - scale);
        translateX = spareX >= 0 ? spareX / 2 : Math.max(spareX, Math.min(0, translateX));
        translateY = spareY >= 0 ? spareY / 2 : Math.max(spareY, Math.min(0, translateY));
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        scaleDetector.onTouchEvent(event);
        gestureDetector.onTouchEvent(event);
        // Any zoom above the base scale keeps the parent from intercepting; PhotoView lets the
        // parent take over once the picture is panned to an edge.
        if (getParent() != null) {
            // While zoomed the gestures pan the picture; at the base scale a parent pager may swipe.
            getParent().requestDisallowInterceptTouchEvent(scale > 1f || event.getPointerCount() > 1);
        }
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int saved = canvas.save();
        canvas.translate(translateX, translateY);
        canvas.scale(scale, scale);
        super.onDraw(canvas);
        canvas.restoreToCount(saved);
    }
}
