/*
 * Holds typed references to the views of the settings phone panel layout, so callers reach each
 * view without repeated id lookups. An instance comes from inflate, which inflates the layout and
 * hands its root to bind, or from bind directly on a view tree that already exists. bind looks up
 * each view by id under the root in a fixed order and wraps the included background-effects
 * section in its own binding. It stops at the first required view that is absent and throws an
 * exception naming it. Eleven views may be absent and are stored as null, and every other field is
 * non-null once construction succeeds.
 */
package com.motorola.motcameradesktop.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.helper.widget.Flow;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.progressindicator.CircularProgressIndicator;
import com.motorola.motcameradesktop.R;

public final class SettingsPhonePanelBinding {
  @NonNull
  public final ConstraintLayout advCamSelectSettings;

  /**
   * A ConstraintLayout Group helper, not a container: changing its visibility changes the
   * visibility of the views it references, and it has no children of its own.
   */
  @NonNull
  public final Group advFreezeFrameSelectionGroup;

  @NonNull
  public final ConstraintLayout advSubTrackEn;

  @NonNull
  public final ConstraintLayout advSubTrackSettings;

  /**
   * Not a view but the binding of an included layout, built by BackgroundEffectsBinding.bind from
   * the view found under this id. Reach its inner views through this object.
   */
  @NonNull
  public final BackgroundEffectsBinding backgroundEffectInclude;

  @NonNull
  public final ImageButton buttonBack;

  /**
   * Typed as plain View, so bind accepts any view class under this id, and callers get only View
   * methods unless they cast.
   */
  @NonNull
  public final View camSelect;

  /**
   * Null when the inflated layout has no view with this id. bind never fails on its absence, so
   * every use needs a null check, as does every other field marked Nullable.
   */
  @Nullable
  public final ConstraintLayout dragPin;

  /**
   * A Flow helper arranges the views it references inside the ConstraintLayout; like the Group
   * above, it holds no children itself.
   */
  @NonNull
  public final Flow flowButtons;

  @NonNull
  public final MaterialButton freezeFrameCancel;

  @NonNull
  public final TextView freezeFrameCaptureCountdownText;

  @NonNull
  public final CircularProgressIndicator freezeFrameCaptureProgress;

  @NonNull
  public final TextView freezeFrameCaptureText;

  @NonNull
  public final MaterialButton freezeFrameLoopBtn;

  @NonNull
  public final MaterialButton freezeFrameStillBtn;

  @NonNull
  public final ImageButton imageButtonBackground;

  /**
   * Declared as Button, unlike the ImageButton fields around it. A view under this id must be a
   * Button or a subclass, or the assignment in bind throws ClassCastException.
   */
  @Nullable
  public final Button imageButtonBlur;

  @NonNull
  public final ImageButton imageCliPreview;

  @Nullable
  public final ImageButton imageLooper;

  @NonNull
  public final ImageButton imageSubjectTracking;

  @NonNull
  public final ImageView imageToolGroupDualPreviewBtn;

  /**
   * A Guideline is an invisible anchor that ConstraintLayout constraints attach to; it draws
   * nothing and may be null here.
   */
  @Nullable
  public final Guideline panelGuideline;

  @Nullable
  public final ScrollView phonePanelScrollView;

  /**
   * bind sets no range, progress or listener on any of the four SeekBar fields; they hold whatever
   * the layout defines until other code changes them.
   */
  @NonNull
  public final SeekBar seekBarCamSelect;

  @NonNull
  public final SeekBar seekBarCamZoom;

  @NonNull
  public final SeekBar seekBarFaceMovement;

  @NonNull
  public final SeekBar seekBarFaceOccupy;

  @NonNull
  public final ImageButton settingsSprocketButton;

  @NonNull
  public final Switch switchFaceTrack;

  @NonNull
  public final TextView textViewAdvCamSelect;

  @NonNull
  public final TextView textViewBackground;

  @Nullable
  public final TextView textViewBlur;

  @NonNull
  public final TextView textViewCamZoom;

  @NonNull
  public final TextView textViewCameraSelect;

  @NonNull
  public final TextView textViewCameraVideoMute;

  @NonNull
  public final TextView textViewCliPreview;

  @NonNull
  public final TextView textViewDualPreviewBtn;

  @NonNull
  public final TextView textViewFaceMovement;

  @NonNull
  public final TextView textViewFaceOccupy;

  @Nullable
  public final TextView textViewLooper;

