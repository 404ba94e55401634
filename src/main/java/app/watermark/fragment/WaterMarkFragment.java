package app.watermark.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ms.scanner.entity.WatermarkEntity;
import com.ms.scanner.ui.watermark.WaterMarkActivity;
import com.ms.scanner.ui.watermark.WatermarkArrayList;

import app.watermark.WaterMarkController;
import e.f.b.base.BaseFragment;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Base class for the editor pages. Every edit is forwarded to the host activity's controller, and
 * subclasses refresh their widgets in onWatermarkLoaded.
 */
public abstract class WaterMarkFragment extends BaseFragment {

	public WatermarkEntity watermark;

	public AtomicBoolean touchActive = new AtomicBoolean(false);

	public View.OnTouchListener touchListener = new View.OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			int action = event.getAction();
			if (action == MotionEvent.ACTION_UP) {
				// clearMask runs only on ACTION_UP while touchActive is set. getAndSet resets the
				// flag in the same step, so one release triggers it once.
				if (touchActive.getAndSet(false)) {
					clearMask();
				}
			}
			// Returning false leaves the event to the view's own handling.
			return false;
		}
	};

	@Nullable
	@Override
	public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceSate) {
		View rootView = super.onCreateView(inflater, container, savedInstanceSate);
		// This runs after the base view exists. onWatermarkLoaded overrides read views, so it must
		// not move before super.onCreateView.
		loadWatermark();
		return rootView;
	}

	public void bindTouchListener(View... views) {
		if (views == null || views.length <= 0)
			return;
		for (View view : views) {
			if (view != null)
				view.setOnTouchListener(touchListener);
		}
	}

	public void setWatermark(WatermarkEntity entity) {
		getController().setWatermark(entity);
	}

	public void setMaskVisible(boolean visible) {
		getController().setMaskVisible(true, visible);
	}

	public void setMaskEnabled(boolean enabled) {
		getController().setMaskEnabled(true, enabled);
	}

	public void setMaskProgress(int progress) {
		// Scales to 0..1 and back, so the controller receives the same integer, e.g. 37 gives 37.
		getController().setMaskProgress(true, (int) (progress / 100f * 100f));
	}

	public void setMaskSpread(int progress) {
		getController().setMaskSpread(true, progress / 100f);
	}

	public void setMaskStep(int progress) {
		getController().setMaskStep(true, progress);
	}

	public void setMaskScale(int progress) {
		// Maps 0..100 onto 0..0.5, e.g. 50 gives 0.25.
		getController().setMaskScale(true, (progress / 100f) * 0.5f);
	}

	public void setMaskScaleInverse(int progress) {
		// Reversed and shifted: 0 gives 1.0, 100 gives 0.5, 40 gives 0.8.
		getController().setMaskScale(true, 0.5f + ((100 - progress) / 100f) * 0.5f);
	}

	public void setMaskSize(int progress) {
		getController().setMaskSize(true, (progress / 100f) * 0.5f);
	}

	public void setMaskSizeInverse(int progress) {
		getController().setMaskSize(true, 0.5f + ((100 - progress) / 100f) * 0.5f);
	}

	public void setMaskOffset(int progress) {
		getController().setMaskOffset(true, progress);
	}

	public void setMaskSpacing(int progress) {
		getController().setMaskSpacing(true, progress);
	}

	public void setMaskLocked(boolean locked) {
		getController().setMaskLocked(true, locked);
	}

	/**
	 * Percent to fraction, e.g. 75 gives 0.75.
	 */
	public void setMaskAlpha(int progress) {
		getController().setMaskAlpha(true, progress / 100f);
	}

	public void setMaskColor(int colorInt) {
		getController().setMaskColorInt(true, colorInt);
	}

	public void clearMask() {
		getController().clearWatermark();
	}

	public void setText(String text) {
		// This is the only wrapper that passes overwrite as false.
		getController().setText(false, text);
	}

	public void applyWatermark(WatermarkEntity entity) {
		getController().applyWatermark(true, entity);
	}

	public final WaterMarkController getController() {
		// The host must be a WaterMarkActivity and the fragment must be attached. Otherwise the
		// cast or the call throws.
		return ((WaterMarkActivity) getActivity()).getController();
	}

	public WatermarkArrayList getWatermarkList() {
		return getController().getWatermarkList();
	}

	public final void loadWatermark() {
		WatermarkEntity watermark = getController().getWatermark();
		// A null watermark leaves the field and the widgets as they were.
		if (watermark != null) {
			this.watermark = watermark;
			onWatermarkLoaded(watermark);
		}
	}

	public void onWatermarkLoaded(WatermarkEntity entity) {
	}
}
