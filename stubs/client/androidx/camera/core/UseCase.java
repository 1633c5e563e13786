/*
 * Stand-in for CameraX's use case base class (androidx.camera:camera-core, not served by the
 * registry). Part of a plain camera-device stand-in written from the app's calls: there is no camera
 * here, the use cases only let the app's set-up code run.
 */
package androidx.camera.core;

/**
 * Something the app binds to a camera (preview, analysis, capture).
 */
public abstract class UseCase {

    UseCase() {
    }
}
