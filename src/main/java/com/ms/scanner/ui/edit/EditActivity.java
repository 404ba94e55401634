/*
 * Shows one scanned image in a PhotoView inside a frame container, with a horizontal strip of
 * filters below it, and passes each tap to the EditViewController built in onCreate. The
 * controller answers through the FilterView methods at the end of the class: showPreview swaps the
 * bitmap, showItems and showItemAdded fill the strip, rotateBy turns the image and openResultPage
 * hands the flow key on. rotateBy sizes the image from imageWidth and imageHeight, which are read
 * from the container after its first layout, and it keeps the running angle in photoRotation
 * between calls.
 */
package com.ms.scanner.ui.edit;

import android.animation.ValueAnimator;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;

import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.github.chrisbanes.photoview.PhotoView;
import com.ms.scanner.R;
import com.ms.scanner.ui.ActivityRouter;

import app.builder.Params;
import app.privacy.EventBusUtils;
import app.dialog.Dialogs;
import app.filter.FilterAdapter;
import app.filter.FilterView;
import app.image.model.FilterItem;
import app.scanner.feature.ui.ServiceLocator;
import app.settings.AdManager;
import app.util.ResourceRecycler;
import app.ui.base.BaseActivity;

import java.util.List;

public class EditActivity extends BaseActivity implements FilterView, View.OnClickListener {

	public FrameLayout         imageContainer;
	public PhotoView          photoView;
	public RecyclerView       filterRecycler;
	public EditViewController editViewController;
	public FilterAdapter      filterAdapter;
	public int  imageWidth;
	public int  imageHeight;
	public boolean filterVisible = true;
	// The angle the last rotation turns the image to, also while its animation still runs.
	public float photoRotation;

	/**
	 * Stops presenter updates as soon as the page starts leaving, not only at onDestroy, and plays
	 * the zoom-out exit with no enter animation.
	 */
	@Override
	public void finish() {
		super.finish();
		if (editViewController != null) {
			editViewController.unregisterListener();
		}
		overridePendingTransition(0, R.anim.anim_zoom_out);
	}

	/**
	 * 初始化滤镜列表
	 */
	public final void setupFilterList() {
		LinearLayoutManager layoutManager = new LinearLayoutManager(this);
		layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
		filterRecycler.setLayoutManager(layoutManager);

		// 设置滤镜方块间距
		filterRecycler.addItemDecoration(new RecyclerView.ItemDecoration() {
			@Override
			public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
				super.getItemOffsets(outRect, view, parent, state);

				// Ten pixels on each side, so neighbouring filter tiles sit 20 pixels apart.
				outRect.left = 10;
				outRect.right = 10;
			}
		});

		filterAdapter = new FilterAdapter(this);
		filterAdapter.setListener(new FilterAdapter.OnFilterClickListener() {
			@Override
			public void onFilterClick(FilterItem item) {
				// editViewController is read at tap time, so this works although onCreate builds
				// the controller after initViews returns.
				editViewController.addFilter(item);
			}
		});
		filterRecycler.setAdapter(filterAdapter);

