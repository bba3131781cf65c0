// Stand-in for Material components: only what this app calls.
package com.google.android.material.slider;

public interface BaseOnChangeListener<S> {
  void onValueChange(S slider, float value, boolean fromUser);
}
