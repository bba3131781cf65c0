/*
 * Pairs a context with a fixed kind so that one of five static calls, each taking that context,
 * can run later as a Runnable.
 */
package app.desktop.dispatch;

import android.content.Context;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.profileinstaller.ProfileInstallerInitializer;

import com.motorola.motcameradesktop.ModuleControl;
import com.motorola.motcameradesktop.instrumentation.CameraDesktopCheckInPrefs;

// Runs one of several context-based tasks chosen by kind.
public final class ContextTask implements Runnable {
    public final int kind;
    public final Context context;

    public ContextTask(Context ctx, int sel) {
        this.kind = sel;
        this.context = ctx;
    }

    @Override
    public final void run() {
        int k = kind;
        Context ctx = context;
        // The kind is read on every run, so the same task object repeats the same call each time
        // it is executed.
        switch (k) {
            case 0:
                ModuleControl.pushPhoneAllowlist(ctx);
                break;
            case 1:
                CameraDesktopCheckInPrefs.flushMetricPrefs(ctx);
                break;
            case 2:
                AppCompatDelegate.a(ctx);
                break;
            case 3:
                ProfileInstallerInitializer.c(ctx);
                break;
            // Kind 4 and any value outside 0–3 run this call.
            default:
                ProfileInstallerInitializer.b(ctx);
                break;
        }
    }
}
