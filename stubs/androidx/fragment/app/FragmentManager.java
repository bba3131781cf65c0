// Stand-in for androidx.fragment: only what this app calls.
package androidx.fragment.app;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.lifecycle.Lifecycle;

import java.util.ArrayList;

/**
 * The fragments of an activity (or of a parent fragment). Changes apply at once: an added
 * fragment is brought straight to its host's state, its view created into its container.
 */
public class FragmentManager {
    private final FragmentActivity host;
    final Fragment parent;
    private final ArrayList<Fragment> fragments = new ArrayList<>();
    Bundle restored;

    FragmentManager(FragmentActivity host, Fragment parent) {
        this.host = host;
        this.parent = parent;
    }

    FragmentActivity activity() {
        return parent == null ? host : parent.getActivity();
    }

    /** The fragment last added to the container with this id, or declared in a layout with it. */
    public Fragment findFragmentById(int id) {
        for (int i = fragments.size() - 1; i >= 0; i--) {
            if (fragments.get(i).containerId == id) return fragments.get(i);
        }
        return null;
    }

    /** Adds fragment into container, or into the view with containerId once one exists. */
    public void add(Fragment fragment, ViewGroup container, int containerId, String tag) {
        fragment.manager = this;
        fragment.container = container;
        fragment.containerId = containerId;
        fragment.tag = tag;
        Bundle saved = restored == null ? null : restored.getBundle(key(fragment));
        if (saved != null) {
            restored.remove(key(fragment));
            fragment.savedState = saved;
            fragment.getChildFragmentManager().restored = saved.getBundle(CHILDREN);
        }
        fragments.add(fragment);
        fragment.moveTo(Math.min(hostState(), fragment.maxState));
    }

    public void remove(Fragment fragment) {
        fragments.remove(fragment);
        fragment.maxState = Fragment.REMOVED;
        fragment.moveTo(Fragment.REMOVED);
    }

    /** Caps the fragment's state: CREATED keeps the fragment without its view, RESUMED lifts the cap. */
    public void setMaxLifecycle(Fragment fragment, Lifecycle.State state) {
        fragment.maxState = state == Lifecycle.State.CREATED ? Fragment.CREATED : Fragment.RESUMED;
        fragment.moveTo(Math.min(hostState(), fragment.maxState));
    }

    private int hostState() {
        if (parent != null) return parent.state;
        switch (host.getLifecycle().getCurrentState()) {
            case DESTROYED: return Fragment.REMOVED;
            case STARTED: return Fragment.STARTED;
            case RESUMED: return Fragment.RESUMED;
            default: return Fragment.VIEW_CREATED;
        }
    }

    void sync() {
        int state = hostState();
        for (Fragment fragment : new ArrayList<>(fragments)) fragment.moveTo(Math.min(state, fragment.maxState));
    }

    ViewGroup findContainer(int id) {
        View found = parent == null ? activity().findViewById(id)
                : parent.view == null ? null : parent.view.findViewById(id);
        return found instanceof ViewGroup ? (ViewGroup) found : null;
    }

    void dispatchPictureInPictureModeChanged(boolean isInPictureInPictureMode) {
        for (Fragment fragment : new ArrayList<>(fragments)) {
            fragment.onPictureInPictureModeChanged(isInPictureInPictureMode);
            if (fragment.child != null) fragment.child.dispatchPictureInPictureModeChanged(isInPictureInPictureMode);
        }
    }

    private static final String CHILDREN = "androidx:children";

    private static String key(Fragment fragment) {
        return fragment.containerId + ":" + fragment.tag;
    }

    /** Each fragment's onSaveInstanceState, by container and tag, for the next add of its like. */
    Bundle save() {
        Bundle out = new Bundle();
        for (Fragment fragment : fragments) {
            if (fragment.state < Fragment.CREATED) continue;
            Bundle state = new Bundle();
            fragment.onSaveInstanceState(state);
            if (fragment.child != null) state.putBundle(CHILDREN, fragment.child.save());
            out.putBundle(key(fragment), state);
        }
        return out;
    }
}
