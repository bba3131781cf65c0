/*
 * Routes a Lottie load result to one of two static callbacks on LottieCompositionFactory, passing
 * along the name and the shared AtomicBoolean; the kind fixed at construction picks the callback.
 */
package app.async;

import com.airbnb.lottie.LottieComposition;
import com.airbnb.lottie.LottieCompositionFactory;
import com.airbnb.lottie.LottieListener;

import java.util.concurrent.atomic.AtomicBoolean;

public final class CompositionListener implements LottieListener {
    public final int kind;
    public final String name;
    public final AtomicBoolean flag;

    public CompositionListener(String name, AtomicBoolean atomicBoolean, int kind) {
        this.kind = kind;
        this.name = name;
        this.flag = atomicBoolean;
    }

    @Override
    public final void onResult(Object result) {
        switch (this.kind) {
            // Kind 0 expects a LottieComposition, and every other kind treats the result as a
            // Throwable, so a mismatched kind fails with ClassCastException.
            case 0:
                LottieCompositionFactory.f(this.name, this.flag, (LottieComposition) result);
                return;
            default:
                LottieCompositionFactory.c(this.name, this.flag, (Throwable) result);
                return;
        }
    }
}
