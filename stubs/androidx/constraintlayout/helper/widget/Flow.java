// Stand-in for androidx.constraintlayout: only what this app calls.
package androidx.constraintlayout.helper.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/** Takes no space: the views it would arrange stack in their container like the others. */
public class Flow extends View {
  public Flow(Context context) {
    this(context, null);
  }

  public Flow(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    setMeasuredDimension(0, 0);
  }
}
