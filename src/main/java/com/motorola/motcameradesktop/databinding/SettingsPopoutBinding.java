/*
 * Holds direct references to the views of the settings_popout layout: lens switcher, blur,
 * background-effect, looper and face-tracking controls. A caller either calls inflate, which
 * inflates the layout and passes the new root to bind, or calls bind on a view tree it already
 * has. bind looks up each required child in a fixed order and throws on the first one that is
 * absent. Every field is final, so the references do not change for the life of the binding, and
 * getRoot returns the ConstraintLayout the lookups were made under.
 */
package com.motorola.motcameradesktop.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.progressindicator.CircularProgressIndicator;
import com.motorola.motcameradesktop.R;

/**
 * Instances come only from bind, because the constructor is private; any instance you hold
 * therefore had every required view present when it was built.
 */
public final class SettingsPopoutBinding {
  /**
   * This field is not a view but the binding for the included background-effects layout. bind
   * builds it from the view found under backgroundEffectInclude, so reach the included views
   * through its own fields.
   */
  @NonNull
  public final BackgroundEffectsBinding backgroundEffectInclude;

  @NonNull
  public final ConstraintLayout lensSwitcherButtons;

  @NonNull
  public final ImageButton looperButton;

  @NonNull
  public final CircularProgressIndicator looperCaptureProgress;

  @NonNull
  public final ConstraintLayout popoutBackgroundEffect;

  @NonNull
  public final ConstraintLayout popoutBlurEffect;

  @NonNull
  public final Button popoutHighBlur;

  @NonNull
  public final ConstraintLayout popoutLensSwitcher;

  @NonNull
  public final ConstraintLayout popoutLooper;

  @NonNull
  public final Button popoutLowBlur;

  @NonNull
  public final Button popoutMediumBlur;

  @NonNull
  public final Button popoutNormalLens;

  @NonNull
  public final ConstraintLayout popoutSubjectTracking;

  @NonNull
  public final Button popoutWideLens;

  @NonNull
  public final Button popoutZoom2xLens;

  @NonNull
  public final Button popoutZoom3xLens;

  @NonNull
  public final SeekBar seekBarFaceMovement;

  @NonNull
  public final SeekBar seekBarFaceOccupy;

  @NonNull
  public final ImageButton stopLooperButton;

  @NonNull
  public final TextView textViewFaceMovement;

  @NonNull
  public final TextView textViewFaceOccupy;

  @NonNull
  public final TextView textViewLooper;

  @NonNull
  public final TextView textViewLooperCounter;

  private SettingsPopoutBinding(@NonNull ConstraintLayout rootView,
      @NonNull BackgroundEffectsBinding backgroundEffectInclude,
      @NonNull ConstraintLayout lensSwitcherButtons, @NonNull ImageButton looperButton,
      @NonNull CircularProgressIndicator looperCaptureProgress,
      @NonNull ConstraintLayout popoutBackgroundEffect,
      @NonNull ConstraintLayout popoutBlurEffect, @NonNull Button popoutHighBlur,
      @NonNull ConstraintLayout popoutLensSwitcher, @NonNull ConstraintLayout popoutLooper,
      @NonNull Button popoutLowBlur, @NonNull Button popoutMediumBlur,
      @NonNull Button popoutNormalLens, @NonNull ConstraintLayout popoutSubjectTracking,
      @NonNull Button popoutWideLens, @NonNull Button popoutZoom2xLens,
      @NonNull Button popoutZoom3xLens, @NonNull SeekBar seekBarFaceMovement,
      @NonNull SeekBar seekBarFaceOccupy, @NonNull ImageButton stopLooperButton,
      @NonNull TextView textViewFaceMovement, @NonNull TextView textViewFaceOccupy,
      @NonNull TextView textViewLooper, @NonNull TextView textViewLooperCounter) {
    this.rootView = rootView;
    this.backgroundEffectInclude = backgroundEffectInclude;
    this.lensSwitcherButtons = lensSwitcherButtons;
    this.looperButton = looperButton;
    this.looperCaptureProgress = looperCaptureProgress;
    this.popoutBackgroundEffect = popoutBackgroundEffect;
    this.popoutBlurEffect = popoutBlurEffect;
    this.popoutHighBlur = popoutHighBlur;
    this.popoutLensSwitcher = popoutLensSwitcher;
    this.popoutLooper = popoutLooper;
    this.popoutLowBlur = popoutLowBlur;
    this.popoutMediumBlur = popoutMediumBlur;
    this.popoutNormalLens = popoutNormalLens;
    this.popoutSubjectTracking = popoutSubjectTracking;
    this.popoutWideLens = popoutWideLens;
    this.popoutZoom2xLens = popoutZoom2xLens;
    this.popoutZoom3xLens = popoutZoom3xLens;
    this.seekBarFaceMovement = seekBarFaceMovement;
    this.seekBarFaceOccupy = seekBarFaceOccupy;
    this.stopLooperButton = stopLooperButton;
    this.textViewFaceMovement = textViewFaceMovement;
    this.textViewFaceOccupy = textViewFaceOccupy;
    this.textViewLooper = textViewLooper;
    this.textViewLooperCounter = textViewLooperCounter;
  }

