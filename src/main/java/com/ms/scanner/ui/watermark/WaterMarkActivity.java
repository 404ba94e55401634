/*
 * Hosts the watermark editor: a zoomable photo view, the current watermark text with its length
 * counter, and four setting pages in a ViewPager2 tied to a TabLayout. A WaterMarkController
 * created in onCreate holds the image and watermark state; the activity displays its output
 * through showBitmap and setPreviewBitmap and forwards edits, history picks, preview and saving to
 * it. The text input dialog opens straight away, and cancelling it while no text exists calls
 * close().
 */
package com.ms.scanner.ui.watermark;

import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;
import com.ms.scanner.R;
import com.ms.scanner.entity.WatermarkEntity;
import com.ms.scanner.ui.ActivityRouter;
import com.ms.scanner.widget.watermark.WaterMarkPhotoView;

import app.privacy.DensityUtils;
import app.privacy.TipDialogs;
import com.kongzue.dialogx.dialogs.MessageDialog;
import com.kongzue.dialogx.interfaces.OnDialogButtonClickListener;
import app.dialog.InputDialogs;
import app.ui.base.BaseActivity;
import app.watermark.WaterMarkPagerAdapter;
import app.watermark.WaterMarkView;
import app.watermark.fragment.WaterMarkFragment;
import app.watermark.fragment.WaterMarkHistoryFragment;
import app.watermark.fragment.WaterMarkMaskFragment;
import app.watermark.fragment.WatermarkPositionFragment;
import app.watermark.fragment.WatermarkStyleFragment;
import com.google.android.material.tabs.TabLayoutMediator;

import java.util.ArrayList;
import java.util.List;

public class WaterMarkActivity extends BaseActivity implements WaterMarkView, View.OnClickListener {

