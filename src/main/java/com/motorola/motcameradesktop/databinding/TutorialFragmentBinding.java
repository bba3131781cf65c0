/*
 * Holds the image, title and body views of one tutorial_fragment page. inflate always inflates
 * detached, adds the root to parent only when attachToParent is true, then passes it to bind. bind
 * requires all three children and a ConstraintLayout root.
 */
package com.motorola.motcameradesktop.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBindings;

import com.motorola.motcameradesktop.R;

public final class TutorialFragmentBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView image;

  @NonNull
  public final TextView textBody;

  @NonNull
  public final TextView textTitle;

  private TutorialFragmentBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView image,
      @NonNull TextView textBody, @NonNull TextView textTitle) {
    this.rootView = rootView;
    this.image = image;
    this.textBody = textBody;
    this.textTitle = textTitle;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * This class has only this one inflate overload, so callers always pass a parent, which may be
   * null, and the attach flag. If attachToParent is true and parent is null, addView throws
   * NullPointerException.
   */
  @NonNull
  public static TutorialFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.tutorial_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Checks image, textBody and textTitle in that order. If both text views are missing, only
   * textBody is named in the exception, since the break happens at the first failure.
   */
  @NonNull
  public static TutorialFragmentBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    missingId: {
      id = R.id.image;
      ImageView image = ViewBindings.findChildViewById(rootView, id);
      if (image == null) {
        break missingId;
      }

      id = R.id.textBody;
      TextView textBody = ViewBindings.findChildViewById(rootView, id);
      if (textBody == null) {
        break missingId;
      }

      id = R.id.textTitle;
      TextView textTitle = ViewBindings.findChildViewById(rootView, id);
      if (textTitle == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the page root is not a ConstraintLayout, even though
      // all three children were found.
      return new TutorialFragmentBinding((ConstraintLayout) rootView, image, textBody, textTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
