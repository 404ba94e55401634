/*
 * These tests drive the PDF page under Robolectric. Each test builds a StartHost, gets two saved
 * scans from ShareTest.sheet, and taps the generate-PDF entry so that PdfActivity opens on top.
 * open checks that the activity received exactly those scan paths before any test looks at the
 * page. The tests then check the generated file's name and size and its page previews. They also
 * cover the failure tip when a scan can't be read, a rename that printing and sharing then follow,
 * and the masked password field. Fresh.reset runs after every test.
 */
package com.ms.scanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.text.method.PasswordTransformationMethod;
import android.widget.EditText;

import com.ms.scanner.ui.pdf.PdfActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;

import java.io.File;
import java.util.Arrays;
import java.util.List;

import app.print.PrintHelper;
import app.privacy.FileSizeUtils;

/** The PDF page, opened from the share sheet on two saved scans. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi", shadows = HistoryItemTest.PrintJobs.class)
public class PdfTest {

    @After
    public void tearDown() throws Exception {
        Fresh.reset();
    }

    private static PdfActivity open(StartHost host, List<String> scans) {
        host.tap("生成PDF");
        PdfActivity pdf = (PdfActivity) host.top();
        // Both sides become lists compared element by element, so any change in count or order of
        // the scan paths fails here, before a test relies on the page.
        assertEquals(Arrays.asList(scans.toArray()), Arrays.asList(pdf.getIntent().getStringArrayExtra("img_path_array_data")));
        return pdf;
    }

    @Test
    public void makePdfWritesTheScansAsPagesAndShowsThemWithNameAndSize() {
        StartHost host = new StartHost();
        List<String> scans = ShareTest.sheet(host);
        PdfActivity pdf = open(host, scans);
        File file = new File(pdf.filePath);
        // The name is a four-digit year followed by two-digit date and time fields, with an
        // underscore between the date and the time, and it ends in ".pdf".
        assertTrue(file.getName(), file.getName().matches("\\d{4}-\\d\\d-\\d\\d_\\d\\d-\\d\\d-\\d\\d\\.pdf"));
        assertEquals(file.getName(), pdf.nameText.getText().toString());
        // The size text is checked against the same FileSizeUtils formatter applied to the written
        // path, so the test does not depend on an exact byte count.
        assertEquals(FileSizeUtils.getFileSizeText(file.getPath()), pdf.sizeText.getText().toString());
        assertEquals(2, pdf.adapter.getItemCount());
        for (int i = 0; i < 2; i++) {
            Bitmap shown = pdf.adapter.bitmaps.get(i);
            Bitmap scan = BitmapFactory.decodeFile(scans.get(i));
            // One pixel at (60, 60) is compared per page, which ties preview i to scan i and so
            // checks the page order. getPixel throws if either bitmap is smaller than 61 pixels on
            // a side.
            assertEquals(scan.getPixel(60, 60), shown.getPixel(60, 60));
        }
    }

    @Test
    public void aScanThatNoLongerDecodesGivesAFailureTipAndNoPdfPage() {
        StartHost host = new StartHost();
        List<String> scans = ShareTest.sheet(host);
        // The second path is still in the list but its file is gone, so decoding fails after the
        // first page has already succeeded.
        new File(scans.get(1)).delete();
        host.tap("生成PDF");
        assertTrue(HistoryListTest.said("PDF生成失败，请重试"));
        // A failure leaves no PdfActivity on top, so no page is shown for a partial document.
        assertFalse(host.top() instanceof PdfActivity);
    }

    @Test
    public void renameRenamesTheFileThatIsThenPrintedAndShared() throws Exception {
        StartHost host = new StartHost();
        PdfActivity pdf = open(host, ShareTest.sheet(host));
        File before = new File(pdf.filePath);
        // This content, read before the rename, is compared with the shared stream at the end,
        // which proves the rename kept the same bytes.
        String bytes = ShareTest.read(Arrays.asList(before.getPath())).get(0);
        // Tapping the shown file name opens the rename dialog. The typed name has no extension,
        // and the assertions below show that ".pdf" is added.
        host.tap(before.getName());
        HistoryItemTest.find(org.robolectric.shadows.ShadowDialog.getLatestDialog().getWindow().getDecorView()).setText("采购合同");
        host.tap("确定");
        assertEquals("采购合同.pdf", pdf.nameText.getText().toString());
        assertEquals("采购合同.pdf", new File(pdf.filePath).getName());
        // The old path no longer exists, so the rename moved the file rather than copying it.
        assertFalse(before.exists());

        host.tap("打印");
        // Shadow.extract returns the PrintJobs shadow installed through @Config, which records the
        // last job's name and adapter.
        HistoryItemTest.PrintJobs jobs = Shadow.extract(pdf.getSystemService(Context.PRINT_SERVICE));
        assertEquals("MsScanner_print", jobs.name);
        // The print adapter holds the renamed filePath, so printing follows the rename.
        assertEquals(pdf.filePath, ((PrintHelper.PrintAdapter) jobs.adapter).path);

        ShareTest.press(host, "更多");
        // The started intent carries the actual send intent in EXTRA_INTENT, as a chooser does, so
        // it is unwrapped here.
        Intent send = ShareTest.started().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("application/pdf", send.getType());
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertTrue(uri.getPath(), uri.getPath().endsWith("/采购合同.pdf"));
        assertEquals(Arrays.asList(bytes), ShareTest.read(Arrays.asList(uri)));
    }

    @Test
    public void theDocumentPasswordIsHiddenWhileTyped() {
        StartHost host = new StartHost();
        open(host, ShareTest.sheet(host));
        host.tap("设置");
        EditText input = HistoryItemTest.find(org.robolectric.shadows.ShadowDialog.getLatestDialog().getWindow().getDecorView());
        input.setText("123456");
        // Only the transformation method is checked: a PasswordTransformationMethod masks the
        // typed "123456" on screen.
        assertTrue(input.getTransformationMethod() instanceof PasswordTransformationMethod);
    }
}
