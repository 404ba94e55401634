package app.watermark;

import com.ms.scanner.entity.WatermarkEntity;
import com.ms.scanner.ui.watermark.WatermarkArrayList;

/**
 * Fragments reach this through WaterMarkActivity.getController() and forward every edit here.
 */
public interface WaterMarkController {

	/**
	 * 删除水印记录
	 */
	void removeWatermark(WatermarkEntity entity);

	/**
	 * 获取当前水印
	 */
	WatermarkEntity getWatermark();

	/**
	 * Each setter takes a needLoad flag first; true redraws the preview. The fragment wrappers
	 * pass true for the other setters and applyWatermark, and false for updateType.
	 */
	void updateMask(boolean needLoad, boolean visible);

	void updateBold(boolean needLoad, boolean bold);

	void updateFontSize(boolean needLoad, int fontSize);

	void updatePaintColor(boolean needLoad, int paintColor);

	void updateTile(boolean needLoad, int tile);

	void updateOpacity(boolean needLoad, float opacity);

	void updateMaskColor(boolean needLoad, int maskColor);

	void updateLeftDistance(boolean needLoad, float leftDistance);

	void updateTopDistance(boolean needLoad, float topDistance);

	void updateInterlock(boolean needLoad, boolean interlock);

	void setMaskAlpha(boolean needLoad, float alpha);

	void updateDistanceMultiple(boolean needLoad, int distanceMultiple);

	void refreshPreview();

	void updateType(boolean needLoad, String type);

	void applyWatermark(boolean needLoad, WatermarkEntity entity);

	/**
	 * 获取水印记录列表
	 */
	WatermarkArrayList getWatermarkList();

}
