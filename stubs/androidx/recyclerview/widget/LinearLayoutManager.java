// Stand-in for androidx.recyclerview: only what this app calls.
package androidx.recyclerview.widget;

import android.content.Context;

/** Named by layouts (app:layoutManager); RecyclerView stacks its children vertically itself. */
public class LinearLayoutManager extends RecyclerView.LayoutManager {
  public LinearLayoutManager(Context context) {}
}
