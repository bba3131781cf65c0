/*
 * Binds the single footer button of webcam_footer after inflation. inflate takes the parent only
 * for layout params, adds the root by hand when asked and then calls bind, which looks the button
 * up by id under the root; when it is missing, a NullPointerException names its resource.
 */
package com.motorola.motcameradesktop.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBindings;

import com.motorola.motcameradesktop.R;

/**
 * Binding for webcam_footer, included in webcam_activity: one footer button.
 */
public final class WebcamFooterBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button webcamFooterButton;

  private WebcamFooterBinding(@NonNull ConstraintLayout rootView,
      @NonNull Button webcamFooterButton) {
    this.rootView = rootView;
    this.webcamFooterButton = webcamFooterButton;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * attachToParent false with a non-null parent gives the root its XML layout params without
   * attaching it.
   */
  @NonNull
  public static WebcamFooterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent must be non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.webcam_footer, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WebcamFooterBinding bind(@NonNull View rootView) {
    int id;
    // A missing button breaks out of the block, skipping the constructor and reaching the error.
    missingId: {
      id = R.id.webcamFooterButton;
      Button webcamFooterButton = ViewBindings.findChildViewById(rootView, id);
      if (webcamFooterButton == null) {
        break missingId;
      }

      // The root is cast to ConstraintLayout, so a layout with another root type fails with a
      // ClassCastException here.
      return new WebcamFooterBinding((ConstraintLayout) rootView, webcamFooterButton);
    }
    // Reached only when a required view is missing; id names it.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
