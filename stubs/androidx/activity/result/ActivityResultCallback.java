// Stand-in for androidx.activity: only what this app calls.
package androidx.activity.result;

public interface ActivityResultCallback<O> {
    void onActivityResult(O result);
}
