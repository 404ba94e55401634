/*
 * Builds a PDF from a list of bitmaps, one page per bitmap, writes it to a path from
 * ImageFiles.getSubDirPath, and shows the pages for preview with rename, print and share actions.
 * After onCreate sets up the views, loadFromIntent picks the source: either an array of image
 * paths, or a WeakObjectCache key that launch stored together with a title. generatePdf renders
 * and writes on a worker thread, then fills in the name and size on the UI thread through
 * updateInfo; meanwhile showPages fills the preview list. filePath and title are shared by the
 * worker thread, the dialogs and the share handlers, and filePath holds a file only after the
 * write has finished.
 */
package com.ms.scanner.ui.pdf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.pdf.PdfDocument;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.kongzue.dialogx.interfaces.BaseDialog;
import com.telsavan.sharelib.widget.ShareItemsView;
import com.ms.scanner.R;

import app.dialog.InputDialogs;
import app.storage.ImageFiles;
import app.ui.base.BaseActivity;
import ui.preview.PreviewAdapter;
import app.core.WeakObjectCache;
import app.util.LoadingHelper;
import app.privacy.DateUtils;
import app.privacy.FileSizeUtils;
import app.privacy.StringUtils;
import app.privacy.TipDialogs;
import app.share.ShareHelper;
import com.kongzue.dialogx.interfaces.OnInputDialogButtonClickListener;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class PdfActivity extends BaseActivity implements View.OnClickListener, ShareItemsView.OnShareItemsViewListener {
    public TextView nameText;
    public TextView sizeText;
    public TextView passwordOperateText;
    public RecyclerView pageList;
    public PreviewAdapter adapter;
    public LinearLayoutManager layoutManager;
    public ShareItemsView shareView;

    /**
     * Null until generatePdf has written the file, and null again when writing fails. Share and
     * print read it as it stands.
     */
    public String filePath;
    /**
     * Title without the .pdf extension. A blank title is replaced by a timestamp name when the
     * file is written or shown.
     */
    public String title = "";

    /**
     * 生命周期回调处理
     */

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStatusBarDark(true);
        setContentView(R.layout.activity_pdfactivity);

        initViews();

        loadFromIntent();
    }

    public final void loadFromIntent() {
        Intent intent = getIntent();
        // With no intent there is nothing to build, so the page shows a notice and closes.
        if (intent == null) {
            TipDialogs.showSuccess("未发现有效数据");
            close();
            return;
        }

        // Two input sources: an array of image paths takes precedence, and pdf_title is read only
        // on the cache path. In the path case the title stays "" until generatePdf fills a
        // timestamp.
        String[] filePaths = intent.getStringArrayExtra("img_path_array_data");
        if (filePaths != null && filePaths.length > 0) {
            List<Bitmap> dataList = new ArrayList<>();

            for (String filePath : filePaths) {
                // Each path is decoded at full size on the UI thread. decodeFile returns null for
                // an unreadable path, and that null goes into the list as a page.
                dataList.add(BitmapFactory.decodeFile(filePath));
            }

            // The PDF is written in the background while the preview fills; both use the same
            // list.
            generatePdf(dataList);
            showPages(dataList);
            return;
        }

        title = intent.getStringExtra("pdf_title");

        String dataKey = intent.getStringExtra("pdf_data");
        // Anything that is not a List, including a null result, falls to the else branch.
        Object dataValue = WeakObjectCache.getObject(dataKey);
        if (dataValue instanceof List) {
            // Unchecked cast: the elements are taken to be Bitmaps, as launch stores them.
            List<Bitmap> dataList = (List<Bitmap>) dataValue;
            generatePdf(dataList);
            showPages(dataList);
        } else {
            TipDialogs.showSuccess("未发现有效数据");
            close();
        }
    }

    public final void showPages(List<Bitmap> dataList) {
        if (adapter != null && pageList != null) {
            // Posted so it runs after layout, when getWidth is known. The width less 20 matches
            // the 10-pixel inset that the item decoration adds on each side. For example, a
            // 1080-pixel list gives items 1060 wide.
            pageList.post(() -> {
                adapter.setBitmaps(dataList, pageList.getWidth() - 20);
                adapter.notifyDataSetChanged();
            });
        }
    }

    public final void initViews() {
        setTopView(findViewById(R.id.topView));

        findViewById(R.id.iv_pdf_back).setOnClickListener(this);
        findViewById(R.id.iv_pdf_print).setOnClickListener(this);

        nameText = findViewById(R.id.tv_pdf_name);
        sizeText= findViewById(R.id.tv_pdf_size);
        TextView passwordText = findViewById(R.id.tv_pdf_passward);
        passwordOperateText= findViewById(R.id.tv_pdf_passwardoperate);
        pageList = findViewById(R.id.rv_pdf_list);
        layoutManager = new LinearLayoutManager(this);
        pageList.setLayoutManager(layoutManager);
        //滚动条始终显示，不自动淡出
        pageList.setScrollbarFadingEnabled(false);
        adapter = new PreviewAdapter();
        pageList.setAdapter(adapter);
        shareView = findViewById(R.id.siv_result_share);
        shareView.setOnShareItemsViewListener(this);
        pageList.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                // Every item gets 10 pixels on all four sides; the width passed in showPages
                // allows for this.
                outRect.set(10,10,10,10);
            }
        });
        nameText.setOnClickListener(this);
        passwordOperateText.setOnClickListener(this);
    }

    public final void updateInfo() {
        // Example: an empty or blank title becomes the result of DateUtils.formatFileTimestamp,
        // and the name shows that timestamp followed by .pdf.
        if (StringUtils.isBlank(title)) {
            title = DateUtils.formatFileTimestamp(new Date());
        }

        nameText.setText(title + ".pdf");
        // The size is read from the file at filePath, so this must run after the write, as
        // generatePdf's UI callback ensures.
        sizeText.setText(FileSizeUtils.getFileSizeText(filePath));
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_pdf_back) {
            close();
        } else if (id == R.id.tv_pdf_name) {
            InputDialogs.showFileNameInputDialog("文档标题", "文件名字需要在40个字以内", title,
                    "请输入文档名字", (dialog, view, text) -> {
                        // The written file takes the new name too, so it is shared and printed under it.
                        title = text;
                        updateInfo();
                        // The target path comes from the new title through
                        // ImageFiles.getSubDirPath. filePath changes only if renameTo succeeds.
                        File renamed = new File(ImageFiles.getSubDirPath(PdfActivity.this, title + ".pdf"));
                        if (new File(filePath).renameTo(renamed)) filePath = renamed.getPath();
                        return false;
                    });
        } else if (id == R.id.tv_pdf_passwardoperate) {
            InputDialogs.showPasswordInputDialog("文档密码", "请输入6位文档密码", "",
                    "输入密码", new OnInputDialogButtonClickListener() {
                        @Override
                        public boolean onClick(BaseDialog baseDialog, View v, String inputStr) {
                            return false;
                        }
                    });
        } else if (id == R.id.iv_pdf_print) {
            // Prints the file at the current filePath, which includes any rename already made.
            ShareHelper.printPdf(this, filePath);
        }
    }

    /**
     * Rendering and writing run on a new thread with the loading indicator shown. Dismiss follows
     * the try block; a page that fails to decode or a failed write clears filePath, and the page
     * then says so and closes instead of showing a file that is not there.
     */
    public final void generatePdf(List<Bitmap> dataList) {
        Runnable task = new Runnable() {
            @Override
            public void run() {
                try {
                    // 创建一个PdfDocument对象
                    PdfDocument pdfDocument = new PdfDocument();

                    // 每张图片创建一个PdfDocument.Page对象
                    for (Bitmap bitmap : dataList) {
                        // Each page is the size of its bitmap in PDF units, and every page gets
                        // number 1 in its PageInfo.
                        PdfDocument.Page page = pdfDocument.startPage(new PdfDocument.PageInfo.Builder(bitmap.getWidth(), bitmap.getHeight(), 1).create());

                        // 获取PdfDocument.Page对象的Canvas对象
                        Canvas canvas = page.getCanvas();

                        int canvasWidth = canvas.getWidth();
                        int canvasHeight = canvas.getHeight();

                        // 获取Bitmap的宽度和高度
                        int bitmapWidth = bitmap.getWidth();
                        int bitmapHeight = bitmap.getHeight();

                        // 计算缩放比例
                        float scale = Math.min((float) canvasWidth / bitmapWidth, (float) canvasHeight / bitmapHeight);

                        // 计算缩放后的宽度和高度
                        int scaledWidth = (int) (bitmapWidth * scale);
                        int scaledHeight = (int) (bitmapHeight * scale);

                        // 计算居中绘制的左上角坐标
                        int centerX = (canvasWidth - scaledWidth) / 2;
                        int centerY = (canvasHeight - scaledHeight) / 2;

                        // 将Bitmap绘制到Canvas上
                        canvas.drawBitmap(bitmap, null, new Rect(centerX, centerY, scaledWidth + centerX, scaledHeight + centerY), null);
                        pdfDocument.finishPage(page);
                    }

                    // The file name comes from the title at this moment; a blank one is given
                    // the timestamp here, as updateInfo would, so the file is not named ".pdf".
                    if (StringUtils.isBlank(title)) {
                        title = DateUtils.formatFileTimestamp(new Date());
                    }
                    // The path is fixed here, when the write happens, so a later rename has to
                    // move the file itself.
                    filePath = ImageFiles.getSubDirPath(PdfActivity.this, title + ".pdf");

                    // 将PdfDocument写入到文件中
                    File file = new File(filePath);
                    FileOutputStream fileOutputStream = new FileOutputStream(file);
                    pdfDocument.writeTo(fileOutputStream);
                    pdfDocument.close();
                    fileOutputStream.close();
                } catch (Throwable e) {
                    // Any Throwable lands here and marks the run as failed, including a null
                    // bitmap or running out of memory while a page renders.
                    filePath = null;
                }

                // Runs on the main thread after both success and failure; filePath tells the two
                // apart.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        LoadingHelper.dismiss();
                        if (filePath == null) {
                            TipDialogs.showWarning("PDF生成失败，请重试");
                            close();
                            return;
                        }
                        updateInfo();
                    }
                });
            }
        };

        // The indicator is shown before the thread starts and is dismissed only in the UI-thread
        // callback.
        LoadingHelper.show(this);
        new Thread(task).start();
    }

    @Override
    public void onShare(String type) {
        int index;
        // The type string is first mapped to an index from 0 to 5; an unknown type maps to -1.
        switch (type) {
            case "weixin":
                index = 0;
                break;
            case "qq":
                index = 1;
                break;
            case "mail":
                index = 2;
                break;
            case "dingding":
                index = 3;
                break;
            case "feishu":
                index = 4;
                break;
            case "other":
                index = 5;
                break;
            default:
                index = -1;
                break;
        }

        // 根据当前的index 分享给对应的软件
        switch (index) {
            // Each case passes the current filePath. DingTalk receives it as a one-element array.
            case 0:
                ShareHelper.shareToWeChat(this, filePath);
                break;
            case 1:
                ShareHelper.shareToQq(this, filePath);
                break;
            case 3:
                ShareHelper.shareToDingTalk(this, new String[] { filePath } );
                break;
            case 4:
                //feishu
                ShareHelper.shareToLark(this, filePath);
                break;
            case 5:
                ShareHelper.shareToSystem(this, filePath);
                break;
            default:
                break;
        }
    }

    /**
     * Does nothing for a null activity or a null or empty list. The bitmaps travel through
     * WeakObjectCache rather than the Intent, and only the returned key and the title are put in
     * as extras.
     */
    public static void launch(Activity activity, String title, List<Bitmap> pdfData) {
        if (activity != null && pdfData != null && pdfData.size() > 0) {
            String keyName = WeakObjectCache.putObject(pdfData);

            Intent intent = new Intent(activity, PdfActivity.class);
            intent.putExtra("pdf_data", keyName);
            intent.putExtra("pdf_title", title);

            activity.startActivity(intent);
        }
    }
}
