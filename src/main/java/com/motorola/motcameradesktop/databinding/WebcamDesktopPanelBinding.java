/*
 * Inflates or wraps one layout and resolves a fixed set of its descendant views by id into public
 * final fields, so callers can reach each view without their own lookups or casts. The
 * single-argument inflate delegates to the three-argument inflate. That method inflates the
 * layout, optionally attaches it to a parent and hands the root to bind. bind looks up each id in
 * a fixed order and passes the results to the private constructor, which only stores them. Once
 * built, an instance holds unchanging references. A missing view aborts binding with a
 * NullPointerException that names the first absent id.
 */
package com.motorola.motcameradesktop.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ScrollView;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.progressindicator.CircularProgressIndicator;
import com.google.android.material.slider.Slider;
import com.motorola.motcameradesktop.R;

/**
 * Immutable holder of view references for one inflated panel layout. The constructor is private,
 * so instances come only from bind or the inflate overloads, and each of those has already checked
 * that every field's view exists.
 */
public final class WebcamDesktopPanelBinding {
  /**
   * The same object passed to bind, cast to ConstraintLayout. It is private and reachable only
   * through getRoot, so callers cannot swap it out.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout advCamSelectSettings;

  /**
   * A ConstraintLayout Group helper. It has no children of its own; in that library it applies
   * visibility and elevation to the views whose ids it references, so toggling it affects views
   * that also have their own fields here.
   */
  @NonNull
  public final Group advFreezeFrameSelectionGroup;

  @NonNull
  public final ConstraintLayout advSubTrackEn;

  @NonNull
  public final ConstraintLayout advSubTrackSettings;

  @NonNull
  public final ImageButton buttonBack;

  @NonNull
  public final ImageButton buttonClose;

  @NonNull
  public final TextView freezeFrameCaptureCountdownText;

  /**
   * Typed as the Material CircularProgressIndicator, so the layout element with this id must be
   * that class or a subclass, or bind fails with a ClassCastException.
   */
  @NonNull
  public final CircularProgressIndicator freezeFrameCaptureProgress;

  @NonNull
  public final TextView freezeFrameCaptureText;

  @NonNull
  public final TextView freezeFrameCaptureTextBottom;

  @NonNull
  public final TextView freezeFrameCaptureTextSub;

  @NonNull
  public final ConstraintLayout freezeFrameLoopBtn;

  @NonNull
  public final ConstraintLayout freezeFrameStillBtn;

  @NonNull
  public final ImageButton loopBtn;

  /**
   * The five seekBar fields are Material Slider instances, not android.widget.SeekBar, despite the
   * prefix; their values are floats read through the Slider API.
   */
  @NonNull
  public final Slider seekBarBlurStrength;

  @NonNull
  public final Slider seekBarCamSelect;

  @NonNull
  public final Slider seekBarCamZoom;

  @NonNull
  public final Slider seekBarFaceMovement;

  @NonNull
  public final Slider seekBarFaceOccupy;

  @NonNull
  public final ImageButton stillBtn;

  /**
   * The framework android.widget.Switch, not an AppCompat or Material variant. Changing the widget
   * class in the layout also requires changing this field, the constructor parameter and the local
   * in bind.
   */
  @NonNull
  public final Switch switchFaceTrack;

  @NonNull
  public final TextView textViewAdvCamSelect;

  @NonNull
  public final TextView textViewBackground;

  @NonNull
  public final TextView textViewBlurStrength;

  @NonNull
  public final TextView textViewCamZoom;

  @NonNull
  public final TextView textViewCameraSelect;

  @NonNull
  public final TextView textViewCameraVideoMute;

  @NonNull
  public final TextView textViewFaceMovement;

  @NonNull
  public final TextView textViewFaceOccupy;

  @NonNull
  public final TextView textViewFacing;

  @NonNull
  public final TextView textViewLoopBtn;

  @NonNull
  public final TextView textViewStillBtn;

  @NonNull
  public final TextView textViewSubjectTrack;

  @NonNull
  public final TextView textViewSubjectTracking;

