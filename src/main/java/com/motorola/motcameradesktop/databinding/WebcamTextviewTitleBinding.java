/*
 * Binds the inflated webcam_textview_title layout to a typed holder. inflate builds the view tree
 * detached from the parent, adds it to the parent only on request, and hands it to bind. bind
 * looks up the one title TextView by id and throws at once if it is absent. The holder keeps the
 * root and that text view for callers.
 */
package com.motorola.motcameradesktop.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBindings;

import com.motorola.motcameradesktop.R;

/**
 * Binding for webcam_textview_title, included in webcam_activity: one title text.
 */
public final class WebcamTextviewTitleBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView textViewWebcamTitle;

  private WebcamTextviewTitleBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView textViewWebcamTitle) {
    this.rootView = rootView;
    this.textViewWebcamTitle = textViewWebcamTitle;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static WebcamTextviewTitleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent must be non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.webcam_textview_title, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WebcamTextviewTitleBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.textViewWebcamTitle;
      // findChildViewById searches below the root but never matches the root itself, so the title
      // must be a descendant of the root view.
      TextView textViewWebcamTitle = ViewBindings.findChildViewById(rootView, id);
      if (textViewWebcamTitle == null) {
        break missingId;
      }

      // The cast assumes the layout's root is a ConstraintLayout; any other root type throws
      // ClassCastException here.
      return new WebcamTextviewTitleBinding((ConstraintLayout) rootView, textViewWebcamTitle);
    }
    // Reached only when a required view is missing; id names it.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
