// Stand-in for androidx.constraintlayout: only what this app calls.
package androidx.constraintlayout.widget;

import android.util.SparseArray;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

/**
 * Margins and horizontal bias of a ConstraintLayout's children, applied to their layout params as
 * far as a vertical stack allows: connecting or clearing a side sets or drops its margin, and the
 * horizontal bias picks the child's gravity. A stack keeps its order, so vertical bias has no
 * effect.
 */
public class ConstraintSet {
  public static final int PARENT_ID = 0;
  public static final int TOP = 3;
  public static final int BOTTOM = 4;
  public static final int START = 6;
  public static final int END = 7;

  private final SparseArray<int[]> margins = new SparseArray<>(); // view id -> margin by side
  private final SparseArray<Float> horizontalBias = new SparseArray<>();

  public void clone(ConstraintLayout layout) {
    margins.clear();
    horizontalBias.clear();
    for (int i = 0; i < layout.getChildCount(); i++) {
      View child = layout.getChildAt(i);
      if (child.getId() != View.NO_ID
          && child.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) child.getLayoutParams();
        int[] m = sides(child.getId());
        m[TOP] = lp.topMargin;
        m[BOTTOM] = lp.bottomMargin;
        m[START] = lp.getMarginStart();
        m[END] = lp.getMarginEnd();
      }
    }
  }

  private int[] sides(int viewId) {
    int[] m = margins.get(viewId);
    if (m == null) {
      m = new int[END + 1];
      margins.put(viewId, m);
    }
    return m;
  }

  public void connect(int startId, int startSide, int endId, int endSide, int margin) {
    sides(startId)[startSide] = margin;
  }

  public void setMargin(int viewId, int anchor, int value) {
    sides(viewId)[anchor] = value;
  }

  public void clear(int viewId, int anchor) {
    sides(viewId)[anchor] = 0;
  }

  public void setHorizontalBias(int viewId, float bias) {
    horizontalBias.put(viewId, bias);
  }

  public void setVerticalBias(int viewId, float bias) {}

  public void applyTo(ConstraintLayout layout) {
    for (int i = 0; i < margins.size(); i++) {
      View child = layout.findViewById(margins.keyAt(i));
      if (child != null && child.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) child.getLayoutParams();
        int[] m = margins.valueAt(i);
        lp.topMargin = m[TOP];
        lp.bottomMargin = m[BOTTOM];
        lp.setMarginStart(m[START]);
        lp.setMarginEnd(m[END]);
        child.setLayoutParams(lp);
      }
    }
    for (int i = 0; i < horizontalBias.size(); i++) {
      View child = layout.findViewById(horizontalBias.keyAt(i));
      if (child != null && child.getLayoutParams() instanceof LinearLayout.LayoutParams) {
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) child.getLayoutParams();
        float bias = horizontalBias.valueAt(i);
        lp.gravity = bias < 0.5f ? Gravity.START : bias > 0.5f ? Gravity.END : Gravity.CENTER_HORIZONTAL;
        child.setLayoutParams(lp);
      }
    }
  }
}
