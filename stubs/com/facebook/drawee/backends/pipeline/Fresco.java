// Stand-in for Fresco's entry point (com.facebook.drawee.backends.pipeline.Fresco), not served by
// the registry: initialize sets up the image pipeline (a memory cache sized from the app's memory
// class), newDraweeControllerBuilder starts a controller for a SimpleDraweeView.
package com.facebook.drawee.backends.pipeline;

import android.app.ActivityManager;
import android.content.Context;

import com.facebook.imagepipeline.core.ImagePipeline;

public class Fresco {
    private static ImagePipeline imagePipeline;

    public static void initialize(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        int memoryMb = am != null ? am.getMemoryClass() : 64;
        // Only a memory cache, a quarter of the memory class, is set up; Fresco also sets up a
        // disk cache.
        imagePipeline = new ImagePipeline(memoryMb * 1024 * 1024 / 4);
    }

    public static boolean hasBeenInitialized() {
        return imagePipeline != null;
    }

    public static ImagePipeline getImagePipeline() {
        if (imagePipeline == null) {
            throw new NullPointerException("Fresco was not initialized!");
        }
        return imagePipeline;
    }

    public static PipelineDraweeControllerBuilder newDraweeControllerBuilder() {
        return new PipelineDraweeControllerBuilder();
    }
}
