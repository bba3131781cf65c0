/*
 * Binds the back button inside webcam_button_back after inflation. inflate passes the parent only
 * for layout params, attaches the root by hand when asked, then calls bind; bind looks the button
 * up by id under the root and throws a NullPointerException naming the id when it is absent.
 */
package com.motorola.motcameradesktop.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBindings;

import com.motorola.motcameradesktop.R;

/**
 * Binding for webcam_button_back, included in webcam_activity. The back button is a child of the
 * included root.
 */
public final class WebcamButtonBackBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageButton webcamButtonBack;

  private WebcamButtonBackBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageButton webcamButtonBack) {
    this.rootView = rootView;
    this.webcamButtonBack = webcamButtonBack;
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
  public static WebcamButtonBackBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent must be non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.webcam_button_back, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WebcamButtonBackBinding bind(@NonNull View rootView) {
    int id;
    // The labeled block lets the failed lookup jump past the constructor to the error below.
    missingId: {
      id = R.id.webcamButtonBack;
      ImageButton webcamButtonBack = ViewBindings.findChildViewById(rootView, id);
      if (webcamButtonBack == null) {
        break missingId;
      }

      // The root is cast to ConstraintLayout, so a layout with another root type fails with a
      // ClassCastException here.
      return new WebcamButtonBackBinding((ConstraintLayout) rootView, webcamButtonBack);
    }
    // Reached only when a required view is missing; id names it.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
