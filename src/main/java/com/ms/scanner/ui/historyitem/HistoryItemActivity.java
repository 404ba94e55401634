/*
 * Shows the scanned-document history in a swipeable pager and lets the user rename, print, rotate,
 * recrop, watermark or share the record on the current page. In onCreate the controller loads the
 * list and calls back updateSelection, which fills the pager. From then on, each page change goes
 * through selectPage to keep currentPosition and entity in step. Every button acts on that entity.
 * The watermark screen is a result launcher; pendingEntity marks the record its result belongs to.
 * needsRefresh, set when the crop screen opens, makes onResume redraw the page once on return.
 */
package com.ms.scanner.ui.historyitem;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.core.content.ContextCompat;
import androidx.viewpager2.widget.ViewPager2;

import com.ms.scanner.R;
import com.ms.scanner.db.HistoryDBEntity;
import com.ms.scanner.ui.ActivityRouter;
import com.ms.scanner.ui.watermark.WaterMarkHolder;

import app.bitmap.BitmapUtils;
import app.core.MainApplication;
import app.dialog.InputDialogs;
import app.history.DepthPageTransformer;
import app.history.HistoryPhotoAdapter;
import app.history.HistoryView;
import app.history.WatermarkSaveCallback;
import e.f.b.login.UserController;
import app.print.PrintHelper;
import app.privacy.StringUtils;
import app.share.ShareHelper;
import app.storage.ImageFiles;
import app.ui.base.BaseActivity;
import app.util.ImageHelper;
import app.util.LoadingHelper;
import app.watermark.WaterMarkContract;
import scanner.history.HistoryDBManager;
import e.f.b.task.Task;
import e.f.b.task.ThreadPoolManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Implements HistoryView so the controller can drive refreshPage and updateSelection, and receives
 * photo taps from the adapter.
 */
public class HistoryItemActivity extends BaseActivity implements HistoryView, View.OnClickListener, HistoryPhotoAdapter.OnPhotoClickListener {

    /**
     * Registered in onCreate and launched from the watermark button; its result is saved only
     * while pendingEntity is set.
     */
    public ActivityResultLauncher<WaterMarkHolder> watermarkLauncher;
    public WaterMarkContract watermarkContract;
    /**
     * Record on the current page, as set by selectPage; null when the position is past the
     * adapter's items.
     */
    public HistoryDBEntity entity;
    public View topView;
    public ViewPager2 pager;
    public HistoryPhotoAdapter pagerAdapter;
    /**
     * Adapter index of the current page, used to rebind only that page.
     */
    public int currentPosition;
    public LinearLayout topLayout;
    public LinearLayout bottomLayout;
    public TextView titleView;
    public TextView watermarkView;
    /**
     * True while the top and bottom bars are slid off screen; it is flipped before each toggleBars
     * call.
     */
    public boolean barsHidden = false;
    /**
     * Set when the crop screen is opened so that onResume redraws the page once on return.
     */
    public boolean needsRefresh;
    public HistoryItemController controller = null;

    @Override
    public void refreshPage(boolean redrawImage) {
        titleView.setText(String.valueOf(entity.getTitle()));
        if (controller.hasWatermark(entity)) {
            watermarkView.setText("删除水印");
        } else {
            watermarkView.setText("添加水印");
        }
        if (redrawImage) {
            pagerAdapter.notifyItemChanged(currentPosition);
        }
    }

    public HistoryDBEntity getEntityAt(int position) {
        // Returns null when the adapter or its list is missing, or when the position is past the
        // end, e.g. position 3 with 3 items.
        if (pagerAdapter == null || pagerAdapter.getItems() == null) {
            return null;
        }
        if (pagerAdapter.getItems().size() <= position) {
            return null;
        }
        return pagerAdapter.getItems().get(position);
    }

    @Override
    public void updateSelection(List<HistoryDBEntity> items, HistoryDBEntity selected) {
        pagerAdapter.setItems(items);
        pagerAdapter.notifyDataSetChanged();
        int index = items.indexOf(selected);
        if (index < 0) {
            index = 0;
        }
        pager.setCurrentItem(index, false);
        titleView.setText(String.valueOf(selected.getTitle()));
        // The pager reports no selection for its first page, so the current record is set here.
        selectPage(index);
    }

    /**
     * Called from the pager callback and from updateSelection; it updates the title and watermark
     * label but does not rebind the image.
     */
    public final void selectPage(int position) {
        currentPosition = position;
        entity = getEntityAt(position);
        refreshPage(false);
    }

    public final void onPostInit() {
    }

