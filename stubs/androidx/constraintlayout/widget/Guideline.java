// Stand-in for androidx.constraintlayout: only what this app calls.
package androidx.constraintlayout.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/** Takes no space; a vertical stack has no line to place, so it only keeps its percent. */
public class Guideline extends View {
  private float percent;

  public Guideline(Context context) {
    this(context, null);
  }

  public Guideline(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    setMeasuredDimension(0, 0);
  }

  public void setGuidelinePercent(float ratio) {
    percent = ratio;
  }
}
