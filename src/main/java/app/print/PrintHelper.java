/*
 * Sends images and PDF files to Android printing. printBitmap hands a bitmap to the AndroidX
 * PrintHelper, scaled to fit the page. printPdf gets the system PrintManager and starts a job with
 * a PrintAdapter. In onLayout, the adapter declares a single document whose page count is left
 * unknown. In onWrite, it copies the PDF at the stored path, byte for byte, into the file
 * descriptor the framework supplies. A missing print service or an error while starting the job
 * shows a warning dialog through TipDialogs instead of throwing.
 */
package app.print;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.CancellationSignal;
import android.os.ParcelFileDescriptor;
import android.print.PageRange;
import android.print.PrintAttributes;
import android.print.PrintDocumentAdapter;
import android.print.PrintDocumentInfo;
import android.print.PrintManager;

import app.privacy.TipDialogs;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class PrintHelper {

    public static void printBitmap(Context context, Bitmap bitmap) {
        androidx.print.PrintHelper printJob = new androidx.print.PrintHelper(context);
        // SCALE_MODE_FIT keeps the whole bitmap on the page, shrinking or enlarging it to fit
        // without cropping.
        printJob.setScaleMode(androidx.print.PrintHelper.SCALE_MODE_FIT);
        // The job name is what the system print queue shows for this job.
        printJob.printBitmap("MsScanner_print", bitmap);
    }

    public static void printPdf(Context context, String path) {
        try {
            PrintManager printManager = (PrintManager) context.getSystemService(Context.PRINT_SERVICE);
            // The adapter only stores the path, so building it before the null check has no side
            // effect.
            PrintAdapter adapter = new PrintAdapter(path);
            // getSystemService can return null when printing is unavailable, and the user then
            // gets a warning dialog instead of a crash.
            if (printManager == null) {
                TipDialogs.showWarning("未找到打印服务");
            } else {
                // Null attributes let the system print dialog choose the defaults.
                printManager.print("MsScanner_print", adapter, null);
            }
        } catch (Exception ex) {
            // Any exception while starting the job ends in a generic warning dialog, and nothing
            // is rethrown.
            TipDialogs.showWarning("服务出错请稍后重试");
        }
    }

    //Adapter实现
    @SuppressLint("NewApi")
    public static class PrintAdapter extends PrintDocumentAdapter {
        /**
         * Read again on every onWrite, so the file must still exist at this path when the
         * framework asks for content.
         */
        public String path;

        public PrintAdapter(String path) {
            this.path = path;
        }

        @Override
        public void onFinish() {
            super.onFinish();
        }

        @SuppressLint("NewApi")
        @Override
        public void onLayout(PrintAttributes oldAttributes, PrintAttributes newAttributes,
                             CancellationSignal cancellationSignal,
                             PrintDocumentAdapter.LayoutResultCallback layoutResultCallback,
                             Bundle bundle) {
            // The framework can cancel a layout pass, and reporting onLayoutCancelled ends this
            // pass without document info.
            if (cancellationSignal.isCanceled()) {
                layoutResultCallback.onLayoutCancelled();
                return;
            } else {
                // No page count is set, so the framework gets an unknown count and the content
                // type marks the output as a document.
                PrintDocumentInfo pdi = new PrintDocumentInfo.Builder("GKScanner_print").setContentType(
                        PrintDocumentInfo.CONTENT_TYPE_DOCUMENT).build();
                // true tells the framework the layout changed, so it calls onWrite for the new
                // attributes.
                layoutResultCallback.onLayoutFinished(pdi, true);
            }
        }

        @SuppressLint("NewApi")
        @Override
        public void onWrite(PageRange[] pageRanges, ParcelFileDescriptor parcelFileDescriptor,
                            CancellationSignal cancellationSignal,
                            PrintDocumentAdapter.WriteResultCallback writeResultCallback) {
            InputStream in = null;
            OutputStream out = null;
            // Streams are declared outside the try so the finally block can close whichever ones
            // opened.
            try {
                in = new FileInputStream(path);
                // Writes straight into the descriptor the framework hands over for this job.
                out = new FileOutputStream(parcelFileDescriptor.getFileDescriptor());
                // Copies 1 KB at a time until read returns -1. pageRanges is not consulted, so the
                // whole file is always sent.
                final byte[] buff = new byte[1024];
                int len = 0;
                while ((len = in.read(buff)) > 0) {
                    out.write(buff, 0, len);
                }
                // Reports all pages as written, which matches the full-file copy above.
                writeResultCallback.onWriteFinished(new PageRange[]{
                        PageRange.ALL_PAGES
                });
            } catch (FileNotFoundException ee) {
                ee.printStackTrace();
                // A missing file at the stored path fails the job with the exception's message.
                writeResultCallback.onWriteFailed(ee.getMessage());
            } catch (Exception e) {
                e.printStackTrace();
                // Any other error, such as a read or write failure, also fails the job with its
                // message.
                writeResultCallback.onWriteFailed(e.getMessage());
            } finally {
                // Each stream is closed in its own try, so a failure closing the output still lets
                // the input close.
                try {
                    if (out != null) {
                        out.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
                try {
                    if (in != null) {
                        in.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

        }

    }

}
