/*
 * Stand-in for CameraX's ImageCapture use case (androidx.camera:camera-core, not served by the
 * registry). Part of a plain camera-device stand-in written from the app's calls: nothing is
 * captured.
 */
package androidx.camera.core;

/**
 * Still pictures from a bound camera, turned to the target rotation.
 */
public final class ImageCapture extends UseCase {

    private final int targetRotation;

    private ImageCapture(int targetRotation) {
        this.targetRotation = targetRotation;
    }

    public static final class Builder {
        private int targetRotation;

        /** One of the android.view.Surface ROTATION_ values. */
        public Builder setTargetRotation(int rotation) {
            this.targetRotation = rotation;
            return this;
        }

        public ImageCapture build() {
            return new ImageCapture(targetRotation);
        }
    }
}
