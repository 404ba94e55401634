// Stand-in for the native image library libMScanner behind com.teltedor.gkscan.GscannerHelp (a .so
// that the JVM cannot load): a Robolectric shadow of GscannerHelp's static initializer and of the
// native methods the app calls, doing the work in Java on android.graphics. Registered in
// src/test/resources/robolectric.properties. Pages (decoded pictures) and threads are handles from
// one counter; autoZoom and the load's blend have no effect here; the save's blend is the JPEG
// quality. The natives that nothing calls (path loads and saves, findBetterFliterMode,
// fliterLoadImg, findFromFile, getVersion) are left out.
package mscanner;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;

import com.teltedor.gkscan.GscannerHelp;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.ByteArrayOutputStream;
import java.util.ArrayDeque;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

@Implements(value = GscannerHelp.class, isInAndroidSdk = false)
public class ShadowGscannerHelp {
    private static final AtomicInteger handles = new AtomicInteger();
    private static final Map<Integer, Bitmap> pages = new ConcurrentHashMap<>();
    private static final Set<Integer> threads = ConcurrentHashMap.newKeySet();

    /** Nothing to load: the library is this class. */
    @Implementation
    protected static void __staticInitializer__() {
    }

    @Implementation
    protected static int initGKScan(Context activity, String mc) {
        return 0;
    }

    @Implementation
    protected static int createGKImgThread() {
        int id = handles.incrementAndGet();
        threads.add(id);
        return id;
    }

    @Implementation
    protected static int destroyGKImageThread(int threadID) {
        return threads.remove(threadID) ? 0 : -1;
    }

    /** Decodes the bytes into a page; its index, or -5 when they are no picture. */
    @Implementation
    protected static int loadImage4Data(byte[] imgData, int blend) {
        Bitmap page = imgData == null ? null : BitmapFactory.decodeByteArray(imgData, 0, imgData.length);
        if (page == null) {
            return -5;
        }
        int id = handles.incrementAndGet();
        pages.put(id, page);
        return id;
    }

    /**
     * The page's four corners (top-left, top-right, bottom-right, bottom-left, x,y each) in its own
     * pixels: the largest bright region (Otsu's threshold on a small copy) and its extreme points.
     * -1 when the page is missing or shows no light region on a darker ground.
     */
    @Implementation
    protected static int findFromLoad(int pageIndex, int autoZoom, int[] corners, int threadID) {
        Bitmap page = pages.get(pageIndex);
        if (page == null || corners == null || corners.length < 8) {
            return -1;
        }
        float scale = Math.min(1f, 200f / Math.max(page.getWidth(), page.getHeight()));
        int w = Math.max(1, Math.round(page.getWidth() * scale)), h = Math.max(1, Math.round(page.getHeight() * scale));
        Bitmap small = Bitmap.createScaledBitmap(page, w, h, true);
        int[] px = new int[w * h];
        small.getPixels(px, 0, w, 0, 0, w, h);
        if (small != page) {
            small.recycle();
        }
        int[] hist = new int[256];
        for (int i = 0; i < px.length; i++) {
            px[i] = luma(px[i]);
            hist[px[i]]++;
        }
        int t = otsu(hist, px.length);
        if (t < 0) {
            return -1;
        }
        // Labels the bright regions and keeps the largest one's extreme points.
        int[] label = new int[px.length];
        int best = 0;
        int[] ext = new int[8];
        ArrayDeque<Integer> queue = new ArrayDeque<>();
        for (int start = 0, n = 0; start < px.length; start++) {
            if (px[start] <= t || label[start] != 0) {
                continue;
            }
            label[start] = ++n;
            queue.add(start);
            int size = 0;
            int[] e = {start, start, start, start};
            while (!queue.isEmpty()) {
                int p = queue.poll(), x = p % w, y = p / w;
                size++;
                if (x + y < e[0] % w + e[0] / w) e[0] = p;
                if (x - y > e[1] % w - e[1] / w) e[1] = p;
                if (x + y > e[2] % w + e[2] / w) e[2] = p;
                if (y - x > e[3] / w - e[3] % w) e[3] = p;
                int[] next = {x > 0 ? p - 1 : -1, x < w - 1 ? p + 1 : -1, y > 0 ? p - w : -1, y < h - 1 ? p + w : -1};
                for (int q : next) {
                    if (q >= 0 && label[q] == 0 && px[q] > t) {
                        label[q] = n;
                        queue.add(q);
                    }
                }
            }
            if (size > best) {
                best = size;
                for (int i = 0; i < 4; i++) {
                    ext[i * 2] = Math.round((e[i] % w + 0.5f) / scale);
                    ext[i * 2 + 1] = Math.round((e[i] / w + 0.5f) / scale);
                }
            }
        }
        if (best < px.length / 20) {
            return -1;
        }
        System.arraycopy(ext, 0, corners, 0, 8);
        return 0;
    }

