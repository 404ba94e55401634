/*
 * Drives a scan through the app's screens with one StartHost, which launches the app, taps views
 * by their label and settles between steps, always reading the current screen from host.top(). The
 * helpers build the journey in stages: pagePhoto writes the PAGE image into the cache, start
 * grants permissions and accepts the first prompt, openCamera points the "camera.frame" property
 * at that file before starting, and photographPage captures it to reach the crop screen. Each test
 * then checks corners, bitmap sizes, rotations, dialogs or the scan count along the way. Because
 * that property and Fresh.reset outlive a single test, tearDown clears both after every test.
 */
package com.ms.scanner;

import static app.image.process.ImagePipelineTest.PAGE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.drawable.GradientDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ms.scanner.ui.ActivityRouter;
import com.ms.scanner.ui.camera.CameraActivity;
import com.ms.scanner.ui.crop.CropActivity;
import com.ms.scanner.ui.edit.EditActivity;
import com.ms.scanner.ui.main.MainFrameActivity;
import com.ms.scanner.ui.preview.PreviewActivity;
import com.ms.scanner.ui.result.ResultActivity;
import com.ms.scanner.widget.CropImageView;
import com.telsavan.medialib.album.entity.Photo;
import com.telsavan.mslib.widgets.LoadingDialog;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.time.Duration;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import app.image.process.ImagePipelineTest;
import app.image.process.ImagePresenter;
import e.f.b.login.UserController;

