/*
 * Holds the views of tutorial_activity_full, looked up by the same ids as TutorialActivityBinding
 * uses, but here every view is required. navigationBar and titleBar are non-null, and textBack and
 * textForward are MaterialButtons rather than plain TextViews. inflate passes the inflated root to
 * bind, which checks the eleven children in order and throws on the first absent one, so every
 * field of a returned instance is non-null.
 */
package com.motorola.motcameradesktop.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.button.MaterialButton;
import com.motorola.motcameradesktop.R;

public final class TutorialActivityFullBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageButton buttonBack;

  @NonNull
  public final ImageButton buttonClose;

  @NonNull
  public final ImageButton buttonForward;

  @NonNull
  public final ImageView imageView;

  /**
   * Unlike TutorialActivityBinding, a missing navigationBar makes bind throw, so this field needs
   * no null check; the same holds for titleBar.
   */
  @NonNull
  public final ConstraintLayout navigationBar;

  @NonNull
  public final LinearLayout tabDots;

  /**
   * Typed as MaterialButton. Code shared with TutorialActivityBinding, where the field is a
   * TextView, can only treat it as a TextView, which MaterialButton extends.
   */
  @NonNull
  public final MaterialButton textBack;

  @NonNull
  public final MaterialButton textForward;

  @NonNull
  public final TextView textViewDiscovery;

  @NonNull
  public final ConstraintLayout titleBar;

  @NonNull
  public final ViewPager2 tutorialPager;

  private TutorialActivityFullBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageButton buttonBack, @NonNull ImageButton buttonClose,
      @NonNull ImageButton buttonForward, @NonNull ImageView imageView,
      @NonNull ConstraintLayout navigationBar, @NonNull LinearLayout tabDots,
      @NonNull MaterialButton textBack, @NonNull MaterialButton textForward,
      @NonNull TextView textViewDiscovery, @NonNull ConstraintLayout titleBar,
      @NonNull ViewPager2 tutorialPager) {
    this.rootView = rootView;
    this.buttonBack = buttonBack;
    this.buttonClose = buttonClose;
    this.buttonForward = buttonForward;
    this.imageView = imageView;
    this.navigationBar = navigationBar;
    this.tabDots = tabDots;
    this.textBack = textBack;
    this.textForward = textForward;
    this.textViewDiscovery = textViewDiscovery;
    this.titleBar = titleBar;
    this.tutorialPager = tutorialPager;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TutorialActivityFullBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The inflater never attaches the view itself; when attachToParent is true it is added with
   * addView, which throws NullPointerException if parent is null.
   */
  @NonNull
  public static TutorialActivityFullBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.tutorial_activity_full, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Example: with titleBar absent, ten lookups pass, id holds R.id.titleBar at the break, and the
   * message names titleBar; the tutorialPager check after it never runs.
   */
  @NonNull
  public static TutorialActivityFullBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    missingId: {
      id = R.id.buttonBack;
      ImageButton buttonBack = ViewBindings.findChildViewById(rootView, id);
      if (buttonBack == null) {
        break missingId;
      }

      id = R.id.buttonClose;
      ImageButton buttonClose = ViewBindings.findChildViewById(rootView, id);
      if (buttonClose == null) {
        break missingId;
      }

      id = R.id.buttonForward;
      ImageButton buttonForward = ViewBindings.findChildViewById(rootView, id);
      if (buttonForward == null) {
        break missingId;
      }

      id = R.id.imageView;
      ImageView imageView = ViewBindings.findChildViewById(rootView, id);
      if (imageView == null) {
        break missingId;
      }

      id = R.id.navigationBar;
      ConstraintLayout navigationBar = ViewBindings.findChildViewById(rootView, id);
      if (navigationBar == null) {
        break missingId;
      }

      id = R.id.tabDots;
      LinearLayout tabDots = ViewBindings.findChildViewById(rootView, id);
      if (tabDots == null) {
        break missingId;
      }

      id = R.id.textBack;
      // The found view is cast to the declared type on assignment, so a view with this id that is
      // not a MaterialButton fails with ClassCastException rather than the missing-view error.
      MaterialButton textBack = ViewBindings.findChildViewById(rootView, id);
      if (textBack == null) {
        break missingId;
      }

      id = R.id.textForward;
      MaterialButton textForward = ViewBindings.findChildViewById(rootView, id);
      if (textForward == null) {
        break missingId;
      }

      id = R.id.textViewDiscovery;
      TextView textViewDiscovery = ViewBindings.findChildViewById(rootView, id);
      if (textViewDiscovery == null) {
        break missingId;
      }

      id = R.id.titleBar;
      ConstraintLayout titleBar = ViewBindings.findChildViewById(rootView, id);
      if (titleBar == null) {
        break missingId;
      }

      id = R.id.tutorialPager;
      ViewPager2 tutorialPager = ViewBindings.findChildViewById(rootView, id);
      if (tutorialPager == null) {
        break missingId;
      }

      // The root cast comes last, so a root that is not a ConstraintLayout is reported only after
      // every child was found.
      return new TutorialActivityFullBinding((ConstraintLayout) rootView, buttonBack, buttonClose,
          buttonForward, imageView, navigationBar, tabDots, textBack, textForward, textViewDiscovery,
          titleBar, tutorialPager);
    }
    // The id still holds the first required view that failed its lookup, because each check sets
    // id before searching.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