    /**
     * Clips the quadrilateral (corners as findFromLoad gives them) out of the page and straightens
     * it into a rectangle as wide and high as its longer opposite sides; the result replaces the
     * page. A filter mode other than -1 is then rendered on it.
     */
    @Implementation
    protected static int clipTheImg(int pageID, int fliterMo, int[] corners, int clipW2Rate, int clipH2Rate) {
        Bitmap page = pages.get(pageID);
        if (page == null || corners == null || corners.length < 8) {
            return -1;
        }
        float[] src = new float[8];
        for (int i = 0; i < 8; i++) {
            src[i] = corners[i];
        }
        int w = Math.round(Math.max(dist(src, 0, 1), dist(src, 3, 2)));
        int h = Math.round(Math.max(dist(src, 0, 3), dist(src, 1, 2)));
        Matrix matrix = new Matrix();
        if (w < 1 || h < 1 || !matrix.setPolyToPoly(src, 0, new float[]{0, 0, w, 0, w, h, 0, h}, 0, 4)) {
            return -1;
        }
        Bitmap clip = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        new Canvas(clip).drawBitmap(page, matrix, new Paint(Paint.FILTER_BITMAP_FLAG));
        pages.put(pageID, clip);
        page.recycle();
        return fliterMo == -1 ? 0 : fliter2Bitmap(pageID, clip, fliterMo);
    }

    /**
     * Renders the filter mode on the given bitmap's own pixels (the callers hand a mutable copy):
     * 1 叠加 (the picture overlaid on itself: more contrast), 10 单色灰 (grey), 15 变亮 (the paper's
     * light level raised to white), 16 黑白 (black where darker than its surroundings, else white),
     * 17 the better of 16 and 1 for this picture. -1 for an unknown mode or a bitmap it can't write.
     */
    @Implementation
    protected static int fliter2Bitmap(int pageIndex, Bitmap bitmap, int filterMode) {
        if (bitmap == null || bitmap.isRecycled() || !bitmap.isMutable()) {
            return -1;
        }
        int w = bitmap.getWidth(), h = bitmap.getHeight();
        int[] px = new int[w * h];
        bitmap.getPixels(px, 0, w, 0, 0, w, h);
        int mode = filterMode == 17 ? betterMode(px) : filterMode;
        int[] mean = mode == 16 ? localMean(bitmap) : null;
        float gain = mode == 15 ? 255f / Math.max(64, paperLevel(px)) : 1f;
        for (int i = 0; i < px.length; i++) {
            int c = px[i], a = c >>> 24, r = (c >> 16) & 0xFF, g = (c >> 8) & 0xFF, b = c & 0xFF;
            switch (mode) {
                case 1:
                    r = overlay(r);
                    g = overlay(g);
                    b = overlay(b);
                    break;
                case 10:
                    r = g = b = luma(c);
                    break;
                case 15:
                    r = Math.min(255, Math.round(r * gain));
                    g = Math.min(255, Math.round(g * gain));
                    b = Math.min(255, Math.round(b * gain));
                    break;
                case 16:
                    r = g = b = luma(c) < luma(mean[i]) * 0.85f ? 0 : 255;
                    break;
                default:
                    return -1;
            }
            px[i] = a << 24 | r << 16 | g << 8 | b;
        }
        bitmap.setPixels(px, 0, w, 0, 0, w, h);
        return 0;
    }