/** Scan a page: camera or album photo, crop, edit, result page; from the start. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ScanFlowTest {
    /**
     * A fresh host per test instance, since JUnit builds a new instance for each test; steps must
     * run in the order that opens their screens, because every cast below assumes which screen is
     * on top.
     */
    private final StartHost host = new StartHost();

    /**
     * JUnit runs this even when the test fails, so a stale frame path never reaches the next test.
     */
    @After
    public void tearDown() throws Exception {
        System.clearProperty("camera.frame");
        Fresh.reset();
    }

    private File pagePhoto() throws Exception {
        // Always the same file name in the cache, so each call writes the page again to one path.
        return ImagePipelineTest.writePage(new File(RuntimeEnvironment.getApplication().getCacheDir(), "page.jpg"), PAGE);
    }

    /** From the start to the main screen, with the camera and storage allowed. */
    private MainFrameActivity start() {
        // Granted on the application shadow before launch, so any permission check made during
        // start-up already sees all three.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        host.launch();
        // Accepts the first-run prompt; if the main screen is not on top afterwards, the cast on
        // the next line throws ClassCastException.
        host.tap("同意");
        return (MainFrameActivity) host.top();
    }

    /** The take-photo button, with the camera showing a page. */
    private CameraActivity openCamera() throws Exception {
        // Set before start() so anything that reads camera.frame once the app runs finds the
        // written page file.
        System.setProperty("camera.frame", pagePhoto().getPath());
        start();
        host.tap("camera");
        return (CameraActivity) host.top();
    }

    private CropActivity photographPage() throws Exception {
        openCamera();
        // Pressing the capture label is expected to land on the crop screen with the photographed
        // page.
        host.tap("拍照");
        return (CropActivity) host.top();
    }

    private void click(int id) {
        // Finds the view by id on whatever screen is on top now, then settles so a screen it opens
        // is on top before the next check.
        host.top().findViewById(id).performClick();
        host.settle();
    }

    /**
     * expected holds four x,y pairs in corner order: corner i is at indices 2i and 2i+1, so
     * {0,0,900,0,900,1200,0,1200} puts corner 2 at (900,1200). Each coordinate may differ by up to
     * slack, with 0 meaning exact; corners must hold at least four points.
     */
    private static void assertCorners(int[] expected, Point[] corners, int slack) {
        for (int i = 0; i < 4; i++) {
            assertEquals("x" + i, expected[i * 2], corners[i].x, slack);
            assertEquals("y" + i, expected[i * 2 + 1], corners[i].y, slack);
        }
    }

    /** A finger drag of a handle, in the shown bitmap's pixels. */
    private static void drag(CropImageView view, Point from, Point to) {
        // The image matrix maps drawable units to view space, so preScale first turns bitmap
        // pixels into drawable units (a drawable of 450 over a bitmap of 900 scales by 0.5) before
        // that matrix applies; the padding is added last with postTranslate because the image
        // matrix works inside it.
        Matrix toView = new Matrix(view.getImageMatrix());
        toView.preScale(view.getDrawable().getIntrinsicWidth() * 1f / view.getBitmap().getWidth(),
                view.getDrawable().getIntrinsicHeight() * 1f / view.getBitmap().getHeight());
        toView.postTranslate(view.getPaddingLeft(), view.getPaddingTop());
        // Both points are mapped in one call: the start lands in p[0..1], the target in p[2..3].
        float[] p = {from.x, from.y, to.x, to.y};
        toView.mapPoints(p);
        // One gesture sharing a down time: down at the handle, a move 20 ms later and an up 40 ms
        // later, both at the target, so the view sees a single drag ending there.
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, p[0], p[1], 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, p[2], p[3], 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, p[2], p[3], 0));
    }

    @Test
    public void aPhotoOfAPageIsCroppedFilteredTurnedAndShownOnTheResultPageForOneScan() throws Exception {
        CameraActivity camera = openCamera();
        // A touch on the preview shows the focus mark; after settling it must be hidden again.
        long t = SystemClock.uptimeMillis();
        camera.previewView.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 300, 400, 0));
        assertTrue(camera.focusView.isShown());
        host.settle();
        assertFalse(camera.focusView.isShown());
        camera.flashView.performClick();
        // The flash button must switch the torch on before the capture.
        assertTrue(camera.camera.getCameraControl().torchOn);
        host.tap("拍照");
        CropActivity crop = (CropActivity) host.top();
        // A crop that came from the camera labels its reselect button this way; the album and edit
        // routes below expect other labels.
        assertEquals("重拍", crop.reselectButton.getText().toString());
        assertCorners(PAGE, crop.getCorners(), 8);
        // Moves corner 0 from the detected spot to exactly (180,150), which then sets the clip
        // size checked at the end.
        drag(crop.cropImageView, crop.getCorners()[0], new Point(180, 150));
        assertEquals(new Point(180, 150), crop.getCorners()[0]);
        // Read before confirming, because the check at the end expects exactly one scan used by
        // the whole pass.
        int scans = UserController.getInstance().getScanCount();

        host.tap("确定");
        host.tap("黑白");
        host.tap("旋转");
        host.tap("完成");

        ResultActivity result = (ResultActivity) host.top();
        Bitmap shown = result.resultImage.getBitmap();
        // The page clipped to about 612x920, turned a quarter: landscape; black and white only.
        assertEquals(920, shown.getWidth(), 12);
        assertEquals(612, shown.getHeight(), 12);
        // Samples every 7th pixel across the row a third of the way down; each must be pure black
        // or white, and the message shows the offending colour in hex.
        for (int x = 0; x < shown.getWidth(); x += 7) {
            int c = shown.getPixel(x, shown.getHeight() / 3);
            assertTrue(Integer.toHexString(c), c == Color.BLACK || c == Color.WHITE);
        }
        // Exactly one scan is taken off, however many crop, filter and turn steps ran.
        assertEquals(scans - 1, UserController.getInstance().getScanCount());
    }

    @Test
    public void beforeTheCameraIsBoundTapsDoNothingAndAFailedCaptureWarnsAndDropsTheSpinner() throws Exception {
        CameraActivity camera = openCamera();
        // Only created, never started or resumed, so its camera is not bound; the touch and
        // capture below must neither show focus nor close the page.
        CameraActivity unbound = Robolectric.buildActivity(CameraActivity.class).create().get();
        long t = SystemClock.uptimeMillis();
        unbound.previewView.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 300, 400, 0));
        unbound.takePictureButton.performClick();
        assertFalse(unbound.focusView.isShown());
        assertFalse(unbound.isFinishing());

        // Points the frame at a file that does not exist, so the next capture must fail.
        System.setProperty("camera.frame", new File(camera.getCacheDir(), "missing.jpg").getPath());
        host.tap("拍照");
        // A failed capture leaves the camera on top instead of opening the crop screen.
        assertSame(camera, host.top());
        // The tip's content holds one group: child 0 is the icon, child 1 the message.
        ViewGroup tip = (ViewGroup) ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content)).getChildAt(0);
        assertTrue(((TextView) tip.getChildAt(1)).getText().toString().startsWith("拍摄错误："));
        GradientDrawable icon = (GradientDrawable) ((ImageView) tip.getChildAt(0)).getDrawable();
        assertEquals("a warning's icon", 0xFFF5A623, icon.getColor().getDefaultColor());
        // Every dialog shown so far is checked, so a loading dialog left showing after the failure
        // fails the test.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            assertFalse(dialog instanceof LoadingDialog && dialog.isShowing());
        }
    }

    @Test
    public void selectAllAfterARotationTakesTheWholeShownPhoto() throws Exception {
        CropActivity crop = photographPage();
        // Turns the photo a quarter, then select toggles: the first press selects the whole
        // 900x1200 bitmap, the second brings back the detected corners, and the third selects the
        // whole bitmap again.
        click(R.id.iv_crop_rotate);
        click(R.id.iv_crop_select);
        assertCorners(new int[]{0, 0, 900, 0, 900, 1200, 0, 1200}, crop.getCorners(), 0);
        click(R.id.iv_crop_select);
        assertCorners(PAGE, crop.getCorners(), 8);
        click(R.id.iv_crop_select);

        host.tap("确定");
        Bitmap clip = ((EditActivity) host.top()).editViewController.getFlow().getWrapper().getCropBitmap();
        // With the whole photo selected after one quarter turn, the 900x1200 photo comes out as a
        // 1200x900 clip.
        assertEquals(1200, clip.getWidth());
        assertEquals(900, clip.getHeight());
    }

    /** Taps the view, then lets its animation run this long, frame by frame. */
    private static void tapAndWait(View view, int millis) {
        // Advances the main looper in 16 ms steps, about one frame each, until millis is reached:
        // 150 gives 10 steps (160 ms), 400 gives 25 steps (400 ms).
        view.performClick();
        for (int t = 0; t < millis; t += 16) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
        }
    }

    @Test
    public void aTurnTappedWhileTheLastStillRunsTurnsOnFromItsEndAndTheCropKeepsIt() throws Exception {
        CropActivity crop = photographPage();
        ShadowChoreographer.setPaused(true); // frames follow the clock, so an animation takes its time
        // The second tap lands about 160 ms into the first turn; the check that follows expects
        // 180, so the new turn adds 90 to where the first was heading, not to the angle at the
        // moment of the tap.
        tapAndWait(crop.rotateButton, 150);
        tapAndWait(crop.rotateButton, 400);
        assertEquals(180f, crop.cropImageView.getRotation(), 0f);
        // A third quarter turn, 270 in all, is an odd count, so the clip comes out landscape at
        // about 920x612 as in the first scan.
        tapAndWait(crop.rotateButton, 150);
        host.tap("确定");
        EditActivity edit = (EditActivity) host.top();
        Bitmap clip = edit.editViewController.getFlow().getWrapper().getCropBitmap();
        assertEquals(920, clip.getWidth(), 12);
        assertEquals(612, clip.getHeight(), 12);

        View turn = edit.findViewById(R.id.ll_editfrag_rotate90);
        tapAndWait(turn, 150);
        tapAndWait(turn, 400);
        // The edit page turns the same way, and after a half turn its photo view's width is back
        // to the image width.
        assertEquals(180f, edit.photoView.getRotation(), 0f);
        assertEquals(edit.imageWidth, edit.photoView.getLayoutParams().width);
    }

    @Test
    public void theEditPageShowsACropReadyBeforeItsPreviewAndDropsUpdatesLeftWhenItCloses() throws Exception {
        ImagePresenter flow = photographPage().cropController.flow;
        // The crop bitmap is set on the presenter before the edit page exists, so the page must
        // show this instance instead of waiting for its own preview.
        Bitmap ready = Bitmap.createBitmap(60, 80, Bitmap.Config.ARGB_8888);
        flow.getWrapper().setCropBitmap(ready);
        // The edit page looks up the presenter by its id string under "data_flowKey".
        Intent open = new Intent(RuntimeEnvironment.getApplication(), EditActivity.class).putExtra("data_flowKey", flow.getIdString());
        EditActivity edit = Robolectric.buildActivity(EditActivity.class, open).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertSame(ready, edit.photoView.getBitmap());

        // A second edit page is destroyed before the looper runs its queued updates; the idle that
        // follows must run them without a crash.
        Robolectric.buildActivity(EditActivity.class, open).create().destroy(); // before its updates run
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void anEditPageMadeAnewLeavesNoListenerBehindForTheNextCrop() throws Exception {
        List<Throwable> crashes = new CopyOnWriteArrayList<>();
        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        // Collects exceptions that escape any thread, so a crash from an old listener shows up in
        // the list instead of being lost.
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> crashes.add(e));
        try {
            photographPage();
            host.tap("确定");
            // Recreates the edit page, the newest screen, before cropping again; the second crop's
            // confirm must not reach a listener of the page that was replaced.
            host.screens.get(host.screens.size() - 1).recreate(); // e.g. the phone is turned
            host.settle();
            host.tap("裁剪");
            host.tap("确定");
            assertEquals(Collections.emptyList(), crashes);
        } finally {
            // The previous handler comes back even when an assertion fails, so later tests keep
            // it.
            Thread.setDefaultUncaughtExceptionHandler(before);
        }
    }

    @Test
    public void editReCropsWithTheSamePresenterHidesTheStripAndAsksBeforeLeaving() throws Exception {
        photographPage();
        host.tap("确定");
        EditActivity edit = (EditActivity) host.top();
        // The filter strip holds five entries.
        assertEquals(5, edit.filterAdapter.getItemCount());

        // The filter label toggles the strip: hidden at alpha 0, then shown again at 1.
        host.tap("滤镜");
        assertEquals(0f, edit.filterRecycler.getAlpha(), 0.01f);
        host.tap("滤镜");
        assertEquals(1f, edit.filterRecycler.getAlpha(), 0.01f);

        host.tap("裁剪");
        CropActivity again = (CropActivity) host.top();
        // Cropping from edit reuses the edit page's own presenter, and the crop starts from the
        // detected corners.
        assertSame(edit.editViewController.getFlow(), again.cropController.flow);
        assertEquals("返回", again.reselectButton.getText().toString());
        assertCorners(PAGE, again.getCorners(), 8);
        // Here the reselect button goes back to the same edit page without opening a new one, and
        // the earlier result, about 612 wide, is kept.
        click(R.id.tv_crop_reselect);
        assertSame(edit, host.top());
        assertEquals(612, edit.editViewController.getFlow().getWrapper().getResultBitmap().getWidth(), 12);

        // Back on the edit page asks first: the page stays on top until the exit label is
        // confirmed, which returns to the main screen.
        edit.onBackPressed();
        host.settle();
        assertSame(edit, host.top());
        host.tap("确定退出");
        assertTrue(host.top() instanceof MainFrameActivity);
    }

    @Test
    public void aPreviewShowsABitmapAPathOrAnAlbumPhotoWhoseSelectStartsTheCrop() throws Exception {
        File file = pagePhoto();
        MainFrameActivity main = start();
        // A file path opens a preview showing the full 900-wide photo, with no select text.
        ActivityRouter.previewImg(main, file.getPath());
        host.settle();
        assertEquals(900, ((PreviewActivity) host.top()).previewImage.getBitmap().getWidth());
        assertFalse(((PreviewActivity) host.top()).selectText.isShown());
        // Each preview is closed before the next, so the next one opens over the main screen.
        host.top().finish();
        host.settle();

        ActivityRouter.previewImg(main, Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888));
        host.settle();
        assertEquals(40, ((PreviewActivity) host.top()).previewImage.getBitmap().getWidth());
        host.top().finish();
        host.settle();

        // An album photo's preview offers a select label that starts the crop with the detected
        // corners and its own reselect label.
        ActivityRouter.previewPhoto(main, new Photo(file.getName(), file.getPath(), 0, file.length(), "image/jpeg"));
        host.settle();
        host.tap("扫描这张图片");
        CropActivity crop = (CropActivity) host.top();
        assertEquals("重选", crop.reselectButton.getText().toString());
        assertCorners(PAGE, crop.getCorners(), 8);
    }

    @Test
    public void withNoScansLeftTheQuotaPromptShowsInsteadOfTheCameraOrTheCrop() throws Exception {
        File file = pagePhoto();
        MainFrameActivity main = start();
        // With the count at 0, the camera label leaves the main screen on top and shows the prompt
        // that its label dismisses.
        UserController.getInstance().setScanCount(0);
        host.tap("camera");
        assertSame(main, host.top());
        host.tap("我知道啦");

        // The album route is checked the same way, and the count stays at 0 instead of going
        // negative.
        main.openCropPage(null, new Photo(file.getName(), file.getPath(), 0, file.length(), "image/jpeg"), 0);
        host.settle();
        assertSame(main, host.top());
        host.tap("我知道啦");
        assertEquals(0, UserController.getInstance().getScanCount());
    }

    @Test
    public void withoutAFlowKeyTheCropAndEditPagesClose() {
        // Launched with no extras, both pages must finish themselves during setup.
        assertTrue(Robolectric.buildActivity(CropActivity.class).setup().get().isFinishing());
        assertTrue(Robolectric.buildActivity(EditActivity.class).setup().get().isFinishing());
    }
}
