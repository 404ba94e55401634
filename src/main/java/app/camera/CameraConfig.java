/*
 * Provides CameraX setup as a lazily created singleton. It limits CameraX to the back lens through
 * a cached selector. It also stores the display rotation and the chosen preview size in
 * UpdatePrefs. The preview size is worked out once, from camera "0"'s JPEG output sizes, then kept
 * in memory and in prefs, so later calls and later launches skip the query.
 */
package app.camera;

import android.content.Context;
import android.graphics.ImageFormat;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.hardware.camera2.params.StreamConfigurationMap;
import android.util.Log;
import android.util.Size;
import android.view.Surface;

import androidx.annotation.NonNull;
import androidx.camera.camera2.Camera2Config;
import androidx.camera.core.CameraSelector;
import androidx.camera.core.CameraXConfig;

import app.core.MainApplication;
import app.privacy.UpdatePrefs;

import java.util.ArrayList;
import java.util.List;

public class CameraConfig implements CameraXConfig.Provider {

    /**
     * Volatile, so the double-checked locking in getInstance publishes a fully built instance.
     */
    private static volatile CameraConfig instance;

    public static CameraConfig getInstance(){
        if(instance == null){
            synchronized (CameraConfig.class){
                if(instance == null){
                    instance = new CameraConfig();
                }
            }
        }
        return instance;
    }

    private int mode = 0;
    private CameraSelector selector = null;

    public static int getDefaultLensFacing() {
        return CameraSelector.LENS_FACING_BACK;
    }

    /**
     * Built on first use and reused, both here and as the camera limiter in getCameraXConfig.
     */
    public CameraSelector getSelector() {
        if (selector == null) {
            CameraSelector.Builder builder = new CameraSelector.Builder();
            builder.requireLensFacing(getDefaultLensFacing());
            selector = builder.build();
        }
        return selector;
    }

    public void setDisplayRotation(int rotation) {
        UpdatePrefs.putInt2(MainApplication.getInstance(),  "sp_camera_display_rotation", rotation);
    }

    public int getDisplayRotation() {
        // Returns Surface.ROTATION_0 until setDisplayRotation has stored a value.
        return UpdatePrefs.getInt2(MainApplication.getInstance(), "sp_camera_display_rotation", Surface.ROTATION_0);
    }

    private Size previewSize = null;

    public Size getPreviewSize() {
        // 优先使用已缓存的尺寸，其次使用保存过的尺寸
        if (previewSize != null) {
            return previewSize;
        }
        int width = UpdatePrefs.getInt2(MainApplication.getInstance(), "sp_camera_width", 0);
        int height = UpdatePrefs.getInt2(MainApplication.getInstance(), "sp_camera_height", 0);
        // A saved size is used only when both dimensions are positive; the default of 0 means
        // nothing was saved.
        if (width > 0 && height > 0) {
            previewSize = new Size(width, height);
        } else {
            try {
                CameraManager cameraManager = (CameraManager) MainApplication.getInstance().getSystemService(Context.CAMERA_SERVICE);
                // Only camera id "0" is queried.
                CameraCharacteristics characteristics = cameraManager.getCameraCharacteristics("0");
                StreamConfigurationMap streamConfigurationMap = characteristics.get(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP);
                Size[] previewSizes = streamConfigurationMap.getOutputSizes(ImageFormat.JPEG);
                List<Size> sizeList = new ArrayList<>();
                // 只保留 4:3 且高度不超过 4000 的尺寸
                if (mode == 0 && previewSizes != null) {
                    for (Size size : previewSizes) {
                        // Compares integer quotients, so 4000x3000 passes (1000 == 1000) while
                        // 1920x1080 is skipped (360 != 480). Near-4:3 sizes whose quotients round
                        // to the same value also pass.
                        if (size.getHeight() / 3 != size.getWidth() / 4) {
                            continue;
                        }
                        if (size.getHeight() <= 4000) {
                            sizeList.add(size);
                        }
                    }
                }
                // mode starts at 0; with any other mode, sizeList stays empty.
                if (!sizeList.isEmpty()) {
                    // Sorts by width, largest first. Widths 4000, 3264 and 640 leave 4000 at index
                    // 0.
                    sizeList.sort((o1, o2) -> o2.getWidth() - o1.getWidth());
                }
                // When no size qualified, get(0) throws, the catch leaves previewSize null, and
                // nothing is saved. So this call returns null and the next call queries again.
                previewSize = sizeList.get(0);
                UpdatePrefs.putInt2(MainApplication.getInstance(), "sp_camera_width", previewSize.getWidth());
                UpdatePrefs.putInt2(MainApplication.getInstance(), "sp_camera_height", previewSize.getHeight());
            } catch (Exception e) {

            }

        }
        return previewSize;
    }

    @NonNull
    @Override
    public CameraXConfig getCameraXConfig() {
        CameraXConfig.Builder builder = CameraXConfig.Builder.fromConfig(Camera2Config.defaultConfig());
        builder.setAvailableCamerasLimiter(getSelector());
        // Only CameraX messages at error level are logged.
        builder.setMinimumLoggingLevel(Log.ERROR);
        return builder.build();
    }

    public int getMode() {
        return mode;
    }
}
