/*
 * Checks the page that opens when a saved scan is tapped in the history tab: paging between
 * records, renaming, full-screen mode, printing, rotating, re-cropping, adding and removing a
 * watermark, and sharing. Most tests begin from HistoryListTest.startWithScans() and use open() to
 * tap a row. The helpers then read the page's pager, title and watermark views and the
 * HistoryDBManager rows. PrintJobs stands in for the print manager so a print call can be checked,
 * and Fresh.reset() clears static state after each test.
 */
package com.ms.scanner;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.print.PrintAttributes;
import android.print.PrintDocumentAdapter;
import android.print.PrintJob;
import android.print.PrintManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.ms.scanner.db.HistoryDBEntity;
import com.ms.scanner.ui.crop.CropActivity;
import com.ms.scanner.ui.historyitem.HistoryItemActivity;
import com.ms.scanner.ui.main.MainFrameActivity;
import com.ms.scanner.ui.watermark.WaterMarkActivity;
import com.ms.scanner.ui.watermark.WaterMarkHolder;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

import app.image.process.CallbackRegistry;
import app.image.process.ImagePresenter;
import app.share.ShareDialog;
import e.f.b.login.UserController;
import scanner.history.HistoryDBManager;

/** The history item page, opened from the history tab on a saved scan. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi", shadows = HistoryItemTest.PrintJobs.class)
public class HistoryItemTest {

    /** Android's print manager as the device has it: it takes the job (Robolectric has no print service). */
    @Implements(PrintManager.class)
    public static class PrintJobs {
        /**
         * Holds the job name and adapter from the last print() call so a test can read them back
         * through Shadow.extract.
         */
        String name;
        PrintDocumentAdapter adapter;

        @Implementation
        protected PrintJob print(String name, PrintDocumentAdapter adapter, PrintAttributes attributes) {
            this.name = name;
            this.adapter = adapter;
            // Returns no PrintJob; the page's print call is only checked for the name and adapter
            // it passed.
            return null;
        }
    }

    @After
    public void tearDown() throws Exception {
        Fresh.reset();
    }

    /** Opens the record at this position of the list (笔记, 发票, 合同) by tapping it. */
    static HistoryItemActivity open(StartHost host, int position) {
        // Position 0 is the newest record, so in startWithScans order 0, 1 and 2 open 笔记, 发票 and
        // 合同.
        HistoryListTest.row(HistoryListTest.list(host), position, 0).performClick();
        host.settle();
        return (HistoryItemActivity) host.top();
    }

    static ImageView shown(HistoryItemActivity item) {
        // The pager's first child is taken as its inner RecyclerView, and the holder at the
        // current item is the page's ImageView.
        RecyclerView pages = (RecyclerView) item.pager.getChildAt(0);
        return (ImageView) pages.findViewHolderForAdapterPosition(item.pager.getCurrentItem()).itemView;
    }

    @Test
    public void opensTheChosenRecordAndASwipeChangesIt() {
        StartHost host = HistoryListTest.startWithScans();
        // The list order is taken to match getAll(), so index 1 is the record shown at position 1.
        HistoryDBEntity chosen = HistoryDBManager.getInstance().getAll().get(1);
        HistoryItemActivity item = open(host, 1);
        assertEquals(chosen.getDateId(), item.getIntent().getLongExtra("history_item_dataid", 0));
        assertEquals(3, item.pagerAdapter.getItemCount());
        assertEquals(1, item.pager.getCurrentItem());
        assertEquals("发票", item.titleView.getText().toString());
        assertEquals("添加水印", item.watermarkView.getText().toString());
        item.pager.beginFakeDrag();
        // Dragging left by 60% of the pager's width is past the halfway point, so the page settles
        // on the next record, index 2, 合同.
        item.pager.fakeDragBy(-item.pager.getWidth() * 0.6f);
        item.pager.endFakeDrag();
        host.settle();
        assertEquals(2, item.pager.getCurrentItem());
        assertEquals("合同", item.entity.getTitle());
        assertEquals("合同", item.titleView.getText().toString());
    }

    @Test
    public void renameStoresTheTitleAndTheListShowsItAfterBack() {
        StartHost host = HistoryListTest.startWithScans();
        HistoryItemActivity item = open(host, 2);
        host.tap("合同");
        EditText input = null;
        // If more than one dialog has been shown, the loop keeps the EditText of the last one.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            input = find(dialog.getWindow().getDecorView());
        }
        // The text is 42 characters (four runs of ten plus two), and only 40 remain, so the input
        // is capped at 40.
        input.setText("一二三四五六七八九十一二三四五六七八九十一二三四五六七八九十一二三四五六七八九十多出");
        assertEquals(40, input.getText().length());
        input.setText("采购合同");
        host.tap("确定");
        assertEquals("采购合同", item.titleView.getText().toString());
        assertEquals("采购合同", HistoryDBManager.getInstance().getById(item.entity.getDateId()).getTitle());
        host.tap("返回");
        assertTrue(host.top() instanceof MainFrameActivity);
        // Going back to the list must show the new title at position 2, so the list reloads from
        // the database.
        assertEquals("采购合同", HistoryListTest.titles(HistoryListTest.list(host)).get(2));
    }

    /**
     * Searches depth-first and returns the first EditText found, or null when the tree has none.
     */
    static EditText find(View view) {
        if (view instanceof EditText) {
            return (EditText) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            EditText found = find(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void fullScreenTogglesAndBackBringsTheBarsBackFirst() {
        StartHost host = HistoryListTest.startWithScans();
        HistoryItemActivity item = open(host, 0);
        // Tapping the shown page slides the top bar up (negative translation) and the bottom bar
        // down (positive).
        shown(item).performClick();
        host.settle();
        assertTrue(item.topLayout.getTranslationY() < 0 && item.bottomLayout.getTranslationY() > 0);
        // While in full screen, back first restores the bars and does not finish the page.
        item.onBackPressed();
        host.settle();
        assertEquals(0f, item.topLayout.getTranslationY(), 0f);
        assertFalse(item.isFinishing());
        host.tap("全屏");
        assertTrue(item.topLayout.getTranslationY() < 0);
        host.tap("全屏");
        assertEquals(0f, item.bottomLayout.getTranslationY(), 0f);
    }

    @Test
    public void printHandsTheRecordToThePrintManager() {
        StartHost host = HistoryListTest.startWithScans();
        HistoryItemActivity item = open(host, 0);
        host.tap("打印");
        // Robolectric hands back the same PrintManager instance, so its shadow holds the values
        // the page's print call passed.
        PrintJobs jobs = Shadow.extract(item.getSystemService(Context.PRINT_SERVICE));
        assertEquals("MsScanner_print", jobs.name);
        assertNotNull(jobs.adapter);
    }

    @Test
    public void rotateRewritesTheFileAndRedrawsThePage() {
        StartHost host = HistoryListTest.startWithScans();
        HistoryItemActivity item = open(host, 0);
        // The saved page is 300x400, so one turn stores a 400-wide file and a second turn stores a
        // 300-wide one again.
        for (int turn = 1; turn <= 2; turn++) {
            host.tap("旋转");
            Bitmap file = BitmapFactory.decodeFile(item.entity.getResultPath());
            assertEquals(turn == 1 ? 400 : 300, file.getWidth());
            Bitmap page = ((BitmapDrawable) shown(item).getDrawable()).getBitmap();
            // Compares the aspect ratios by cross-multiplying, so no division rounds them.
            assertEquals(file.getWidth() * page.getHeight(), file.getHeight() * page.getWidth());
            // Samples the same relative point, 1/5 across and 1/7 down, in the file and in the
            // shown bitmap, so the page is redrawn from the rewritten file.
            assertEquals(file.getPixel(file.getWidth() / 5, file.getHeight() / 7), page.getPixel(page.getWidth() / 5, page.getHeight() / 7));
        }
    }

    @Test
    public void reCropConfirmsDropsTheWatermarkThenCropsInModeTwoAndRefreshesOnReturn() {
        StartHost host = new StartHost();
        host.launch();
        host.tap("同意");
        // The scan is saved after consent but before the history tab is first shown, so the list
        // loads it as its only row, at position 0.
        HistoryDBEntity scan = HistoryListTest.scan(System.currentTimeMillis(), "合同", Color.BLUE, "样本");
        host.tap("history");
        HistoryItemActivity item = open(host, 0);
        // A record that has a watermark offers removal, so the label reads 删除水印.
        assertEquals("删除水印", item.watermarkView.getText().toString());
        host.tap("裁剪");
        assertTrue(HistoryListTest.said("重新裁剪会导致图片水印消失"));
        host.tap("确定");
        assertFalse(new File(scan.getWatermarkPath()).exists());
        assertEquals("", HistoryDBManager.getInstance().getById(scan.getDateId()).getWatermarkPath());
        Activity crop = host.top();
        assertTrue(crop instanceof CropActivity);
        String flow = crop.getIntent().getStringExtra("data_flowKey");
        // The crop screen gets only a flow key; the presenter stored under that key in
        // CallbackRegistry must be in mode 2.
        assertEquals(2, ((ImagePresenter) CallbackRegistry.getInstance().lookup(flow)).getMode());

        // Storage permissions are granted before the crop flow continues past this point.
        shadowOf(item.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        host.tap("确定");
        host.tap("完成");
        host.tap("完成");
        assertTrue(host.top() == item);
        HistoryDBEntity row = HistoryDBManager.getInstance().getById(scan.getDateId());
        // After the crop flow the row has a new result file; the page's entity and title must show
        // that same row, and with the watermark gone the label reads 添加水印 again.
        assertNotEquals(scan.getResultPath(), row.getResultPath());
        assertEquals(row.getResultPath(), item.entity.getResultPath());
        assertEquals(row.getTitle(), item.titleView.getText().toString());
        assertEquals("添加水印", item.watermarkView.getText().toString());
    }

    @Test
    public void watermarkIsAddedFromTheEditorAndRemovedAfterAConfirm() {
        StartHost host = HistoryListTest.startWithScans();
        HistoryItemActivity item = open(host, 0);
        host.tap("添加水印");
        Activity editor = host.top();
        assertTrue(editor instanceof WaterMarkActivity);
        WaterMarkHolder holder = (WaterMarkHolder) editor.getIntent().getSerializableExtra("data_water_mark");
        assertEquals(item.entity.getResultPath(), holder.getSrcPath());
        // The editor's answer: the page with its watermark drawn, and the text.
        Bitmap marked = BitmapFactory.decodeFile(holder.getSrcPath()).copy(Bitmap.Config.ARGB_8888, true);
        new Canvas(marked).drawColor(0x40FF0000);
        holder.setBitmap(marked);
        holder.setWatermark("样本");
        Intent data = new Intent().putExtra("data_water_mark", holder);
        editor.setResult(1000, data);
        editor.finish();
        host.settle();

        HistoryDBEntity row = HistoryDBManager.getInstance().getById(item.entity.getDateId());
        assertEquals("样本", row.getWatermark());
        File file = new File(row.getWatermarkPath());
        assertTrue(file.exists());
        // Once a watermark is stored, the record's final path is the watermark file.
        assertEquals(file.getAbsolutePath(), item.entity.getFinalPath());
        assertEquals("删除水印", item.watermarkView.getText().toString());

        host.tap("删除水印");
        assertTrue(HistoryListTest.said("是否删除水印"));
        host.tap("确定");
        assertFalse(file.exists());
        assertEquals("", HistoryDBManager.getInstance().getById(item.entity.getDateId()).getWatermark());
        assertEquals("添加水印", item.watermarkView.getText().toString());
    }

    @Test
    public void shareOpensTheSheetWithTheRecordsFile() {
        StartHost host = HistoryListTest.startWithScans();
        HistoryItemActivity item = open(host, 0);
        host.tap("分享");
        ShareDialog sheet = (ShareDialog) ShadowDialog.getLatestDialog();
        assertTrue(sheet.isShowing());
        // A single record shares only its final path, which is the watermark file when one exists.
        assertArrayEquals(new String[]{item.entity.getFinalPath()}, sheet.filePaths);
    }

    // The rules the jobs rest on.

    @Test
    public void noWatermarkQuotaLeftShowsTheQuotaPromptInsteadOfTheEditor() {
        StartHost host = HistoryListTest.startWithScans();
        HistoryItemActivity item = open(host, 0);
        // With the watermark count at zero, tapping 添加水印 shows a prompt instead of the editor and
        // leaves pendingEntity unset.
        UserController.getInstance().setWatermarkCount(0);
        host.tap("添加水印");
        assertTrue(host.top() == item);
        assertTrue(HistoryListTest.said("提示"));
        assertEquals(null, item.pendingEntity);
    }
}
