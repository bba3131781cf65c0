// Stand-in for androidx.viewpager2: only what this app calls.
package androidx.viewpager2.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.viewpager2.adapter.FragmentStateAdapter;

import java.util.ArrayList;

/**
 * Shows the adapter's current page as its only child; setCurrentItem switches pages (no
 * swiping). Callbacks hear of each selection, and of the first page once the pager is attached.
 */
public class ViewPager2 extends FrameLayout {
    private final ArrayList<OnPageChangeCallback> callbacks = new ArrayList<>();
    private FragmentStateAdapter adapter;
    private int currentItem;

    /**
     * Only onPageSelected exists here; the real callback also has onPageScrolled and
     * onPageScrollStateChanged, which this stub never calls.
     */
    public abstract static class OnPageChangeCallback {
        public void onPageSelected(int position) {
        }
    }

    public ViewPager2(Context context) {
        super(context);
    }

    public ViewPager2(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FragmentStateAdapter getAdapter() {
        return adapter;
    }

    public void setAdapter(FragmentStateAdapter adapter) {
        if (this.adapter != null) this.adapter.showPage(this, -1);
        this.adapter = adapter;
        if (adapter == null) return;
        currentItem = Math.max(0, Math.min(currentItem, adapter.getItemCount() - 1));
        adapter.showPage(this, currentItem);
        post(() -> dispatchSelected(currentItem));
    }

    public int getCurrentItem() {
        return currentItem;
    }

    /**
     * Switches the page at once, unlike ViewPager2, whose setCurrentItem(int) smooth-scrolls to
     * the new page.
     */
    public void setCurrentItem(int item) {
        if (adapter == null || adapter.getItemCount() == 0) return;
        item = Math.max(0, Math.min(item, adapter.getItemCount() - 1));
        if (item == currentItem) return;
        currentItem = item;
        adapter.showPage(this, item);
        dispatchSelected(item);
    }

    public void registerOnPageChangeCallback(OnPageChangeCallback callback) {
        callbacks.add(callback);
    }

    private void dispatchSelected(int position) {
        for (OnPageChangeCallback callback : new ArrayList<>(callbacks)) callback.onPageSelected(position);
    }
}
