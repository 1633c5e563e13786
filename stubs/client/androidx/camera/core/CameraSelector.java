/*
 * Stand-in for CameraX's CameraSelector (androidx.camera:camera-core, not served by the registry).
 * Part of a plain camera-device stand-in written from the app's calls.
 */
package androidx.camera.core;

/**
 * Names which camera to bind: the lens facing asked for.
 */
public final class CameraSelector {

    /** The camera on the screen's side. */
    public static final int LENS_FACING_FRONT = 0;

    /** The required lens facing, or null when any camera will do. */
    private final Integer lensFacing;

    private CameraSelector(Integer lensFacing) {
        this.lensFacing = lensFacing;
    }

    public static final class Builder {
        private Integer lensFacing;

        public Builder requireLensFacing(int lensFacing) {
            this.lensFacing = lensFacing;
            return this;
        }

        public CameraSelector build() {
            return new CameraSelector(lensFacing);
        }
    }
}
