// Stand-in for androidx.activity: only what this app calls.
package androidx.activity.result;

/** Starts the activity a registered contract describes; the result goes to its callback. */
public abstract class ActivityResultLauncher<I> {
    public abstract void launch(I input);
}
