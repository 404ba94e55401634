// Stand-in for CameraX's CameraControl (androidx.camera.core), not served by the registry: the
// stand-in lens ends a focus sweep after 300 ms; the torch is a recorded state.
package androidx.camera.core;

import android.os.Handler;
import android.os.Looper;

import com.google.common.util.concurrent.ListenableFuture;

public class CameraControl {

    public boolean torchOn;

    CameraControl() {
    }

    /**
     * Ignores the action and completes with null after 300 ms, whereas CameraX yields a
     * FocusMeteringResult.
     */
    public ListenableFuture<Void> startFocusAndMetering(FocusMeteringAction action) {
        StandInCamera.Result<Void> result = new StandInCamera.Result<>();
        new Handler(Looper.getMainLooper()).postDelayed(() -> result.set(null), 300);
        return result;
    }

    public ListenableFuture<Void> enableTorch(boolean torch) {
        torchOn = torch;
        StandInCamera.Result<Void> result = new StandInCamera.Result<>();
        result.set(null);
        return result;
    }
}
