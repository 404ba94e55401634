/*
 * Declares what the watermark screen offers: showing a preview or a watermarked bitmap, and
 * exposing its photo view.
 */
package app.watermark;

import android.graphics.Bitmap;

import com.ms.scanner.entity.WatermarkEntity;
import com.ms.scanner.widget.watermark.WaterMarkPhotoView;

import app.ui.base.ActivityHost;

public interface WaterMarkView extends ActivityHost {

	void setPreviewBitmap(Bitmap originBitmap);

	void showBitmap(Bitmap bitmap, WatermarkEntity watermark);

	WaterMarkPhotoView getPhotoView();
}
