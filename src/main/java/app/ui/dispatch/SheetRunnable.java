/*
 * Runs one of four static callbacks that take a target and an int, selected by kind. The target is
 * a SideSheetBehavior, a ModuleService handed to the NotificationManager singleton, a
 * WebcamActivity for a rotation update, or a ResourcesCompat.FontCallback.
 */
package app.ui.dispatch;

import androidx.core.content.res.ResourcesCompat;

import com.google.android.material.sidesheet.SideSheetBehavior;
import com.motorola.motcameradesktop.ModuleService;
import com.motorola.motcameradesktop.NotificationManager;
import com.motorola.motcameradesktop.webcam.WebcamActivity;

public final class SheetRunnable implements Runnable {
    public final int kind;
    public final Object target;
    public final int value;

    public SheetRunnable(Object target, int value, int kind) {
        this.kind = kind;
        this.target = target;
        this.value = value;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                SideSheetBehavior.b((SideSheetBehavior) this.target, this.value);
                return;
            case 1:
                // Here the target is only an argument, while the call goes through
                // NotificationManager.INSTANCE.
                NotificationManager.INSTANCE.handleCommand((ModuleService) this.target, this.value);
                return;
            case 2:
                WebcamActivity.onRotationUpdateLayout((WebcamActivity) this.target, this.value);
                return;
            // Kind 3 and any other unlisted value land here.
            default:
                ResourcesCompat.FontCallback.b((ResourcesCompat.FontCallback) this.target, this.value);
                return;
        }
    }
}
