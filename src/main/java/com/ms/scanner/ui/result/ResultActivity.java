/*
 * Screen that shows a processed scan result and offers saving, watermarking, PDF export, printing
 * and sharing. onCreate binds the views, then creates a ResultViewController, which looks up the
 * image flow and supplies the bitmaps and paths. It then starts an ad banner tied to the lifecycle
 * and, in initData, registers the watermark launcher and sets a timestamp title. The controller
 * calls back through showResult and getDocumentTitle. The export actions use the controller's
 * share bitmap, which is the watermarked image when one exists. A watermark edit returns through
 * the activity-result contract into the controller's applyWatermark.
 */
package com.ms.scanner.ui.result;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;

import com.github.chrisbanes.photoview.PhotoView;
import com.github.ybq.android.spinkit.SpinKitView;
import com.telsavan.sharelib.widget.ShareItemsView;
import com.ms.scanner.R;
import com.ms.scanner.ui.pdf.PdfActivity;
import com.ms.scanner.ui.watermark.WaterMarkHolder;

import app.core.MainApplication;
import e.f.b.login.UserController;
import app.privacy.DateUtils;
import app.privacy.TipDialogs;
import app.share.ShareHelper;
import app.dialog.InputDialogs;
import app.storage.ImageFiles;
import app.image.callback.SaveCallback;
import app.ui.base.BaseActivity;
import ui.result.AdBanner;
import ui.result.ResultView;
import app.watermark.WaterMarkContract;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ResultActivity extends BaseActivity implements ResultView, View.OnClickListener, ShareItemsView.OnShareItemsViewListener {

    /**
     * Owns the result and watermark bitmaps, the cached share path and the save flow; the activity
     * reads all image state through it.
     */
    public ResultViewController viewController;

    public PhotoView resultImage;
    public FrameLayout progressContainer;
    public SpinKitView progressView;
    public TextView progressText;
    public View infoView;
    public TextView finishText;
    public LinearLayout titleLayout;

    public TextView titleText;

    /**
     * Launches the watermark editor; its result is handed to the controller rather than stored
     * here.
     */
    public ActivityResultLauncher<WaterMarkHolder> watermarkLauncher;
    public WaterMarkContract watermarkContract;

    public AdBanner adBanner;
    public ShareItemsView shareView;
    public FrameLayout adContainer;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_result);
        // Views must be bound before the controller and initData run, because both reach the
        // views, such as titleText and the image shown by showResult.
        bindViews();
        viewController = new ResultViewController(this);
        adBanner = new AdBanner(getLifecycle());
        initData();
    }

    public final void bindViews() {
        setTopView(findViewById(R.id.top_view));
        setStatusBarDark(true);
        resultImage = findViewById(R.id.pv_result_img);
        progressContainer = findViewById(R.id.fl_result_progress);
        progressView = findViewById(R.id.skv_result_progress);
        progressText = findViewById(R.id.tv_result_progress);
        infoView = findViewById(R.id.ll_result_info);
        finishText = findViewById(R.id.tv_result_finish);
        finishText.setOnClickListener(this);
        titleLayout = findViewById(R.id.ll_result_title);
        titleLayout.setOnClickListener(this);
        titleText = findViewById(R.id.tv_result_title);
        adContainer = findViewById(R.id.fl_result_adcontainer);
        findViewById(R.id.iiv_result_operate_watermark).setOnClickListener(this);
        findViewById(R.id.iiv_result_operate_pdf).setOnClickListener(this);
        findViewById(R.id.iiv_result_operate_print).setOnClickListener(this);
        findViewById(R.id.iiv_result_operate_save).setOnClickListener(this);
        shareView = findViewById(R.id.siv_result_share);
        shareView.setOnShareItemsViewListener(this);
    }

    public final void initData() {
        adBanner.showAd(this, adContainer);
        // AndroidX requires activity-result registration before the activity reaches STARTED,
        // which is why this happens from onCreate.
        watermarkLauncher = registerForActivityResult(watermarkContract = new WaterMarkContract(),
                new ActivityResultCallback<WaterMarkHolder>() {
                    @Override
                    public void onActivityResult(WaterMarkHolder result) {
                        // Guards against a result arriving while no controller is set; the
                        // watermark becomes the share bitmap once applied.
                        if(viewController != null) {
                            viewController.applyWatermark(result);
                        }
                    }
                }
        );
        // The default title is the current time, formatted as a file timestamp, until the user
        // renames it.
        titleText.setText(DateUtils.formatFileTimestamp(new Date()));
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_result_finish) {
            viewController.saveResult();
        } else if (id == R.id.ll_result_title) {
            InputDialogs.showFileNameInputDialog("文档标题",
                    "文件名字需要在40个字以内",
                    viewController.getTitle(), "请输入文档名字",
                    (baseDialog, dialogView, inputStr) -> {
                        titleText.setText(inputStr);
                        return false;
                    });
        } else if (id == R.id.iiv_result_operate_watermark) {
            Bitmap bitmap = viewController.getResultBitmap();
            // The editor starts from the plain result bitmap, not the share bitmap, so a second
            // watermark replaces the first instead of stacking on it.
            if(bitmap == null || bitmap.isRecycled()) {
                TipDialogs.showSuccess("图片已损坏，请稍后重试");
            } else {
                // A user without watermark permission or quota gets the quota prompt instead of
                // the editor.
                if(UserController.getInstance().canUseWatermark()) {
                    WaterMarkHolder holder = new WaterMarkHolder();
                    holder.setBitmap(bitmap);
                    watermarkLauncher.launch(holder);
                } else {
                    UserController.getInstance().showQuotaExhausted(this);
                }
            }
        } else if (id == R.id.iiv_result_operate_pdf) {
            // A one-page PDF built from the share bitmap, so it includes the watermark when one
            // was applied.
            List<Bitmap> bitList = new ArrayList<>();
            bitList.add(viewController.getShareBitmap());
            PdfActivity.launch(this, getDocumentTitle(), bitList);
        } else if (id == R.id.iiv_result_operate_print) {
            ShareHelper.printBitmap(this, viewController.getShareBitmap());
        } else if (id == R.id.iiv_result_operate_save) {
            // Writes only a gallery copy and does not touch the history record; onError is empty,
            // so a failed save gives no feedback.
            ImageFiles.saveToGallery(this, viewController.getTitle(), viewController.getShareBitmap(), new SaveCallback() {
                @Override
                public void onSuccess(File file) {
                    TipDialogs.showInfo("成功保存到：" + file.getAbsolutePath());
                }

                @Override
                public void onError(int code, String msg) { }
            });
        }
    }

    @Override
    public void showResult(final Bitmap bitmap, final boolean finished) {
        // Posted to the main-thread handler so any thread may call this; the views update later,
        // not before the method returns.
        MainApplication.getHandler().post(new Runnable() {
            @Override
            public void run() {
                resultImage.setImageBitmap(bitmap);
                // With finished false the info area is disabled and dimmed to 30% opacity; with
                // true the progress overlay is hidden and the info area re-enabled.
                if (finished) {
                    progressView.setProgress(100);
                    progressText.setText("完成");
                    progressContainer.setVisibility(View.GONE);
                    infoView.setEnabled(true);
                    infoView.setAlpha(1.0f);
                } else {
                    infoView.setEnabled(false);
                    infoView.setAlpha(0.3f);
                }
            }
        });
    }

    @Override
    public String getDocumentTitle() {
        // Any non-empty title is used as typed; an empty one falls back to a fresh timestamp, so
        // two calls may return different values.
        if(titleText != null && titleText.getText() != null && !TextUtils.isEmpty(titleText.getText().toString())) {
            return titleText.getText().toString();
        }
        return DateUtils.formatFileTimestamp(new Date());
    }

    @Override
    public void onShare(String type) {
        // Asked before the switch, so a share file may be written to disk even for the mail type
        // or an unmatched type, which send nothing.
        String resultPath = viewController.getResultPath();
        switch (type) {
            case "weixin":
                ShareHelper.shareToWeChat(this, resultPath);
                break;
            case "qq":
                ShareHelper.shareToQq(this, resultPath);
                break;
            case "mail":
                break;
            case "dingding":
                ShareHelper.shareToDingTalk(this, new String[] { resultPath });
                break;
            case "feishu":
                ShareHelper.shareToLark(this, resultPath);
                break;
            case "other":
                ShareHelper.shareToSystem(this, resultPath);
                break;
        }
    }

}
