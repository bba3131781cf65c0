/*
 * Runs one of three single-argument static calls as a Callable, selected by kind: kind 0 uses an
 * IdGenerator, kind 1 uses a LottieComposition, and any other kind sends the target as a String
 * command through ModuleControl.sendCommandToHalBlocking.
 */
package app.runnables;

import androidx.work.impl.utils.IdGenerator;

import com.airbnb.lottie.LottieComposition;
import com.airbnb.lottie.LottieCompositionFactory;
import com.motorola.motcameradesktop.ModuleControl;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;

public final class SwitchCallable implements Callable {
    public final int kind;
    public final Object target;

    public SwitchCallable(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final Object call() throws InterruptedException, ExecutionException {
        switch (this.kind) {
            case 0: {
                return IdGenerator.b((IdGenerator) this.target);
            }
            case 1: {
                return LottieCompositionFactory.g((LottieComposition) this.target);
            }
            // Any kind other than 0 and 1 lands here, so the target must then be a String.
            default: {
                return ModuleControl.sendCommandToHalBlocking((String) this.target);
            }
        }
    }
}
