/*
 * Screen contract for the image edit page: it shows and rotates the bitmap, draws the crop corner
 * points and hands both back to the caller.
 */
package app.imageedit;

import android.graphics.Bitmap;
import android.graphics.Point;

import app.ui.base.ActivityHost;

/**
 * 图片编辑页的 View 接口。
 */
public interface ImageEditView extends ActivityHost {

    /** 设置重选按钮文字 */
    void setReselectLabel(String label);

    /** 显示图片 */
    void showBitmap(Bitmap bitmap, boolean adjustBound);

    /** 显示角点 */
    void showCorners(Point[] corners, boolean selectAll);

    /** 当前的角点 */
    Point[] getCorners();

    /** 获取当前显示图片 */
    Bitmap getBitmap();

    /** 旋转图片 */
    void rotateBy(float degrees);

    int getRotation();
}
