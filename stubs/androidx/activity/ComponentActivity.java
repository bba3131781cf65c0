// Stand-in for androidx.activity: only what this app calls.
package androidx.activity;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.util.SparseArray;

import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContract;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LifecycleRegistry;

/**
 * An Activity that is a LifecycleOwner: the framework's own lifecycle callbacks drive the
 * registry (up after each step, down before it). Launchers started here get their results back
 * through Activity.onActivityResult.
 */
public class ComponentActivity extends Activity implements LifecycleOwner {
    private final LifecycleRegistry lifecycle = new LifecycleRegistry(this);
    private final SparseArray<Registration<?>> registrations = new SparseArray<>();

    private static final class Registration<O> {
        final ActivityResultContract<?, O> contract;
        final ActivityResultCallback<O> callback;

        Registration(ActivityResultContract<?, O> contract, ActivityResultCallback<O> callback) {
            this.contract = contract;
            this.callback = callback;
        }

        void deliver(int resultCode, Intent data) {
            callback.onActivityResult(contract.parseResult(resultCode, data));
        }
    }

    public ComponentActivity() {
        registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override public void onActivityPostCreated(Activity a, Bundle b) { move(Lifecycle.Event.ON_CREATE); }
            @Override public void onActivityPostStarted(Activity a) { move(Lifecycle.Event.ON_START); }
            @Override public void onActivityPostResumed(Activity a) { move(Lifecycle.Event.ON_RESUME); }
            @Override public void onActivityPrePaused(Activity a) { move(Lifecycle.Event.ON_PAUSE); }
            @Override public void onActivityPreStopped(Activity a) { move(Lifecycle.Event.ON_STOP); }
            @Override public void onActivityPreDestroyed(Activity a) { move(Lifecycle.Event.ON_DESTROY); }
            @Override public void onActivityCreated(Activity a, Bundle b) { }
            @Override public void onActivityStarted(Activity a) { }
            @Override public void onActivityResumed(Activity a) { }
            @Override public void onActivityPaused(Activity a) { }
            @Override public void onActivityStopped(Activity a) { }
            @Override public void onActivitySaveInstanceState(Activity a, Bundle b) { }
            @Override public void onActivityDestroyed(Activity a) { }
        });
    }

    private void move(Lifecycle.Event event) {
        lifecycle.handleLifecycleEvent(event);
    }

    @Override
    public Lifecycle getLifecycle() {
        return lifecycle;
    }

    public final <I, O> ActivityResultLauncher<I> registerForActivityResult(
            ActivityResultContract<I, O> contract, ActivityResultCallback<O> callback) {
        // Registration is accepted at any lifecycle state in this stub, unlike androidx, whose
        // registry throws IllegalStateException when a LifecycleOwner registers once it is
        // STARTED.
        int requestCode = 0x10000 + registrations.size();
        // Entries are never removed here, whereas androidx unregisters a launcher when its owner
        // reaches ON_DESTROY.
        registrations.put(requestCode, new Registration<>(contract, callback));
        return new ActivityResultLauncher<I>() {
            @Override
            public void launch(I input) {
                startActivityForResult(contract.createIntent(ComponentActivity.this, input), requestCode);
            }
        };
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Registration<?> registration = registrations.get(requestCode);
        if (registration != null) {
            registration.deliver(resultCode, data);
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }
}
