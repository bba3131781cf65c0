/*
 * Holds the views of one tutorial_fragment_full page: a close button, a static image, an optional
 * Lottie animation view, and title and body text. bind requires every view except imageLottie and
 * throws on the first required one that is missing. inflate inflates detached and only then
 * attaches, so the binding's root is always the page layout itself.
 */
package com.motorola.motcameradesktop.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBindings;

import com.airbnb.lottie.LottieAnimationView;
import com.motorola.motcameradesktop.R;

public final class TutorialFragmentFullBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageButton buttonClose;

  @NonNull
  public final ImageView image;

  /**
   * Null when the layout has no imageLottie view; bind does not fail for it, so callers must check
   * it before use.
   */
  @Nullable
  public final LottieAnimationView imageLottie;

  @NonNull
  public final TextView textBody;

  @NonNull
  public final TextView textTitle;

  private TutorialFragmentFullBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageButton buttonClose, @NonNull ImageView image,
      @Nullable LottieAnimationView imageLottie, @NonNull TextView textBody,
      @NonNull TextView textTitle) {
    this.rootView = rootView;
    this.buttonClose = buttonClose;
    this.image = image;
    this.imageLottie = imageLottie;
    this.textBody = textBody;
    this.textTitle = textTitle;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * If attachToParent is true, parent must be non-null, or the addView call throws
   * NullPointerException.
   */
  @NonNull
  public static TutorialFragmentFullBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.tutorial_fragment_full, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * imageLottie is looked up without touching id, so the next required lookup sets id to
   * R.id.textBody itself. A missing textBody is therefore reported under its own name, not under
   * image.
   */
  @NonNull
  public static TutorialFragmentFullBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    missingId: {
      id = R.id.buttonClose;
      ImageButton buttonClose = ViewBindings.findChildViewById(rootView, id);
      if (buttonClose == null) {
        break missingId;
      }

      id = R.id.image;
      ImageView image = ViewBindings.findChildViewById(rootView, id);
      if (image == null) {
        break missingId;
      }

      // May be null.
      LottieAnimationView imageLottie = ViewBindings.findChildViewById(rootView, R.id.imageLottie);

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

      // imageLottie may be null here; every other argument has passed its null check. The cast
      // requires a ConstraintLayout root.
      return new TutorialFragmentFullBinding((ConstraintLayout) rootView, buttonClose, image,
          imageLottie, textBody, textTitle);
    }
    // Resolves the id left by the break to its full resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