    /** The page as a JPEG at the quality asked; the page is dropped when isDelete. */
    @Implementation
    protected static byte[] saveImg2NativeBytes(int pageIndex, int blend, boolean isDelete) {
        Bitmap page = pages.get(pageIndex);
        if (page == null) {
            return null;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        page.compress(Bitmap.CompressFormat.JPEG, blend, out);
        if (isDelete) {
            recyclerImage(pageIndex);
        }
        return out.toByteArray();
    }

    @Implementation
    protected static int recyclerImage(int poolIndex) {
        Bitmap page = pages.remove(poolIndex);
        if (page == null) {
            return -1;
        }
        page.recycle();
        return 0;
    }

    private static int luma(int c) {
        return (((c >> 16) & 0xFF) * 77 + ((c >> 8) & 0xFF) * 150 + (c & 0xFF) * 29) >> 8;
    }

    private static int overlay(int c) {
        return c < 128 ? 2 * c * c / 255 : 255 - 2 * (255 - c) * (255 - c) / 255;
    }

    private static float dist(float[] p, int i, int j) {
        return (float) Math.hypot(p[i * 2] - p[j * 2], p[i * 2 + 1] - p[j * 2 + 1]);
    }

    /** Otsu's threshold of a luminance histogram, or -1 when the picture is nearly flat. */
    private static int otsu(int[] hist, int total) {
        long sum = 0;
        for (int i = 0; i < 256; i++) {
            sum += (long) i * hist[i];
        }
        long sumB = 0;
        int weightB = 0, t = -1;
        double best = 0;
        for (int i = 0; i < 256; i++) {
            weightB += hist[i];
            sumB += (long) i * hist[i];
            int weightF = total - weightB;
            if (weightB == 0 || weightF == 0) {
                continue;
            }
            double diff = sumB / (double) weightB - (sum - sumB) / (double) weightF;
            double between = (double) weightB * weightF * diff * diff / ((double) total * total);
            if (between > best) {
                best = between;
                t = i;
            }
        }
        return best < 100 ? -1 : t;
    }

    /** The luminance that nine tenths of the pixels don't exceed: the paper's level. */
    private static int paperLevel(int[] px) {
        int[] hist = new int[256];
        for (int c : px) {
            hist[luma(c)]++;
        }
        int level = 0;
        for (int seen = 0; level < 255 && (seen += hist[level]) < px.length * 0.9; level++) {
        }
        return level;
    }

    /** Each pixel's surroundings: the picture halved (2x2 means) to about 16 px and scaled back. */
    private static int[] localMean(Bitmap bitmap) {
        int w = bitmap.getWidth(), h = bitmap.getHeight();
        Bitmap small = bitmap;
        while (Math.max(small.getWidth(), small.getHeight()) > 16 && Math.min(small.getWidth(), small.getHeight()) > 1) {
            Bitmap half = Bitmap.createScaledBitmap(small, small.getWidth() / 2, small.getHeight() / 2, true);
            if (small != bitmap) {
                small.recycle();
            }
            small = half;
        }
        Bitmap back = Bitmap.createScaledBitmap(small, w, h, true);
        int[] mean = new int[w * h];
        back.getPixels(mean, 0, w, 0, 0, w, h);
        if (small != bitmap) {
            small.recycle();
        }
        if (back != bitmap && back != small) {
            back.recycle();
        }
        return mean;
    }

    /** 黑白 for a picture of little colour (text on paper), else 叠加. */
    private static int betterMode(int[] px) {
        long chroma = 0;
        for (int c : px) {
            int r = (c >> 16) & 0xFF, g = (c >> 8) & 0xFF, b = c & 0xFF;
            chroma += Math.max(r, Math.max(g, b)) - Math.min(r, Math.min(g, b));
        }
        return chroma < px.length * 24L ? 16 : 1;
    }
}
