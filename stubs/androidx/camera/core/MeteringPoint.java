// Stand-in for CameraX's MeteringPoint (androidx.camera.core), not served by the registry: a point
// of the preview, normalised to 0..1.
package androidx.camera.core;

public class MeteringPoint {
    public final float x;
    public final float y;
    public final float size;

    MeteringPoint(float x, float y, float size) {
        this.x = x;
        this.y = y;
        this.size = size;
    }
}
