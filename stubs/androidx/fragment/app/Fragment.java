// Stand-in for androidx.fragment: only what this app calls.
package androidx.fragment.app;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContract;

/**
 * A piece of an activity held by a FragmentManager. It follows its host's state step by step
 * (created, view created into its container, started, resumed, and back down); its child
 * fragments follow it the same way.
 */
public class Fragment {
    static final int REMOVED = -1, INITIAL = 0, CREATED = 1, VIEW_CREATED = 2, STARTED = 3, RESUMED = 4;

    int state = INITIAL;
    int maxState = RESUMED;
    int containerId;
    String tag;
    FragmentManager manager;
    FragmentManager child;
    ViewGroup container;
    View view;
    Bundle savedState;
    private Bundle arguments;

    public Fragment() {
    }

    public final Bundle getArguments() {
        return arguments;
    }

    public void setArguments(Bundle args) {
        arguments = args;
    }

    public final Bundle requireArguments() {
        if (arguments == null) throw new IllegalStateException("Fragment " + this + " does not have any arguments.");
        return arguments;
    }

    public final FragmentActivity getActivity() {
        return manager == null ? null : manager.activity();
    }

    public final FragmentActivity requireActivity() {
        FragmentActivity activity = getActivity();
        if (activity == null) throw new IllegalStateException("Fragment " + this + " not attached to an activity.");
        return activity;
    }

    public Context getContext() {
        return getActivity();
    }

    public final Context requireContext() {
        return requireActivity();
    }

    public final Resources getResources() {
        return requireContext().getResources();
    }

    public final String getString(int resId) {
        return getResources().getString(resId);
    }

    /** The id of the container this fragment was added to. */
    public final int getId() {
        return containerId;
    }

    public final Fragment requireParentFragment() {
        Fragment parent = manager == null ? null : manager.parent;
        if (parent == null) throw new IllegalStateException("Fragment " + this + " is not a child Fragment.");
        return parent;
    }

    public final FragmentManager getChildFragmentManager() {
        if (child == null) child = new FragmentManager(null, this);
        return child;
    }

    public void startActivity(Intent intent) {
        requireActivity().startActivity(intent);
    }

    /** Registers with the host activity on first launch; the result comes back through it. */
    public final <I, O> ActivityResultLauncher<I> registerForActivityResult(
            ActivityResultContract<I, O> contract, ActivityResultCallback<O> callback) {
        // Unlike the library, which throws when a fragment registers after it is created, this can
        // be called at any time, and the activity registration happens at the first launch.
        return new ActivityResultLauncher<I>() {
            private ActivityResultLauncher<I> launcher;

            @Override
            public void launch(I input) {
                if (launcher == null) launcher = requireActivity().registerForActivityResult(contract, callback);
                launcher.launch(input);
            }
        };
    }

    public final void requestPermissions(String[] permissions, int requestCode) {
        requireActivity().requestPermissionsFromFragment(this, permissions, requestCode);
    }

    public boolean shouldShowRequestPermissionRationale(String permission) {
        return requireActivity().shouldShowRequestPermissionRationale(permission);
    }

    public void onInflate(Context context, AttributeSet attrs, Bundle savedInstanceState) {
    }

    public void onCreate(Bundle savedInstanceState) {
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return null;
    }

    public void onViewCreated(View view, Bundle savedInstanceState) {
    }

    public void onStart() {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onStop() {
    }

    public void onDestroyView() {
    }

    public void onDestroy() {
    }

    public void onSaveInstanceState(Bundle outState) {
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    }

    public void onPictureInPictureModeChanged(boolean isInPictureInPictureMode) {
    }

    /** Runs the callbacks between the current state and target; children go up after and down before. */
    void moveTo(int target) {
        while (state < target && state >= INITIAL) {
            int next = state + 1;
            // No onAttach, onActivityCreated or onViewStateRestored call is made on the way up,
            // although the library's fragments get these between the steps shown here.
            if (next == CREATED) onCreate(savedState);
            else if (next == VIEW_CREATED) createView();
            else if (next == STARTED) onStart();
            else onResume();
            state = next;
            if (child != null) child.sync();
        }
        while (state > target) {
            int previous = state--;
            if (child != null) child.sync();
            if (previous == RESUMED) onPause();
            else if (previous == STARTED) onStop();
            else if (previous == VIEW_CREATED) destroyView();
            else if (previous == CREATED) onDestroy();
        }
    }

    private void createView() {
        if (container == null && containerId != 0) container = manager.findContainer(containerId);
        view = onCreateView(requireActivity().getLayoutInflater(), container, savedState);
        if (view == null) return;
        if (container != null && view.getParent() == null) container.addView(view);
        onViewCreated(view, savedState);
    }

    private void destroyView() {
        onDestroyView();
        if (view != null && view.getParent() instanceof ViewGroup) ((ViewGroup) view.getParent()).removeView(view);
        view = null;
    }
}
