/*
 * Checks the history tab of the main screen: the list of saved scans, its reloads, the empty
 * state, selection mode with pin, share and delete, the ten-item selection limit, and the cleanup
 * of unused files. scan() writes a record's image files and database row the way the result page
 * does. startWithScans() builds a start with three known records, and the row, select, said and
 * back helpers drive the list through StartHost. The other tests in this package also reuse these
 * helpers, and Fresh.reset() clears static state after each test.
 */
package com.ms.scanner;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ms.scanner.db.HistoryDBEntity;
import com.ms.scanner.ui.ad.TaskActivity;
import com.ms.scanner.ui.camera.CameraActivity;
import com.ms.scanner.ui.main.MainFrameActivity;
import com.ms.scanner.ui.setting.SettingActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.ads2.HistoryListFragment;
import app.builder.Params;
import app.privacy.EventBusUtils;
import app.privacy.UpdatePrefs;
import app.share.ShareDialog;
import app.storage.ImageFiles;
import app.storage.StoragePaths;
import scanner.history.HistoryDBChecker;
import scanner.history.HistoryDBManager;

/** The history tab: saved scans listed, selection mode (pin, share, delete), open an item, cleanup. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class HistoryListTest {
    /**
     * One day in milliseconds, used to move the cleanup's stored timestamp back a number of days.
     */
    static final long DAY = 24L * 60 * 60 * 1000;

    @After
    public void tearDown() throws Exception {
        Fresh.reset();
    }

    /** Saves a scan as the result page does: source, cropped result (and watermark) under one timestamp, then the row. */
    static HistoryDBEntity scan(long ts, String title, int color, String watermark) {
        // A 300x400 white page with two colored blocks, so rotation and pixel checks see content
        // that is not symmetric.
        Bitmap page = Bitmap.createBitmap(300, 400, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(page);
        canvas.drawColor(Color.WHITE);
        Paint ink = new Paint();
        ink.setColor(color);
        canvas.drawRect(30, 30, 270, 120, ink);
        canvas.drawRect(30, 160, 150, 370, ink);
        HistoryDBEntity entity = new HistoryDBEntity(ts);
        // The timestamp is both the record's id and the folder name for its files, so every record
        // keeps its images under its own folder.
        entity.setSrcPath(ImageFiles.saveToDir(page, String.valueOf(ts), "src", null).getAbsolutePath());
        entity.setResultPath(ImageFiles.saveCropped(page, String.valueOf(ts), title, null).getAbsolutePath());
        entity.setTitle(title);
        // With a null watermark no watermark file or text is saved, so the record's final path
        // stays the cropped result.
        if (watermark != null) {
            entity.setWatermark(watermark);
            entity.setWatermarkPath(ImageFiles.saveWatermarked(page, String.valueOf(ts), title, null).getAbsolutePath());
        }
        HistoryDBManager.getInstance().add(entity);
        return entity;
    }

    /** The start, three scans saved (oldest 合同, then 发票, newest 笔记), then the history tab. */
    static StartHost startWithScans() {
        StartHost host = new StartHost();
        host.launch();
        host.tap("同意");
        long now = System.currentTimeMillis();
        // The timestamps are one second apart, so newest first is always 笔记, 发票, 合同.
        scan(now - 3000, "合同", Color.BLUE, null);
        scan(now - 2000, "发票", Color.RED, null);
        scan(now - 1000, "笔记", Color.rgb(0, 128, 0), null);
        host.tap("history");
        return host;
    }

    static HistoryListFragment list(StartHost host) {
        return ((MainFrameActivity) host.top()).historyFragment;
    }

    static List<String> titles(HistoryListFragment list) {
        List<String> out = new ArrayList<>();
        // Only rows laid out as children of the RecyclerView are read, so the result holds the
        // visible rows in screen order.
        for (int i = 0; i < list.recyclerView.getChildCount(); i++) {
            out.add(((TextView) list.recyclerView.getChildAt(i).findViewById(R.id.tv_history_title)).getText().toString());
        }
        return out;
    }

    /** The row at this position, or its view with this id. */
    static View row(HistoryListFragment list, int position, int id) {
        // Fails with a NullPointerException if the row at that position has not been laid out.
        View item = list.recyclerView.findViewHolderForAdapterPosition(position).itemView;
        // An id of 0 returns the whole row, which a click on opens the record.
        return id == 0 ? item : item.findViewById(id);
    }

    static void select(StartHost host, int... positions) {
        for (int position : positions) {
            row(list(host), position, R.id.iv_history_select).performClick();
        }
        // Settling after all clicks lets the selection title and bottom bar update once.
        host.settle();
    }

    /** Whether a dialog or tip shown so far says this. */
    static boolean said(String text) {
        // Checks every dialog shown during the test, including ones already closed.
        for (android.app.Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (has(dialog.getWindow().getDecorView(), text)) {
                return true;
            }
        }
        return false;
    }

    static boolean has(View view, String text) {
        // contentEquals compares the text's characters, so a styled CharSequence still matches.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return true;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            if (has(((ViewGroup) view).getChildAt(i), text)) {
                return true;
            }
        }
        return false;
    }

    static void back(StartHost host) {
        // A full down-then-up pair is sent so the activity sees a complete back press.
        host.top().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        host.top().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        host.settle();
    }

    @Test
    public void listsTheScansNewestFirstWithTitleDateThumbnailAndCount() {
        HistoryListFragment list = list(startWithScans());
        assertEquals(Arrays.asList("笔记", "发票", "合同"), titles(list));
        // The title shows the record count over a limit of 10.
        assertEquals("历史记录（3/10）", list.titleView.getText().toString());
        assertEquals(View.GONE, list.emptyView.getVisibility());
        View first = row(list, 0, 0);
        assertTrue(((TextView) first.findViewById(R.id.tv_history_data)).getText().toString().startsWith(
                new java.text.SimpleDateFormat("yyyy年").format(new java.util.Date())));
        assertNotNull(((ImageView) first.findViewById(R.id.sdv_history_img)).getDrawable());
    }

    @Test
    public void reloadsOnPullEventAndWhenTheTabIsShownAgain() throws Exception {
        StartHost host = startWithScans();
        HistoryListFragment list = list(host);
        // The new record is written after the list has loaded, so it only appears once a reload
        // runs.
        scan(System.currentTimeMillis(), "拉取", Color.BLACK, null);
        long t = SystemClock.uptimeMillis();
        // A down at y=100, ten moves of 90 px each down to y=1000, then an up, pulls the refresh
        // layout far enough to start refreshing.
        list.refreshLayout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 200, 100, 0));
        for (int i = 1; i <= 10; i++) {
            list.refreshLayout.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, 200, 100 + i * 90, 0));
        }
        list.refreshLayout.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, 200, 1000, 0));
        assertTrue(list.refreshLayout.isRefreshing());
        // Robolectric runs the spinner's animation without drawing; the end call that drawing makes is made here.
        java.lang.reflect.Method end = View.class.getDeclaredMethod("onAnimationEnd");
        end.setAccessible(true);
        // Child 1 of the refresh layout is taken as the spinner; ending its animation lets the
        // refresh complete and the list reload.
        end.invoke(list.refreshLayout.getChildAt(1)); // the spinner
        host.settle();
        assertEquals("拉取", titles(list).get(0));
        assertFalse(list.refreshLayout.isRefreshing());

        // The +1 and +2 ms offsets keep each new record newer than the one before, so it lands at
        // the top.
        scan(System.currentTimeMillis() + 1, "事件", Color.BLACK, null);
        Params update = Params.create();
        update.setValue("event_history_update");
        // Posting this event value reloads the list without a pull.
        EventBusUtils.post(update);
        host.settle();
        assertEquals("事件", titles(list).get(0));

        host.tap("album");
        scan(System.currentTimeMillis() + 2, "回来", Color.BLACK, null);
        // Showing the history tab again reloads it, so the record saved while the album tab was up
        // appears first.
        host.tap("history");
        assertEquals(Arrays.asList("回来", "事件", "拉取", "笔记", "发票", "合同"), titles(list));
        assertEquals("历史记录（6/10）", list.titleView.getText().toString());
    }

    @Test
    public void emptyListOffersTheAlbumAndTheCamera() {
        StartHost host = new StartHost();
        host.launch();
        host.tap("同意");
        host.tap("history");
        MainFrameActivity main = (MainFrameActivity) host.top();
        // With no records the title has no count.
        assertEquals("历史记录", main.historyFragment.titleView.getText().toString());
        host.tap("相册");
        assertTrue(main.albumFragment.isVisible());
        host.tap("history");
        // The camera permission is granted first so tapping 拍照 opens the camera screen.
        shadowOf(main.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        host.tap("拍照");
        assertTrue(host.top() instanceof CameraActivity);
    }

    @Test
    public void settingsTipsAndTaskBanner() {
        StartHost host = startWithScans();
        HistoryListFragment list = list(host);
        host.tap("知道了");
        assertEquals(View.GONE, list.tipsLayout.getVisibility());
        // Closing the tips stores this flag, so they stay hidden on later starts.
        assertTrue(UpdatePrefs.getBoolean2(list.getContext(), "SP_HistoryListFragment_TIPS_HIDDEN", false));
        host.tap("设置");
        assertTrue(host.top() instanceof SettingActivity);
        host.top().finish();
        // Settling after finish() brings the main screen back on top for the next tap.
        host.settle();
        host.tap("做任务，免广告");
        assertTrue(host.top() instanceof TaskActivity);
    }

    @Test
    public void selectionPinsUnpinsAndBackLeavesItWithoutLeavingTheApp() {
        StartHost host = startWithScans();
        MainFrameActivity main = (MainFrameActivity) host.top();
        // Position 2 is 合同, the oldest record.
        select(host, 2);
        assertEquals("已选择：1个", list(host).selectTitle.getText().toString());
        // In selection mode the bottom bar slides in to translation 0 and the camera button is
        // hidden.
        assertEquals(0f, main.selectBottomBar.getTranslationY(), 0f);
        assertEquals(View.GONE, main.takePicButton.getVisibility());
        host.tap("select_top");
        // Pinning moves 合同 above the newer, unpinned records; tapping pin again while it is still
        // selected unpins it and restores newest first.
        assertEquals(Arrays.asList("合同", "笔记", "发票"), titles(list(host)));
        host.tap("select_top");
        assertEquals(Arrays.asList("笔记", "发票", "合同"), titles(list(host)));

        // Back leaves selection mode and slides the bar away, but does not finish the main screen.
        back(host);
        assertFalse(list(host).isSelectionMode());
        assertFalse(main.isFinishing());
        assertTrue(main.selectBottomBar.getTranslationY() > 0);
        assertEquals(View.VISIBLE, main.takePicButton.getVisibility());
        assertTrue(host.top() == main);
        select(host, 0);
        host.tap("select_quit");
        assertFalse(list(host).isSelectionMode());
    }

    @Test
    public void shareOpensTheSheetWithTheSelectedFiles() {
        StartHost host = startWithScans();
        List<HistoryDBEntity> all = HistoryDBManager.getInstance().getAll();
        select(host, 0, 2);
        host.tap("select_share");
        ShareDialog sheet = (ShareDialog) ShadowDialog.getLatestDialog();
        assertTrue(sheet.isShowing());
        // Shared paths follow the selection order, positions 0 and 2, and use each record's final
        // path.
        assertArrayEquals(new String[]{all.get(0).getFinalPath(), all.get(2).getFinalPath()}, sheet.filePaths);
    }

    @Test
    public void deleteAfterTheConfirmRemovesRowsAndFiles() {
        StartHost host = startWithScans();
        List<HistoryDBEntity> all = HistoryDBManager.getInstance().getAll();
        select(host, 0, 1);
        host.tap("select_del");
        assertTrue(said("是否删除所选图片"));
        host.tap("删除");
        assertEquals(Arrays.asList("合同"), titles(list(host)));
        assertEquals("历史记录（1/10）", list(host).titleView.getText().toString());
        assertEquals(1, HistoryDBManager.getInstance().getAll().size());
        // Deleting removes each record's timestamp folder, so the first record's source folder is
        // gone; the unselected 合同 keeps its files.
        assertFalse(new File(all.get(0).getSrcPath()).getParentFile().exists());
        assertFalse(new File(all.get(1).getResultPath()).exists());
        assertTrue(new File(all.get(2).getResultPath()).exists());
        assertFalse(list(host).isSelectionMode());
    }

    @Test
    public void cleanupRecordsTheFirstRunThenAfterSevenDaysDeletesFilesNoRowHolds() throws Exception {
        StartHost host = startWithScans();
        Activity main = host.top();
        // The cleanup stores the time of its first run, so right after the start that time is
        // within a minute of now.
        long first = UpdatePrefs.getLong2(main, "HistoryDBChecker_last_data", 0);
        assertTrue(System.currentTimeMillis() - first < 60_000);
        File stray = stray(main);
        // Moving the stored time eight days back puts the last run past the seven-day wait.
        UpdatePrefs.putLong2(main, "HistoryDBChecker_last_data", first - 8 * DAY);
        // The cleanup runs once per process; clearing this flag lets the next resume run it again.
        HistoryDBChecker.checked = false; // a new process
        resume(host);
        assertFalse(stray.exists());
        for (HistoryDBEntity e : HistoryDBManager.getInstance().getAll()) {
            // Files that a saved row points to are kept; only the stray file is deleted.
            assertTrue(new File(e.getSrcPath()).exists() && new File(e.getResultPath()).exists());
        }
    }

    static File stray(Activity context) throws Exception {
        // The file lies in the app's files folder under a timestamp-like folder no row holds, so
        // cleanup should treat it as stray.
        File stray = new File(StoragePaths.getAppFilesSubDir(context, "123/crop"), "旧.jpg");
        new FileOutputStream(stray).close();
        return stray;
    }

    static void resume(StartHost host) {
        // Pausing and resuming the last screen in the host triggers the resume-time cleanup check.
        host.screens.get(host.screens.size() - 1).pause().resume();
        host.settle();
    }

    // The rules the jobs rest on.

    @Test
    public void pinnedComeFirstNewestFirstAndAnyUnpinnedInTheSelectionPinsAll() {
        StartHost host = startWithScans();
        // First pin 合同 alone, then leave selection mode.
        select(host, 2);
        host.tap("select_top");
        host.tap("select_quit");
        assertEquals(Arrays.asList("合同", "笔记", "发票"), titles(list(host)));
        select(host, 0, 2);
        // 合同 is pinned but 发票 is not, so pin applies to both; pinned records sort newest first, so
        // 发票 (2 s old) comes before 合同 (3 s old), then the unpinned 笔记.
        host.tap("select_top");
        assertEquals(Arrays.asList("发票", "合同", "笔记"), titles(list(host)));
        // Both selected records are now pinned, so the same tap unpins both and the list returns
        // to newest first.
        host.tap("select_top");
        assertEquals(Arrays.asList("笔记", "发票", "合同"), titles(list(host)));
    }

    @Test
    @Config(qualifiers = "w360dp-h1600dp-xhdpi")
    public void selectionStopsAtTenItems() {
        StartHost host = new StartHost();
        host.launch();
        host.tap("同意");
        for (int i = 0; i < 11; i++) {
            scan(System.currentTimeMillis() - i * 1000, "第" + i, Color.GRAY, null);
        }
        host.tap("history");
        select(host, 0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10);
        assertEquals("已选择：10个", list(host).selectTitle.getText().toString());
        assertTrue(said("最多选择10项"));
        // The eleventh tap, on the oldest record (index 10), is refused with a tip and leaves the
        // count at 10.
        assertFalse(list(host).historyAdapter.getSelected().contains(HistoryDBManager.getInstance().getAll().get(10)));
    }

    @Test
    public void cleanupWaitsSevenDaysRunsOncePerProcessAndKeepsWatermarks() throws Exception {
        StartHost host = startWithScans();
        Activity main = host.top();
        HistoryDBEntity marked = scan(System.currentTimeMillis(), "印", Color.BLACK, "样本");
        File stray = stray(main);
        long now = System.currentTimeMillis();
        // Six days is within the seven-day wait, so the stray file survives this resume.
        UpdatePrefs.putLong2(main, "HistoryDBChecker_last_data", now - 6 * DAY);
        HistoryDBChecker.checked = false;
        resume(host);
        assertTrue(stray.exists());
        UpdatePrefs.putLong2(main, "HistoryDBChecker_last_data", now - 8 * DAY);
        // Eight days have now passed, but the flag is still set from the run above, so the cleanup
        // does not run again in this process.
        resume(host);
        assertTrue(stray.exists());
        HistoryDBChecker.checked = false;
        resume(host);
        assertFalse(stray.exists());
        // The watermark file belongs to a saved row, so the cleanup keeps it.
        assertTrue(new File(marked.getWatermarkPath()).exists());
    }
}
