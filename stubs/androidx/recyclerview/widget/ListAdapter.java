// Stand-in for androidx.recyclerview: only what this app calls.
package androidx.recyclerview.widget;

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

  /** Commits the list at once, then runs commitCallback. */
  public void submitList(List<T> list, Runnable commitCallback) {
    if (list != submitted) {
      List<T> next = list == null ? Collections.<T>emptyList() : Collections.unmodifiableList(list);
      boolean same = sameRows(current, next);
      submitted = list;
      current = next;
      if (!same) {
        notifyDataSetChanged();
      }
    }
    if (commitCallback != null) {
      commitCallback.run();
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
