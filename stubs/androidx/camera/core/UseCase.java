// Stand-in for CameraX's UseCase (androidx.camera.core), not served by the registry: the base of
// Preview and ImageCapture.
package androidx.camera.core;

/**
 * Empty, unlike CameraX's UseCase.
 */
public abstract class UseCase {
}
