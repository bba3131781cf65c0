// Stand-in for Material components: only what this app calls.
package com.google.android.material.progressindicator;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/** A determinate framework ProgressBar (android:indeterminate="true" makes it spin). */
public class CircularProgressIndicator extends ProgressBar {
  public CircularProgressIndicator(Context context) {
    this(context, null);
  }

  public CircularProgressIndicator(Context context, AttributeSet attrs) {
    super(context, attrs, 0, android.R.style.Widget_Material_ProgressBar_Horizontal);
  }
}
