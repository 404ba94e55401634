/*
 * Keeps the corners as Points in bitmap pixels and maps them to view coordinates on every draw and
 * touch through bitmapToView. A drag starts when ACTION_DOWN lands near a handle, moves that
 * corner through the inverse mapping, and ends on ACTION_UP or ACTION_CANCEL. getCropPoints and
 * setCropPoints both copy, so no outside array shares the live corners. The handle radius and
 * touch reach are divided by parentScale so they stay the same size on screen.
 */
package com.ms.scanner.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

/**
 * Crop page image view: shows the bitmap with four corner handles that can be dragged. The corners
 * are held in the shown bitmap's own pixels, in PointUtils' order (top-left, top-right,
 * bottom-right, bottom-left), and drawn through the image matrix. The page rotates and scales this
 * view as a whole; setParentScale keeps the handles the same size on screen.
 */
public class CropImageView extends ImageView {

    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint handlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float density;
    private Bitmap bitmap;
    private Point[] cropPoints;
    private float parentScale = 1f;
    /**
     * Index of the corner being dragged, or -1 when no drag is in progress.
     */
    private int dragIndex = -1;

    public CropImageView(Context context) {
        this(context, null);
    }

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // FIT_CENTER gives an image matrix with a uniform scale and an offset, which bitmapToView
        // builds on.
        setScaleType(ScaleType.FIT_CENTER);
        density = getResources().getDisplayMetrics().density;
        linePaint.setColor(0xFF2EBA93);
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeWidth(2 * density);
        handlePaint.setColor(0xFFFFFFFF);
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        // The bitmap is kept so the corner math can use its pixel size.
        bitmap = bm;
        super.setImageBitmap(bm);
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    /** A copy of the corners; the whole bitmap when none were set. */
    public Point[] getCropPoints() {
        // With no corners set, the full bitmap rectangle is returned; for example, an 800x600
        // bitmap gives (0,0), (800,0), (800,600), (0,600). With no bitmap either, the result is
        // null.
        if (cropPoints == null) {
            if (bitmap == null) return null;
            int w = bitmap.getWidth(), h = bitmap.getHeight();
            return new Point[]{new Point(0, 0), new Point(w, 0), new Point(w, h), new Point(0, h)};
        }
        Point[] copy = new Point[cropPoints.length];
        for (int i = 0; i < copy.length; i++) {
            copy[i] = new Point(cropPoints[i]);
        }
        return copy;
    }

    public void setCropPoints(Point[] points) {
        cropPoints = null;
        // Null or fewer than four points leaves no corners, and points beyond the fourth are
        // ignored.
        if (points != null && points.length >= 4) {
            cropPoints = new Point[4];
            for (int i = 0; i < 4; i++) {
                cropPoints[i] = new Point(points[i]);
            }
        }
        invalidate();
    }

    /** Scales the view (the rotated page fits its container) and keeps the handles' size. */
    public void setParentScale(float scale) {
        // A zero scale is stored as 1 for the divisions in onDraw and onTouchEvent, while the view
        // takes the value as given. For example, scale 0.5 doubles the drawn radius to 20 dp,
        // which the halved view shows as 10 dp.
        parentScale = scale == 0 ? 1f : scale;
        setScaleX(scale);
        setScaleY(scale);
        invalidate();
    }

    /** Bitmap pixels to view coordinates, or null before a bitmap is shown. */
    private Matrix bitmapToView() {
        Drawable d = getDrawable();
        if (bitmap == null || d == null || bitmap.getWidth() == 0 || bitmap.getHeight() == 0) return null;
        // Copying leaves the matrix returned by getImageMatrix unchanged.
        Matrix m = new Matrix(getImageMatrix());
        // The image matrix works inside the padded content area, so the padding is added after it.
        m.postTranslate(getPaddingLeft(), getPaddingTop());
        // Applied first to each point, this scales bitmap pixels to the drawable's intrinsic size,
        // which can differ from the pixel size; for example, 1000 pixels drawn as a 500-unit
        // drawable gives 0.5.
        m.preScale(d.getIntrinsicWidth() * 1f / bitmap.getWidth(), d.getIntrinsicHeight() * 1f / bitmap.getHeight());
        return m;
    }

    private float[] viewPoints(Matrix m) {
        // Packs the four corners as x0,y0 through x3,y3 for a single mapPoints call; callers check
        // that cropPoints is set.
        float[] pts = new float[8];
        for (int i = 0; i < 4; i++) {
            pts[i * 2] = cropPoints[i].x;
            pts[i * 2 + 1] = cropPoints[i].y;
        }
        m.mapPoints(pts);
        return pts;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Matrix m = bitmapToView();
        if (m == null || cropPoints == null) return;
        float[] pts = viewPoints(m);
        Path path = new Path();
        path.moveTo(pts[0], pts[1]);
        for (int i = 1; i < 4; i++) {
            path.lineTo(pts[i * 2], pts[i * 2 + 1]);
        }
        // Closing the path joins the bottom-left corner back to the top-left.
        path.close();
        canvas.drawPath(path, linePaint);
        // The radius is 10 dp divided by the parent's scale, so the circle shows as 10 dp on
        // screen after the view is scaled.
        float r = 10 * density / parentScale;
        for (int i = 0; i < 4; i++) {
            // Each handle is filled white, then outlined with the line paint.
            canvas.drawCircle(pts[i * 2], pts[i * 2 + 1], r, handlePaint);
            canvas.drawCircle(pts[i * 2], pts[i * 2 + 1], r, linePaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        Matrix m = bitmapToView();
        // Without a mapping or corners, touches go to ImageView's own handling.
        if (m == null || cropPoints == null) return super.onTouchEvent(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN: {
                // The nearest handle within reach is picked up.
                float[] pts = viewPoints(m);
                // The reach is compared squared to avoid a square root; with density 2 and scale 1
                // it is 60 pixels, so 3600 squared. Because the test is <=, a later corner wins a
                // tie.
                float reach = 30 * density / parentScale;
                float best = reach * reach;
                dragIndex = -1;
                for (int i = 0; i < 4; i++) {
                    float dx = pts[i * 2] - event.getX(), dy = pts[i * 2 + 1] - event.getY();
                    if (dx * dx + dy * dy <= best) {
                        best = dx * dx + dy * dy;
                        dragIndex = i;
                    }
                }
                // Returning false when no handle is hit lets the gesture go to other views.
                if (dragIndex < 0) return false;
                // Stops the parent from taking over the gesture while a corner is dragged.
                getParent().requestDisallowInterceptTouchEvent(true);
                return true;
            }
            case MotionEvent.ACTION_MOVE: {
                if (dragIndex < 0) return false;
                Matrix inverse = new Matrix();
                // Event coordinates arrive in this view's own unscaled space, so the inverse of
                // the same matrix gives bitmap pixels.
                m.invert(inverse);
                float[] p = {event.getX(), event.getY()};
                // The mapped point is clamped to the bitmap and truncated to int; on an 800-wide
                // bitmap, x -15 becomes 0 and 812 becomes 800.
                inverse.mapPoints(p);
                // The corner stays on the bitmap.
                cropPoints[dragIndex].set(
                        (int) Math.max(0, Math.min(bitmap.getWidth(), p[0])),
                        (int) Math.max(0, Math.min(bitmap.getHeight(), p[1])));
                invalidate();
                return true;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Reports whether this gesture was a drag, and clears the state for the next one.
                boolean dragged = dragIndex >= 0;
                dragIndex = -1;
                return dragged;
        }
        // Other actions, such as extra pointers, are claimed only while a drag is in progress.
        return dragIndex >= 0;
    }
}
