/*
 * These tests exercise ResultActivity after a complete scan. scan drives the app from launch
 * through the camera, crop and edit steps, feeding the camera a page written by ImagePipelineTest
 * through the "camera.frame" system property. The tests then read the activity's fields and the
 * history store. They check the title and its rules, the files and row saved on finish, the
 * gallery copy in the MediaStore, watermark output and re-cropping a saved record. They also check
 * HistoryDBManager directly. tearDown clears the property and calls Fresh.reset, which one test
 * also calls mid-way to act out a restart.
 */
package com.ms.scanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;

import com.android.providers.media.MediaProvider;
import com.ms.scanner.db.HistoryDBEntity;
import com.ms.scanner.ui.historyitem.HistoryItemActivity;
import com.ms.scanner.ui.main.MainFrameActivity;
import com.ms.scanner.ui.result.ResultActivity;
import com.ms.scanner.ui.watermark.WaterMarkHolder;
import com.telsavan.mslib.widgets.LoadingDialog;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.Arrays;
import java.util.Collections;

import app.image.model.ImgResultWrapper;
import app.image.process.ImagePipelineTest;
import app.storage.StoragePaths;
import scanner.history.HistoryDBManager;

/** The result page: the processed page, its title, save to history, save to the gallery. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ResultPageTest {
    private StartHost host = new StartHost();

    @After
    public void tearDown() throws Exception {
        // The property is cleared here so that no later test takes its camera frame from this
        // page.
        System.clearProperty("camera.frame");
        Fresh.reset();
    }

    private ResultActivity scan() throws Exception {
        return scan(host);
    }

    /** From the start: a photo of a page, cropped, edited, then 完成 opens the result page. */
    static ResultActivity scan(StartHost host) throws Exception {
        File page = ImagePipelineTest.writePage(new File(RuntimeEnvironment.getApplication().getCacheDir(), "page.jpg"), ImagePipelineTest.PAGE);
        System.setProperty("camera.frame", page.getPath());
        // Camera and storage are granted up front so that the tap sequence never stops at a
        // permission prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        host.launch();
        host.tap("同意");
        host.tap("camera");
        host.tap("拍照");
        host.tap("确定");
        host.tap("完成");
        // The cast assumes the taps end on the result page; a ClassCastException means the flow
        // stopped somewhere else.
        return (ResultActivity) host.top();
    }

    /** Opens the title dialog and types this name. */
    private Dialog type(ResultActivity result, String name) {
        result.titleLayout.performClick();
        // settle runs after the click so the title dialog is shown before input reads the latest
        // dialog.
        host.settle();
        input().setText(name);
        // The dialog is returned so callers can check that it stays open after a rejected name.
        return ShadowDialog.getLatestDialog();
    }

    private static EditText input() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return HistoryItemTest.find(dialog.getWindow().getDecorView());
    }

    private static File saved(long ts, String name) {
        // Each record's files live in a subdirectory named by its date id; for example, a row with
        // id 42 keeps its files under the subdirectory "42".
        return new File(StoragePaths.getAppFilesSubDir(RuntimeEnvironment.getApplication(), String.valueOf(ts)), name);
    }

    @Test
    public void theScannedPageShowsFinishedUnderATimestampTitle() throws Exception {
        ResultActivity result = scan();
        // assertSame shows that the page displays the very bitmap object held by the flow's
        // wrapper, not a copy of it.
        assertSame(result.viewController.flow.getWrapper().getResultBitmap(), result.resultImage.getBitmap());
        assertEquals("完成", result.progressText.getText().toString());
        assertEquals(View.GONE, result.progressContainer.getVisibility());
        assertTrue(result.infoView.isEnabled());
        assertEquals(1f, result.infoView.getAlpha(), 0f);
        // The default title uses the timestamp pattern that the PDF name uses, without any
        // extension.
        assertTrue(result.getDocumentTitle(), result.getDocumentTitle().matches("\\d{4}-\\d\\d-\\d\\d_\\d\\d-\\d\\d-\\d\\d"));
    }

    @Test
    public void aTypedTitleOrATagReplacesTheTitle() throws Exception {
        ResultActivity result = scan();
        type(result, "采购");
        // Tapping a tag appends it after an underscore, so typing "采购" and then tapping "合同" gives
        // "采购_合同".
        host.tap("合同");
        assertEquals("采购_合同", input().getText().toString());
        host.tap("确定");
        assertEquals("采购_合同", result.titleText.getText().toString());
        assertEquals("采购_合同", result.getDocumentTitle());
    }

    @Test
    public void finishSavesTheFilesAndTheRowAndTheHistoryTabShowsItAlsoAfterARestart() throws Exception {
        ResultActivity result = scan();
        type(result, "采购合同");
        host.tap("确定");
        host.tap("完成");
        assertTrue(result.isFinishing());
        // After finishing, the result page closes and the main frame is on top, showing its
        // history tab.
        MainFrameActivity main = (MainFrameActivity) host.top();
        assertTrue(main.historyFragment.isVisible());
        assertTrue(main.albumFragment.isHidden());
        assertEquals("采购合同", HistoryListTest.titles(main.historyFragment).get(0));
        HistoryDBEntity row = HistoryDBManager.getInstance().getAll().get(0);
        assertEquals(saved(row.getDateId(), "src.jpg").getPath(), row.getSrcPath());
        // The source is kept as src.jpg, and the cropped result is named after the title under
        // crop/.
        assertEquals(saved(row.getDateId(), "crop/采购合同.jpg").getPath(), row.getResultPath());
        // The cropped width may be up to 12 pixels either side of 612, because cropping is
        // approximate, but the source keeps the 900-pixel width of the page that was fed in.
        assertEquals(612, BitmapFactory.decodeFile(row.getResultPath()).getWidth(), 12);
        assertEquals(900, BitmapFactory.decodeFile(row.getSrcPath()).getWidth());

        Fresh.reset(); // the app's process ends; a new one starts
        host = new StartHost();
        host.launch();
        host.tap("history");
        // After the restart the history holds exactly one title, which shows the row was stored
        // persistently and not only in memory.
        assertEquals(Collections.singletonList("采购合同"), HistoryListTest.titles(HistoryListTest.list(host)));
    }

    @Test
    public void saveToTheGalleryPutsACopyInTheMediaStore() throws Exception {
        ResultActivity result = scan();
        String name = result.getDocumentTitle() + ".jpg";
        host.tap("保存");
        android.net.Uri images = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        // The row is found by its display name, title plus ".jpg", and its _data column gives the
        // file path.
        try (Cursor row = result.getContentResolver().query(images, new String[]{"_data"}, "_display_name=?", new String[]{name}, null)) {
            assertTrue(row.moveToFirst());
            assertTrue(row.getString(0), row.getString(0).endsWith("Pictures/MsDirectory/" + name));
            assertTrue(HistoryListTest.said("成功保存到：" + row.getString(0)));
            // The gallery copy has the width of the displayed bitmap, so it is saved at full size.
            assertEquals(result.resultImage.getBitmap().getWidth(), BitmapFactory.decodeFile(row.getString(0)).getWidth());
        } finally {
            // The media row is deleted in finally, so it is removed even if an assertion above
            // fails.
            result.getContentResolver().delete(images, "_display_name=?", new String[]{name});
        }
    }

    @Test
    public void saveWithTheMediaStoreUnavailableReportsNoSuccess() throws Exception {
        ResultActivity result = scan();
        // Storage unavailable: the store's folder is no folder, so its insert returns null.
        Robolectric.setupContentProvider(MediaProvider.class, "media").folder = new File("/dev/null");
        // The dialogs are counted before the tap; an equal count afterwards means no success tip
        // was shown.
        int tips = ShadowDialog.getShownDialogs().size();
        host.tap("保存");
        assertEquals(tips, ShadowDialog.getShownDialogs().size());
        assertSame(result, host.top());
    }

    // The rules the jobs rest on.

    @Test
    public void anEmptyOrIllegalTitleGetsItsWarningAndChangesNothing() throws Exception {
        ResultActivity result = scan();
        String title = result.getDocumentTitle();
        // Each pair holds a name and its expected warning: an empty name, one containing "/", and
        // one containing "..".
        for (String[] bad : new String[][]{{"", "文件名字不能为空"}, {"合同/1", "文件名字不能包含/:*?\"<>|\\\\等特殊符号"},
                {"合同..1", "文件名不能合规"}}) {
            Dialog dialog = type(result, bad[0]);
            host.tap("确定");
            assertTrue(bad[1], HistoryListTest.said(bad[1]));
            // A rejected name leaves the dialog open for correction, so it is dismissed by hand
            // before the next try.
            assertTrue(dialog.isShowing());
            dialog.dismiss();
        }
        assertEquals(title, result.titleText.getText().toString());
    }

    @Test
    public void aLostSourceOrResultShowsItsMessageDropsTheSpinnerAndSavesNothing() throws Exception {
        ResultActivity result = scan();
        ImgResultWrapper wrapper = result.viewController.flow.getWrapper();
        Bitmap src = wrapper.getSrcBitmap();
        Bitmap page = wrapper.getResultBitmap();
        for (String message : new String[]{"原图已经失效，请重新拍摄", "结果图已经失效，请重新制作"}) {
            // The first round clears only the source and the second clears only the result, so
            // each message is tied to the one bitmap that is missing.
            wrapper.setSrcBitmap(message.startsWith("原图") ? null : src);
            wrapper.setResultBitmap(message.startsWith("原图") ? page : null);
            host.tap("完成");
            assertTrue(message, HistoryListTest.said(message));
            for (Dialog dialog : ShadowDialog.getShownDialogs()) {
                // No loading dialog may be left showing after a failed save.
                assertFalse(dialog instanceof LoadingDialog && dialog.isShowing());
            }
            assertSame(result, host.top());
            // The row count is still zero after each attempt, so a failure stores nothing.
            assertEquals(0, HistoryDBManager.getInstance().getAll().size());
        }
    }

    @Test
    public void aWatermarkIsSavedBesideTheResultAndTheRowPointsAtIt() throws Exception {
        ResultActivity result = scan();
        WaterMarkHolder holder = new WaterMarkHolder();
        // The copy is mutable and filled all red, so the saved watermark file can be recognised by
        // its colour.
        Bitmap marked = result.resultImage.getBitmap().copy(Bitmap.Config.ARGB_8888, true);
        marked.eraseColor(Color.RED);
        holder.setBitmap(marked);
        holder.setWatermark("样本");
        result.viewController.applyWatermark(holder);
        host.settle();
        // applyWatermark replaces the displayed bitmap with the holder's own object.
        assertSame(marked, result.resultImage.getBitmap());
        String title = result.getDocumentTitle();
        host.tap("完成");
        HistoryDBEntity row = HistoryDBManager.getInstance().getAll().get(0);
        assertEquals("样本", row.getWatermark());
        // The final path points at watermark/<title>.jpg inside the record's folder.
        assertEquals(saved(row.getDateId(), "watermark/" + title + ".jpg").getPath(), row.getFinalPath());
        int pixel = BitmapFactory.decodeFile(row.getFinalPath()).getPixel(5, 5);
        // JPEG compression shifts colours slightly, so red is checked with thresholds rather than
        // for equality.
        assertTrue(Color.red(pixel) > 240 && Color.green(pixel) < 16);
    }

    @Test
    public void aReCropUpdatesItsRecordAndDeletesTheOldFiles() throws Exception {
        scan();
        host.tap("完成");
        HistoryDBEntity before = HistoryDBManager.getInstance().getAll().get(0);
        HistoryListTest.row(HistoryListTest.list(host), 0, 0).performClick();
        host.settle();
        host.tap("裁剪");
        host.tap("确定");
        // Two finish taps follow the crop: one leaves the edit step and one the result page, which
        // then returns to HistoryItemActivity.
        host.tap("完成");
        host.tap("完成");
        assertTrue(host.top() instanceof HistoryItemActivity);
        // The row keeps its date id and gains a later update date while the count stays at 1, so a
        // re-crop updates the record instead of adding one.
        HistoryDBEntity after = HistoryDBManager.getInstance().getById(before.getDateId());
        assertEquals(1, HistoryDBManager.getInstance().getAll().size());
        assertTrue(after.getUpdateDate() > before.getUpdateDate());
        // The old source and result files are deleted and the new ones exist, so a re-crop writes
        // to new paths.
        for (String path : Arrays.asList(before.getSrcPath(), before.getResultPath())) {
            assertFalse(path, new File(path).exists());
        }
        assertTrue(new File(after.getSrcPath()).exists() && new File(after.getResultPath()).exists());
    }

    @Test
    public void withoutItsFlowThePageCloses() {
        // No flow is stored under the key "gone", so the page finishes during setup.
        ResultActivity result = Robolectric.buildActivity(ResultActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ResultActivity.class).putExtra("data_flowKey", "gone")).setup().get();
        assertTrue(result.isFinishing());
    }

    @Test
    public void theStoreNamesFilesAfterTheTitleFindsRowsByIdAndCountsThem() {
        host.launch();
        host.tap("同意");
        HistoryDBEntity scan = HistoryListTest.scan(System.currentTimeMillis(), "旧名", Color.BLUE, "样本");
        HistoryDBManager store = HistoryDBManager.getInstance();
        // The new entity takes the next date id and the old files' paths but a new title. After
        // add, the asserts show its result and watermark paths renamed to 新名.jpg in the same
        // folders, with the files on disk.
        HistoryDBEntity renamed = new HistoryDBEntity(scan.getDateId() + 1);
        renamed.setSrcPath(scan.getSrcPath());
        renamed.setResultPath(scan.getResultPath());
        renamed.setWatermarkPath(scan.getWatermarkPath());
        renamed.setTitle("新名");
        store.add(renamed);
        HistoryDBEntity row = store.getById(renamed.getDateId());
        assertEquals(new File(new File(scan.getResultPath()).getParent(), "新名.jpg").getPath(), row.getResultPath());
        assertEquals(new File(new File(scan.getWatermarkPath()).getParent(), "新名.jpg").getPath(), row.getWatermarkPath());
        assertTrue(new File(row.getResultPath()).exists() && new File(row.getWatermarkPath()).exists());
        // An unknown id returns null rather than throwing.
        assertNull(store.getById(42L));
        assertEquals(2, store.getCount());
        // delete takes a list of rows, and the count goes from 2 to 1.
        store.delete(Collections.singletonList(scan));
        assertEquals(1, store.getCount());
    }
}
