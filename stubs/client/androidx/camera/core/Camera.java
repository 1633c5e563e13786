/*
 * Stand-in for CameraX's Camera handle (androidx.camera:camera-core, not served by the registry).
 * Part of a plain camera-device stand-in: what ProcessCameraProvider.bindToLifecycle returns.
 */
package androidx.camera.core;

/**
 * A camera that use cases are bound to.
 */
public final class Camera {

    public Camera() {
    }
}