  @NonNull
  public final TextView textViewSubjectTrack;

  @NonNull
  public final TextView textViewSubjectTracking;

  @Nullable
  public final TextView textViewTitle;

  @NonNull
  public final ConstraintLayout toolAdvCameraSelect;

  @NonNull
  public final ConstraintLayout toolAdvFreezeFrame;

  @NonNull
  public final ConstraintLayout toolAdvSubTracking;

  /**
   * A ScrollView rather than a ConstraintLayout like the other tool fields, so it can host only
   * one direct child.
   */
  @NonNull
  public final ScrollView toolBackgroundEffect;

  @NonNull
  public final ConstraintLayout toolGroupBackgroundEffect;

  @Nullable
  public final ConstraintLayout toolGroupBlurEffect;

  @NonNull
  public final ConstraintLayout toolGroupCliPreview;

  @NonNull
  public final ConstraintLayout toolGroupDualPreviewBtn;

  @Nullable
  public final ConstraintLayout toolGroupLooper;

  @NonNull
  public final ConstraintLayout toolGroupMuteCamera;

  @NonNull
  public final ConstraintLayout toolGroupSelectCamera;

  @NonNull
  public final ConstraintLayout toolGroupSubjectTracking;

  @NonNull
  public final ConstraintLayout toolGrouping;

  @NonNull
  public final ImageButton videoMute;

  @Nullable
  public final View viewSeparatorForTitle;

