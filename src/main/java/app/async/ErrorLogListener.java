/*
 * Casts each failed Lottie result to Throwable and forwards it to LottieAnimationView's static b
 * method.
 */
package app.async;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieListener;

public final class ErrorLogListener implements LottieListener {
    @Override
    public final void onResult(Object result) {
        LottieAnimationView.b((Throwable) result);
    }
}
