package app.async;

import android.view.Surface;

import com.airbnb.lottie.LottieAnimationView;
import com.motorola.motcameradesktop.ModuleControl;

import java.util.concurrent.Callable;

/**
 * Each constructor sets kind itself, so the target type always matches the branch that call()
 * takes.
 */
public final class SurfaceCallable implements Callable {
    public final int kind;
    public final int index;
    public final Object target;

    public SurfaceCallable(LottieAnimationView lottieAnimationView, int i) {
        this.kind = 0;
        this.target = lottieAnimationView;
        this.index = i;
    }

    @Override
    public final Object call() {
        switch (this.kind) {
            case 0:
                return LottieAnimationView.c((LottieAnimationView) this.target, this.index);
            // Only the (int, Surface) constructor sets kind 1, so this cast cannot fail for
            // objects built here.
            default:
                Surface surface = (Surface) this.target;
                return ModuleControl.applySurface(this.index, surface);
        }
    }

    public SurfaceCallable(int i, Surface surface) {
        this.kind = 1;
        this.index = i;
        this.target = surface;
    }
}
