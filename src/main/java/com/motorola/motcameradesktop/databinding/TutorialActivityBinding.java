/*
 * Holds the views of the tutorial_activity layout: back, forward and close buttons with text
 * labels, an image, a row of tab dots, a discovery text and a ViewPager2 for the pages. inflate
 * passes the inflated root to bind, which looks up each child and builds the instance.
 * navigationBar and titleBar are optional and may be null, while any other missing view makes bind
 * throw.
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

import com.motorola.motcameradesktop.R;

public final class TutorialActivityBinding {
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
   * Nullable because bind looks this view up without a presence check; callers must test it before
   * use.
   */
  @Nullable
  public final ConstraintLayout navigationBar;

  @NonNull
  public final LinearLayout tabDots;

  @NonNull
  public final TextView textBack;

  @NonNull
  public final TextView textForward;

  @NonNull
  public final TextView textViewDiscovery;

  /**
   * Same rule as navigationBar: if the layout has no titleBar, bind leaves this null instead of
   * failing.
   */
  @Nullable
  public final ConstraintLayout titleBar;

  @NonNull
  public final ViewPager2 tutorialPager;

  private TutorialActivityBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageButton buttonBack, @NonNull ImageButton buttonClose,
      @NonNull ImageButton buttonForward, @NonNull ImageView imageView,
      @Nullable ConstraintLayout navigationBar, @NonNull LinearLayout tabDots,
      @NonNull TextView textBack, @NonNull TextView textForward,
      @NonNull TextView textViewDiscovery, @Nullable ConstraintLayout titleBar,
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
  public static TutorialActivityBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflates detached, then calls addView only when attachToParent is true; that case needs a
   * non-null parent or it throws NullPointerException. The returned binding's root is always the
   * inflated layout, never the parent.
   */
  @NonNull
  public static TutorialActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.tutorial_activity, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Nine views are required and two are optional. Example: if tabDots is missing, id is set to
   * R.id.tabDots just before its lookup, so the message names tabDots and not navigationBar, which
   * was looked up just before it.
   */
  @NonNull
  public static TutorialActivityBinding bind(@NonNull View rootView) {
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

      // May be null.
      ConstraintLayout navigationBar = ViewBindings.findChildViewById(rootView, R.id.navigationBar);

      // The optional lookup above passes R.id.navigationBar directly and leaves id unchanged, so
      // id must be reassigned here. Without that, a missing tabDots would be reported under the
      // previous id, imageView.
      id = R.id.tabDots;
      LinearLayout tabDots = ViewBindings.findChildViewById(rootView, id);
      if (tabDots == null) {
        break missingId;
      }

      id = R.id.textBack;
      TextView textBack = ViewBindings.findChildViewById(rootView, id);
      if (textBack == null) {
        break missingId;
      }

      id = R.id.textForward;
      TextView textForward = ViewBindings.findChildViewById(rootView, id);
      if (textForward == null) {
        break missingId;
      }

      id = R.id.textViewDiscovery;
      TextView textViewDiscovery = ViewBindings.findChildViewById(rootView, id);
      if (textViewDiscovery == null) {
        break missingId;
      }

      // May be null.
      ConstraintLayout titleBar = ViewBindings.findChildViewById(rootView, R.id.titleBar);

      // As with tabDots, id is reset after the optional titleBar lookup, so a missing pager is
      // reported as tutorialPager rather than textViewDiscovery.
      id = R.id.tutorialPager;
      ViewPager2 tutorialPager = ViewBindings.findChildViewById(rootView, id);
      if (tutorialPager == null) {
        break missingId;
      }

      // Reached only after the nine required lookups succeed; navigationBar and titleBar pass
      // through as null when absent. The root cast throws ClassCastException if the root is not a
      // ConstraintLayout.
      return new TutorialActivityBinding((ConstraintLayout) rootView, buttonBack, buttonClose,
          buttonForward, imageView, navigationBar, tabDots, textBack, textForward, textViewDiscovery,
          titleBar, tutorialPager);
    }
    // Builds the message from the id left by the break, resolved to a resource name through the
    // root view's resources.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
