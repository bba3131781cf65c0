// Stand-in for androidx.viewpager2: only what this app calls.
package androidx.viewpager2.adapter;

import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

/** Pages are fragments of the activity, created when shown and removed when left. */
public abstract class FragmentStateAdapter {
    private final FragmentManager fragmentManager;
    private Fragment page;

    public FragmentStateAdapter(FragmentActivity fragmentActivity) {
        fragmentManager = fragmentActivity.getSupportFragmentManager();
    }

    public abstract Fragment createFragment(int position);

    public abstract int getItemCount();

    /** Replaces the page shown in pager by the one at position (none for -1). */
    public void showPage(ViewGroup pager, int position) {
        if (page != null) fragmentManager.remove(page);
        page = null;
        if (position < 0 || position >= getItemCount()) return;
        page = createFragment(position);
        fragmentManager.add(page, pager, pager.getId(), "f" + position);
    }
}
