// Stand-in for androidx.recyclerview: only what this app calls.
package androidx.recyclerview.widget;

public final class DiffUtil {
  private DiffUtil() {}

  /** Tells ListAdapter whether a submitted list shows the same rows as the current one. */
  public abstract static class ItemCallback<T> {
    public abstract boolean areItemsTheSame(T oldItem, T newItem);

    public abstract boolean areContentsTheSame(T oldItem, T newItem);
  }
}
