/*
 * Stand-in for CameraX's Preview use case (androidx.camera:camera-core, not served by the
 * registry). Part of a plain camera-device stand-in written from the app's calls: no frames are
 * produced.
 */
package androidx.camera.core;

import androidx.annotation.Nullable;

/**
 * The live picture of a camera, shown on the surface provider's view.
 */
public final class Preview extends UseCase {

    @Nullable
    private SurfaceProvider surfaceProvider;

    private Preview() {
    }

    /** Where the preview is to be shown; null detaches it. */
    public void setSurfaceProvider(@Nullable SurfaceProvider surfaceProvider) {
        this.surfaceProvider = surfaceProvider;
    }

    /** A place that shows preview frames (PreviewView gives one). */
    public interface SurfaceProvider {
    }

    public static final class Builder {
        public Preview build() {
            return new Preview();
        }
    }
}
