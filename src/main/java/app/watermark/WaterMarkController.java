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
	void updateMask(boolean overwrite, boolean visible);

	void setMaskEnabled(boolean overwrite, boolean enabled);

	void setMaskProgress(boolean overwrite, int progress);

	void updatePaintColor(boolean overwrite, int paintColor);

	void updateTile(boolean overwrite, int tile);

	void updateOpacity(boolean overwrite, float opacity);

	void updateMaskColor(boolean overwrite, int maskColor);

	void updateLeftDistance(boolean overwrite, float leftDistance);

	void updateTopDistance(boolean overwrite, float topDistance);

	void updateInterlock(boolean overwrite, boolean interlock);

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
