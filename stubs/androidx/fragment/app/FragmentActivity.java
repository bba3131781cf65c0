// Stand-in for androidx.fragment: only what this app calls.
package androidx.fragment.app;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.View;
import android.widget.FrameLayout;

import androidx.activity.ComponentActivity;
import androidx.lifecycle.LifecycleEventObserver;

/**
 * A ComponentActivity whose fragments follow its lifecycle. Fragments declared in a layout
 * (&lt;fragment android:name=...&gt; or FragmentContainerView) are created while it is inflated, into a
 * FrameLayout that takes the tag's id and attributes.
 */
public class FragmentActivity extends ComponentActivity {
    private static final String ANDROID = "http://schemas.android.com/apk/res/android";
    private static final String FRAGMENTS = "androidx:fragments";
    private final FragmentManager fragments = new FragmentManager(this, null);
    private final SparseArray<Fragment> permissionRequests = new SparseArray<>();

    public FragmentActivity() {
        getLifecycle().addObserver((LifecycleEventObserver) (owner, event) -> fragments.sync());
    }

    public FragmentManager getSupportFragmentManager() {
        return fragments;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        if (savedInstanceState != null) fragments.restored = savedInstanceState.getBundle(FRAGMENTS);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBundle(FRAGMENTS, fragments.save());
    }

    @Override
    public View onCreateView(View parent, String name, Context context, AttributeSet attrs) {
        if (!"fragment".equals(name) && !"androidx.fragment.app.FragmentContainerView".equals(name)) {
            return super.onCreateView(parent, name, context, attrs);
        }
        FrameLayout container = new FrameLayout(context, attrs);
        String className = attrs.getAttributeValue(ANDROID, "name");
        if (className == null) className = attrs.getAttributeValue(null, "class");
        if (className != null) {
            Fragment fragment;
            try {
                fragment = (Fragment) context.getClassLoader().loadClass(className).getConstructor().newInstance();
            } catch (ReflectiveOperationException e) {
                // The library reports a fragment it cannot build with its own
                // Fragment.InstantiationException; this stub throws IllegalStateException instead.
                throw new IllegalStateException("Unable to instantiate fragment " + className, e);
            }
            fragment.onInflate(context, attrs, null);
            fragments.add(fragment, container, container.getId(), attrs.getAttributeValue(ANDROID, "tag"));
        }
        return container;
    }

    /** Asks under a code of its own, so that the answer goes back to the fragment. */
    void requestPermissionsFromFragment(Fragment fragment, String[] permissions, int requestCode) {
        // Bits of requestCode above the low 16 are silently dropped here, while the library throws
        // for a code that does not fit in 16 bits.
        int code = ((permissionRequests.size() + 1) << 16) | (requestCode & 0xffff);
        permissionRequests.put(code, fragment);
        requestPermissions(permissions, code);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        Fragment fragment = permissionRequests.get(requestCode);
        if (fragment != null) {
            permissionRequests.remove(requestCode);
            fragment.onRequestPermissionsResult(requestCode & 0xffff, permissions, grantResults);
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    public void onPictureInPictureModeChanged(boolean isInPictureInPictureMode, Configuration newConfig) {
        super.onPictureInPictureModeChanged(isInPictureInPictureMode, newConfig);
        fragments.dispatchPictureInPictureModeChanged(isInPictureInPictureMode);
    }
}
