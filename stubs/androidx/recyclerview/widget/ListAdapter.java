// Stand-in for androidx.recyclerview: only what this app calls.
package androidx.recyclerview.widget;

import android.os.Handler;
import android.os.Looper;
import java.util.Collections;
import java.util.List;

/** Holds the submitted list; the rows are laid out again when it differs from the current one. */
public abstract class ListAdapter<T, VH extends RecyclerView.ViewHolder>
    extends RecyclerView.Adapter<VH> {
  private final DiffUtil.ItemCallback<T> diffCallback;
  private List<T> submitted;
  private List<T> current = Collections.emptyList();

  protected ListAdapter(DiffUtil.ItemCallback<T> diffCallback) {
    this.diffCallback = diffCallback;
  }

  public void submitList(List<T> list) {
    submitList(list, null);
  }

  /**
   * Commits the list on the main thread (at once when called there) and runs commitCallback; the
   * rows are bound after it, as the library's RecyclerView binds them at its next layout.
   */
  public void submitList(List<T> list, Runnable commitCallback) {
    if (Looper.myLooper() != Looper.getMainLooper()) {
      new Handler(Looper.getMainLooper()).post(() -> submitList(list, commitCallback));
      return;
    }
    boolean same = true;
    if (list != submitted) {
      List<T> next = list == null ? Collections.<T>emptyList() : Collections.unmodifiableList(list);
      same = sameRows(current, next);
      submitted = list;
      current = next;
    }
    if (commitCallback != null) {
      commitCallback.run();
    }
    if (!same) {
      notifyDataSetChanged();
    }
  }

  private boolean sameRows(List<T> old, List<T> next) {
    if (old.size() != next.size()) {
      return false;
    }
    for (int i = 0; i < old.size(); i++) {
      if (!diffCallback.areItemsTheSame(old.get(i), next.get(i))
          || !diffCallback.areContentsTheSame(old.get(i), next.get(i))) {
        return false;
      }
    }
    return true;
  }

  public List<T> getCurrentList() {
    return current;
  }

  protected T getItem(int position) {
    return current.get(position);
  }

  @Override
  public int getItemCount() {
    return current.size();
  }
}
