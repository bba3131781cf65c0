/*
 * Wraps either a LottieAnimationView call or a ModuleControl.applySurface call in a Callable. Each
 * constructor sets its own kind, so callers never pass one.
 */
package app.async;

import android.view.Surface;

import com.airbnb.lottie.LottieAnimationView;
import com.motorola.motcameradesktop.ModuleControl;

import java.util.concurrent.Callable;

public final class SurfaceCallable implements Callable {
    public final int kind;
    public final int index;
    public final Object target;

    /**
     * Kind 0 takes the view first and the index second, the reverse of the Surface constructor.
     */
    public SurfaceCallable(LottieAnimationView lottieAnimationView, int index) {
        this.kind = 0;
        this.target = lottieAnimationView;
        this.index = index;
    }

    @Override
    public final Object call() {
        switch (this.kind) {
            case 0:
                return LottieAnimationView.c((LottieAnimationView) this.target, this.index);
            default:
                return ModuleControl.applySurface(this.index, (Surface) this.target);
        }
    }

    public SurfaceCallable(int index, Surface surface) {
        this.kind = 1;
        this.index = index;
        this.target = surface;
    }
}
