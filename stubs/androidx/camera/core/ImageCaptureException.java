// Stand-in for CameraX's ImageCaptureException (androidx.camera.core), not served by the registry.
package androidx.camera.core;

public class ImageCaptureException extends Exception {

    /**
     * Drops the error code, which CameraX keeps for getImageCaptureError.
     */
    public ImageCaptureException(int imageCaptureError, String message, Throwable cause) {
        super(message, cause);
    }
}