		// The container has no size until its first layout pass. Until this runs, imageWidth and
		// imageHeight stay 0, and rotateBy would size the image to 0.
		imageContainer.post(new Runnable() {
			@Override
			public void run() {
				imageWidth = imageContainer.getWidth();
				imageHeight = imageContainer.getHeight();
			}
		});
	}

	@Override
	public void onBackPressed() {
		// On confirm, event_crop_finish is posted on the event bus before the page goes back.
		Dialogs.showExitConfirm((dialog, view) -> {
			Params params = Params.create();
			params.setValue("event_crop_finish");
			EventBusUtils.post(params);
			EditActivity.super.onBackPressed();
			return false;
		});
	}

	@Override
	public void onClick(View view) {
		if (view.getId() == R.id.ll_editfrag_rotate90) {
			editViewController.applyRotation(90);
		} else if (view.getId() == R.id.tv_editfrag_finish) {
			editViewController.submitEdit();
		} else if (view.getId() == R.id.iv_edit_back) {
			onBackPressed();
		} else if (view.getId() == R.id.ll_editfrag_recrop) {
			ActivityRouter.toCropPageAgain(this, editViewController.getFlow());
		} else if (view.getId() == R.id.ll_editfrag_fliter) {
			synchronized (EditActivity.class) {
				// Both branches use one formula over 200 ms: alpha follows progress and
				// bottomMargin is -height×(1-progress). With a height of 200 and a progress of
				// 0.5, the strip is half faded and sunk 100 pixels, and at 0 it sits fully below
				// its place.
				int filterHeight = filterRecycler.getHeight();
				if (filterVisible) {
					ValueAnimator animator = ValueAnimator.ofFloat(1, 0);
					animator.addUpdateListener((animation) -> {
						float progress = (float) animation.getAnimatedValue();
						filterRecycler.setAlpha(progress);
						FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) filterRecycler.getLayoutParams();
						params.bottomMargin = -(int) (filterHeight * (1 - progress));
						filterRecycler.setLayoutParams(params);
					});
					animator.setDuration(200);
					animator.start();
				} else {
					ValueAnimator animator = ValueAnimator.ofFloat(0, 1);
					animator.addUpdateListener((animation) -> {
						float progress = (float) animation.getAnimatedValue();
						filterRecycler.setAlpha(progress);
						FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) filterRecycler.getLayoutParams();
						params.bottomMargin = -(int) (filterHeight * (1 - progress));
						filterRecycler.setLayoutParams(params);
					});
					animator.setDuration(200);
					animator.start();
				}
				// The flag flips when the animation starts. A second tap within 200 ms therefore
				// starts the opposite animation at once, from that animation's own start value.
				filterVisible = !filterVisible;
			}
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView adds content.
		getWindow().requestFeature(Window.FEATURE_CONTENT_TRANSITIONS);

		setContentView(R.layout.activity_edit);

		// Views must exist first, because the controller's constructor can close the page or show
		// a loading dialog at once.
		initViews();
		editViewController = new EditViewController(this);
		if (!AdManager.getInstance().isFallbackReady()) {
			AdManager.getInstance().showFallbackAd();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (editViewController != null) {
			editViewController.release();
			editViewController = null;
		}

		imageContainer = null;
		if (photoView != null) {
			// The bitmap goes to ResourceRecycler before it is detached, and the fields are
			// cleared so the destroyed page keeps no views.
			ResourceRecycler.getInstance().addResource(photoView.getBitmap());
			photoView.setImageBitmap(null);
			photoView = null;
		}

		filterRecycler = null;
		if (filterAdapter != null) {
			filterAdapter.release();
			filterAdapter = null;
		}
	}

	@Override
	public void onMessageEvent(Params params) {
		super.onMessageEvent(params);
		String customEvent = params.getValue();
		if ("event_imgflow_finish".equals(customEvent)) {
			close();
		}
	}

	public final void initViews() {
		setTopView(findViewById(R.id.topView));
		findViewById(R.id.iv_edit_back).setOnClickListener(this);

		imageContainer = findViewById(R.id.fl_editfrag_img);
		ViewCompat.setTransitionName(imageContainer, "ViewTransitionName");

		photoView = findViewById(R.id.pv_editfrag_img);

		filterRecycler = findViewById(R.id.rv_editfrag_fliter);
		setupFilterList();

		findViewById(R.id.ll_editfrag_rotate90).setOnClickListener(this);
		findViewById(R.id.ll_editfrag_recrop).setOnClickListener(this);
		findViewById(R.id.ll_editfrag_fliter).setOnClickListener(this);
		findViewById(R.id.tv_editfrag_finish).setOnClickListener(this);
	}

	@Override
	public void showPreview(Bitmap previewBitmap) {
		// Turns the view back to 0° without animation, which also restores its size to imageWidth
		// by imageHeight, and then shows the new bitmap.
		if (photoRotation != 0) {
			rotateBy(-photoRotation, false);
		}
		photoView.setImageBitmap(previewBitmap);
	}

	@Override
	public void showItemAdded(FilterItem item, boolean isFlip) {
		filterAdapter.addItem(item);
	}

	@Override
	public void showItems(List<FilterItem> items, boolean isFlip) {
		filterAdapter.addItems(items);
	}

	@Override
	public void openResultPage(String flowKey) {
		ServiceLocator.getInstance().getMainBottomListener().openResultPage(flowKey);
	}

	@Override
	public void rotateBy(float degrees, boolean animate) {
		// At odd quarter turns the target size swaps width and height, so the turned view still
		// fits the container. For a 1080 by 1600 container, turning from 0 to 90 gives a base of
		// 1080 by 1600 and increases of 520 and -520, so the view ends at 1600 by 1080. At 0 or
		// 180, the same sums give 1080 by 1600.
		float rotation = photoRotation + degrees;
		photoRotation = rotation;
		// 根据旋转角度在宽高之间过渡
		final int baseWidth, baseHeight, increaseWidth, increaseHeight;
		if (rotation % 180 == 0) {
			baseWidth = imageHeight;
			baseHeight = imageWidth;
		} else {
			baseWidth = imageWidth;
			baseHeight = imageHeight;
		}

		increaseWidth = baseHeight - baseWidth;
		increaseHeight = baseWidth - baseHeight;

		final FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) photoView.getLayoutParams();
		if (animate) {
			// The turn starts from the view's current rotation, which can lag photoRotation while
			// an earlier turn still runs. The size moves from the swapped base to the target by
			// the animated fraction.
			final ValueAnimator animator = ValueAnimator.ofFloat(photoView.getRotation(), rotation);
			animator.setDuration(300);
			animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
				@Override
				public void onAnimationUpdate(ValueAnimator animation) {
					float value = (float) animation.getAnimatedValue();
					photoView.setRotation(value);
					params.width = (int) (baseWidth + increaseWidth * animation.getAnimatedFraction());
					params.height = (int) (baseHeight + increaseHeight * animation.getAnimatedFraction());
					photoView.setLayoutParams(params);
				}
			});
			animator.start();
		} else {
			photoView.setRotation(rotation);
			params.width = (int) (baseWidth + increaseWidth);
			params.height = (int) (baseHeight + increaseHeight);
			photoView.setLayoutParams(params);
		}
	}
}