    public WaterMarkPhotoView photoView;
    public TextView contentText;
    public TextView countText;
    public WaterMarkPagerAdapter pagerAdapter;
    public ViewPager2 pager;
    public TabLayout tabLayout;
    public TextView quitText;
    public TextView okText;
    public TabLayoutMediator tabMediator;
    /**
     * True while the controller's watermark has no text; it picks the dialog's cancel label and
     * makes cancel call close().
     */
    public boolean contentEmpty;
    public List<WaterMarkFragment> fragmentItems = new ArrayList<>();
    /**
     * Titles are looked up by tab position and must follow the order of fragmentItems built in
     * initFragmentItems.
     */
    public final static String[] tabTitles = new String[]{"位置", "样式", "蒙版", "历史"};
    public WaterMarkController controller;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, or Android throws at this call.
        getWindow().requestFeature(Window.FEATURE_CONTENT_TRANSITIONS);
        setContentView(R.layout.activity_watermark);
        initViews();
        // Built after initViews, so the views returned through the WaterMarkView methods are
        // already assigned.
        controller = new WaterMarkController(this);
        // Opens the text input dialog as if the text had been tapped, so editing starts at once.
        onClick(contentText);
    }

    public final void initFragmentItems() {
        // Clearing first keeps the list at exactly four pages if this runs again.
        fragmentItems.clear();
        fragmentItems.add(new WatermarkPositionFragment());
        fragmentItems.add(new WatermarkStyleFragment());
        fragmentItems.add(new WaterMarkMaskFragment());
        fragmentItems.add(new WaterMarkHistoryFragment());
    }

    public final void initViews() {
        View topView = findViewById(R.id.topView);
        setTopView(topView);
        photoView = findViewById(R.id.pv_watermark_img);
        findViewById(R.id.iv_watermark_back).setOnClickListener(this);
        findViewById(R.id.iv_watermark_preview).setOnClickListener(this);
        contentText = findViewById(R.id.tv_watermark_text);
        contentText.setOnClickListener(this);
        countText = findViewById(R.id.iv_watermark_counts);

        // The list has to be filled before setupPager hands it to the adapter.
        initFragmentItems();

        pager = findViewById(R.id.vp_watermark_container);
        setupPager(pager);
        tabLayout = findViewById(R.id.tl_watermark_tab);
        // TabLayoutMediator.attach needs the pager's adapter already set, so the tabs are set up
        // after setupPager.
        setupTabs(pager, tabLayout);
        quitText = findViewById(R.id.tv_watermark_quit);
        quitText.setOnClickListener(this);
        okText = findViewById(R.id.tv_watermark_ok);
        okText.setOnClickListener(this);
    }

    @Override
    public WaterMarkPhotoView getPhotoView() {
        return photoView;
    }

    public app.watermark.WaterMarkController getController() {
        return controller;
    }

    @Override
    public void showBitmap(Bitmap bitmap, WatermarkEntity watermarkEntity) {
        // Nothing is drawn when there is no entity or its text is empty.
        if (watermarkEntity != null && !TextUtils.isEmpty(watermarkEntity.getContent())) {
            contentText.setText(watermarkEntity.getContent());
            // The counter is the text length over 20, so "hello" shows 5/20.
            countText.setText(watermarkEntity.getContent().length() + "/20");
            // Only a single text line is passed as the watermark list.
            List<String> watermarks = new ArrayList<>();
            watermarks.add(watermarkEntity.getContent());
            photoView.applyWatermark(bitmap, watermarks,
                    watermarkEntity.getType(),
                    watermarkEntity.getPaintColor(),
                    watermarkEntity.getTile(),
                    watermarkEntity.getFontSize(),
                    watermarkEntity.isBold(),
                    watermarkEntity.getOpacity(),
                    watermarkEntity.getWidthDistance(),
                    watermarkEntity.getHeightDistance(),
                    watermarkEntity.getLeftDistance(),
                    watermarkEntity.getTopDistance(),
                    watermarkEntity.isInterlock(),
                    watermarkEntity.isMask(),
                    watermarkEntity.getMaskColor(),
                    watermarkEntity.getMaskOpacity());
        }
    }

    @Override
    public void setPreviewBitmap(Bitmap bitmap) {
        // A null bitmap leaves the current image in place.
        if (bitmap == null) {
            return;
        }
        photoView.setImageBitmap(bitmap);
        // Scaling is posted so it runs after the new bitmap has been laid out; it animates to the
        // medium zoom level.
        photoView.post(() -> photoView.setScale(photoView.getMediumScale(), true));
    }

    public final void setupPager(ViewPager2 pager) {
        pagerAdapter = new WaterMarkPagerAdapter(getSupportFragmentManager(), getLifecycle(), fragmentItems);
        pager.setAdapter(pagerAdapter);
        // Bolds the custom title of the selected tab and resets every other tab to the default
        // typeface.
        pager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                int childCount = tabLayout.getTabCount();
                for (int i = 0; i < childCount; i++) {
                    TabLayout.Tab tab = tabLayout.getTabAt(i);
                    // The cast holds because setupTabs gives each tab a TextView as its custom
                    // view.
                    TextView textView = (TextView) tab.getCustomView();
                    if (tab.getPosition() == position) {
                        textView.setTypeface(Typeface.DEFAULT_BOLD);
                    } else {
                        textView.setTypeface(Typeface.DEFAULT);
                    }
                }
            }
        });
    }

    public final void setupTabs(ViewPager2 pager, TabLayout tabLayout) {
        tabMediator = new TabLayoutMediator(tabLayout, pager,
                (tab, position) -> {
                    TextView customView = new TextView(WaterMarkActivity.this);
                    customView.setGravity(Gravity.CENTER);
                    // The empty state set matches any state, so it must stay after state_selected:
                    // selected tabs get orangered, all others transparent_a99.
                    int[][] states = {
                            {android.R.attr.state_selected},
                            {}
                    };
                    int[] colors = {
                            ContextCompat.getColor(WaterMarkActivity.this, R.color.orangered),
                            ContextCompat.getColor(WaterMarkActivity.this, R.color.transparent_a99)
                    };
                    ColorStateList colorStateList = new ColorStateList(states, colors);
                    customView.setText(tabTitles[position]);
                    customView.setTextSize(DensityUtils.dpToPx(6.0F));
                    customView.setTextColor(colorStateList);
                    tab.setCustomView(customView);
                }
        );
        tabMediator.attach();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_watermark_back) {
            finish();
        } else if (id == R.id.iv_watermark_preview) {
            // Preview is opened with the controller's current bitmap.
            ActivityRouter.previewImg(this, controller.getBitmap());
        } else if (id == R.id.tv_watermark_text) {
            WatermarkArrayList watermarks = controller.getWatermarks();
            // Recorded before the dialog opens, so both buttons know whether text existed.
            contentEmpty = TextUtils.isEmpty(controller.getWatermark().getContent());
            InputDialogs.createWatermarkInputDialog(
                    "水印", "水印内容需要在20个字以内",
                    controller.getWatermark().getContent(),
                    "请输入水印",
                    "确定",
                    contentEmpty ? "退出水印" : "取消",
                    watermarks,
                    (dialog, view, text) -> {
                        // Empty or whitespace-only input returns true and leaves the content
                        // unchanged.
                        if (TextUtils.isEmpty(text) || TextUtils.isEmpty(text.trim())) {
                            TipDialogs.showWarning("水印不能为空");
                            return true;
                        }
                        // A valid entry goes to the controller and clears contentEmpty, so a later
                        // cancel no longer calls close().
                        controller.updateContent(true, text);
                        contentEmpty = false;
                        return false;
                    },
                    (dialog, view, text) -> {
                        // Cancelling with no watermark text calls close(); otherwise it only
                        // returns false.
                        if (contentEmpty) {
                            close();
                        }
                        return false;
                    },
                    (dialog, parent, view, position, id1) -> {
                        // Picking a history entry marks it recently used, applies its whole style
                        // through the controller and dismisses the dialog.
                        WatermarkEntity item = watermarks.get(position);
                        watermarks.recentUse(item);
                        controller.applyWatermark(true, item);
                        dialog.dismiss();
                    }
            );
        } else if (id == R.id.tv_watermark_quit) {
            // With no text there is nothing to save, so the quit control does nothing.
            if (controller.getWatermark() == null || TextUtils.isEmpty(controller.getWatermark().getContent())) {
                return;
            }
            InputDialogs.showWatermarkSelectDialog("提示", "是否保存水印",
                    R.drawable.ic_watermark,
                    "水印能有效防止文件被乱用", "保存并推出", "直接退出", new OnDialogButtonClickListener<MessageDialog>() {
                        @Override
                        public boolean onClick(MessageDialog dialog, View v) {
                            // The first button saves and finishes through the controller; the
                            // second finishes without saving.
                            controllerOf(WaterMarkActivity.this).saveAndFinish();
                            return false;
                        }

                    }, new OnDialogButtonClickListener<MessageDialog>() {
                        @Override
                        public boolean onClick(MessageDialog dialog, View v) {
                            finish();
                            return false;
                        }
                    });
        } else if (id == R.id.tv_watermark_ok) {
            // The OK control saves and finishes with no prompt.
            controller.saveAndFinish();
        }
    }

    /**
     * Static accessor for a given activity's controller, used by the quit dialog's save button.
     */
    public static WaterMarkController controllerOf(WaterMarkActivity activity) {
        return activity.controller;
    }

    /**
     * Static accessor for a given activity's tab layout.
     */
    public static TabLayout tabLayoutOf(WaterMarkActivity activity) {
        return activity.tabLayout;
    }
}
