// Stand-in for CameraX's Preview (androidx.camera.core), not served by the registry. Once bound, it
// hands its surface provider the stand-in camera's frame (a Bitmap, in place of CameraX's
// SurfaceRequest).
package androidx.camera.core;

import android.graphics.Bitmap;

public final class Preview extends UseCase {

    public interface SurfaceProvider {
        void onSurfaceRequested(Bitmap frame);
    }

    final int aspectRatio;
    SurfaceProvider surfaceProvider;

    Preview(int aspectRatio) {
        this.aspectRatio = aspectRatio;
    }

    public void setSurfaceProvider(SurfaceProvider provider) {
        // Only stores the provider; unlike CameraX, a provider set after binding gets no frame.
        surfaceProvider = provider;
    }

    public static final class Builder {
        private int aspectRatio;

        /** AspectRatio.RATIO_4_3 (0) or RATIO_16_9 (1). */
        public Builder setTargetAspectRatio(int aspectRatio) {
            this.aspectRatio = aspectRatio;
            return this;
        }

        public Preview build() {
            return new Preview(aspectRatio);
        }
    }
}
