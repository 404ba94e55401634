/*
 * Drives the watermark editor under Robolectric with native graphics. Each test reaches the result
 * page or a history item through the shared StartHost and opens the editor. It then works the
 * editor's dialogs, tabs, swatches and seek bars through host taps and the helpers below, which
 * settle the host after each action. Drawing is judged by comparing bitmaps: ink counts clearly
 * changed pixels inside a fractional area, so a watermark's place and strength show up as counts
 * per region. Recent watermarks are seeded with WatermarkArrayList.save and checked by
 * constructing a new list. The last test drives WaterMarkPhotoView directly, with no page.
 */
package com.ms.scanner;

import static com.ms.scanner.HistoryListTest.said;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.ms.scanner.db.HistoryDBEntity;
import com.ms.scanner.entity.WatermarkEntity;
import com.ms.scanner.ui.historyitem.HistoryItemActivity;
import com.ms.scanner.ui.preview.PreviewActivity;
import com.ms.scanner.ui.result.ResultActivity;
import com.ms.scanner.ui.watermark.WaterMarkActivity;
import com.ms.scanner.ui.watermark.WatermarkArrayList;
import com.ms.scanner.widget.watermark.WaterMarkPhotoView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.util.Collections;

import app.watermark.fragment.WaterMarkMaskFragment;
import app.watermark.fragment.WatermarkPositionFragment;
import app.watermark.fragment.WatermarkStyleFragment;
import e.f.b.login.UserController;
import scanner.history.HistoryDBManager;