  @NonNull
  public final TextView textViewTorch;

  /**
   * Plain TextView that is named title; it is unrelated to any window or activity title.
   */
  @NonNull
  public final TextView title;

  @NonNull
  public final ConstraintLayout toolAdvFreezeFrame;

  @NonNull
  public final ScrollView toolAdvFreezeFrameScrollView;

  @NonNull
  public final ConstraintLayout toolAdvFreezeFrameSettings;

  /**
   * Declared as plain View, so any widget class carrying this id satisfies bind without a cast
   * failure; only View methods are available on it.
   */
  @NonNull
  public final View viewSeparatorForTitle;

  @NonNull
  public final ImageButton webcamBackground;

  @NonNull
  public final ImageButton webcamFacing;

  @NonNull
  public final ImageButton webcamSelect;

  @NonNull
  public final ImageButton webcamSubjectTracking;

  @NonNull
  public final ConstraintLayout webcamToolAdvCameraSelect;

  @NonNull
  public final ScrollView webcamToolAdvCameraSelectScrollView;

  @NonNull
  public final ConstraintLayout webcamToolAdvSubTracking;

  @NonNull
  public final ScrollView webcamToolAdvSubTrackingScrollView;

  @NonNull
  public final ConstraintLayout webcamToolBackgroundEffect;

  @NonNull
  public final ConstraintLayout webcamToolBlurEffectSettings;

  @NonNull
  public final ConstraintLayout webcamToolGroupBackgroundEffect;

  @NonNull
  public final ConstraintLayout webcamToolGroupFacingCamera;

  @NonNull
  public final ConstraintLayout webcamToolGroupMuteCamera;

  @NonNull
  public final ConstraintLayout webcamToolGroupSelectCamera;

  @NonNull
  public final ConstraintLayout webcamToolGroupSubjectTracking;

  @NonNull
  public final ConstraintLayout webcamToolGroupTorch;

  @NonNull
  public final ConstraintLayout webcamToolGrouping;

  @NonNull
  public final ScrollView webcamToolGroupingScrollView;

  @NonNull
  public final ConstraintLayout webcamTools;

  @NonNull
  public final ImageButton webcamTorch;

  @NonNull
  public final ImageButton webcamVideoMute;

