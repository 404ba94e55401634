/*
 * Drives the app through StartHost to a share sheet over two of three saved scans, then checks
 * what each channel produces: MediaStore rows after saving to the album, chooser and direct send
 * intents with the bytes they stream, the PDF the print adapter writes, and the tips shown when an
 * app is missing or disabled or a file is gone. sheet sets up the state most tests start from and
 * returns the two selected files' paths. press, started, install and read then work against that
 * sheet, the application's queue of started intents, the shadow package manager and the content
 * resolver. tearDown clears the camera.frame property and calls Fresh.reset after each test.
 */
package com.ms.scanner;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.CancellationSignal;
import android.os.ParcelFileDescriptor;
import android.print.PageRange;
import android.print.PrintDocumentAdapter;
import android.provider.MediaStore;
import android.view.View;

import com.android.providers.media.MediaProvider;
import com.ms.scanner.ui.main.MainFrameActivity;
import com.ms.scanner.ui.result.ResultActivity;
import com.telsavan.sharelib.widget.IconItemView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.share.ShareDialog;
import app.share.ShareHelper;
import app.util.LoadingHelper;
import scanner.history.HistoryDBManager;

/** The share sheet on two saved scans (from the history selection bar), its channels, save and print. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi", shadows = HistoryItemTest.PrintJobs.class)
public class ShareTest {
    /**
     * The application Robolectric created for the running test; every helper here reaches the
     * package manager, the content resolver and the application shadow through it.
     */
    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() throws Exception {
        // System properties outlive a test, so camera.frame is cleared here rather than left for
        // the next test.
        System.clearProperty("camera.frame");
        Fresh.reset();
    }

    /** The start, the history tab, 笔记 and 合同 selected, the sheet opened; returns their files. */
    static List<String> sheet(StartHost host) {
        host.launch();
        host.tap("同意");
        // The timestamps are 2 s and 1 s apart, so the three scans have a fixed order: 合同 is
        // oldest and 笔记 newest.
        HistoryListTest.scan(System.currentTimeMillis() - 2000, "合同", 0xFF0000FF, null);
        HistoryListTest.scan(System.currentTimeMillis() - 1000, "发票", 0xFFFF0000, null);
        HistoryListTest.scan(System.currentTimeMillis(), "笔记", 0xFF008000, null);
        host.tap("history");
        // Rows 0 and 2 are selected; the album test expects 笔记 and 合同 but not 发票, so the list
        // shows the newest scan first.
        HistoryListTest.select(host, 0, 2);
        host.tap("select_share");
        List<String> files = new ArrayList<>();
        // The same indexes are read back from getAll, so files.get(0) is the 笔记 scan and
        // files.get(1) the 合同 scan only while the database order matches the list's row order.
        for (int i : new int[]{0, 2}) {
            files.add(HistoryDBManager.getInstance().getAll().get(i).getFinalPath());
        }
        return files;
    }

    /** Presses the item with this text on the sheet or the page, without following what it starts. */
    static void press(StartHost host, String text) {
        ArrayList<View> found = new ArrayList<>();
        // A dialog that is showing is searched instead of the activity window, so a sheet item is
        // found before a view with the same text beneath it.
        View root = ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                ? ShadowDialog.getLatestDialog().getWindow().getDecorView() : host.top().getWindow().getDecorView();
        root.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        // findViewsWithText matches case-insensitive substrings and the first match is taken; if
        // nothing carries the text, get(0) throws.
        View item = found.get(0);
        // The label usually sits inside the clickable item, so the loop climbs to the nearest
        // ancestor that has a click listener.
        while (!item.hasOnClickListeners()) {
            item = (View) item.getParent();
        }
        // Unlike StartHost.tap this does not call settle, so the intent the click starts stays
        // queued for started() to take.
        item.performClick();
    }

    static Intent started() {
        // Takes the next intent the application started, or null. Each call consumes one, so a
        // null result after a tip shows that nothing was started.
        return shadowOf(app()).getNextStartedActivity();
    }

    /** The app, as the package manager knows it once installed, with its share screen (if any). */
    static void install(String pkg, String activity) throws Exception {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        // The package is installed with no activities; share screens are added only when an
        // activity name is given.
        shadowOf(app().getPackageManager()).installPackage(info);
        // With a null activity the package exists but has no screen for ACTION_SEND or
        // ACTION_SEND_MULTIPLE, which the share-failure test relies on.
        for (String action : activity == null ? new String[0] : new String[]{Intent.ACTION_SEND, Intent.ACTION_SEND_MULTIPLE}) {
            IntentFilter filter = new IntentFilter(action);
            filter.addCategory(Intent.CATEGORY_DEFAULT);
            filter.addDataType("*/*");
            shadowOf(app().getPackageManager()).addActivityIfNotPresent(new ComponentName(pkg, activity));
            shadowOf(app().getPackageManager()).addIntentFilterForActivity(new ComponentName(pkg, activity), filter);
        }
    }

    /** The bytes behind files and shared URIs (which must be the app's FileProvider's). */
    static List<String> read(List<?> items) throws Exception {
        List<String> out = new ArrayList<>();
        for (Object item : items) {
            // Paths become file URIs and skip the authority check. Shared items must be content
            // URIs under the app's FileProvider authority.
            Uri uri = item instanceof Uri ? (Uri) item : Uri.fromFile(new File((String) item));
            assertTrue(uri.toString(), item instanceof String || "com.ms.scanner.fileprovider".equals(uri.getAuthority()));
            // ISO-8859-1 maps each byte to exactly one char, so comparing these strings compares
            // the files byte for byte.
            out.add(new String(app().getContentResolver().openInputStream(uri).readAllBytes(), "ISO-8859-1"));
        }
        return out;
    }

    @Test
    public void saveToAlbumPutsBothScansInTheMediaStore() {
        StartHost host = new StartHost();
        sheet(host);
        host.tap("保存到相册");
        // Saving asks for a permission first, and 允许 answers the request StartHost recorded during
        // settle.
        host.tap("允许");
        List<String> names = new ArrayList<>();
        // Sorting by display name is not relied on; only membership is checked below.
        try (Cursor rows = app().getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media.DISPLAY_NAME}, null, null, MediaStore.Images.Media.DISPLAY_NAME)) {
            while (rows.moveToNext()) {
                names.add(rows.getString(0));
            }
        }
        // Rows named after the two selected scans must be present, and the unselected 发票 must be
        // absent.
        assertTrue(names.toString(), names.containsAll(Arrays.asList("笔记.jpg", "合同.jpg")) && !names.contains("发票.jpg"));
        assertTrue(HistoryListTest.said("成功保存到相册"));
    }

    @Test
    public void saveToAlbumWithTheMediaStoreUnavailableKeepsTheAppRunning() {
        StartHost host = new StartHost();
        sheet(host);
        // Storage unavailable: the store's folder is no folder, so its insert returns null.
        Robolectric.setupContentProvider(MediaProvider.class, "media").folder = new File("/dev/null");
        host.tap("保存到相册");
        host.tap("允许");
        // After the failed insert the app must still be on its main screen, neither crashed nor
        // moved on.
        assertTrue(host.top() instanceof MainFrameActivity);
    }

    @Test
    public void otherStartsTheChooserHoldingBothFiles() throws Exception {
        StartHost host = new StartHost();
        List<String> files = sheet(host);
        press(host, "更多");
        Intent chooser = started();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the actual send intent in its EXTRA_INTENT extra.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND_MULTIPLE, send.getAction());
        assertEquals("image/jpeg", send.getType());
        // Contents are compared instead of URIs, because the shared items are FileProvider URIs
        // for the same files.
        assertEquals(read(files), read(send.getParcelableArrayListExtra(Intent.EXTRA_STREAM)));
        // The sheet must have closed once the chooser was started.
        assertTrue(!((ShareDialog) ShadowDialog.getLatestDialog()).isShowing());
    }

    @Test
    public void weChatMissingGivesItsTipInstalledItGetsBothFiles() throws Exception {
        StartHost host = new StartHost();
        List<String> files = sheet(host);
        press(host, "微信");
        host.settle();
        // Without the package, the press shows the not-installed tip and starts nothing.
        assertTrue(HistoryListTest.said("未安装微信，请先安装微信后再分享"));
        assertNull(started());

        // Once the package is installed with a share screen, the second attempt goes straight to
        // that component.
        install("com.tencent.mm", "com.tencent.mm.ui.tools.ShareImgUI");
        // The sheet is opened again from the selection bar for the second attempt.
        host.tap("select_share");
        press(host, "微信");
        Intent send = started();
        assertEquals(new ComponentName("com.tencent.mm", "com.tencent.mm.ui.tools.ShareImgUI"), send.getComponent());
        assertEquals(read(files), read(send.getParcelableArrayListExtra(Intent.EXTRA_STREAM)));
    }

    @Test
    public void printHandsTheScansAsAPdfToThePrintManager() throws Exception {
        StartHost host = new StartHost();
        List<String> files = sheet(host);
        host.tap("打印");
        // Shadow.extract returns the PrintJobs shadow registered in @Config; its name and adapter
        // fields are read below.
        HistoryItemTest.PrintJobs jobs = Shadow.extract(app().getSystemService(Context.PRINT_SERVICE));
        assertEquals("MsScanner_print", jobs.name);
        File out = new File(app().getCacheDir(), "printer.pdf");
        // A one-slot array lets the anonymous callback report back: a PageRange[] on success, the
        // string failed on failure.
        Object[] written = new Object[1];
        PrintDocumentAdapter.WriteResultCallback result = new PrintDocumentAdapter.WriteResultCallback() {
            @Override
            public void onWriteFinished(PageRange[] pages) {
                written[0] = pages;
            }

            @Override
            public void onWriteFailed(CharSequence error) {
                written[0] = "failed";
            }
        };
        // The test plays the print framework by calling onWrite directly for all pages. Because
        // the assert follows with no settle, the adapter has to call back before onWrite returns.
        jobs.adapter.onWrite(new PageRange[]{PageRange.ALL_PAGES}, ParcelFileDescriptor.open(out,
                ParcelFileDescriptor.MODE_CREATE | ParcelFileDescriptor.MODE_WRITE_ONLY), new CancellationSignal(), result);
        assertArrayEquals(new PageRange[]{PageRange.ALL_PAGES}, (PageRange[]) written[0]);
        String pdf = read(Arrays.asList(out.getPath())).get(0);
        // Every PDF file begins with the %PDF header.
        assertTrue(pdf.startsWith("%PDF"));
        // The loading dialog must be cleared once the write has finished.
        assertNull(LoadingHelper.dialog);

        // a scan gone before printing makes no PDF, and the print job hears that its write failed
        new File(files.get(0)).delete();
        host.tap("select_share");
        host.tap("打印");
        // The same callback is reused, so written[0] now holds whatever the second write reports.
        jobs.adapter.onWrite(new PageRange[]{PageRange.ALL_PAGES}, ParcelFileDescriptor.open(out,
                ParcelFileDescriptor.MODE_CREATE | ParcelFileDescriptor.MODE_WRITE_ONLY), new CancellationSignal(), result);
        assertEquals("failed", written[0]);
    }

    @Test
    public void theResultPageSharesItsPageThroughTheChooser() throws Exception {
        StartHost host = new StartHost();
        // ResultPageTest.scan brings the host to the result page of a new scan.
        ResultActivity result = ResultPageTest.scan(host);
        press(host, "更多");
        Intent send = started().getParcelableExtra(Intent.EXTRA_INTENT);
        // A single page goes out as ACTION_SEND with one EXTRA_STREAM URI, unlike the sheet's
        // ACTION_SEND_MULTIPLE with a list.
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(read(Arrays.asList(result.viewController.getResultPath())), read(Arrays.asList(send.getParcelableExtra(Intent.EXTRA_STREAM))));
    }

    // The rules the channels rest on.

    @Test
    public void qqGetsItsScreenDingTalkAndLarkTheirPackageWithBothFiles() throws Exception {
        StartHost host = new StartHost();
        List<String> files = sheet(host);
        // All three apps are installed before any press. The QQ item targets its named activity,
        // while 钉钉 and 飞书 only set the package and leave the choice of screen to the resolver.
        install("com.tencent.mobileqq", "com.tencent.mobileqq.activity.JumpActivity");
        install("com.alibaba.android.rimet", "com.alibaba.android.rimet.Share");
        install("com.ss.android.lark", "com.ss.android.lark.Share");
        press(host, "QQ");
        assertEquals("com.tencent.mobileqq.activity.JumpActivity", started().getComponent().getClassName());
        for (String[] app : new String[][]{{"钉钉", "com.alibaba.android.rimet"}, {"飞书", "com.ss.android.lark"}}) {
            host.tap("select_share");
            press(host, app[0]);
            Intent send = started();
            assertEquals(app[1], send.getPackage());
            // There is no explicit component; the intent is limited by package alone.
            assertNull(send.getComponent());
            assertEquals(read(files), read(send.getParcelableArrayListExtra(Intent.EXTRA_STREAM)));
        }
    }

    @Test
    public void aTurnedOffAppIsMissingAndALostFileOrNoShareScreenFailsWithItsTip() throws Exception {
        StartHost host = new StartHost();
        List<String> files = sheet(host);
        PackageInfo off = new PackageInfo();
        off.packageName = "com.tencent.mobileqq";
        off.applicationInfo = new ApplicationInfo();
        off.applicationInfo.packageName = off.packageName;
        // An installed package whose application is disabled must count as not installed.
        off.applicationInfo.enabled = false;
        shadowOf(app().getPackageManager()).installPackage(off);
        press(host, "QQ");
        host.settle();
        assertTrue(HistoryListTest.said("未安装QQ，请先安装QQ后再分享"));
        // This package is installed without any share screen, so a send to it resolves to nothing.
        install("com.alibaba.android.rimet", null);
        // The share is called directly with one file, without going through the sheet.
        ShareHelper.shareToDingTalk(host.top(), files.get(1));
        host.settle();
        assertTrue(HistoryListTest.said("分享失败，请稍后重试"));
        // With one of the two files deleted, the system share starts nothing at all instead of
        // sharing the file that is left.
        new File(files.get(0)).delete();
        ShareHelper.shareToSystem(host.top(), files.toArray(new String[0]));
        assertNull(started());
    }

    @Test
    public void aSheetWithoutFilesWarnsAndStaysOpen() {
        StartHost host = new StartHost();
        host.launch();
        host.tap("同意");
        // A null file list still builds the sheet. Its print title must measure 11 dp, which is 22
        // px at xhdpi's density of 2, within 0.5 px.
        ShareDialog sheet = ShareHelper.showShareDialog(host.top(), null);
        // its items' titles are 11dp high
        assertEquals(11 * app().getResources().getDisplayMetrics().density,
                ((IconItemView) sheet.findViewById(R.id.iiv_dialog_sharebottom_print)).titleView.getTextSize(), 0.5f);
        host.tap("打印");
        // Printing with no files keeps the sheet open and shows the invalid-file tip. The print
        // manager is never reached, so the shadow's name stays null.
        assertTrue(sheet.isShowing());
        assertTrue(HistoryListTest.said("文件无效，请退出重试"));
        assertNull(Shadow.<HistoryItemTest.PrintJobs>extract(app().getSystemService(Context.PRINT_SERVICE)).name);
    }
}
