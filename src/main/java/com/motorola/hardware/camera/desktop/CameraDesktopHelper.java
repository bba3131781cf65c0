/*
 * Offers the desktop camera helper API, but every method only logs an error under TAG. The one
 * exception is setupHelper, which also calls the given callback once. @Keep stops code shrinking
 * from removing or renaming the class and its callback interface.
 */
package com.motorola.hardware.camera.desktop;

import android.app.PendingIntent;
import android.content.Context;
import android.util.Log;
import android.view.Surface;

import androidx.annotation.Keep;

@Keep
public class CameraDesktopHelper {
    static final String TAG = "CameraDesktopHelper";

    public void addDesktopIcon(Context context, String slot, final int i, final int iconResId, final int i3, final String contentDescription, final PendingIntent pendingIntent) {
        Log.e(TAG, "Error, stub class");
    }

    public void cleanupHelper() {
        Log.e(TAG, "Error, stub class");
    }

    public void removeDesktopIcon(Context context, String slot, int i) {
        Log.e(TAG, "Error, stub class");
    }

    /**
     * Always returns null, so callers must handle a null reply.
     */
    public String setCommands(String commands) {
        Log.e(TAG, "Error, stub class");
        return null;
    }

    public void setOutputSurface(Surface surface) {
        Log.e(TAG, "Error, stub class");
    }

    public void setupHelper(Context context, CameraCallback cameraCallback) {
        Log.e(TAG, "Error, stub class");
        // A null callback is skipped; otherwise onCommand runs synchronously with "Stub", and its
        // returned string is discarded.
        if (cameraCallback != null) {
            cameraCallback.onCommand("Stub");
        }
    }

    @Keep
    public interface CameraCallback {
        String onCommand(String json);
    }
}
