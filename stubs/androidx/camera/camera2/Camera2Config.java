// Stand-in for CameraX's Camera2Config (androidx.camera.camera2), not served by the registry: the
// default configuration of the stand-in camera (see androidx.camera.core.StandInCamera).
package androidx.camera.camera2;

import androidx.camera.core.CameraXConfig;

public final class Camera2Config {

    /**
     * Returns an empty config, whereas CameraX's default config sets up Camera2.
     */
    public static CameraXConfig defaultConfig() {
        return new CameraXConfig();
    }
}
