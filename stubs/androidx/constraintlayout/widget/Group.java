// Stand-in for androidx.constraintlayout: only what this app calls.
package androidx.constraintlayout.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * Takes no space; its visibility is given to the sibling views named (by id name, comma
 * separated) in app:constraint_referenced_ids.
 */
public class Group extends View {
  private int[] referencedIds = new int[0];

  public Group(Context context) {
    this(context, null);
  }

  public Group(Context context, AttributeSet attrs) {
    super(context, attrs);
    for (int i = 0; attrs != null && i < attrs.getAttributeCount(); i++) {
      if ("constraint_referenced_ids".equals(attrs.getAttributeName(i))) {
        String[] names = attrs.getAttributeValue(i).split(",");
        referencedIds = new int[names.length];
        for (int j = 0; j < names.length; j++) {
          referencedIds[j] =
              getResources().getIdentifier(names[j].trim(), "id", context.getPackageName());
        }
      }
    }
  }

  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    setMeasuredDimension(0, 0);
  }

  @Override
  public void setVisibility(int visibility) {
    super.setVisibility(visibility);
    applyVisibility();
  }

  /**
   * Only the group's visibility reaches the named views here; the library's Group also passes its
   * elevation on to them.
   */
  void applyVisibility() {
    if (getParent() instanceof ViewGroup) {
      for (int id : referencedIds) {
        View view = ((ViewGroup) getParent()).findViewById(id);
        if (view != null) {
          view.setVisibility(getVisibility());
        }
      }
    }
  }
}
