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
 * Binding for webcam_close_button, included in the webcam layouts. The include id names the root,
 * so the close button is its child.
 */
public final class WebcamCloseButtonBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageButton imgClose;

  private WebcamCloseButtonBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageButton imgClose) {
    this.rootView = rootView;
    this.imgClose = imgClose;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static WebcamCloseButtonBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent must be non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.webcam_close_button, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WebcamCloseButtonBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.imgClose;
      ImageButton imgClose = ViewBindings.findChildViewById(rootView, id);
      if (imgClose == null) {
        break missingId;
      }

      return new WebcamCloseButtonBinding((ConstraintLayout) rootView, imgClose);
    }
    // Reached only when a required view is missing; id names it.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
