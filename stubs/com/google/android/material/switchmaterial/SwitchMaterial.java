// Stand-in for Material components: only what this app calls.
package com.google.android.material.switchmaterial;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Switch;

public class SwitchMaterial extends Switch {
  public SwitchMaterial(Context context) {
    super(context);
  }

  public SwitchMaterial(Context context, AttributeSet attrs) {
    super(context, attrs);
  }
}
