// Stand-in for Fresco's RoundingParams (com.facebook.drawee.generic), not served by the registry:
// corner radii in pixels.
package com.facebook.drawee.generic;

public class RoundingParams {
    private final float[] cornersRadii;

    private RoundingParams(float[] cornersRadii) {
        this.cornersRadii = cornersRadii;
    }

    public static RoundingParams fromCornersRadii(float topLeft, float topRight, float bottomRight, float bottomLeft) {
        return new RoundingParams(new float[]{topLeft, topLeft, topRight, topRight,
                bottomRight, bottomRight, bottomLeft, bottomLeft});
    }

    /** Eight values, x and y for top-left, top-right, bottom-right and bottom-left. */
    public float[] getCornersRadii() {
        return cornersRadii;
    }
}