  /**
   * Returns the same view that was passed to bind, cast to ConstraintLayout; after inflate this is
   * the top-level view of settings_popout.
   */
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Declared below the accessors, but the constructor still assigns it before any other field, so
   * getRoot never sees it unset on a built instance.
   */
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Inflates with no parent and without attaching, so the root gets no parent-derived layout
   * params and the caller must add getRoot() to a container itself.
   */
  @NonNull
  public static SettingsPopoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Always inflates with attachToRoot false and attaches separately, because LayoutInflater
   * returns the parent instead of the layout root when it attaches. Passing parent still lets the
   * inflater build layout params that match the parent's type. If attachToParent is true, parent
   * must be non-null, or the addView call throws NullPointerException.
   */
  @NonNull
  public static SettingsPopoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.settings_popout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Each required id is stored in id before its lookup so the error path can name it. Example: if
   * popout_low_blur is missing, the nine earlier lookups succeed, id holds R.id.popout_low_blur at
   * the break, and the message ends with id/popout_low_blur. Only the first missing view is
   * reported, even when several are absent.
   */
  @NonNull
  public static SettingsPopoutBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    missingId: {
      id = R.id.backgroundEffectInclude;
      // findChildViewById searches beneath rootView and returns null when nothing with this id is
      // found, which sends control to the error path.
      View backgroundEffectInclude = ViewBindings.findChildViewById(rootView, id);
      if (backgroundEffectInclude == null) {
        break missingId;
      }
      // The included layout is bound through its own binding class right after its root is found.
      // The lookups that follow still search under rootView, not under the include.
      BackgroundEffectsBinding binding_backgroundEffectInclude = BackgroundEffectsBinding.bind(backgroundEffectInclude);

      id = R.id.lens_switcher_buttons;
      ConstraintLayout lensSwitcherButtons = ViewBindings.findChildViewById(rootView, id);
      if (lensSwitcherButtons == null) {
        break missingId;
      }

      id = R.id.looper_button;
      ImageButton looperButton = ViewBindings.findChildViewById(rootView, id);
      if (looperButton == null) {
        break missingId;
      }

      id = R.id.looperCaptureProgress;
      CircularProgressIndicator looperCaptureProgress = ViewBindings.findChildViewById(rootView, id);
      if (looperCaptureProgress == null) {
        break missingId;
      }

      id = R.id.popout_background_effect;
      ConstraintLayout popoutBackgroundEffect = ViewBindings.findChildViewById(rootView, id);
      if (popoutBackgroundEffect == null) {
        break missingId;
      }

      id = R.id.popout_blur_effect;
      ConstraintLayout popoutBlurEffect = ViewBindings.findChildViewById(rootView, id);
      if (popoutBlurEffect == null) {
        break missingId;
      }

      id = R.id.popout_high_blur;
      Button popoutHighBlur = ViewBindings.findChildViewById(rootView, id);
      if (popoutHighBlur == null) {
        break missingId;
      }

      id = R.id.popout_lens_switcher;
      ConstraintLayout popoutLensSwitcher = ViewBindings.findChildViewById(rootView, id);
      if (popoutLensSwitcher == null) {
        break missingId;
      }

      id = R.id.popout_looper;
      ConstraintLayout popoutLooper = ViewBindings.findChildViewById(rootView, id);
      if (popoutLooper == null) {
        break missingId;
      }

      id = R.id.popout_low_blur;
      Button popoutLowBlur = ViewBindings.findChildViewById(rootView, id);
      if (popoutLowBlur == null) {
        break missingId;
      }

      id = R.id.popout_medium_blur;
      Button popoutMediumBlur = ViewBindings.findChildViewById(rootView, id);
      if (popoutMediumBlur == null) {
        break missingId;
      }

      id = R.id.popout_normal_lens;
      Button popoutNormalLens = ViewBindings.findChildViewById(rootView, id);
      if (popoutNormalLens == null) {
        break missingId;
      }

      id = R.id.popout_subject_tracking;
      ConstraintLayout popoutSubjectTracking = ViewBindings.findChildViewById(rootView, id);
      if (popoutSubjectTracking == null) {
        break missingId;
      }

      id = R.id.popout_wide_lens;
      Button popoutWideLens = ViewBindings.findChildViewById(rootView, id);
      if (popoutWideLens == null) {
        break missingId;
      }

      id = R.id.popout_zoom_2x_lens;
      Button popoutZoom2xLens = ViewBindings.findChildViewById(rootView, id);
      if (popoutZoom2xLens == null) {
        break missingId;
      }

      id = R.id.popout_zoom_3x_lens;
      Button popoutZoom3xLens = ViewBindings.findChildViewById(rootView, id);
      if (popoutZoom3xLens == null) {
        break missingId;
      }

      id = R.id.seekBarFaceMovement;
      SeekBar seekBarFaceMovement = ViewBindings.findChildViewById(rootView, id);
      if (seekBarFaceMovement == null) {
        break missingId;
      }

      id = R.id.seekBarFaceOccupy;
      SeekBar seekBarFaceOccupy = ViewBindings.findChildViewById(rootView, id);
      if (seekBarFaceOccupy == null) {
        break missingId;
      }

      id = R.id.stop_looper_button;
      ImageButton stopLooperButton = ViewBindings.findChildViewById(rootView, id);
      if (stopLooperButton == null) {
        break missingId;
      }

      id = R.id.textViewFaceMovement;
      TextView textViewFaceMovement = ViewBindings.findChildViewById(rootView, id);
      if (textViewFaceMovement == null) {
        break missingId;
      }

      id = R.id.textViewFaceOccupy;
      TextView textViewFaceOccupy = ViewBindings.findChildViewById(rootView, id);
      if (textViewFaceOccupy == null) {
        break missingId;
      }

      id = R.id.textViewLooper;
      TextView textViewLooper = ViewBindings.findChildViewById(rootView, id);
      if (textViewLooper == null) {
        break missingId;
      }

      id = R.id.textViewLooperCounter;
      TextView textViewLooperCounter = ViewBindings.findChildViewById(rootView, id);
      if (textViewLooperCounter == null) {
        break missingId;
      }

      // Reached only when all required lookups returned non-null. The cast requires rootView
      // itself to be a ConstraintLayout, or it throws ClassCastException only after all children
      // were found.
      return new SettingsPopoutBinding((ConstraintLayout) rootView, binding_backgroundEffectInclude,
          lensSwitcherButtons, looperButton, looperCaptureProgress, popoutBackgroundEffect,
          popoutBlurEffect, popoutHighBlur, popoutLensSwitcher, popoutLooper, popoutLowBlur,
          popoutMediumBlur, popoutNormalLens, popoutSubjectTracking, popoutWideLens,
          popoutZoom2xLens, popoutZoom3xLens, seekBarFaceMovement, seekBarFaceOccupy,
          stopLooperButton, textViewFaceMovement, textViewFaceOccupy, textViewLooper,
          textViewLooperCounter);
    }
    // Turns the numeric id left by the break into its full resource name (package, type and
    // entry), resolved through rootView's resources, so the message identifies the view.
    String missingId = rootView.getResources().getResourceName(id);
    // Thrown as NullPointerException because the matching @NonNull field would otherwise have to
    // be null; no partial binding is returned.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
