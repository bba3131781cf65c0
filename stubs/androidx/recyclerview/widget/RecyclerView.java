// Stand-in for androidx.recyclerview: only what this app calls.
package androidx.recyclerview.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import androidx.recyclerview.R$styleable;

/** Lays out every adapter item as a child, one under the other; nothing is recycled. */
public class RecyclerView extends LinearLayout {
  public static final int NO_POSITION = -1;

  private Adapter<?> adapter;
  private LayoutManager layoutManager;

  public RecyclerView(Context context) {
    this(context, null);
  }

  public RecyclerView(Context context, AttributeSet attrs) {
    super(context, attrs);
    setOrientation(VERTICAL);
    TypedArray a = context.obtainStyledAttributes(attrs, R$styleable.RecyclerView);
    String name = a.getString(R$styleable.RecyclerView_layoutManager);
    a.recycle();
    if (name != null) {
      // ".Name" is relative to the app's package, a bare name to this one.
      name = name.trim();
      if (name.startsWith(".")) {
        name = context.getPackageName() + name;
      } else if (!name.contains(".")) {
        name = RecyclerView.class.getPackage().getName() + "." + name;
      }
      try {
        layoutManager =
            (LayoutManager) Class.forName(name).getConstructor(Context.class).newInstance(context);
      } catch (ReflectiveOperationException | ClassCastException e) {
        throw new IllegalStateException("Unable to create layout manager " + name, e);
      }
    }
  }

  /** Names this view, for the end of an exception message (app.desktop.dispatch.CameraUtils). */
  public String exceptionLabel() {
    return " " + this;
  }

  public Adapter<?> getAdapter() {
    return adapter;
  }

  public void setAdapter(Adapter<?> adapter) {
    if (this.adapter != null) {
      this.adapter.recyclerView = null;
    }
    this.adapter = adapter;
    if (adapter != null) {
      adapter.recyclerView = this;
    }
    layoutItems();
  }

  /** Scrolls the child at position to the top once the children are laid out. */
  public void scrollToPosition(int position) {
    post(() -> {
      View child = getChildAt(position);
      if (child != null) {
        scrollTo(0, child.getTop());
      }
    });
  }

  void layoutItems() {
    removeAllViews();
    if (adapter != null) {
      bindAll(adapter);
    }
  }

  private <VH extends ViewHolder> void bindAll(Adapter<VH> adapter) {
    for (int i = 0; i < adapter.getItemCount(); i++) {
      VH holder = adapter.onCreateViewHolder(this, 0);
      holder.position = i;
      adapter.onBindViewHolder(holder, i);
      addView(holder.itemView);
    }
  }

  public abstract static class Adapter<VH extends ViewHolder> {
    RecyclerView recyclerView;

    public abstract VH onCreateViewHolder(ViewGroup parent, int viewType);

    public abstract void onBindViewHolder(VH holder, int position);

    public abstract int getItemCount();

    /** Creates and binds the attached view's children anew. */
    public final void notifyDataSetChanged() {
      if (recyclerView != null) {
        recyclerView.layoutItems();
      }
    }
  }

  public abstract static class ViewHolder {
    public final View itemView;
    int position = NO_POSITION;

    public ViewHolder(View itemView) {
      if (itemView == null) {
        throw new IllegalArgumentException("itemView may not be null");
      }
      this.itemView = itemView;
    }

    /** The position this holder was last bound at. */
    public final int getAdapterPosition() {
      return position;
    }
  }

  /** The layout manager a layout names with app:layoutManager; the children always stack. */
  public abstract static class LayoutManager {}
}
