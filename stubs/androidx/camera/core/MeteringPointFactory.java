// Stand-in for CameraX's MeteringPointFactory (androidx.camera.core), not served by the registry:
// turns a point of a view of the given size into a MeteringPoint.
package androidx.camera.core;

/**
 * Concrete here; CameraX's MeteringPointFactory is abstract.
 */
public class MeteringPointFactory {
    private final float width;
    private final float height;

    public MeteringPointFactory(float width, float height) {
        this.width = width;
        this.height = height;
    }

    public MeteringPoint createPoint(float x, float y, float size) {
        return new MeteringPoint(width > 0 ? x / width : 0, height > 0 ? y / height : 0, size);
    }
}
