package com.motorola.motcameradesktop.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.motorola.motcameradesktop.R;

/**
 * Binding for background_effects, included by settings_phone_panel and settings_popout. Only the
 * root is bound.
 */
public final class BackgroundEffectsBinding {
  @NonNull
  private final ConstraintLayout rootView;

  private BackgroundEffectsBinding(@NonNull ConstraintLayout rootView) {
    this.rootView = rootView;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BackgroundEffectsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent must be non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.background_effects, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BackgroundEffectsBinding bind(@NonNull View rootView) {
    // The layout has no view with an id, so only the root is checked.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }
    return new BackgroundEffectsBinding((ConstraintLayout) rootView);
  }
}