/** The watermark editor, opened from the result page and from the history item page. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class WatermarkEditorTest {
    /**
     * Default host for the result-page flows. One test replaces it with
     * HistoryListTest.startWithScans; the replacement does not leak, because JUnit builds a fresh
     * instance of this class for each test method.
     */
    private StartHost host = new StartHost();

    @After
    public void tearDown() throws Exception {
        // System properties live for the whole JVM that runs every test, so the camera frame
        // property is cleared here rather than left for the next test.
        System.clearProperty("camera.frame");
        Fresh.reset();
    }

    /** From the start: a page photographed and shown on the result page. */
    private ResultActivity resultPage() throws Exception {
        return ResultPageTest.scan(host);
    }

    /** The result page's 水印 button, then this text in the editor's text dialog. */
    private WaterMarkActivity editor(String text) {
        host.tap("水印");
        WaterMarkActivity editor = (WaterMarkActivity) host.top();
        // With null the text dialog stays open, so the caller can type, pick a history entry or
        // quit from it.
        if (text != null) {
            input().setText(text);
            host.tap("确定");
        }
        return editor;
    }

    /**
     * Returns the EditText of the last dialog still showing, since getShownDialogs also keeps
     * dialogs that have closed; null when none is showing.
     */
    private static EditText input() {
        EditText input = null;
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            input = dialog.isShowing() ? HistoryItemTest.find(dialog.getWindow().getDecorView()) : input;
        }
        return input;
    }

    /**
     * Clicks the parent of the tab's custom view, which is the tab view that selects the tab,
     * rather than the custom TextView, then settles before the test reads the page.
     */
    private void page(WaterMarkActivity editor, int index) {
        ((View) editor.tabLayout.getTabAt(index).getCustomView().getParent()).performClick();
        host.settle();
    }

    private void click(View view) {
        view.performClick();
        host.settle();
    }

    /** A finger tap on the bar where this progress sits. */
    private void slide(SeekBar bar, int progress) {
        // Maps progress linearly onto the track between the paddings; e.g. width 300, paddings 16,
        // range 0..100 and progress 30 give 16 + 268 * 30 / 100 = 96.4. The bar may still settle
        // on a neighbouring step, which is why tests read getProgress() back instead of trusting
        // the value asked for.
        float x = bar.getPaddingLeft() + (bar.getWidth() - bar.getPaddingLeft() - bar.getPaddingRight())
                * (progress - bar.getMin()) / (float) (bar.getMax() - bar.getMin());
        long t = SystemClock.uptimeMillis();
        // A down and an up at the same x, 10 ms apart with no move between them, reach the bar as
        // a tap that puts the thumb at x.
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, bar.getHeight() / 2f, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_UP, x, bar.getHeight() / 2f, 0));
        host.settle();
    }

    static Bitmap shown(WaterMarkActivity editor) {
        return editor.photoView.getBitmap();
    }

    /** How many pixels of the area (fractions of the size) differ clearly between the two pictures. */
    static int ink(Bitmap before, Bitmap after, float l, float t, float r, float b) {
        // Fractions are truncated against before's size and used for both bitmaps, so after must
        // be at least as large; e.g. 600 x 800 with 0.5, 0.5, 1, 1 gives columns 300..599 and rows
        // 400..799.
        Rect area = new Rect((int) (l * before.getWidth()), (int) (t * before.getHeight()), (int) (r * before.getWidth()), (int) (b * before.getHeight()));
        int count = 0;
        for (int y = area.top; y < area.bottom; y++) {
            for (int x = area.left; x < area.right; x++) {
                // Only a gap above 40 on the strongest channel counts, so shifts of 40 or less are
                // treated as unchanged.
                count += diff(before.getPixel(x, y), after.getPixel(x, y)) > 40 ? 1 : 0;
            }
        }
        return count;
    }

    /**
     * Largest gap among red, green and blue, with alpha ignored; e.g. (200,100,50) against
     * (180,140,50) gives max(20,40,0) = 40, which ink does not count because it needs more than
     * 40.
     */
    static int diff(int p, int q) {
        return Math.max(Math.abs(Color.red(p) - Color.red(q)), Math.max(Math.abs(Color.green(p) - Color.green(q)), Math.abs(Color.blue(p) - Color.blue(q))));
    }

    static WatermarkEntity entity(String content, long id) {
        WatermarkEntity entity = new WatermarkEntity().setContent(content);
        entity.id = String.valueOf(id);
        return entity;
    }

    @Test
    public void opensFromTheResultPageWithFourPagesTheSourceAndTheTextDialog() throws Exception {
        Bitmap source = resultPage().viewController.getResultBitmap();
        WaterMarkActivity editor = editor(null);
        assertEquals(4, editor.pagerAdapter.getItemCount());
        String[] titles = {"位置", "样式", "蒙版", "历史"};
        for (int i = 0; i < 4; i++) {
            assertEquals(titles[i], ((TextView) editor.tabLayout.getTabAt(i).getCustomView()).getText().toString());
        }
        // assertSame checks identity: the editor shows the very bitmap object the result page
        // holds.
        assertSame(source, shown(editor));
        assertTrue(said("水印内容需要在20个字以内"));
        assertTrue(input().isShown());
    }

    @Test
    public void textOfTwentyCharactersAtMostIsDrawnAndCancelWithNoTextClosesTheEditor() throws Exception {
        ResultActivity result = resultPage();
        Bitmap source = result.viewController.getResultBitmap();
        WaterMarkActivity editor = editor(null);
        // Twenty-two characters are typed, and the length check below shows that the input keeps
        // only twenty.
        input().setText("一二三四五六七八九十一二三四五六七八九十多出");
        assertEquals(20, input().getText().length());
        input().setText("样本水印");
        host.tap("确定");
        assertEquals("样本水印", editor.contentText.getText().toString());
        // The counter shows the typed length over the limit of 20, here the 4 characters of 样本水印.
        assertEquals("4/20", editor.countText.getText().toString());
        assertTrue(ink(source, shown(editor), 0, 0, 1, 1) > 500);
        // 返回 leaves without saving, so the result page gets no watermark text.
        host.tap("返回");
        assertSame(result, host.top());
        assertNull(result.viewController.watermarkText);

        // A second editor is left with no text, and 退出水印 in the text dialog must close both the
        // editor and every dialog it showed.
        editor(null);
        host.tap("退出水印");
        assertSame(result, host.top());
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            assertFalse(dialog.isShowing());
        }
    }

    @Test
    public void positionPagePutsTheTextInTheChosenCornerTheCentreOrTilesIt() throws Exception {
        Bitmap source = resultPage().viewController.getResultBitmap();
        WaterMarkActivity editor = editor("角标");
        WatermarkPositionFragment position = (WatermarkPositionFragment) editor.fragmentItems.get(0);
        // By default the text sits in the top-left quarter.
        assertTrue(ink(source, shown(editor), 0, 0, 0.5f, 0.5f) > 0);
        assertTrue(position.interlockLayout.isShown());
        // Each change taps the current choice before the next one, the order every position change
        // in these tests follows; 右下角 then shows its right and bottom margin bars instead of the
        // tile bar.
        host.tap("平铺");
        host.tap("右下角");
        assertTrue(position.rightSpaceLayout.isShown() && position.bottomSpaceLayout.isShown());
        assertFalse(position.tileLayout.isShown());
        // Bottom-right: the top 80 % across the full width and the left 60 % down the full height
        // stay untouched, and ink appears in the remaining corner box.
        assertEquals(0, ink(source, shown(editor), 0, 0, 1, 0.8f) + ink(source, shown(editor), 0, 0, 0.6f, 1));
        assertTrue(ink(source, shown(editor), 0.6f, 0.8f, 1, 1) > 0);
        host.tap("右下角");
        host.tap("居中");
        // Centred: no ink in the top or bottom 30 % bands, and some in the middle box.
        assertEquals(0, ink(source, shown(editor), 0, 0, 1, 0.3f) + ink(source, shown(editor), 0, 0.7f, 1, 1));
        assertTrue(ink(source, shown(editor), 0.3f, 0.3f, 0.7f, 0.7f) > 0);
    }

    @Test
    public void stylePageColoursTheTextFromASwatchOrThePicker() throws Exception {
        Bitmap source = resultPage().viewController.getResultBitmap();
        WaterMarkActivity editor = editor("红字");
        page(editor, 1);
        WatermarkStyleFragment style = (WatermarkStyleFragment) editor.fragmentItems.get(1);
        // A preset swatch comes first, so the custom colour later has a coloured picture to differ
        // from.
        click(style.colorBlue);
        Bitmap blue = shown(editor);
        click(style.colorDiy);
        assertTrue(style.colorPickerDialog.isAdded());
        // Reaches the preset row by position in the picker's layout, child 2 of its root and then
        // that group's first child, so a change to that layout breaks this path.
        ViewGroup presets = (ViewGroup) ((ViewGroup) ((ViewGroup) style.colorPickerDialog.getView()).getChildAt(2)).getChildAt(0);
        click(presets.getChildAt(0));
        host.tap("确定");
        // The OR forces the alpha byte to 0xFF, matching the opaque colour that the entity and the
        // swatch report.
        int picked = app.util2.ColorPalette.colors[0] | 0xFF000000;
        assertEquals(picked, editor.controller.getWatermark().getPaintColor());
        assertEquals(picked, style.colorDiy.getColor());
        assertTrue(ink(blue, shown(editor), 0, 0, 1, 1) > 0);
        assertTrue(ink(source, blue, 0, 0, 1, 1) > 0);
    }

    @Test
    public void maskPageTintsThePageWhenSwitchedOn() throws Exception {
        Bitmap source = resultPage().viewController.getResultBitmap();
        WaterMarkActivity editor = editor("蒙版");
        page(editor, 2);
        WaterMarkMaskFragment mask = (WaterMarkMaskFragment) editor.fragmentItems.get(2);
        // The touch layout's alpha shows the switch state: 0.5 while off and 1 once on.
        assertEquals(0.5f, mask.touchLayout.getAlpha(), 0.01f);
        Bitmap plain = shown(editor);
        click(mask.maskSwitch);
        assertEquals(1f, mask.touchLayout.getAlpha(), 0.01f);
        Bitmap black = shown(editor);
        click(mask.whiteButton);
        Bitmap white = shown(editor);
        // beside the text the page is under a fifth of black, then of white
        int checked = 0;
        // Samples every 97th pixel in row-major order; e.g. with width 720, i = 1455 gives x 15
        // and y 2.
        for (int i = 0; i < source.getWidth() * source.getHeight(); i += 97) {
            int x = i % source.getWidth(), y = i / source.getWidth();
            // Only pixels that the text left within 8 of the source are checked, so the samples
            // measure the mask alone.
            if (diff(source.getPixel(x, y), plain.getPixel(x, y)) <= 8) {
                // A fifth of black keeps 80 % of each channel, and a fifth of white also adds 0.2
                // * 255 = 51; e.g. red 200 becomes 160 under black and 211 under white, each
                // within 10.
                assertEquals(Color.red(plain.getPixel(x, y)) * 0.8f, Color.red(black.getPixel(x, y)), 10);
                assertEquals(Color.red(plain.getPixel(x, y)) * 0.8f + 51, Color.red(white.getPixel(x, y)), 10);
                checked++;
            }
        }
        assertTrue(checked > 1000);
    }

    @Test
    public void historyPageAndTextDialogListRecentWatermarksToApplyOrDelete() throws Exception {
        Bitmap source = resultPage().viewController.getResultBitmap();
        // Seeds one saved top-left entry with its own text, paint colour and mask colour before
        // the editor opens, so the text dialog can list it.
        WatermarkArrayList saved = new WatermarkArrayList();
        WatermarkEntity corner = entity("旧水印", 1);
        corner.setType("左上角");
        corner.setLeftDistance(0.1f).setTopDistance(0.1f).setPaintColor(0xFF123456).setBold(true).setMaskColor(0xFF654321);
        saved.addWatermark(corner);
        saved.save();
        WaterMarkActivity editor = editor(null);
        ListView recent = null;
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            recent = dialog.isShowing() ? dialog.findViewById(R.id.lv_dailog_watermark_input_history) : recent;
        }
        // Clicking row 0 applies the saved entry in place of typed text.
        recent.performItemClick(recent.getChildAt(0), 0, 0);
        host.settle();
        assertEquals("旧水印", editor.contentText.getText().toString());
        assertTrue(ink(source, shown(editor), 0, 0, 0.5f, 0.5f) > 0);
        // Margins of 0.1 and 0.1 put some ink in the top-left quarter and none in the right half.
        assertEquals(0, ink(source, shown(editor), 0.5f, 0, 1, 1));

        // the style and mask pages show its own colours on their custom swatches, open no picker
        // unasked, and bold is on
        page(editor, 1);
        WatermarkStyleFragment style = (WatermarkStyleFragment) editor.fragmentItems.get(1);
        // The picker fields stay null until their swatch is tapped, so applying an entry must
        // colour the swatches without creating a picker.
        assertNull(style.colorPickerDialog);
        assertTrue(style.colorDiy.isChecked() && style.boldSwitch.isChecked());
        assertEquals(0xFF123456, style.colorDiy.getColor());
        page(editor, 2);
        WaterMarkMaskFragment mask = (WaterMarkMaskFragment) editor.fragmentItems.get(2);
        assertNull(mask.colorPicker);
        assertTrue(mask.customButton.isChecked());
        assertEquals(0xFF654321, mask.customButton.getColor());

        page(editor, 3);
        // The history row sums up the entry's corner, font size, bold flag and text colour in one
        // line.
        assertTrue(HistoryListTest.has(editor.getWindow().getDecorView(), "左上角,字号:45,加粗:,文字颜色:#FF123456"));
        // After two taps on 删除 the stored list reads back empty.
        host.tap("删除");
        host.tap("删除");
        assertTrue(new WatermarkArrayList().isEmpty());
    }

    @Test
    public void previewShowsTheSourceWithoutTheWatermark() throws Exception {
        Bitmap source = resultPage().viewController.getResultBitmap();
        editor("样张");
        host.tap("预览");
        assertSame(source, ((PreviewActivity) host.top()).previewImage.getBitmap());
    }

    @Test
    public void savedFromTheHistoryItemTheWatermarkIsBurnedListedAndCounted() throws Exception {
        host = HistoryListTest.startWithScans();
        HistoryItemActivity item = HistoryItemTest.open(host, 0);
        WatermarkArrayList recent = new WatermarkArrayList();
        // Twenty entries fill the recent list with 第20 newest, so the watermark saved below must
        // push out the oldest, 第1.
        for (int i = 1; i <= 20; i++) {
            recent.addWatermark(entity("第" + i, i));
        }
        recent.save();
        // The count is read before saving, so the test can check that one save spends exactly one.
        int count = UserController.getInstance().getWatermarkCount();
        host.tap("添加水印");
        input().setText("第二十一");
        host.tap("确定");
        // The first 确定 closes the text dialog and the second saves, returning to the history item.
        host.tap("确定");

        assertSame(item, host.top());
        HistoryDBEntity row = HistoryDBManager.getInstance().getById(item.entity.getDateId());
        assertEquals("第二十一", row.getWatermark());
        // Decodes the row's result file and watermark file; more than 200 differing pixels show
        // that the text was burned in.
        assertTrue(ink(BitmapFactory.decodeFile(row.getResultPath()), BitmapFactory.decodeFile(row.getWatermarkPath()), 0, 0, 1, 1) > 200);
        recent = new WatermarkArrayList();
        assertEquals(20, recent.size());
        assertEquals("第二十一", recent.get(0).getContent());
        // The new text is first and 第1 is dropped, leaving 第2 last at index 19.
        assertEquals("第2", recent.get(19).getContent());
        assertEquals(count - 1, UserController.getInstance().getWatermarkCount());
    }

    @Test
    public void quitAsksToSaveAndTheResultPageShowsTheSavedWatermark() throws Exception {
        ResultActivity result = resultPage();
        Bitmap source = result.viewController.getResultBitmap();
        editor("不保存");
        host.tap("退出");
        // 直接退出 quits without saving, so the result page keeps no watermark.
        host.tap("直接退出");
        assertSame(result, host.top());
        assertNull(result.viewController.watermarkText);

        WaterMarkActivity editor = editor("保存");
        host.tap("退出");
        assertTrue(said("是否保存水印"));
        host.tap("保存并推出");
        assertSame(result, host.top());
        // The editor finishes with result code 1000 when it saves.
        assertEquals(1000, shadowOf(editor).getResultCode());
        assertEquals("保存", result.viewController.watermarkText);
        // The result page now shows its watermarked bitmap object instead of the source.
        assertSame(result.viewController.watermarkBitmap, result.resultImage.getBitmap());
        assertTrue(ink(source, result.resultImage.getBitmap(), 0, 0, 1, 1) > 500);
        assertEquals("保存", new WatermarkArrayList().get(0).getContent());
    }

    @Test
    public void withNoWatermarkCountLeftTheEditorDoesNotOpenAndTheQuotaPromptShows() throws Exception {
        ResultActivity result = resultPage();
        // A zero count blocks the 水印 button: the result page stays on top and the quota message
        // appears instead.
        UserController.getInstance().setWatermarkCount(0);
        host.tap("水印");
        assertSame(result, host.top());
        assertTrue(said("十分抱歉，今天您的免费次数已经耗尽。\n如果您能完成广告任务，作为感谢我们将赠送您更多免费次数，\n或者开通会员享受便捷功能。"));
    }

    @Test
    public void theRecentListKeepsTheTwentyLatestNewestFirstEachOnceAcrossRestarts() {
        WatermarkArrayList list = new WatermarkArrayList();
        // Twenty-one additions keep twenty, newest first: 第21 at index 0, 第2 at index 19 and 第1
        // dropped.
        for (int i = 1; i <= 21; i++) {
            list.addWatermark(entity("第" + i, i));
        }
        assertEquals(20, list.size());
        assertEquals("第21", list.get(0).getContent());
        assertEquals("第2", list.get(19).getContent());
        // A new entry that carries id 5, as 第5 does, but has other text and type; once added it is
        // first and the size stays 20.
        WatermarkEntity again = entity("第5改", 5);
        again.setType("右上角");
        list.addWatermark(again);
        assertEquals(20, list.size());
        assertSame(again, list.get(0));
        assertEquals(1, Collections.frequency(list, again));
        WatermarkEntity used = list.get(10);
        // recentUse moves the entry at index 10 to the front without growing the list, which
        // shifts again to index 1.
        list.recentUse(used);
        assertSame(used, list.get(0));
        assertEquals(20, list.size());

        list.save();
        WatermarkArrayList read = new WatermarkArrayList();
        // A new list reads back what save wrote; equality and the type at index 1, where again now
        // sits, show that order and fields survive.
        assertEquals(list, read);
        assertEquals("右上角", read.get(1).getType());
        read.delWatermark(read.get(0));
        read.save();
        assertEquals(19, new WatermarkArrayList().size());
    }

    @Test
    public void eachControlOfThePagesWritesItsOwnFieldOfTheWatermark() throws Exception {
        resultPage();
        WaterMarkActivity editor = editor("字段");
        WatermarkEntity w = editor.controller.getWatermark();
        WatermarkPositionFragment position = (WatermarkPositionFragment) editor.fragmentItems.get(0);
        // The entity's tile is the bar's progress minus 90; e.g. progress 130 stores 40.
        slide(position.tileSeekBar, 130);
        int tile = position.tileSeekBar.getProgress() - 90;
        slide(position.spaceSeekBar, 12);
        int spacing = position.spaceSeekBar.getProgress();
        // Interlock starts on, so one click turns it off.
        click(position.interlockSwitch);
        host.tap("平铺");
        // Choosing the top-left corner sets the margins to 0.08 left and 0.05 top.
        host.tap("左上角");
        assertEquals(0.08f, w.getLeftDistance(), 1e-4f);
        assertEquals(0.05f, w.getTopDistance(), 1e-4f);
        slide(position.topSpaceSeekBar, 30);
        assertEquals(position.topSpaceSeekBar.getProgress() / 100f, w.getTopDistance(), 1e-4f);
        host.tap("左上角");
        host.tap("右下角");
        slide(position.rightSpaceSeekBar, 20);
        slide(position.bottomSpaceSeekBar, 10);
        // The right and bottom bars measure from the far edges, so left = 1 - right / 100 and top
        // = 1 - bottom / 100; e.g. 20 and 10 give 0.8 and 0.9.
        float left = 1 - position.rightSpaceSeekBar.getProgress() / 100f, top = 1 - position.bottomSpaceSeekBar.getProgress() / 100f;

        page(editor, 1);
        WatermarkStyleFragment style = (WatermarkStyleFragment) editor.fragmentItems.get(1);
        click(style.colorRed);
        slide(style.fontSizeSeekBar, 60);
        click(style.boldSwitch);
        slide(style.opacitySeekBar, 80);
        page(editor, 2);
        WaterMarkMaskFragment mask = (WaterMarkMaskFragment) editor.fragmentItems.get(2);
        click(mask.maskSwitch);
        click(mask.blueButton);
        slide(mask.opacitySeekBar, 40);

        // Tile, spacing and interlock keep the values set while tiling, even after the mode became
        // 右下角.
        assertEquals(tile, w.getTile());
        assertEquals(spacing, w.getDistanceMultiple());
        assertFalse(w.isInterlock());
        assertEquals("右下角", w.getType());
        assertEquals(left, w.getLeftDistance(), 1e-4f);
        assertEquals(top, w.getTopDistance(), 1e-4f);
        assertEquals(0xFFCD5C5C, w.getPaintColor());
        assertEquals(style.fontSizeSeekBar.getProgress(), w.getFontSize());
        assertTrue(w.isBold());
        // Both opacity bars store progress / 100; e.g. 80 gives 0.8.
        assertEquals(style.opacitySeekBar.getProgress() / 100f, w.getOpacity(), 1e-4f);
        assertTrue(w.isMask());
        assertEquals(0xFF4169E1, w.getMaskColor());
        assertEquals(mask.opacitySeekBar.getProgress() / 100f, w.getMaskOpacity(), 1e-4f);
    }

    @Test
    public void theWatermarkIsBurnedIntoACopyWhereItsSettingsSay() {
        // A view built directly on the application context, with no activity, drawing on a plain
        // white 600 x 800 page.
        WaterMarkPhotoView view = new WaterMarkPhotoView(RuntimeEnvironment.getApplication());
        Bitmap page = Bitmap.createBitmap(600, 800, Bitmap.Config.ARGB_8888);
        page.eraseColor(Color.WHITE);
        // a corner's text lies in its own quarter only, at the margins given as fractions
        float[][] corners = {{0.1f, 0.1f}, {0.1f, 0.95f}, {0.9f, 0.1f}, {0.9f, 0.95f}};
        for (float[] at : corners) {
            // Every call passes type 右下角, yet the text lands in the quarter that the margin
            // fractions pick.
            view.applyWatermark(page, Collections.singletonList("角标"), "右下角", Color.BLACK, 0, 60, false, 1f, 0, 0, at[0], at[1], false, false, 0, 0);
            Bitmap burned = view.drawWatermark(page);
            assertTrue(view.getBitmap().sameAs(burned));    // the first draw, shown, places it as later ones do
            // Picks the quarter that holds the margins; e.g. (0.1, 0.95) gives l 0 and t 0.5, the
            // bottom-left quarter.
            float l = at[0] < 0.5f ? 0 : 0.5f, t = at[1] < 0.5f ? 0 : 0.5f;
            assertTrue(ink(page, burned, l, t, l + 0.5f, t + 0.5f) > 300);
            // Equal counts for the whole page and for the quarter mean there is no ink outside it.
            assertEquals(ink(page, burned, 0, 0, 1, 1), ink(page, burned, l, t, l + 0.5f, t + 0.5f));
        }
        // tiled text covers every quarter; half opacity gives half-dark ink; bold gives more of it
        view.applyWatermark(page, Collections.singletonList("平铺"), "平铺", Color.BLACK, -30, 40, false, 0.5f, 40, 40, 0, 0, true, false, 0, 0);
        Bitmap tiled = view.drawWatermark(page);
        for (float[] at : corners) {
            float l = at[0] < 0.5f ? 0 : 0.5f, t = at[1] < 0.5f ? 0 : 0.5f;
            assertTrue(ink(page, tiled, l, t, l + 0.5f, t + 0.5f) > 300);
        }
        int darkest = 255;
        // Scans every 7th pixel for the darkest red. Black at opacity 0.5 over white should give
        // about 255 * 0.5 = 127, within 12.
        for (int i = 0; i < 600 * 800; i += 7) {
            darkest = Math.min(darkest, Color.red(tiled.getPixel(i % 600, i / 600)));
        }
        assertEquals(127, darkest, 12);
        view.applyWatermark(page, Collections.singletonList("平铺"), "平铺", Color.BLACK, -30, 40, true, 0.5f, 40, 40, 0, 0, true, false, 0, 0);
        // Bold must give at least a fifth more ink than the same tiled text.
        assertTrue(ink(page, view.drawWatermark(page), 0, 0, 1, 1) > ink(page, tiled, 0, 0, 1, 1) * 1.2f);
        // After all the drawing, the input page is still white at its centre and near a corner,
        // because drawWatermark returns a separate bitmap.
        assertEquals(Color.WHITE, page.getPixel(300, 400));
        assertEquals(Color.WHITE, page.getPixel(10, 10));
    }
}
