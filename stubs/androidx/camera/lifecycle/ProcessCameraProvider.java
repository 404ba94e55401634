// Stand-in for CameraX's ProcessCameraProvider (androidx.camera.lifecycle), not served by the
// registry: binds use cases to the stand-in camera (androidx.camera.core.StandInCamera), whose
// frame then shows in the bound preview.
package androidx.camera.lifecycle;

import android.content.Context;

import androidx.camera.core.Camera;
import androidx.camera.core.CameraSelector;
import androidx.camera.core.StandInCamera;
import androidx.camera.core.UseCase;
import androidx.lifecycle.LifecycleOwner;

import com.google.common.util.concurrent.ListenableFuture;

public final class ProcessCameraProvider {

    private static final ProcessCameraProvider instance = new ProcessCameraProvider();

    public static ListenableFuture<ProcessCameraProvider> getInstance(Context context) {
        StandInCamera.Result<ProcessCameraProvider> result = new StandInCamera.Result<>();
        result.set(instance);
        return result;
    }

    /**
     * Does nothing, unlike CameraX, which unbinds all bound use cases.
     */
    public void unbindAll() {
    }

    public Camera bindToLifecycle(LifecycleOwner owner, CameraSelector selector, UseCase... useCases) {
        // Ignores owner and selector, unlike CameraX.
        StandInCamera.bind(useCases);
        return new Camera();
    }
}
