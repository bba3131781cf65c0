/*
 * Wraps one of two static calls in a Callable, chosen by kind: kind 0 passes a LottieAnimationView
 * and the path to LottieAnimationView, and other kinds pass an InputStream and the path to
 * LottieCompositionFactory.
 */
package app.async;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieCompositionFactory;

import java.io.InputStream;
import java.util.concurrent.Callable;

public final class LottieCallable implements Callable {
    public final int kind;
    public final String path;
    public final Object target;

    /**
     * The target must match the kind, or call() fails with ClassCastException.
     */
    public LottieCallable(Object target, String path, int kind) {
        this.kind = kind;
        this.target = target;
        this.path = path;
    }

    @Override
    public final Object call() {
        switch (this.kind) {
            case 0:
                return LottieAnimationView.a((LottieAnimationView) this.target, this.path);
            default:
                return LottieCompositionFactory.d((InputStream) this.target, this.path);
        }
    }
}
