/*
 * Runs one of fifteen unrelated static callbacks as a Runnable, selected by the kind set at
 * construction and applied to the single target object. Kinds 0 to 13 each name a fixed callee,
 * and any other value falls to the default, which calls CoroutineWorker.a. Each kind expects a
 * particular target type and run() casts target to it, so a mismatched pair throws
 * ClassCastException when run, not when built. The callees span WorkManager, Lottie, Material
 * widgets, fragments, Room and the app's camera and media classes.
 */
package app.runnables2;

import androidx.fragment.app.DefaultSpecialEffectsController;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ProcessLifecycleOwner;
import androidx.room.InvalidationTracker;
import androidx.work.CoroutineWorker;
import androidx.work.impl.workers.ConstraintTrackingWorker;

import com.airbnb.lottie.LottieTask;
import com.google.android.material.carousel.CarouselLayoutManager;
import com.google.android.material.textfield.TextInputLayout;
import com.motorola.motcameradesktop.ImageSubstitutionModule;
import com.motorola.motcameradesktop.ImageSubstitutionModule$handleCameraHalData$1;
import com.motorola.motcameradesktop.ToastView;
import com.motorola.motcameradesktop.Util;
import com.motorola.motcameradesktop.mediacodec.MediaCodecHelper;
import com.motorola.motcameradesktop.webcam.CameraServiceConnection;

import java.util.ArrayList;

import kotlin.jvm.functions.Function0;

import kotlinx.coroutines.Job;

public final class SwitchRunnable implements Runnable {
    public final int kind;
    public final Object target;

    public SwitchRunnable(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                ConstraintTrackingWorker.b((ConstraintTrackingWorker) this.target);
                return;
            case 1:
                // Kind 1 takes a coroutine Job rather than the worker itself, though it also
                // routes to ConstraintTrackingWorker.
                ConstraintTrackingWorker.a((Job) this.target);
                return;
            case 2:
                LottieTask.a((LottieTask) this.target);
                return;
            case 3:
                CarouselLayoutManager.a((CarouselLayoutManager) this.target);
                return;
            case 4:
                TextInputLayout.a((TextInputLayout) this.target);
                return;
            case 5:
                ImageSubstitutionModule$handleCameraHalData$1.processImageSafely((ImageSubstitutionModule) this.target);
                return;
            case 6:
                ToastView.runHideCheck((ToastView) this.target);
                return;
            case 7:
                // The target here is a Kotlin Function0, handed to Util.invokeRunnable.
                Util.invokeRunnable((Function0) this.target);
                return;
            case 8:
                MediaCodecHelper.runTask((MediaCodecHelper) this.target);
                return;
            case 9:
                CameraServiceConnection.runUpdateCaptureRequests((CameraServiceConnection) this.target);
                return;
            case 10:
                // Kind 10 takes a raw ArrayList as its target.
                DefaultSpecialEffectsController.g((ArrayList) this.target);
                return;
            case 11:
                Fragment.a((Fragment) this.target);
                return;
            case 12:
                ProcessLifecycleOwner.a((ProcessLifecycleOwner) this.target);
                return;
            case 13:
                InvalidationTracker.a((InvalidationTracker) this.target);
                return;
            // Kind 14 and every value outside 0 to 13 arrive here.
            default:
                CoroutineWorker.a((CoroutineWorker) this.target);
                return;
        }
    }
}
