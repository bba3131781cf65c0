/*
 * Handles a Lottie result by kind: kind 0 sets the loaded composition on a LottieAnimationView,
 * and any other kind reports the Throwable to a TutorialFragment.
 */
package app.async;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieComposition;
import com.airbnb.lottie.LottieListener;
import com.motorola.motcameradesktop.TutorialFragment;

public final class TutorialResultListener implements LottieListener {
    public final int kind;
    public final Object target;

    public TutorialResultListener(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onResult(Object result) {
        switch (this.kind) {
            case 0:
                ((LottieAnimationView) this.target).setComposition((LottieComposition) result);
                return;
            default:
                ((TutorialFragment) this.target).onAnimationFailed((TutorialFragment) this.target, (Throwable) result);
                return;
        }
    }
}
