/*
 * Stand-in for CameraX's ProcessCameraProvider (androidx.camera:camera-lifecycle, not served by the
 * registry). Part of a plain camera-device stand-in written from the app's calls: the device has a
 * front camera that opens at once and shows nothing; use cases stay bound until unbindAll() or until
 * the lifecycle they were bound to is destroyed.
 */
package androidx.camera.lifecycle;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.camera.core.Camera;
import androidx.camera.core.CameraSelector;
import androidx.camera.core.UseCase;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import com.google.common.util.concurrent.Futures;
import com.google.common.util.concurrent.ListenableFuture;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The process-wide camera access: binds use cases to a lifecycle owner.
 */
public final class ProcessCameraProvider {

    private static final ProcessCameraProvider PROVIDER = new ProcessCameraProvider();

    /** Use cases bound per lifecycle owner, with the observer that unbinds them on destroy. */
    private final Map<LifecycleOwner, Binding> bindings = new LinkedHashMap<>();

    private ProcessCameraProvider() {
    }

    /** The provider, ready at once. */
    @NonNull
    public static ListenableFuture<ProcessCameraProvider> getInstance(@NonNull Context context) {
        return Futures.immediateFuture(PROVIDER);
    }

    /** Binds the use cases to the camera the selector names, for as long as the owner lives. */
    @NonNull
    public Camera bindToLifecycle(@NonNull final LifecycleOwner lifecycleOwner,
                                  @NonNull CameraSelector cameraSelector,
                                  @NonNull UseCase... useCases) {
        Binding binding = bindings.get(lifecycleOwner);
        if (binding == null) {
            binding = new Binding(lifecycleOwner);
            bindings.put(lifecycleOwner, binding);
            lifecycleOwner.getLifecycle().addObserver(binding.observer);
        }
        binding.useCases.addAll(Arrays.asList(useCases));
        return binding.camera;
    }

    /** Unbinds every use case from every lifecycle owner. */
    public void unbindAll() {
        for (Binding binding : new ArrayList<>(bindings.values())) {
            binding.release();
        }
    }

    private final class Binding {
        final LifecycleOwner owner;
        final List<UseCase> useCases = new ArrayList<>();
        final Camera camera = new Camera();
        final LifecycleEventObserver observer = new LifecycleEventObserver() {
            @Override
            public void onStateChanged(@NonNull LifecycleOwner source, @NonNull Lifecycle.Event event) {
                if (event == Lifecycle.Event.ON_DESTROY) {
                    release();
                }
            }
        };

        Binding(LifecycleOwner owner) {
            this.owner = owner;
        }

        void release() {
            useCases.clear();
            owner.getLifecycle().removeObserver(observer);
            bindings.remove(owner);
        }
    }
}
