// Stand-in for androidx.constraintlayout: only what this app calls.
package androidx.constraintlayout.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/** A plain vertical container: children stack in order, constraint attributes are not read. */
public class ConstraintLayout extends LinearLayout {
  public ConstraintLayout(Context context) {
    this(context, null);
  }

  public ConstraintLayout(Context context, AttributeSet attrs) {
    super(context, attrs);
    setOrientation(VERTICAL);
  }

  @Override
  protected void onFinishInflate() {
    super.onFinishInflate();
    // A group's visibility from the layout reaches the views it names.
    for (int i = 0; i < getChildCount(); i++) {
      if (getChildAt(i) instanceof Group) {
        ((Group) getChildAt(i)).applyVisibility();
      }
    }
  }
}
