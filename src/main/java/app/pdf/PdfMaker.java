/*
 * Builds a PDF from images, one page per bitmap at that bitmap's pixel size. createPdfFromPaths
 * wraps the paths in an iterator that decodes each file only when createPdf asks for the next
 * page. createPdf names the file after the given name, or the current time when the name is empty,
 * places it through ImageFiles.getSubDirPath, and returns the path. It returns an empty string on
 * any failure.
 */
package app.pdf;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.pdf.PdfDocument;
import android.text.TextUtils;

import app.core.MainApplication;
import app.storage.ImageFiles;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Iterator;

public class PdfMaker {

    public static String createPdfFromPaths(String name, String... filePaths) {
        try {
            // Null or empty paths skip straight to returning an empty string.
            if (filePaths != null && filePaths.length > 0) {
                return createPdf(name, new Iterator<Bitmap>() {
                    public int index = 0;

                    @Override
                    public boolean hasNext() {
                        return index < filePaths.length;
                    }

                    @Override
                    public Bitmap next() {
                        // decodeFile returns null for an unreadable file. That null then fails at
                        // getWidth in createPdf, whose catch turns it into an empty result.
                        Bitmap bitmap = BitmapFactory.decodeFile(filePaths[index]);
                        index++;
                        return bitmap;
                    }
                });
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }
        return "";
    }

    /**
     * Draws each bitmap on its own page at the bitmap's pixel size, then writes "<name>.pdf".
     * Returns "" for a null or empty iterator, and when drawing or writing fails.
     */
    public static String createPdf(String name, Iterator<Bitmap> iterator) {
        String path = "";
        try {
            if (TextUtils.isEmpty(name)) {
                // Example: if currentTimeMillis returns 1234, the file becomes 1234.pdf.
                name = String.valueOf(System.currentTimeMillis());
            }
            if (iterator == null || !iterator.hasNext()) {
                return "";
            }
            PdfDocument document = new PdfDocument();
            // Page numbers start at 1 and rise by one per bitmap, so three bitmaps give pages 1, 2
            // and 3.
            int pageNum = 1;
            while (iterator.hasNext()) {
                Bitmap bitmap = iterator.next();
                // A 1200x1600 bitmap gives a 1200x1600 page, and PdfDocument reads these sizes as
                // PostScript points.
                PdfDocument.PageInfo info = new PdfDocument.PageInfo.Builder(bitmap.getWidth(), bitmap.getHeight(), pageNum++).create();
                PdfDocument.Page page = document.startPage(info);
                Canvas pageCanvas = page.getCanvas();
                pageCanvas.drawBitmap(bitmap, 0, 0, null);
                // PdfDocument allows only one open page, so each page is finished before the next
                // startPage.
                document.finishPage(page);
            }
            // The file is opened only after every page is drawn, so a failure while decoding or
            // drawing creates no file.
            path = ImageFiles.getSubDirPath(MainApplication.getInstance(), name + ".pdf");
            FileOutputStream outputStream = new FileOutputStream(new File(path));
            document.writeTo(outputStream);
            document.close();
            outputStream.close();
        } catch (Throwable t) {
            t.printStackTrace();
            // Any failure clears a path that may already be set, so callers get no path.
            path = "";
        }
        return path;
    }

}
