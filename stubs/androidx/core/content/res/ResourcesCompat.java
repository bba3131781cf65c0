// Stand-in for androidx.core: only what this app calls.
package androidx.core.content.res;

import android.graphics.Typeface;

public final class ResourcesCompat {
    private ResourcesCompat() {
    }

    /** Told whether a font could be loaded. */
    public abstract static class FontCallback {
        public abstract void onFontRetrieved(Typeface typeface);

        public abstract void onFontRetrievalFailed(int reason);

        /** Reports the failure with the given reason to the callback. */
        public static void b(FontCallback callback, int reason) {
            callback.onFontRetrievalFailed(reason);
        }
    }
}
