package app.watermark.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatSeekBar;

import com.ms.scanner.R;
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
				// refreshPreview runs only on ACTION_UP while touchActive is set. getAndSet resets the
				// flag in the same step, so one release triggers it once.
				if (touchActive.getAndSet(false)) {
					refreshPreview();
				}
			}
			// Returning false leaves the event to the view's own handling.
			return false;
		}
	};

	@Nullable
	@Override
	public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View rootView = super.onCreateView(inflater, container, savedInstanceState);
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

	public void removeWatermark(WatermarkEntity entity) {
		getController().removeWatermark(entity);
	}

	public void setMaskVisible(boolean visible) {
		getController().updateMask(true, visible);
	}

	public void updateBold(boolean bold) {
		getController().updateBold(true, bold);
	}

	public void updateFontSize(int progress) {
		// Scales to 0..1 and back, so the controller receives the same integer, e.g. 37 gives 37.
		getController().updateFontSize(true, (int) (progress / 100f * 100f));
	}

	/**
	 * Percent to fraction, e.g. 75 gives 0.75.
	 */
	public void setMaskAlpha(int progress) {
		getController().setMaskAlpha(true, progress / 100f);
	}

	public void setMaskColor(int colorInt) {
		getController().updateMaskColor(true, colorInt);
	}

	public void refreshPreview() {
		getController().refreshPreview();
	}

	public void setType(String type) {
		// This is the only wrapper that passes needLoad as false.
		getController().updateType(false, type);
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
		bindEntity(entity);
	}

	/**
	 * Binds the page to the watermark; subclasses fill their widgets from it.
	 */
	public void bindEntity(WatermarkEntity entity) {
		this.watermark = entity;
	}

	public void setPaintColor(int color) {
		getController().updatePaintColor(true, color);
	}

	/**
	 * Percent to fraction, e.g. 75 gives 0.75.
	 */
	public void setOpacity(int progress) {
		getController().updateOpacity(true, progress / 100f);
	}

	public void setFontSize(int fontSize) {
		getController().updateFontSize(true, fontSize);
	}

	public void setBold(boolean bold) {
		updateBold(bold);
	}

	/**
	 * Ranges of the position bars: the tile angle -90..90 is held shifted by 90, the spacing
	 * multiple runs MIN_DISTANCE..MAX_DISTANCE, the margins keep 0..100 percent.
	 */
	public void initSeekBars(AppCompatSeekBar... seekBars) {
		for (AppCompatSeekBar seekBar : seekBars) {
			if (seekBar.getId() == R.id.sb_watermark_position_tile) {
				seekBar.setMax(180);
			} else if (seekBar.getId() == R.id.sb_watermark_position_space) {
				seekBar.setMin(WatermarkEntity.MIN_DISTANCE);
				seekBar.setMax(WatermarkEntity.MAX_DISTANCE);
			}
		}
	}

	public void setTile(int tile) {
		getController().updateTile(true, tile);
	}

	public void setDistanceMultiple(int multiple) {
		getController().updateDistanceMultiple(true, multiple);
	}

	public void setInterlock(boolean interlock) {
		getController().updateInterlock(true, interlock);
	}

	/**
	 * The corner drawable places the text at a fraction of the free width and height from the
	 * left and top, so a right or bottom margin of p percent is the fraction 1 - p / 100.
	 */
	public void setLeftSpace(int percent) {
		getController().updateLeftDistance(true, percent / 100f);
	}

	public void setTopSpace(int percent) {
		getController().updateTopDistance(true, percent / 100f);
	}

	public void setRightSpace(int percent) {
		getController().updateLeftDistance(true, 1f - percent / 100f);
	}

	public void setBottomSpace(int percent) {
		getController().updateTopDistance(true, 1f - percent / 100f);
	}

	public void setPosition(String position) {
		setType(position);
	}

	public void updateWatermark() {
		getController().refreshPreview();
	}
}