  /**
   * Invoked only from bind, after every lookup has succeeded. The parameter order must match the
   * argument list in bind exactly. Many neighbours share a type, for example the run of TextView
   * parameters, so a swapped pair still compiles and silently binds each field to the other view.
   */
  private WebcamDesktopPanelBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout advCamSelectSettings,
      @NonNull Group advFreezeFrameSelectionGroup, @NonNull ConstraintLayout advSubTrackEn,
      @NonNull ConstraintLayout advSubTrackSettings, @NonNull ImageButton buttonBack,
      @NonNull ImageButton buttonClose, @NonNull TextView freezeFrameCaptureCountdownText,
      @NonNull CircularProgressIndicator freezeFrameCaptureProgress,
      @NonNull TextView freezeFrameCaptureText, @NonNull TextView freezeFrameCaptureTextBottom,
      @NonNull TextView freezeFrameCaptureTextSub, @NonNull ConstraintLayout freezeFrameLoopBtn,
      @NonNull ConstraintLayout freezeFrameStillBtn, @NonNull ImageButton loopBtn,
      @NonNull Slider seekBarBlurStrength, @NonNull Slider seekBarCamSelect,
      @NonNull Slider seekBarCamZoom, @NonNull Slider seekBarFaceMovement,
      @NonNull Slider seekBarFaceOccupy, @NonNull ImageButton stillBtn,
      @NonNull Switch switchFaceTrack, @NonNull TextView textViewAdvCamSelect,
      @NonNull TextView textViewBackground, @NonNull TextView textViewBlurStrength,
      @NonNull TextView textViewCamZoom, @NonNull TextView textViewCameraSelect,
      @NonNull TextView textViewCameraVideoMute, @NonNull TextView textViewFaceMovement,
      @NonNull TextView textViewFaceOccupy, @NonNull TextView textViewFacing,
      @NonNull TextView textViewLoopBtn, @NonNull TextView textViewStillBtn,
      @NonNull TextView textViewSubjectTrack, @NonNull TextView textViewSubjectTracking,
      @NonNull TextView textViewTorch, @NonNull TextView title,
      @NonNull ConstraintLayout toolAdvFreezeFrame, @NonNull ScrollView toolAdvFreezeFrameScrollView,
      @NonNull ConstraintLayout toolAdvFreezeFrameSettings, @NonNull View viewSeparatorForTitle,
      @NonNull ImageButton webcamBackground, @NonNull ImageButton webcamFacing,
      @NonNull ImageButton webcamSelect, @NonNull ImageButton webcamSubjectTracking,
      @NonNull ConstraintLayout webcamToolAdvCameraSelect,
      @NonNull ScrollView webcamToolAdvCameraSelectScrollView,
      @NonNull ConstraintLayout webcamToolAdvSubTracking,
      @NonNull ScrollView webcamToolAdvSubTrackingScrollView,
      @NonNull ConstraintLayout webcamToolBackgroundEffect,
      @NonNull ConstraintLayout webcamToolBlurEffectSettings,
      @NonNull ConstraintLayout webcamToolGroupBackgroundEffect,
      @NonNull ConstraintLayout webcamToolGroupFacingCamera,
      @NonNull ConstraintLayout webcamToolGroupMuteCamera,
      @NonNull ConstraintLayout webcamToolGroupSelectCamera,
      @NonNull ConstraintLayout webcamToolGroupSubjectTracking,
      @NonNull ConstraintLayout webcamToolGroupTorch, @NonNull ConstraintLayout webcamToolGrouping,
      @NonNull ScrollView webcamToolGroupingScrollView, @NonNull ConstraintLayout webcamTools,
      @NonNull ImageButton webcamTorch, @NonNull ImageButton webcamVideoMute) {
    // Plain assignments with no null checks; non-null values are guaranteed only because bind is
    // the sole caller.
    this.rootView = rootView;
    this.advCamSelectSettings = advCamSelectSettings;
    this.advFreezeFrameSelectionGroup = advFreezeFrameSelectionGroup;
    this.advSubTrackEn = advSubTrackEn;
    this.advSubTrackSettings = advSubTrackSettings;
    this.buttonBack = buttonBack;
    this.buttonClose = buttonClose;
    this.freezeFrameCaptureCountdownText = freezeFrameCaptureCountdownText;
    this.freezeFrameCaptureProgress = freezeFrameCaptureProgress;
    this.freezeFrameCaptureText = freezeFrameCaptureText;
    this.freezeFrameCaptureTextBottom = freezeFrameCaptureTextBottom;
    this.freezeFrameCaptureTextSub = freezeFrameCaptureTextSub;
    this.freezeFrameLoopBtn = freezeFrameLoopBtn;
    this.freezeFrameStillBtn = freezeFrameStillBtn;
    this.loopBtn = loopBtn;
    this.seekBarBlurStrength = seekBarBlurStrength;
    this.seekBarCamSelect = seekBarCamSelect;
    this.seekBarCamZoom = seekBarCamZoom;
    this.seekBarFaceMovement = seekBarFaceMovement;
    this.seekBarFaceOccupy = seekBarFaceOccupy;
    this.stillBtn = stillBtn;
    this.switchFaceTrack = switchFaceTrack;
    this.textViewAdvCamSelect = textViewAdvCamSelect;
    this.textViewBackground = textViewBackground;
    this.textViewBlurStrength = textViewBlurStrength;
    this.textViewCamZoom = textViewCamZoom;
    this.textViewCameraSelect = textViewCameraSelect;
    this.textViewCameraVideoMute = textViewCameraVideoMute;
    this.textViewFaceMovement = textViewFaceMovement;
    this.textViewFaceOccupy = textViewFaceOccupy;
    this.textViewFacing = textViewFacing;
    this.textViewLoopBtn = textViewLoopBtn;
    this.textViewStillBtn = textViewStillBtn;
    this.textViewSubjectTrack = textViewSubjectTrack;
    this.textViewSubjectTracking = textViewSubjectTracking;
    this.textViewTorch = textViewTorch;
    this.title = title;
    this.toolAdvFreezeFrame = toolAdvFreezeFrame;
    this.toolAdvFreezeFrameScrollView = toolAdvFreezeFrameScrollView;
    this.toolAdvFreezeFrameSettings = toolAdvFreezeFrameSettings;
    this.viewSeparatorForTitle = viewSeparatorForTitle;
    this.webcamBackground = webcamBackground;
    this.webcamFacing = webcamFacing;
    this.webcamSelect = webcamSelect;
    this.webcamSubjectTracking = webcamSubjectTracking;
    this.webcamToolAdvCameraSelect = webcamToolAdvCameraSelect;
    this.webcamToolAdvCameraSelectScrollView = webcamToolAdvCameraSelectScrollView;
    this.webcamToolAdvSubTracking = webcamToolAdvSubTracking;
    this.webcamToolAdvSubTrackingScrollView = webcamToolAdvSubTrackingScrollView;
    this.webcamToolBackgroundEffect = webcamToolBackgroundEffect;
    this.webcamToolBlurEffectSettings = webcamToolBlurEffectSettings;
    this.webcamToolGroupBackgroundEffect = webcamToolGroupBackgroundEffect;
    this.webcamToolGroupFacingCamera = webcamToolGroupFacingCamera;
    this.webcamToolGroupMuteCamera = webcamToolGroupMuteCamera;
    this.webcamToolGroupSelectCamera = webcamToolGroupSelectCamera;
    this.webcamToolGroupSubjectTracking = webcamToolGroupSubjectTracking;
    this.webcamToolGroupTorch = webcamToolGroupTorch;
    this.webcamToolGrouping = webcamToolGrouping;
    this.webcamToolGroupingScrollView = webcamToolGroupingScrollView;
    this.webcamTools = webcamTools;
    this.webcamTorch = webcamTorch;
    this.webcamVideoMute = webcamVideoMute;
  }

  /**
   * Returns the root given to bind. When built through inflate, that is the root of the inflated
   * layout, not the parent it may have been added to.
   */
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Same as calling the three-argument overload with no parent and no attaching. With a null
   * parent, LayoutInflater cannot build LayoutParams, so layout_ attributes on the XML root are
   * dropped until the caller adds the view to a container.
   */
  @NonNull
  public static WebcamDesktopPanelBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * parent may be null only when attachToParent is false. With attachToParent true and a null
   * parent, the addView call below throws a NullPointerException after inflation has already
   * happened.
   */
  @NonNull
  public static WebcamDesktopPanelBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is always passed to LayoutInflater as false, so the return value is the
    // layout root itself rather than the parent. Passing parent still lets the inflater generate
    // LayoutParams for the root from the parent's type.
    View root = inflater.inflate(R.layout.webcam_desktop_panel, parent, false);
    if (attachToParent) {
      // Appends the root as the last child of parent, using the LayoutParams produced during
      // inflation.
      parent.addView(root);
    }
    // Attaching happens before binding. If a view is missing, the exception propagates while the
    // root stays added to parent.
    return bind(root);
  }

  /**
   * Wraps an already inflated view tree. rootView must be a ConstraintLayout, but the cast happens
   * only after all lookups succeed, so a missing child is reported as a NullPointerException
   * before a wrong root type is reported as a ClassCastException. Lookups run in a fixed order, so
   * if both buttonBack and title are absent, the message names buttonBack, the first to fail.
   */
  @NonNull
  public static WebcamDesktopPanelBinding bind(@NonNull View rootView) {
    // Each lookup records its id first, so a missing view can be named in the exception.
    int id;
    // A labeled block acting as a single failure exit. Any break leaves the block and skips the
    // return, and that is the only way execution reaches the code after it. The locals declared
    // inside stay out of scope there, so only id carries information out.
    missingId: {
      // ViewBindings.findChildViewById searches the descendants of rootView and skips rootView
      // itself, so an id set on the root element would not be found here. Its generic return is
      // cast to the local's declared type. A view with the right id but the wrong class therefore
      // raises a ClassCastException here instead of producing null.
      id = R.id.advCamSelectSettings;
      ConstraintLayout advCamSelectSettings = ViewBindings.findChildViewById(rootView, id);
      if (advCamSelectSettings == null) {
        break missingId;
      }

      id = R.id.advFreezeFrameSelectionGroup;
      // Group instances are part of the view hierarchy under ConstraintLayout, so they are found
      // by id like ordinary children.
      Group advFreezeFrameSelectionGroup = ViewBindings.findChildViewById(rootView, id);
      if (advFreezeFrameSelectionGroup == null) {
        break missingId;
      }

      id = R.id.advSubTrackEn;
      ConstraintLayout advSubTrackEn = ViewBindings.findChildViewById(rootView, id);
      if (advSubTrackEn == null) {
        break missingId;
      }

      id = R.id.advSubTrackSettings;
      ConstraintLayout advSubTrackSettings = ViewBindings.findChildViewById(rootView, id);
      if (advSubTrackSettings == null) {
        break missingId;
      }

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

      id = R.id.freezeFrameCaptureCountdownText;
      // Each step first stores the id and then checks the result. If the check fails, id still
      // holds the id just tried, and that is the value the error message resolves.
      TextView freezeFrameCaptureCountdownText = ViewBindings.findChildViewById(rootView, id);
      if (freezeFrameCaptureCountdownText == null) {
        break missingId;
      }

      id = R.id.freezeFrameCaptureProgress;
      // The local's type drives the generic inference, so the found view is cast to
      // CircularProgressIndicator at this assignment.
      CircularProgressIndicator freezeFrameCaptureProgress = ViewBindings.findChildViewById(rootView, id);
      if (freezeFrameCaptureProgress == null) {
        break missingId;
      }

      id = R.id.freezeFrameCaptureText;
      TextView freezeFrameCaptureText = ViewBindings.findChildViewById(rootView, id);
      if (freezeFrameCaptureText == null) {
        break missingId;
      }

      id = R.id.freezeFrameCaptureTextBottom;
      TextView freezeFrameCaptureTextBottom = ViewBindings.findChildViewById(rootView, id);
      if (freezeFrameCaptureTextBottom == null) {
        break missingId;
      }

      id = R.id.freezeFrameCaptureTextSub;
      TextView freezeFrameCaptureTextSub = ViewBindings.findChildViewById(rootView, id);
      if (freezeFrameCaptureTextSub == null) {
        break missingId;
      }

      id = R.id.freezeFrameLoopBtn;
      ConstraintLayout freezeFrameLoopBtn = ViewBindings.findChildViewById(rootView, id);
      if (freezeFrameLoopBtn == null) {
        break missingId;
      }

      id = R.id.freezeFrameStillBtn;
      ConstraintLayout freezeFrameStillBtn = ViewBindings.findChildViewById(rootView, id);
      if (freezeFrameStillBtn == null) {
        break missingId;
      }

      id = R.id.loopBtn;
      ImageButton loopBtn = ViewBindings.findChildViewById(rootView, id);
      if (loopBtn == null) {
        break missingId;
      }

      id = R.id.seekBarBlurStrength;
      // Same pattern for the Slider lookups: the XML widget with this id must be a Slider or a
      // subclass of it.
      Slider seekBarBlurStrength = ViewBindings.findChildViewById(rootView, id);
      if (seekBarBlurStrength == null) {
        break missingId;
      }

      id = R.id.seekBarCamSelect;
      Slider seekBarCamSelect = ViewBindings.findChildViewById(rootView, id);
      if (seekBarCamSelect == null) {
        break missingId;
      }

      id = R.id.seekBarCamZoom;
      Slider seekBarCamZoom = ViewBindings.findChildViewById(rootView, id);
      if (seekBarCamZoom == null) {
        break missingId;
      }

      id = R.id.seekBarFaceMovement;
      Slider seekBarFaceMovement = ViewBindings.findChildViewById(rootView, id);
      if (seekBarFaceMovement == null) {
        break missingId;
      }

      id = R.id.seekBarFaceOccupy;
      Slider seekBarFaceOccupy = ViewBindings.findChildViewById(rootView, id);
      if (seekBarFaceOccupy == null) {
        break missingId;
      }

      id = R.id.stillBtn;
      ImageButton stillBtn = ViewBindings.findChildViewById(rootView, id);
      if (stillBtn == null) {
        break missingId;
      }

      id = R.id.switchFaceTrack;
      // Cast to the framework Switch. A layout that declares a different switch class under this
      // id, one not extending android.widget.Switch, fails here with a ClassCastException.
      Switch switchFaceTrack = ViewBindings.findChildViewById(rootView, id);
      if (switchFaceTrack == null) {
        break missingId;
      }

      id = R.id.textViewAdvCamSelect;
      TextView textViewAdvCamSelect = ViewBindings.findChildViewById(rootView, id);
      if (textViewAdvCamSelect == null) {
        break missingId;
      }

      id = R.id.textViewBackground;
      TextView textViewBackground = ViewBindings.findChildViewById(rootView, id);
      if (textViewBackground == null) {
        break missingId;
      }

      id = R.id.textViewBlurStrength;
      TextView textViewBlurStrength = ViewBindings.findChildViewById(rootView, id);
      if (textViewBlurStrength == null) {
        break missingId;
      }

      id = R.id.textViewCamZoom;
      TextView textViewCamZoom = ViewBindings.findChildViewById(rootView, id);
      if (textViewCamZoom == null) {
        break missingId;
      }

      id = R.id.textViewCameraSelect;
      TextView textViewCameraSelect = ViewBindings.findChildViewById(rootView, id);
      if (textViewCameraSelect == null) {
        break missingId;
      }

      id = R.id.textViewCameraVideoMute;
      TextView textViewCameraVideoMute = ViewBindings.findChildViewById(rootView, id);
      if (textViewCameraVideoMute == null) {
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

      id = R.id.textViewFacing;
      TextView textViewFacing = ViewBindings.findChildViewById(rootView, id);
      if (textViewFacing == null) {
        break missingId;
      }

      id = R.id.textViewLoopBtn;
      TextView textViewLoopBtn = ViewBindings.findChildViewById(rootView, id);
      if (textViewLoopBtn == null) {
        break missingId;
      }

      id = R.id.textViewStillBtn;
      TextView textViewStillBtn = ViewBindings.findChildViewById(rootView, id);
      if (textViewStillBtn == null) {
        break missingId;
      }

      id = R.id.textViewSubjectTrack;
      TextView textViewSubjectTrack = ViewBindings.findChildViewById(rootView, id);
      if (textViewSubjectTrack == null) {
        break missingId;
      }

      id = R.id.textViewSubjectTracking;
      TextView textViewSubjectTracking = ViewBindings.findChildViewById(rootView, id);
      if (textViewSubjectTracking == null) {
        break missingId;
      }

      id = R.id.textViewTorch;
      TextView textViewTorch = ViewBindings.findChildViewById(rootView, id);
      if (textViewTorch == null) {
        break missingId;
      }

      id = R.id.title;
      // Looks up the child with id title inside the panel; this is unrelated to getTitle-style
      // accessors elsewhere in the framework.
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = R.id.toolAdvFreezeFrame;
      ConstraintLayout toolAdvFreezeFrame = ViewBindings.findChildViewById(rootView, id);
      if (toolAdvFreezeFrame == null) {
        break missingId;
      }

      id = R.id.toolAdvFreezeFrameScrollView;
      ScrollView toolAdvFreezeFrameScrollView = ViewBindings.findChildViewById(rootView, id);
      if (toolAdvFreezeFrameScrollView == null) {
        break missingId;
      }

      id = R.id.toolAdvFreezeFrameSettings;
      ConstraintLayout toolAdvFreezeFrameSettings = ViewBindings.findChildViewById(rootView, id);
      if (toolAdvFreezeFrameSettings == null) {
        break missingId;
      }

      id = R.id.viewSeparatorForTitle;
      // The local is plain View, so only presence is checked here and no particular widget class
      // is required.
      View viewSeparatorForTitle = ViewBindings.findChildViewById(rootView, id);
      if (viewSeparatorForTitle == null) {
        break missingId;
      }

      id = R.id.webcamBackground;
      ImageButton webcamBackground = ViewBindings.findChildViewById(rootView, id);
      if (webcamBackground == null) {
        break missingId;
      }

      id = R.id.webcamFacing;
      ImageButton webcamFacing = ViewBindings.findChildViewById(rootView, id);
      if (webcamFacing == null) {
        break missingId;
      }

      id = R.id.webcamSelect;
      ImageButton webcamSelect = ViewBindings.findChildViewById(rootView, id);
      if (webcamSelect == null) {
        break missingId;
      }

      id = R.id.webcamSubjectTracking;
      ImageButton webcamSubjectTracking = ViewBindings.findChildViewById(rootView, id);
      if (webcamSubjectTracking == null) {
        break missingId;
      }

      id = R.id.webcamToolAdvCameraSelect;
      // Nested scroll containers and their content layouts are looked up separately, so both the
      // ScrollView and the layout inside it must carry their own ids.
      ConstraintLayout webcamToolAdvCameraSelect = ViewBindings.findChildViewById(rootView, id);
      if (webcamToolAdvCameraSelect == null) {
        break missingId;
      }

      id = R.id.webcamToolAdvCameraSelectScrollView;
      ScrollView webcamToolAdvCameraSelectScrollView = ViewBindings.findChildViewById(rootView, id);
      if (webcamToolAdvCameraSelectScrollView == null) {
        break missingId;
      }

      id = R.id.webcamToolAdvSubTracking;
      ConstraintLayout webcamToolAdvSubTracking = ViewBindings.findChildViewById(rootView, id);
      if (webcamToolAdvSubTracking == null) {
        break missingId;
      }

      id = R.id.webcamToolAdvSubTrackingScrollView;
      ScrollView webcamToolAdvSubTrackingScrollView = ViewBindings.findChildViewById(rootView, id);
      if (webcamToolAdvSubTrackingScrollView == null) {
        break missingId;
      }

      id = R.id.webcamToolBackgroundEffect;
      ConstraintLayout webcamToolBackgroundEffect = ViewBindings.findChildViewById(rootView, id);
      if (webcamToolBackgroundEffect == null) {
        break missingId;
      }

      id = R.id.webcamToolBlurEffectSettings;
      ConstraintLayout webcamToolBlurEffectSettings = ViewBindings.findChildViewById(rootView, id);
      if (webcamToolBlurEffectSettings == null) {
        break missingId;
      }

      id = R.id.webcamToolGroupBackgroundEffect;
      ConstraintLayout webcamToolGroupBackgroundEffect = ViewBindings.findChildViewById(rootView, id);
      if (webcamToolGroupBackgroundEffect == null) {
        break missingId;
      }

      id = R.id.webcamToolGroupFacingCamera;
      ConstraintLayout webcamToolGroupFacingCamera = ViewBindings.findChildViewById(rootView, id);
      if (webcamToolGroupFacingCamera == null) {
        break missingId;
      }

      id = R.id.webcamToolGroupMuteCamera;
      ConstraintLayout webcamToolGroupMuteCamera = ViewBindings.findChildViewById(rootView, id);
      if (webcamToolGroupMuteCamera == null) {
        break missingId;
      }

      id = R.id.webcamToolGroupSelectCamera;
      ConstraintLayout webcamToolGroupSelectCamera = ViewBindings.findChildViewById(rootView, id);
      if (webcamToolGroupSelectCamera == null) {
        break missingId;
      }

      id = R.id.webcamToolGroupSubjectTracking;
      ConstraintLayout webcamToolGroupSubjectTracking = ViewBindings.findChildViewById(rootView, id);
      if (webcamToolGroupSubjectTracking == null) {
        break missingId;
      }

      id = R.id.webcamToolGroupTorch;
      ConstraintLayout webcamToolGroupTorch = ViewBindings.findChildViewById(rootView, id);
      if (webcamToolGroupTorch == null) {
        break missingId;
      }

      id = R.id.webcamToolGrouping;
      // Lookups are independent of nesting depth. A view deep inside a ScrollView is found the
      // same way as a direct child of the root.
      ConstraintLayout webcamToolGrouping = ViewBindings.findChildViewById(rootView, id);
      if (webcamToolGrouping == null) {
        break missingId;
      }

      id = R.id.webcamToolGroupingScrollView;
      ScrollView webcamToolGroupingScrollView = ViewBindings.findChildViewById(rootView, id);
      if (webcamToolGroupingScrollView == null) {
        break missingId;
      }

      id = R.id.webcamTools;
      ConstraintLayout webcamTools = ViewBindings.findChildViewById(rootView, id);
      if (webcamTools == null) {
        break missingId;
      }

      id = R.id.webcamTorch;
      ImageButton webcamTorch = ViewBindings.findChildViewById(rootView, id);
      if (webcamTorch == null) {
        break missingId;
      }

      id = R.id.webcamVideoMute;
      // Last check. After this passes, id still holds this value but is never read again, because
      // control reaches the return below.
      ImageButton webcamVideoMute = ViewBindings.findChildViewById(rootView, id);
      if (webcamVideoMute == null) {
        break missingId;
      }

      // The only place the root is cast. A non-ConstraintLayout root throws a ClassCastException
      // here, after all lookups have already succeeded. The argument list must follow the
      // constructor's parameter order one for one.
      return new WebcamDesktopPanelBinding((ConstraintLayout) rootView, advCamSelectSettings,
          advFreezeFrameSelectionGroup, advSubTrackEn, advSubTrackSettings, buttonBack, buttonClose,
          freezeFrameCaptureCountdownText, freezeFrameCaptureProgress, freezeFrameCaptureText,
          freezeFrameCaptureTextBottom, freezeFrameCaptureTextSub, freezeFrameLoopBtn,
          freezeFrameStillBtn, loopBtn, seekBarBlurStrength, seekBarCamSelect, seekBarCamZoom,
          seekBarFaceMovement, seekBarFaceOccupy, stillBtn, switchFaceTrack, textViewAdvCamSelect,
          textViewBackground, textViewBlurStrength, textViewCamZoom, textViewCameraSelect,
          textViewCameraVideoMute, textViewFaceMovement, textViewFaceOccupy, textViewFacing,
          textViewLoopBtn, textViewStillBtn, textViewSubjectTrack, textViewSubjectTracking,
          textViewTorch, title, toolAdvFreezeFrame, toolAdvFreezeFrameScrollView,
          toolAdvFreezeFrameSettings, viewSeparatorForTitle, webcamBackground, webcamFacing,
          webcamSelect, webcamSubjectTracking, webcamToolAdvCameraSelect,
          webcamToolAdvCameraSelectScrollView, webcamToolAdvSubTracking,
          webcamToolAdvSubTrackingScrollView, webcamToolBackgroundEffect,
          webcamToolBlurEffectSettings, webcamToolGroupBackgroundEffect,
          webcamToolGroupFacingCamera, webcamToolGroupMuteCamera, webcamToolGroupSelectCamera,
          webcamToolGroupSubjectTracking, webcamToolGroupTorch, webcamToolGrouping,
          webcamToolGroupingScrollView, webcamTools, webcamTorch, webcamVideoMute);
    }
    // Reached only through a break, with id set to the failed lookup. Resources.getResourceName
    // yields the full package:type/entry form, so the message names the layout id rather than a
    // raw integer.
    String missingId = rootView.getResources().getResourceName(id);
    // Thrown as a NullPointerException, not a dedicated exception type, so callers catching
    // missing-view failures must catch that class. No partial binding is returned or kept.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
