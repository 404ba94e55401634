// Stand-in for Fresco's ScalingUtils (com.facebook.drawee.drawable), not served by the registry:
// the scale type named by the shared-element transition.
package com.facebook.drawee.drawable;

public class ScalingUtils {
    public interface ScaleType {
        /**
         * Unlike Fresco's ScaleType, no getTransform here.
         */
        ScaleType CENTER_CROP = new ScaleType() {
        };
    }
}
