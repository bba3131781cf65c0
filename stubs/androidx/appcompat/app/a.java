// Stand-in for androidx.appcompat: only what this app calls.
package androidx.appcompat.app;

import android.app.Activity;
import android.window.OnBackInvokedCallback;

/** The back callback an activity registers: a back gesture runs the activity's onBackPressed. */
public final class a implements OnBackInvokedCallback {
    private final Activity activity;

    public a(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onBackInvoked() {
        activity.onBackPressed();
    }
}
