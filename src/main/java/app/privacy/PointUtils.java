/*
 * Converts a quadrilateral between a flat array of eight ints and four Points, rotates it by
 * multiples of 90 degrees within an image, and scales it back to ints. Corners keep the order
 * top-left, top-right, bottom-right, bottom-left, so a typical path is toPoints, then
 * rotatePoints, then toIntArray with a scale ratio.
 */
package app.privacy;

import android.graphics.Point;

/**
 * Point[]的辅助工具类
 */
public class PointUtils {

    // 分别是左上,右上,右下,左下【四个顶点坐标值】
    public static Point[] toPoints(int[] arr) {
        // Fewer than eight values yields null; values past the eighth are ignored.
        if(arr == null || arr.length < 8) {
            return null;
        }

        return new Point[] {
                new Point(arr[0], arr[1]),
                new Point(arr[2], arr[3]),
                new Point(arr[4], arr[5]),
                new Point(arr[6], arr[7])
        };
    }

    public static Point[] rotatePoints(Point[] oldPoints, int rotation, float width, float height) {
        if(oldPoints == null || oldPoints.length < 4) {
            return null;
        }

        // Returned as the same array instance for 0 and for any angle not a multiple of 90.
        Point[] result = oldPoints;
        // Java's remainder keeps the sign: 450 becomes 90, -90 stays -90, 360 becomes 0.
        rotation %= 360;

        switch (rotation) {
            case 90:
            // Width and height describe the image before rotation; the rotated image is height
            // wide. Each output corner takes the input corner one step back, so top-left stays
            // first. Example: width 100, height 200, old bottom-left (10,180) becomes new top-left
            // (200-180, 10) = (20,10).
            case -270: {
                result = new Point[4];
                // (x,y) -> (height - y, x)
                result[0] = new Point();
                result[0].x = (int) (height - oldPoints[3].y);
                result[0].y = oldPoints[3].x;
                result[1] = new Point();
                result[1].x = (int) (height - oldPoints[0].y);
                result[1].y = oldPoints[0].x;
                result[2] = new Point();
                result[2].x = (int) (height - oldPoints[1].y);
                result[2].y = oldPoints[1].x;
                result[3] = new Point();
                result[3].x = (int) (height - oldPoints[2].y);
                result[3].y = oldPoints[2].x;
                break;
            }

            case -90:
            // Each output corner takes the next input corner: with width 100, old top-right
            // (90,20) becomes new top-left (20, 100-90) = (20,10).
            case 270: {
                result = new Point[4];
                // (x,y) -> ( y, width - x)
                result[0] = new Point();
                result[0].x = oldPoints[1].y;
                result[0].y = (int) (width - oldPoints[1].x);
                result[1] = new Point();
                result[1].x = oldPoints[2].y;
                result[1].y = (int) (width - oldPoints[2].x);
                result[2] = new Point();
                result[2].x = oldPoints[3].y;
                result[2].y = (int) (width - oldPoints[3].x);
                result[3] = new Point();
                result[3].x = oldPoints[0].y;
                result[3].y = (int) (width - oldPoints[0].x);
                break;
            }

            case 180:
            case -180: {
                // Each output corner takes the opposite input corner, so old bottom-right becomes
                // new top-left.
                result = new Point[4];
                // (x,y) -> (width - x, height - y)
                result[0] = new Point();
                result[0].x = (int) (width - oldPoints[2].x);
                result[0].y = (int) (height - oldPoints[2].y);
                result[1] = new Point();
                result[1].x = (int) (width - oldPoints[3].x);
                result[1].y = (int) (height - oldPoints[3].y);
                result[2] = new Point();
                result[2].x = (int) (width - oldPoints[0].x);
                result[2].y = (int) (height - oldPoints[0].y);
                result[3] = new Point();
                result[3].x = (int) (width - oldPoints[1].x);
                result[3].y = (int) (height - oldPoints[1].y);
                break;
            }

            default:
                break;
        }
        return result;
    }

    public static int[] toIntArray(Point[] points, float ratio) {
        // Needs at least four points; the int cast truncates toward zero, e.g. (15,7) at ratio 0.5
        // becomes (7,3).
        int[] xyxy = new int[8];
        xyxy[0] = (int) (points[0].x * ratio);
        xyxy[1] = (int) (points[0].y * ratio);
        xyxy[2] = (int) (points[1].x * ratio);
        xyxy[3] = (int) (points[1].y * ratio);
        xyxy[4] = (int) (points[2].x * ratio);
        xyxy[5] = (int) (points[2].y * ratio);
        xyxy[6] = (int) (points[3].x * ratio);
        xyxy[7] = (int) (points[3].y * ratio);
        return xyxy;
    }
}
