// Stand-in for Material components: only what this app calls.
package com.google.android.material.sidesheet;

import android.view.View;

public class SideSheetBehavior<V extends View> {
  private int state;

  /** Called by app.ui.dispatch.SheetRunnable (kind 0): moves the sheet to the given state. */
  public static void b(SideSheetBehavior<?> behavior, int state) {
    behavior.state = state;
  }
}
