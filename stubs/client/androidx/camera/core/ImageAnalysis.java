/*
 * Stand-in for CameraX's ImageAnalysis use case (androidx.camera:camera-core, not served by the
 * registry). Part of a plain camera-device stand-in written from the app's calls: no frames are
 * analysed.
 */
package androidx.camera.core;

/**
 * Frame analysis on a bound camera.
 */
public final class ImageAnalysis extends UseCase {

    private ImageAnalysis() {
    }

    public static final class Builder {
        public ImageAnalysis build() {
            return new ImageAnalysis();
        }
    }
}
