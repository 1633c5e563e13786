/*
 * Stand-in for CameraX's PreviewView (androidx.camera:camera-view, not served by the registry).
 * Part of a plain camera-device stand-in written from the app's calls: a plain view that gives the
 * Preview use case a place to show frames; no frames arrive here.
 */
package androidx.camera.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.camera.core.Preview;

/**
 * The view a camera preview is shown in.
 */
public class PreviewView extends FrameLayout {

    private final Preview.SurfaceProvider surfaceProvider = new Preview.SurfaceProvider() {
    };

    public PreviewView(@NonNull Context context) {
        this(context, null);
    }

    public PreviewView(@NonNull Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PreviewView(@NonNull Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** This view's place for preview frames, to give to Preview.setSurfaceProvider. */
    @NonNull
    public Preview.SurfaceProvider getSurfaceProvider() {
        return surfaceProvider;
    }
}
