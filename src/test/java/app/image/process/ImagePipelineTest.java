/*
 * Robolectric tests with native graphics that drive ImagePresenter through a scan of synthetic
 * photos. writePage paints a skewed page with bars and a corner mark into a JPEG in the cache
 * directory, and presenterFor wraps that file in an image entity. await registers a listener, runs
 * one presenter step and waits for the named status. The tests go thumbnail, corners, clip, then
 * filter list, awaiting each step before the next. The last test checks that release during a
 * running corner search makes no thread throw.
 */
package app.image.process;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;

import com.ms.scanner.Fresh;
import com.ms.scanner.ui.ActivityRouter;
import com.teltedor.gkscan.MscanHelper;
import com.telsavan.medialib.album.entity.Photo;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import app.image.model.FilterItem;
import app.image.model.ImgResultWrapper;
import app.util2.ScanHelperHolder;

/** What the scan jobs rest on: corners found, the perspective clip and the filters, through ImagePresenter. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImagePipelineTest {
    /** A skewed page (top-left, top-right, bottom-right, bottom-left) in a 900x1200 photo. */
    public static final int[] PAGE = {150, 120, 760, 160, 730, 1080, 120, 1040};

    /**
     * Fresh.reset runs after each test, whatever its outcome.
     */
    @After
    public void tearDown() throws Exception {
        Fresh.reset();
    }

    /** A light page with dark bars and a red mark at its top-left, on a dark ground, as a JPEG. */
    public static File writePage(File file, int[] q) throws IOException {
        // The page quad q is given in photo pixels, and the photo is always 900x1200.
        Bitmap photo = Bitmap.createBitmap(900, 1200, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(photo);
        canvas.drawColor(0xFF3C3A38);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(0xFFE8E4DC);
        Path page = new Path();
        page.moveTo(q[0], q[1]);
        for (int i = 2; i < 8; i += 2) {
            page.lineTo(q[i], q[i + 1]);
        }
        canvas.drawPath(page, paint);
        Matrix onPage = new Matrix();
        float[] quad = new float[8];
        for (int i = 0; i < 8; i++) {
            quad[i] = q[i];
        }
        // Maps a 100x100 square onto the quad, so the bars and mark below are drawn in page
        // percent and follow its skew; the final 4 is the number of point pairs.
        onPage.setPolyToPoly(new float[]{0, 0, 100, 0, 100, 100, 0, 100}, 0, quad, 0, 4);
        canvas.concat(onPage);
        paint.setColor(0xFF404040);
        // Draws nine bars at y 20, 28 and so on up to 84, each 3 high and spanning x 12 to 88. So
        // rows 20 to 23 percent are bar and rows 23 to 28 are paper.
        for (int y = 20; y < 90; y += 8) {
            canvas.drawRect(12, y, 88, y + 3, paint);
        }
        paint.setColor(0xFFD02020);
        // The mark covers 3 to 10 percent from the page's top-left, which the clip test samples at
        // 6 percent.
        canvas.drawRect(3, 3, 10, 10, paint);
        // Creates the cache directory if needed before the file is opened.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            photo.compress(Bitmap.CompressFormat.JPEG, 95, out);
        }
        return file;
    }

    private static ImagePresenter presenterFor(File file) {
        // A new MscanHelper is installed before every presenter is built.
        ScanHelperHolder.setHelper(new MscanHelper(RuntimeEnvironment.getApplication()));
        return new ImagePresenter(ActivityRouter.createImgEntity(new Photo(file.getName(), file.getPath(), 0, file.length(), "image/jpeg")), 0);
    }

    /** Runs the step and waits for the presenter to report the status. */
    private static Object[] await(ImagePresenter presenter, String status, Runnable step) throws InterruptedException {
        CountDownLatch done = new CountDownLatch(1);
        // A one-slot holder lets the listener hand its arguments out of the anonymous class.
        Object[][] args = new Object[1][];
        // The listener is added before the step runs, so a status sent at once is not missed;
        // other statuses are ignored.
        presenter.addListener(new StatusListener() {
            @Override
            public void onStatus(String type, ImgResultWrapper wrapper, Object... a) {
                if (type.equals(status)) {
                    args[0] = a;
                    done.countDown();
                }
            }

            @Override
            public void onWrapperChanged(ImgResultWrapper wrapper) {
            }
        });
        step.run();
        // Fails with the status name if nothing arrives within 30 seconds.
        assertTrue(status, done.await(30, TimeUnit.SECONDS));
        return args[0];
    }

    private static File page(String name, int[] q) throws IOException {
        return writePage(new File(RuntimeEnvironment.getApplication().getCacheDir(), name), q);
    }

    @Test
    public void cornersAreFoundOnAPageAndAFlatPictureFallsBackToTheWholeOfIt() throws Exception {
        ImagePresenter presenter = presenterFor(page("page.jpg", PAGE));
        presenter.loadThumb();
        await(presenter, "status_findpoint", presenter::findPoints);
        Point[] found = presenter.getWrapper().getThumbPoints();
        for (int i = 0; i < 4; i++) {
            // Each found corner must lie within 8 pixels of the drawn one. Comparing against photo
            // pixels relies on the 900x1200 photo not being scaled for the thumbnail.
            assertEquals("x" + i, PAGE[i * 2], found[i].x, 8);
            assertEquals("y" + i, PAGE[i * 2 + 1], found[i].y, 8);
        }

        // Less than twice the thumbnail's 1080x1920 request, the picture keeps its full size.
        File flat = new File(RuntimeEnvironment.getApplication().getCacheDir(), "flat.jpg");
        // A uniform grey picture has no page edge to find.
        Bitmap grey = Bitmap.createBitmap(1200, 2000, Bitmap.Config.ARGB_8888);
        grey.eraseColor(Color.GRAY);
        try (FileOutputStream out = new FileOutputStream(flat)) {
            grey.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        presenter = presenterFor(flat);
        presenter.loadThumb();
        await(presenter, "status_findpoint", presenter::findPoints);
        // The fallback is the whole picture, in its own 1200x2000 pixels.
        assertArrayEquals(new int[]{0, 0, 1200, 0, 1200, 2000, 0, 2000}, presenter.getWrapper().getThumbPointArray());
    }

    @Test
    public void theClipStraightensThePageIntoARectangle() throws Exception {
        ImagePresenter presenter = presenterFor(page("page.jpg", PAGE));
        presenter.loadThumb();
        await(presenter, "status_findpoint", presenter::findPoints);
        // The drawn corners replace the detected ones, so the clip's size does not depend on
        // detection error.
        presenter.getWrapper().setThumbPoints(new Point[]{new Point(150, 120), new Point(760, 160), new Point(730, 1080), new Point(120, 1040)});
        Bitmap clip = (Bitmap) await(presenter, "status_clip_thumb", presenter::clipThumb)[0];
        // As wide as its longer top/bottom side, as high as its longer left/right side.
        assertEquals(612, clip.getWidth(), 2);
        // Worked sizes: the top and bottom sides span dx 610 and dy 40, about 611.3; the left and
        // right sides span dx 30 and dy 920, about 920.5. That gives 612 and 920, each within 2.
        assertEquals(920, clip.getHeight(), 2);
        int w = clip.getWidth(), h = clip.getHeight();
        // A point at 6 percent of the straightened page falls inside the mark's 3 to 10 percent
        // square. So the mark must come out red at the top-left, and a wrong corner order would
        // move it away.
        int mark = clip.getPixel(w * 6 / 100, h * 6 / 100);
        assertTrue(Integer.toHexString(mark), Color.red(mark) > 160 && Color.green(mark) < 90);
        // The top-right, bottom-right and bottom-left samples, at 3 or 97 percent, lie outside
        // both the bars' 12 to 88 span and the mark, so they must be paper.
        for (int[] at : new int[][]{{w * 97 / 100, h * 3 / 100}, {w * 97 / 100, h * 97 / 100}, {w * 3 / 100, h * 97 / 100}}) {
            assertTrue("paper at the corners", Color.red(clip.getPixel(at[0], at[1])) > 200);
        }
    }

    @Test
    public void eachFilterChangesThePictureAsItsNameSays() throws Exception {
        ImagePresenter presenter = presenterFor(page("page.jpg", PAGE));
        presenter.loadThumb();
        await(presenter, "status_findpoint", presenter::findPoints);
        await(presenter, "status_clip_thumb", presenter::clipThumb);
        @SuppressWarnings("unchecked")
        List<FilterItem> filters = (List<FilterItem>) await(presenter, "status_fliter_list_finish", presenter::buildFilterList)[0];
        // There are five filters, in the order the assertions below use: original, 叠加, 变亮, 黑白,
        // 单色灰.
        assertEquals(5, filters.size());
        Bitmap original = filters.get(0).bitmap;
        // A bar's pixel and the paper's, on the straightened page.
        int bx = original.getWidth() / 2, by = original.getHeight() * 21 / 100;
        // At mid-width, row 21 percent falls inside the first bar (20 to 23) and row 25 percent in
        // the paper gap before the next bar at 28.
        int px = original.getWidth() / 2, py = original.getHeight() * 25 / 100;
        int bar = Color.red(original.getPixel(bx, by)), paper = Color.red(original.getPixel(px, py));
        assertTrue(bar + " " + paper, bar < 100 && paper > 200);

        Bitmap overlay = filters.get(1).bitmap;
        // The overlay must darken the bar by more than 10 and lighten the paper.
        assertTrue("叠加", Color.red(overlay.getPixel(bx, by)) < bar - 10 && Color.red(overlay.getPixel(px, py)) > paper);
        // The brightened paper must reach full green, within 3.
        assertEquals("变亮", 255, Color.green(filters.get(2).bitmap.getPixel(px, py)), 3);
        Bitmap blackWhite = filters.get(3).bitmap;
        // Black and white must be exact: the bar pure black and the paper pure white.
        assertEquals("黑白", Color.BLACK, blackWhite.getPixel(bx, by));
        assertEquals("黑白", Color.WHITE, blackWhite.getPixel(px, py));
        // Sampled on the mark, where equal channels show that the colour was removed.
        int grey = filters.get(4).bitmap.getPixel(original.getWidth() * 6 / 100, original.getHeight() * 6 / 100);
        assertTrue("单色灰", Color.red(grey) == Color.green(grey) && Color.green(grey) == Color.blue(grey));
    }

    @Test
    public void releaseLetsTheRunningTaskEndBeforeFreeingWhatItUses() throws Exception {
        ImagePresenter presenter = presenterFor(page("page.jpg", PAGE));
        presenter.loadThumb();
        List<Throwable> crashes = new CopyOnWriteArrayList<>();
        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        // Any uncaught exception on any thread is collected instead of ending the run. The list is
        // thread-safe because the handler runs on the thread that threw.
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> crashes.add(e));
        CountDownLatch found = new CountDownLatch(1);
        AtomicBoolean released = new AtomicBoolean();
        // Holds the thread that delivers status_findpoint, taken from inside the callback.
        Thread[] worker = new Thread[1];
        try {
            presenter.addListener(new StatusListener() {
                @Override
                public void onStatus(String type, ImgResultWrapper wrapper, Object... a) {
                    if (type.equals("status_findpoint")) {
                        // The corner search holds on here until release returns, or half a second.
                        worker[0] = Thread.currentThread();
                        found.countDown();
                        // Spins until the test sets released, or for 0.5 seconds, so release runs
                        // while the corner task is still inside its callback.
                        for (long end = System.nanoTime() + 500_000_000L; !released.get() && System.nanoTime() < end; ) {
                            Thread.onSpinWait();
                        }
                    }
                }

                @Override
                public void onWrapperChanged(ImgResultWrapper wrapper) {
                }
            });
            presenter.findPoints();
            // worker[0] is written before countDown, so it is visible once await returns.
            assertTrue(found.await(30, TimeUnit.SECONDS));
            presenter.release();
            released.set(true);
            // Waits up to 5 seconds for the worker to finish its task after release.
            worker[0].join(5000);
            // An empty list means no thread threw during or after the release.
            assertEquals(Collections.emptyList(), crashes);
        } finally {
            // The previous handler is restored so later tests keep the usual crash behaviour.
            Thread.setDefaultUncaughtExceptionHandler(before);
        }
    }
}