    @Override
    public void onBackPressed() {
        // While the bars are hidden, back brings them back instead of leaving. A second back
        // press leaves the screen.
        if (barsHidden) {
            // The assignment inside the argument flips the flag first, so toggleBars receives
            // false and shows the bars again.
            toggleBars(barsHidden = !barsHidden);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onPhotoClick(View view, HistoryDBEntity item) {
        // The arguments are unused; the outscan button calls this with nulls to get the same
        // toggle.
        toggleBars(barsHidden = !barsHidden);
    }

    @Override
    public void onClick(View v) {
        // The record is captured at click time, so the dialogs and the background task below keep
        // working on it even if the user swipes to another page meanwhile.
        HistoryDBEntity item = entity;
        int id = v.getId();
        if (id == R.id.iv_historyitem_back) {
            this.close();
        } else if (id == R.id.tv_historyitem_title) {
            if (titleView != null && titleView.getText() != null) {
                // The dialog is pre-filled with the current title; on confirm the label, the
                // record and the database are updated, and a history-update event is posted.
                InputDialogs.showFileNameInputDialog("文档标题", "文件名字需要在40个字以内", titleView.getText().toString(),"请输入文档名字",(dialog1, v1, inputStr) -> {
                    //更新数据库。
                    titleView.setText(inputStr);
                    item.setTitle(inputStr);
                    HistoryDBManager.getInstance().update(item);
                    controller.notifyHistoryUpdated();
                    return false;
                });
            }
        } else if (id == R.id.iv_historyitem_outscan) {
            onPhotoClick(null, null);
        } else if (id == R.id.iv_historyitem_print) {
            if (item != null) {
                //打印图片。
                PrintHelper.printBitmap(this, BitmapFactory.decodeFile(item.getFinalPath()));
            }
        } else if (id == R.id.ll_history_item_rotate) {
            // 旋转
            LoadingHelper.show(this);
            // Decoding, rotating by 90 degrees and writing back run on a pool thread while the
            // loading indicator shows. The result image is rotated in place, and the watermark
            // image too when its path is set, so the two stay aligned.
            ThreadPoolManager.getInstance().execute(new Task() {
                @Override
                public void run() {
                    Bitmap bitmap = BitmapFactory.decodeFile(item.getResultPath());
                    if (bitmap != null) {
                        bitmap = BitmapUtils.rotate(bitmap, 90.0F);
                        //保存到图片
                        ImageFiles.saveToFilePath(bitmap, item.getResultPath(),null);
                    }
                    if (!StringUtils.isBlank(item.getWatermarkPath())) {
                        // 如果有水印。也要旋转一下。
                        bitmap = BitmapFactory.decodeFile(item.getWatermarkPath());
                        if (bitmap != null) {
                            bitmap = BitmapUtils.rotate(bitmap, 90.0F);
                            //保存到图片
                            ImageFiles.saveToFilePath(bitmap, item.getWatermarkPath(), null);
                        }
                    }
                    // The cache entry for the final path is evicted before the page is redrawn.
                    ImageHelper.evictFromCache(item.getFinalPath());
                    // Back on the UI thread the indicator is dismissed and only the current page
                    // is rebound.
                    runOnUiThread(() -> {
                        LoadingHelper.dismiss();
                        //界面更新。
                        if (pagerAdapter != null) {
                            pagerAdapter.notifyItemChanged(currentPosition);
                        }
                    });
                }
            });
        } else if (id == R.id.ll_history_item_crop) {
            // 裁剪
            if (controller.hasWatermark(item)) {
                InputDialogs.showWatermarkSelectDialog("提示", "重新裁剪会导致图片水印消失", R.drawable.ic_watermark, "",
                        "确定", "取消", (dialog1, v1) -> {
                            controller.removeWatermark(item);
                            ActivityRouter.reCrop(this, item);
                            // Makes onResume redraw the page after the crop screen returns.
                            needsRefresh = true;
                            return false;
                        }, (dialog1, v1) -> false);
                return;
            }
            ActivityRouter.reCrop(this, item);
            needsRefresh = true;
        } else if (id == R.id.ll_history_item_watermark) {
            //查询文档是否有水印了。
            if (controller.hasWatermark(item)) {
                // An existing watermark is removed after confirmation (removeWatermark also
                // redraws the page), and the history list is then notified.
                InputDialogs.showWatermarkSelectDialog("提示", "是否删除水印", R.drawable.ic_watermark, "",
                        "确定", "取消", (dialog1, v1) -> {
                            controller.removeWatermark(item);
                            controller.notifyHistoryUpdated();
                            return false;
                        }, (dialog1, v1) -> false);
            } else {
                // pendingEntity is cleared before the checks, so it is non-null only when the
                // watermark screen was actually launched for this record; otherwise the result
                // callback ignores the result.
                pendingEntity = null;
                if (item != null) {
                    if (UserController.getInstance().canUseWatermark()) {
                        pendingEntity = item;
                        //路由到 水印界面。
                        WaterMarkHolder waterMarkHolder = new WaterMarkHolder();
                        // The watermark screen is given the result image path, not the final path.
                        waterMarkHolder.setSrcPath(item.getResultPath());
                        watermarkLauncher.launch(waterMarkHolder);
                    } else {
                        UserController.getInstance().showQuotaExhausted(this);
                    }
                }
            }
        } else if (id == R.id.ll_history_item_share) {
            // 分享
            Map<String, String> map = new HashMap<>();
            // The share map pairs the record's title with its final image path.
            map.put(item.getTitle(), item.getFinalPath());
            ShareHelper.showShareDialog(this, map, item.getFinalPath());
        }
    }

    /**
     * Record the running watermark screen will apply to; the launcher result is dropped while this
     * is null.
     */
    public HistoryDBEntity pendingEntity;

    /**
     * Static accessors that give code holding only the activity reference the pending record and
     * the controller.
     */
    public static HistoryDBEntity getPendingEntity(HistoryItemActivity activity) {
        return activity.pendingEntity;
    }

    public static HistoryItemController getController(HistoryItemActivity activity) {
        return activity.controller;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_history_item);
        // Views must exist before the controller loads, since loadEntity calls back
        // updateSelection, which uses the pager, adapter and title.
        initViews();
        controller = new HistoryItemController(this);
        controller.loadEntity();
        watermarkContract = new WaterMarkContract();
        // registerForActivityResult has to be called during creation, before the activity is
        // started. The callback returns early when no record is pending, no bitmap came back, or
        // the bitmap is already recycled.
        watermarkLauncher = registerForActivityResult(watermarkContract, bitmapHolder -> {
            if (pendingEntity == null) {
                return;
            }
            if (bitmapHolder == null || bitmapHolder.getBitmap() == null) {
                return;
            }
            if (bitmapHolder.getBitmap().isRecycled()) {
                return;
            }
            // The watermarked bitmap is saved under the record's dateId and the title currently
            // shown; WatermarkSaveCallback receives the activity and the result holder.
            if (titleView != null && titleView.getText() != null) {
                //保存图片
                ImageFiles.saveWatermarked(bitmapHolder.getBitmap(), String.valueOf(pendingEntity.getDateId()),
                        titleView.getText().toString(),
                        new WatermarkSaveCallback(HistoryItemActivity.this, bitmapHolder));
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Rebinds the page once, then clears the flag so later resumes skip it.
        if (needsRefresh) {
            refreshPage(true);
            needsRefresh = false;
        }
    }

    /**
     * Only the container of the watermark label takes clicks; watermarkView itself is kept to
     * change its text.
     */
    public final void initViews() {
        topView = findViewById(R.id.topView);
        setTopView(topView);
        setActionBarEnabled(true);
        topLayout = findViewById(R.id.ll_historyitem_top);
        bottomLayout = findViewById(R.id.ll_historyitem_bottom);
        pager = findViewById(R.id.vp_historyitem_pager);
        findViewById(R.id.iv_historyitem_back).setOnClickListener(this);
        titleView = findViewById(R.id.tv_historyitem_title);
        titleView.setOnClickListener(this);
        findViewById(R.id.iv_historyitem_outscan).setOnClickListener(this);
        findViewById(R.id.iv_historyitem_print).setOnClickListener(this);
        findViewById(R.id.ll_history_item_rotate).setOnClickListener(this);
        findViewById(R.id.ll_history_item_crop).setOnClickListener(this);
        findViewById(R.id.ll_history_item_watermark).setOnClickListener(this);
        watermarkView = findViewById(R.id.tv_history_item_watermark);
        findViewById(R.id.ll_history_item_share).setOnClickListener(this);
        initPager();
        onPostInit();
    }
    /**
     * onPageSelected keeps currentPosition and entity in step with swipes; the other overrides
     * only call the base class.
     */
    public final void initPager() {
        pagerAdapter = new HistoryPhotoAdapter();
        pager.setAdapter(pagerAdapter);
        // 创建后未设置到 pager 上。
        new DepthPageTransformer();
        pager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                super.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }

            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                selectPage(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                super.onPageScrollStateChanged(state);
            }
        });
        pagerAdapter.setListener(this);
    }

    /**
     * Hiding slides the bottom bar down by its own height and the top bar up by its height plus
     * topView's, e.g. 120 px + 60 px gives -180. Showing returns both to 0. The action bar and
     * topView colour switch is posted 90 ms later, shortly before the 100 ms animation ends.
     */
    public final void toggleBars(final boolean hide) {
        List<Animator> animators = new ArrayList<>();
        if (hide) {
            animators.add(ObjectAnimator.ofFloat(bottomLayout, "translationY", bottomLayout.getHeight()));
            animators.add(ObjectAnimator.ofFloat(topLayout, "translationY", -(topLayout.getHeight() + topView.getHeight())));
        } else {
            animators.add(ObjectAnimator.ofFloat(bottomLayout, "translationY", 0));
            animators.add(ObjectAnimator.ofFloat(topLayout, "translationY", 0));
        }
        MainApplication.getHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (hide) {
                    setActionBarEnabled(false);
                    topView.setBackgroundColor(ContextCompat.getColor(HistoryItemActivity.this, R.color.black));
                } else {
                    setActionBarEnabled(true);
                    topView.setBackgroundColor(ContextCompat.getColor(HistoryItemActivity.this, R.color.white));
                }
            }
        }, 90);
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(animators);
        animatorSet.setDuration(100);
        animatorSet.start();
    }
}
