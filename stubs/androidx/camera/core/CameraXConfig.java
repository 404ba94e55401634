// Stand-in for CameraX's CameraXConfig (androidx.camera.core), not served by the registry. The
// camera is a device: CameraX is a plain stand-in here (see StandInCamera). It keeps the settings
// the app gives; the stand-in camera has one back lens and logs nothing.
package androidx.camera.core;

public final class CameraXConfig {

    public interface Provider {
        CameraXConfig getCameraXConfig();
    }

    public CameraSelector availableCamerasLimiter;
    public int minimumLoggingLevel;

    public static final class Builder {
        private final CameraXConfig config = new CameraXConfig();

        public static Builder fromConfig(CameraXConfig base) {
            Builder builder = new Builder();
            builder.config.availableCamerasLimiter = base.availableCamerasLimiter;
            builder.config.minimumLoggingLevel = base.minimumLoggingLevel;
            return builder;
        }

        public Builder setAvailableCamerasLimiter(CameraSelector selector) {
            config.availableCamerasLimiter = selector;
            return this;
        }

        public Builder setMinimumLoggingLevel(int level) {
            config.minimumLoggingLevel = level;
            return this;
        }

        /**
         * Hands out the builder's own config, so later setter calls change it; CameraX builds a
         * new config on each call.
         */
        public CameraXConfig build() {
            return config;
        }
    }
}
