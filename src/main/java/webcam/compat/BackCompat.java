/*
 * Static helpers for the platform back-gesture and package-query APIs, which need API level 33 or
 * later.
 */
package webcam.compat;

import android.content.pm.PackageManager;
import android.window.OnBackInvokedCallback;
import android.window.OnBackInvokedDispatcher;

import androidx.appcompat.app.a;

public abstract class BackCompat {
    public static PackageManager.ResolveInfoFlags defaultOnlyResolveInfoFlags() {
        // Flags that limit intent resolution to activities accepting the default category.
        return PackageManager.ResolveInfoFlags.of(PackageManager.MATCH_DEFAULT_ONLY);
    }

    public static OnBackInvokedCallback asBackCallback(Object callback) {
        // Throws ClassCastException if the object is not an OnBackInvokedCallback.
        return (OnBackInvokedCallback) callback;
    }

    public static void registerBackCallback(OnBackInvokedDispatcher dispatcher, a callback) {
        // PRIORITY_OVERLAY places this callback ahead of default-priority callbacks.
        dispatcher.registerOnBackInvokedCallback(OnBackInvokedDispatcher.PRIORITY_OVERLAY, callback);
    }
}
