// Stand-in for CameraX's Camera (androidx.camera.core), not served by the registry.
package androidx.camera.core;

/**
 * A class here; in CameraX, Camera is an interface.
 */
public class Camera {
    private final CameraControl control = new CameraControl();

    public CameraControl getCameraControl() {
        return control;
    }
}
