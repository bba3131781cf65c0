// Stand-in for Material components: only what this app calls.
package com.google.android.material.slider;

public interface BaseOnSliderTouchListener<S> {
  void onStartTrackingTouch(S slider);

  void onStopTrackingTouch(S slider);
}