  /**
   * The view passed to bind, cast to ConstraintLayout; kept private and exposed only through
   * getRoot.
   */
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Private, so instances come only from bind, which has already checked every required view. Each
   * reference is stored as given with no further checks, and the Nullable parameters may arrive
   * null.
   */
  private SettingsPhonePanelBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout advCamSelectSettings, @NonNull Group advFreezeFrameSelectionGroup,
      @NonNull ConstraintLayout advSubTrackEn, @NonNull ConstraintLayout advSubTrackSettings,
      @NonNull BackgroundEffectsBinding backgroundEffectInclude, @NonNull ImageButton buttonBack,
      @NonNull View camSelect, @Nullable ConstraintLayout dragPin, @NonNull Flow flowButtons,
      @NonNull MaterialButton freezeFrameCancel,
      @NonNull TextView freezeFrameCaptureCountdownText,
      @NonNull CircularProgressIndicator freezeFrameCaptureProgress,
      @NonNull TextView freezeFrameCaptureText, @NonNull MaterialButton freezeFrameLoopBtn,
      @NonNull MaterialButton freezeFrameStillBtn, @NonNull ImageButton imageButtonBackground,
      @Nullable Button imageButtonBlur, @NonNull ImageButton imageCliPreview,
      @Nullable ImageButton imageLooper, @NonNull ImageButton imageSubjectTracking,
      @NonNull ImageView imageToolGroupDualPreviewBtn, @Nullable Guideline panelGuideline,
      @Nullable ScrollView phonePanelScrollView, @NonNull SeekBar seekBarCamSelect,
      @NonNull SeekBar seekBarCamZoom, @NonNull SeekBar seekBarFaceMovement,
      @NonNull SeekBar seekBarFaceOccupy, @NonNull ImageButton settingsSprocketButton,
      @NonNull Switch switchFaceTrack, @NonNull TextView textViewAdvCamSelect,
      @NonNull TextView textViewBackground, @Nullable TextView textViewBlur,
      @NonNull TextView textViewCamZoom, @NonNull TextView textViewCameraSelect,
      @NonNull TextView textViewCameraVideoMute, @NonNull TextView textViewCliPreview,
      @NonNull TextView textViewDualPreviewBtn, @NonNull TextView textViewFaceMovement,
      @NonNull TextView textViewFaceOccupy, @Nullable TextView textViewLooper,
      @NonNull TextView textViewSubjectTrack, @NonNull TextView textViewSubjectTracking,
      @Nullable TextView textViewTitle, @NonNull ConstraintLayout toolAdvCameraSelect,
      @NonNull ConstraintLayout toolAdvFreezeFrame, @NonNull ConstraintLayout toolAdvSubTracking,
      @NonNull ScrollView toolBackgroundEffect,
      @NonNull ConstraintLayout toolGroupBackgroundEffect,
      @Nullable ConstraintLayout toolGroupBlurEffect, @NonNull ConstraintLayout toolGroupCliPreview,
      @NonNull ConstraintLayout toolGroupDualPreviewBtn, @Nullable ConstraintLayout toolGroupLooper,
      @NonNull ConstraintLayout toolGroupMuteCamera,
      @NonNull ConstraintLayout toolGroupSelectCamera,
      @NonNull ConstraintLayout toolGroupSubjectTracking, @NonNull ConstraintLayout toolGrouping,
      @NonNull ImageButton videoMute, @Nullable View viewSeparatorForTitle) {
    // Each final field takes the matching argument once. If views are later replaced in the tree,
    // these fields still point at the views that existed when bind ran.
    this.rootView = rootView;
    this.advCamSelectSettings = advCamSelectSettings;
    this.advFreezeFrameSelectionGroup = advFreezeFrameSelectionGroup;
    this.advSubTrackEn = advSubTrackEn;
    this.advSubTrackSettings = advSubTrackSettings;
    this.backgroundEffectInclude = backgroundEffectInclude;
    this.buttonBack = buttonBack;
    this.camSelect = camSelect;
    this.dragPin = dragPin;
    this.flowButtons = flowButtons;
    this.freezeFrameCancel = freezeFrameCancel;
    this.freezeFrameCaptureCountdownText = freezeFrameCaptureCountdownText;
    this.freezeFrameCaptureProgress = freezeFrameCaptureProgress;
    this.freezeFrameCaptureText = freezeFrameCaptureText;
    this.freezeFrameLoopBtn = freezeFrameLoopBtn;
    this.freezeFrameStillBtn = freezeFrameStillBtn;
    this.imageButtonBackground = imageButtonBackground;
    this.imageButtonBlur = imageButtonBlur;
    this.imageCliPreview = imageCliPreview;
    this.imageLooper = imageLooper;
    this.imageSubjectTracking = imageSubjectTracking;
    this.imageToolGroupDualPreviewBtn = imageToolGroupDualPreviewBtn;
    this.panelGuideline = panelGuideline;
    this.phonePanelScrollView = phonePanelScrollView;
    this.seekBarCamSelect = seekBarCamSelect;
    this.seekBarCamZoom = seekBarCamZoom;
    this.seekBarFaceMovement = seekBarFaceMovement;
    this.seekBarFaceOccupy = seekBarFaceOccupy;
    this.settingsSprocketButton = settingsSprocketButton;
    this.switchFaceTrack = switchFaceTrack;
    this.textViewAdvCamSelect = textViewAdvCamSelect;
    this.textViewBackground = textViewBackground;
    this.textViewBlur = textViewBlur;
    this.textViewCamZoom = textViewCamZoom;
    this.textViewCameraSelect = textViewCameraSelect;
    this.textViewCameraVideoMute = textViewCameraVideoMute;
    this.textViewCliPreview = textViewCliPreview;
    this.textViewDualPreviewBtn = textViewDualPreviewBtn;
    this.textViewFaceMovement = textViewFaceMovement;
    this.textViewFaceOccupy = textViewFaceOccupy;
    this.textViewLooper = textViewLooper;
    this.textViewSubjectTrack = textViewSubjectTrack;
    this.textViewSubjectTracking = textViewSubjectTracking;
    this.textViewTitle = textViewTitle;
    this.toolAdvCameraSelect = toolAdvCameraSelect;
    this.toolAdvFreezeFrame = toolAdvFreezeFrame;
    this.toolAdvSubTracking = toolAdvSubTracking;
    this.toolBackgroundEffect = toolBackgroundEffect;
    this.toolGroupBackgroundEffect = toolGroupBackgroundEffect;
    this.toolGroupBlurEffect = toolGroupBlurEffect;
    this.toolGroupCliPreview = toolGroupCliPreview;
    this.toolGroupDualPreviewBtn = toolGroupDualPreviewBtn;
    this.toolGroupLooper = toolGroupLooper;
    this.toolGroupMuteCamera = toolGroupMuteCamera;
    this.toolGroupSelectCamera = toolGroupSelectCamera;
    this.toolGroupSubjectTracking = toolGroupSubjectTracking;
    this.toolGrouping = toolGrouping;
    this.videoMute = videoMute;
    this.viewSeparatorForTitle = viewSeparatorForTitle;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    // Returns the exact view given to bind; for inflate that is the newly inflated layout root,
    // which is the single view to place in a hierarchy.
    return rootView;
  }

  @NonNull
  public static SettingsPhonePanelBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the layout params declared on the layout root are not resolved
    // against any container, and the result is attached nowhere.
    return inflate(inflater, null, false);
  }

  /**
   * Passing attachToParent as true requires a non-null parent, because parent.addView is then
   * called on it.
   */
  @NonNull
  public static SettingsPhonePanelBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates with attachToRoot false, even when attaching. Passing parent still lets the
    // inflater build layout params that suit it, while false makes inflate return the layout root
    // itself rather than parent, and bind needs that root.
    View root = inflater.inflate(R.layout.settings_phone_panel, parent, false);
    if (attachToParent) {
      // Adds the root as the last child of parent, using the layout params created during
      // inflation.
      parent.addView(root);
    }
    // bind can still throw if the layout lacks a required view. When attachToParent was true, the
    // root is already inside parent at that point.
    return bind(root);
  }

  /**
   * Works on any view tree whose root is a ConstraintLayout, whether it came from inflate or is
   * already on screen. Lookups search the descendants of rootView, so the root's own id is never
   * matched. A view of the wrong class under any id fails at its assignment with
   * ClassCastException, not with the missing-view exception below.
   */
  @NonNull
  public static SettingsPhonePanelBinding bind(@NonNull View rootView) {
    // Views that are optional in some layout variants are looked up without a null check.
    int id;
    // Labeled block: each break jumps past the return to the throw below, so reaching the return
    // means every required view was found. id always holds the id of the last required lookup,
    // which is the one that failed when a break happens.
    missingId: {
      // Lookups run in a fixed order and stop at the first missing required view, so only that one
      // is reported. For example, if buttonBack and flowButtons were both absent, the break at
      // buttonBack leaves id equal to R.id.buttonBack, and the message names buttonBack alone.
      id = R.id.advCamSelectSettings;
      ConstraintLayout advCamSelectSettings = ViewBindings.findChildViewById(rootView, id);
      if (advCamSelectSettings == null) {
        break missingId;
      }

      id = R.id.advFreezeFrameSelectionGroup;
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

      // The include is located by the id set on the include itself, which becomes the id of its
      // root view. Only that root is checked here.
      id = R.id.backgroundEffectInclude;
      View backgroundEffectInclude = ViewBindings.findChildViewById(rootView, id);
      if (backgroundEffectInclude == null) {
        break missingId;
      }
      // The found view becomes the root of the nested binding, and that binding, not the raw view,
      // is what the constructor receives.
      BackgroundEffectsBinding backgroundEffectInclude_binding = BackgroundEffectsBinding.bind(backgroundEffectInclude);

      id = R.id.buttonBack;
      ImageButton buttonBack = ViewBindings.findChildViewById(rootView, id);
      if (buttonBack == null) {
        break missingId;
      }

      id = R.id.camSelect;
      // Looked up as View, so this check fails only when the id is absent and never because of the
      // view's class.
      View camSelect = ViewBindings.findChildViewById(rootView, id);
      if (camSelect == null) {
        break missingId;
      }

      // A null result goes straight into the constructor unchanged. An optional lookup never sets
      // id, so it can never be the cause of a failure message.
      ConstraintLayout dragPin = ViewBindings.findChildViewById(rootView, R.id.dragPin);

      id = R.id.flowButtons;
      Flow flowButtons = ViewBindings.findChildViewById(rootView, id);
      if (flowButtons == null) {
        break missingId;
      }

      id = R.id.freezeFrameCancel;
      MaterialButton freezeFrameCancel = ViewBindings.findChildViewById(rootView, id);
      if (freezeFrameCancel == null) {
        break missingId;
      }

      id = R.id.freezeFrameCaptureCountdownText;
      TextView freezeFrameCaptureCountdownText = ViewBindings.findChildViewById(rootView, id);
      if (freezeFrameCaptureCountdownText == null) {
        break missingId;
      }

      id = R.id.freezeFrameCaptureProgress;
      CircularProgressIndicator freezeFrameCaptureProgress = ViewBindings.findChildViewById(rootView, id);
      if (freezeFrameCaptureProgress == null) {
        break missingId;
      }

      id = R.id.freezeFrameCaptureText;
      TextView freezeFrameCaptureText = ViewBindings.findChildViewById(rootView, id);
      if (freezeFrameCaptureText == null) {
        break missingId;
      }

      id = R.id.freezeFrameLoopBtn;
      MaterialButton freezeFrameLoopBtn = ViewBindings.findChildViewById(rootView, id);
      if (freezeFrameLoopBtn == null) {
        break missingId;
      }

      id = R.id.freezeFrameStillBtn;
      MaterialButton freezeFrameStillBtn = ViewBindings.findChildViewById(rootView, id);
      if (freezeFrameStillBtn == null) {
        break missingId;
      }

      id = R.id.imageButtonBackground;
      ImageButton imageButtonBackground = ViewBindings.findChildViewById(rootView, id);
      if (imageButtonBackground == null) {
        break missingId;
      }

      Button imageButtonBlur = ViewBindings.findChildViewById(rootView, R.id.imageButtonBlur);

      id = R.id.imageCliPreview;
      ImageButton imageCliPreview = ViewBindings.findChildViewById(rootView, id);
      if (imageCliPreview == null) {
        break missingId;
      }

      // imageLooper, textViewLooper and toolGroupLooper are each looked up on their own, so any
      // combination of the three may be null, and callers cannot infer one from another.
      ImageButton imageLooper = ViewBindings.findChildViewById(rootView, R.id.imageLooper);

      id = R.id.imageSubjectTracking;
      ImageButton imageSubjectTracking = ViewBindings.findChildViewById(rootView, id);
      if (imageSubjectTracking == null) {
        break missingId;
      }

      id = R.id.imageToolGroupDualPreviewBtn;
      ImageView imageToolGroupDualPreviewBtn = ViewBindings.findChildViewById(rootView, id);
      if (imageToolGroupDualPreviewBtn == null) {
        break missingId;
      }

      // panelGuideline and phonePanelScrollView are also independent optional lookups; either can
      // be null while the other is present.
      Guideline panelGuideline = ViewBindings.findChildViewById(rootView, R.id.panelGuideline);

      ScrollView phonePanelScrollView = ViewBindings.findChildViewById(rootView, R.id.phonePanelScrollView);

      id = R.id.seekBarCamSelect;
      SeekBar seekBarCamSelect = ViewBindings.findChildViewById(rootView, id);
      if (seekBarCamSelect == null) {
        break missingId;
      }

      id = R.id.seekBarCamZoom;
      SeekBar seekBarCamZoom = ViewBindings.findChildViewById(rootView, id);
      if (seekBarCamZoom == null) {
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

      id = R.id.settingsSprocketButton;
      ImageButton settingsSprocketButton = ViewBindings.findChildViewById(rootView, id);
      if (settingsSprocketButton == null) {
        break missingId;
      }

      id = R.id.switchFaceTrack;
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

      // textViewBlur, imageButtonBlur and toolGroupBlurEffect are separate optional lookups as
      // well, so each needs its own null check.
      TextView textViewBlur = ViewBindings.findChildViewById(rootView, R.id.textViewBlur);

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

      id = R.id.textViewCliPreview;
      TextView textViewCliPreview = ViewBindings.findChildViewById(rootView, id);
      if (textViewCliPreview == null) {
        break missingId;
      }

      id = R.id.textViewDualPreviewBtn;
      TextView textViewDualPreviewBtn = ViewBindings.findChildViewById(rootView, id);
      if (textViewDualPreviewBtn == null) {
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

      TextView textViewLooper = ViewBindings.findChildViewById(rootView, R.id.textViewLooper);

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

      // textViewTitle and viewSeparatorForTitle are looked up independently, so one can be present
      // while the other is null.
      TextView textViewTitle = ViewBindings.findChildViewById(rootView, R.id.textViewTitle);

      id = R.id.toolAdvCameraSelect;
      ConstraintLayout toolAdvCameraSelect = ViewBindings.findChildViewById(rootView, id);
      if (toolAdvCameraSelect == null) {
        break missingId;
      }

      id = R.id.toolAdvFreezeFrame;
      ConstraintLayout toolAdvFreezeFrame = ViewBindings.findChildViewById(rootView, id);
      if (toolAdvFreezeFrame == null) {
        break missingId;
      }

      id = R.id.toolAdvSubTracking;
      ConstraintLayout toolAdvSubTracking = ViewBindings.findChildViewById(rootView, id);
      if (toolAdvSubTracking == null) {
        break missingId;
      }

      id = R.id.toolBackgroundEffect;
      ScrollView toolBackgroundEffect = ViewBindings.findChildViewById(rootView, id);
      if (toolBackgroundEffect == null) {
        break missingId;
      }

      id = R.id.toolGroupBackgroundEffect;
      ConstraintLayout toolGroupBackgroundEffect = ViewBindings.findChildViewById(rootView, id);
      if (toolGroupBackgroundEffect == null) {
        break missingId;
      }

      // Sits between required lookups, yet its absence does not stop the sequence; the next
      // required lookup resets id before its own check.
      ConstraintLayout toolGroupBlurEffect = ViewBindings.findChildViewById(rootView, R.id.toolGroupBlurEffect);

      id = R.id.toolGroupCliPreview;
      ConstraintLayout toolGroupCliPreview = ViewBindings.findChildViewById(rootView, id);
      if (toolGroupCliPreview == null) {
        break missingId;
      }

      id = R.id.toolGroupDualPreviewBtn;
      ConstraintLayout toolGroupDualPreviewBtn = ViewBindings.findChildViewById(rootView, id);
      if (toolGroupDualPreviewBtn == null) {
        break missingId;
      }

      ConstraintLayout toolGroupLooper = ViewBindings.findChildViewById(rootView, R.id.toolGroupLooper);

      id = R.id.toolGroupMuteCamera;
      ConstraintLayout toolGroupMuteCamera = ViewBindings.findChildViewById(rootView, id);
      if (toolGroupMuteCamera == null) {
        break missingId;
      }

      id = R.id.toolGroupSelectCamera;
      ConstraintLayout toolGroupSelectCamera = ViewBindings.findChildViewById(rootView, id);
      if (toolGroupSelectCamera == null) {
        break missingId;
      }

      id = R.id.toolGroupSubjectTracking;
      ConstraintLayout toolGroupSubjectTracking = ViewBindings.findChildViewById(rootView, id);
      if (toolGroupSubjectTracking == null) {
        break missingId;
      }

      id = R.id.toolGrouping;
      ConstraintLayout toolGrouping = ViewBindings.findChildViewById(rootView, id);
      if (toolGrouping == null) {
        break missingId;
      }

      id = R.id.videoMute;
      ImageButton videoMute = ViewBindings.findChildViewById(rootView, id);
      if (videoMute == null) {
        break missingId;
      }

      // This last lookup is optional, so once videoMute is found, no failure path remains before
      // construction.
      View viewSeparatorForTitle = ViewBindings.findChildViewById(rootView, R.id.viewSeparatorForTitle);

      // The cast assumes rootView is a ConstraintLayout. Any other root class throws
      // ClassCastException here, after every lookup has already succeeded.
      return new SettingsPhonePanelBinding((ConstraintLayout) rootView, advCamSelectSettings,
          advFreezeFrameSelectionGroup, advSubTrackEn, advSubTrackSettings,
          backgroundEffectInclude_binding, buttonBack, camSelect, dragPin, flowButtons,
          freezeFrameCancel, freezeFrameCaptureCountdownText, freezeFrameCaptureProgress,
          freezeFrameCaptureText, freezeFrameLoopBtn, freezeFrameStillBtn, imageButtonBackground,
          imageButtonBlur, imageCliPreview, imageLooper, imageSubjectTracking,
          imageToolGroupDualPreviewBtn, panelGuideline, phonePanelScrollView, seekBarCamSelect,
          seekBarCamZoom, seekBarFaceMovement, seekBarFaceOccupy, settingsSprocketButton,
          switchFaceTrack, textViewAdvCamSelect, textViewBackground, textViewBlur, textViewCamZoom,
          textViewCameraSelect, textViewCameraVideoMute, textViewCliPreview, textViewDualPreviewBtn,
          textViewFaceMovement, textViewFaceOccupy, textViewLooper, textViewSubjectTrack,
          textViewSubjectTracking, textViewTitle, toolAdvCameraSelect, toolAdvFreezeFrame,
          toolAdvSubTracking, toolBackgroundEffect, toolGroupBackgroundEffect,
          toolGroupBlurEffect, toolGroupCliPreview, toolGroupDualPreviewBtn, toolGroupLooper,
          toolGroupMuteCamera, toolGroupSelectCamera, toolGroupSubjectTracking, toolGrouping,
          videoMute, viewSeparatorForTitle);
    }
    // Reached only through a break. getResourceName turns the failing id into its full name, of
    // the form package:id/videoMute, and throws Resources.NotFoundException if these resources do
    // not know the id.
    String missingId = rootView.getResources().getResourceName(id);
    // Thrown as a NullPointerException carrying that name, so the stack trace points at bind and
    // the message says which required view the layout lacks.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
