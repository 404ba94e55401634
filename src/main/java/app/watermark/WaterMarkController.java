package app.watermark;

import com.ms.scanner.entity.WatermarkEntity;
import com.ms.scanner.ui.watermark.WatermarkArrayList;

/**
 * Fragments reach this through WaterMarkActivity.getController() and forward every edit here.
 */
public interface WaterMarkController {

	/**
	 * 设置水印
	 */
	void setWatermark(WatermarkEntity entity);

	/**
	 * 获取当前水印
	 */
	WatermarkEntity getWatermark();

	/**
	 * Each setter takes an overwrite flag first. The fragment wrappers pass true for the mask
	 * setters and applyWatermark, and false for setText.
	 */
	void setMaskVisible(boolean overwrite, boolean visible);

	void setMaskEnabled(boolean overwrite, boolean enabled);

	void setMaskProgress(boolean overwrite, int progress);

	void setMaskSpread(boolean overwrite, float spread);

	void setMaskStep(boolean overwrite, int step);

	void setMaskScale(boolean overwrite, float scale);

	void setMaskSize(boolean overwrite, float progress);

	void setMaskOffset(boolean overwrite, int progress);

	void setMaskSpacing(boolean overwrite, int progress);

	void setMaskLocked(boolean overwrite, boolean locked);

	void setMaskAlpha(boolean overwrite, float progress);

	void setMaskColorInt(boolean overwrite, int colorInt);

	void clearWatermark();

	void setText(boolean overwrite, String text);

	void applyWatermark(boolean overwrite, WatermarkEntity entity);

	/**
	 * 获取水印记录列表
	 */
	WatermarkArrayList getWatermarkList();

}
