/*
 * Gives typed, final access to the views of the webcam_fragment layout, so callers never look a
 * widget up by ID themselves. inflate builds that layout, attaches it to a parent only on request,
 * and passes the new root to bind. bind finds each required child in a fixed order and wraps four
 * close-button subtrees in their own WebcamCloseButtonBinding. It then either hands everything to
 * the constructor, which only stores the references, or throws a NullPointerException naming the
 * first ID it could not find. getRoot and the rootView field both expose the top-level
 * ConstraintLayout that bind was given.
 */
package com.motorola.motcameradesktop.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.SeekBar;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.helper.widget.Flow;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBindings;

import com.motorola.motcameradesktop.AutoFitTextureView;
import com.motorola.motcameradesktop.R;

/**
 * Holder of view references whose fields are all final, so a built instance always points at the
 * same widgets. The widgets themselves stay mutable. A fresh instance is needed for every new
 * inflation of the layout.
 */
public final class WebcamFragmentBinding {
  @NonNull
  public final ConstraintLayout advCamSelectSettings;

  @NonNull
  public final ConstraintLayout advSubTrackEn;

  @NonNull
  public final ConstraintLayout advSubTrackSettings;

  @NonNull
  public final SeekBar seekBarBlurStrength;

  @NonNull
  public final SeekBar seekBarCamSelect;

  @NonNull
  public final SeekBar seekBarCamZoom;

  @NonNull
  public final SeekBar seekBarFaceMovement;

  @NonNull
  public final SeekBar seekBarFaceOccupy;

  /**
   * The declared type is android.widget.Switch, so the element with this ID in the layout must be
   * that class or a subclass, or the lookup in bind fails with a ClassCastException.
   */
  @NonNull
  public final Switch switchFaceTrack;

  @NonNull
  public final TextView textViewAdvCamSelect;

  @NonNull
  public final TextView textViewAdvCamSelectValue;

  @NonNull
  public final TextView textViewBackground;

  @NonNull
  public final TextView textViewBlurStrength;

  @NonNull
  public final TextView textViewBlurStrengthValue;

  @NonNull
  public final TextView textViewCamZoom;

  @NonNull
  public final TextView textViewCameraSelect;

  @NonNull
  public final TextView textViewCameraSelectValue;

  @NonNull
  public final TextView textViewCameraVideoMute;

  @NonNull
  public final TextView textViewFaceMovement;

  @NonNull
  public final TextView textViewFaceMovementValue;

  @NonNull
  public final TextView textViewFaceOccupy;

  @NonNull
  public final TextView textViewFaceOccupyValue;

  @NonNull
  public final TextView textViewFacing;

  @NonNull
  public final TextView textViewMoreSettings;

  @NonNull
  public final TextView textViewOssLicense;

  @NonNull
  public final TextView textViewSubjectTrack;

  @NonNull
  public final TextView textViewSubjectTracking;

  @NonNull
  public final TextView textViewTorch;

  @NonNull
  public final ImageButton webcamBackground;

  /**
   * Nested holder rather than a raw view. bind finds the included close-button root and wraps it
   * in WebcamCloseButtonBinding before storing it here.
   */
  @NonNull
  public final WebcamCloseButtonBinding webcamCameraSelectClose;

  @NonNull
  public final ImageButton webcamFacing;

  @NonNull
  public final ImageButton webcamMoreSettings;

  @NonNull
  public final ConstraintLayout webcamOssTextGroup;

  @NonNull
  public final ImageButton webcamSelect;

  /**
   * Nested close-button holder, built in bind the same way as webcamCameraSelectClose.
   */
  @NonNull
  public final WebcamCloseButtonBinding webcamSubTrackClose;

  @NonNull
  public final ImageButton webcamSubjectTracking;

  /**
   * The project's own texture view class. The layout must declare exactly this type or a subclass
   * for the typed lookup in bind to succeed.
   */
  @NonNull
  public final AutoFitTextureView webcamTexture;

  @NonNull
  public final ConstraintLayout webcamToolAdvCameraSelect;

  @NonNull
  public final ConstraintLayout webcamToolAdvSubTracking;

  @NonNull
  public final ConstraintLayout webcamToolBackgroundEffect;

  /**
   * Nested close-button holder, wrapped from a plain View in bind before the constructor call.
   */
  @NonNull
  public final WebcamCloseButtonBinding webcamToolBackgroundEffectClose;

  @NonNull
  public final ConstraintLayout webcamToolBlurEffectSettings;

  @NonNull
  public final ConstraintLayout webcamToolGroupBackgroundEffect;

  @NonNull
  public final ConstraintLayout webcamToolGroupFacingCamera;

  @NonNull
  public final ConstraintLayout webcamToolGroupMoreSettings;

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

  /**
   * A ConstraintLayout helper that arranges the views it references. It is still a View, so bind
   * finds it by ID like any other child.
   */
  @NonNull
  public final Flow webcamToolGroupingFlow;

  @NonNull
  public final ConstraintLayout webcamToolMoreSettings;

  /**
   * Last of the four nested close-button holders built in bind.
   */
  @NonNull
  public final WebcamCloseButtonBinding webcamToolMoreSettingsClose;

  @NonNull
  public final ConstraintLayout webcamTools;

  @NonNull
  public final ImageButton webcamTorch;

  @NonNull
  public final ImageButton webcamVideoMute;

  /**
   * android.webkit.WebView. It is found and stored like every other child, and this holder does no
   * WebView setup of any kind.
   */
  @NonNull
  public final WebView webviewOssLicense;

  public WebcamFragmentBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout advCamSelectSettings, @NonNull ConstraintLayout advSubTrackEn,
      @NonNull ConstraintLayout advSubTrackSettings, @NonNull SeekBar seekBarBlurStrength,
      @NonNull SeekBar seekBarCamSelect, @NonNull SeekBar seekBarCamZoom,
      @NonNull SeekBar seekBarFaceMovement, @NonNull SeekBar seekBarFaceOccupy,
      @NonNull Switch switchFaceTrack, @NonNull TextView textViewAdvCamSelect,
      @NonNull TextView textViewAdvCamSelectValue, @NonNull TextView textViewBackground,
      @NonNull TextView textViewBlurStrength, @NonNull TextView textViewBlurStrengthValue,
      @NonNull TextView textViewCamZoom, @NonNull TextView textViewCameraSelect,
      @NonNull TextView textViewCameraSelectValue, @NonNull TextView textViewCameraVideoMute,
      @NonNull TextView textViewFaceMovement, @NonNull TextView textViewFaceMovementValue,
      @NonNull TextView textViewFaceOccupy, @NonNull TextView textViewFaceOccupyValue,
      @NonNull TextView textViewFacing, @NonNull TextView textViewMoreSettings,
      @NonNull TextView textViewOssLicense, @NonNull TextView textViewSubjectTrack,
      @NonNull TextView textViewSubjectTracking, @NonNull TextView textViewTorch,
      @NonNull ImageButton webcamBackground, @NonNull WebcamCloseButtonBinding webcamCameraSelectClose,
      @NonNull ImageButton webcamFacing, @NonNull ImageButton webcamMoreSettings,
      @NonNull ConstraintLayout webcamOssTextGroup, @NonNull ImageButton webcamSelect,
      @NonNull WebcamCloseButtonBinding webcamSubTrackClose,
      @NonNull ImageButton webcamSubjectTracking, @NonNull AutoFitTextureView webcamTexture,
      @NonNull ConstraintLayout webcamToolAdvCameraSelect,
      @NonNull ConstraintLayout webcamToolAdvSubTracking,
      @NonNull ConstraintLayout webcamToolBackgroundEffect,
      @NonNull WebcamCloseButtonBinding webcamToolBackgroundEffectClose,
      @NonNull ConstraintLayout webcamToolBlurEffectSettings,
      @NonNull ConstraintLayout webcamToolGroupBackgroundEffect,
      @NonNull ConstraintLayout webcamToolGroupFacingCamera,
      @NonNull ConstraintLayout webcamToolGroupMoreSettings,
      @NonNull ConstraintLayout webcamToolGroupMuteCamera,
      @NonNull ConstraintLayout webcamToolGroupSelectCamera,
      @NonNull ConstraintLayout webcamToolGroupSubjectTracking,
      @NonNull ConstraintLayout webcamToolGroupTorch, @NonNull ConstraintLayout webcamToolGrouping,
      @NonNull Flow webcamToolGroupingFlow, @NonNull ConstraintLayout webcamToolMoreSettings,
      @NonNull WebcamCloseButtonBinding webcamToolMoreSettingsClose,
      @NonNull ConstraintLayout webcamTools, @NonNull ImageButton webcamTorch,
      @NonNull ImageButton webcamVideoMute, @NonNull WebView webviewOssLicense) {
    // rootView is assigned here even though its declaration comes after getRoot. Java requires
    // every final field to be set exactly once per constructor, so its textual position does not
    // matter.
    this.rootView = rootView;
    this.advCamSelectSettings = advCamSelectSettings;
    this.advSubTrackEn = advSubTrackEn;
    this.advSubTrackSettings = advSubTrackSettings;
    this.seekBarBlurStrength = seekBarBlurStrength;
    this.seekBarCamSelect = seekBarCamSelect;
    this.seekBarCamZoom = seekBarCamZoom;
    this.seekBarFaceMovement = seekBarFaceMovement;
    this.seekBarFaceOccupy = seekBarFaceOccupy;
    this.switchFaceTrack = switchFaceTrack;
    this.textViewAdvCamSelect = textViewAdvCamSelect;
    this.textViewAdvCamSelectValue = textViewAdvCamSelectValue;
    this.textViewBackground = textViewBackground;
    this.textViewBlurStrength = textViewBlurStrength;
    this.textViewBlurStrengthValue = textViewBlurStrengthValue;
    this.textViewCamZoom = textViewCamZoom;
    this.textViewCameraSelect = textViewCameraSelect;
    this.textViewCameraSelectValue = textViewCameraSelectValue;
    this.textViewCameraVideoMute = textViewCameraVideoMute;
    this.textViewFaceMovement = textViewFaceMovement;
    this.textViewFaceMovementValue = textViewFaceMovementValue;
    this.textViewFaceOccupy = textViewFaceOccupy;
    this.textViewFaceOccupyValue = textViewFaceOccupyValue;
    this.textViewFacing = textViewFacing;
    this.textViewMoreSettings = textViewMoreSettings;
    this.textViewOssLicense = textViewOssLicense;
    this.textViewSubjectTrack = textViewSubjectTrack;
    this.textViewSubjectTracking = textViewSubjectTracking;
    this.textViewTorch = textViewTorch;
    this.webcamBackground = webcamBackground;
    this.webcamCameraSelectClose = webcamCameraSelectClose;
    this.webcamFacing = webcamFacing;
    this.webcamMoreSettings = webcamMoreSettings;
    this.webcamOssTextGroup = webcamOssTextGroup;
    this.webcamSelect = webcamSelect;
    this.webcamSubTrackClose = webcamSubTrackClose;
    this.webcamSubjectTracking = webcamSubjectTracking;
    this.webcamTexture = webcamTexture;
    this.webcamToolAdvCameraSelect = webcamToolAdvCameraSelect;
    this.webcamToolAdvSubTracking = webcamToolAdvSubTracking;
    this.webcamToolBackgroundEffect = webcamToolBackgroundEffect;
    this.webcamToolBackgroundEffectClose = webcamToolBackgroundEffectClose;
    this.webcamToolBlurEffectSettings = webcamToolBlurEffectSettings;
    this.webcamToolGroupBackgroundEffect = webcamToolGroupBackgroundEffect;
    this.webcamToolGroupFacingCamera = webcamToolGroupFacingCamera;
    this.webcamToolGroupMoreSettings = webcamToolGroupMoreSettings;
    this.webcamToolGroupMuteCamera = webcamToolGroupMuteCamera;
    this.webcamToolGroupSelectCamera = webcamToolGroupSelectCamera;
    this.webcamToolGroupSubjectTracking = webcamToolGroupSubjectTracking;
    this.webcamToolGroupTorch = webcamToolGroupTorch;
    this.webcamToolGrouping = webcamToolGrouping;
    this.webcamToolGroupingFlow = webcamToolGroupingFlow;
    this.webcamToolMoreSettings = webcamToolMoreSettings;
    this.webcamToolMoreSettingsClose = webcamToolMoreSettingsClose;
    this.webcamTools = webcamTools;
    this.webcamTorch = webcamTorch;
    this.webcamVideoMute = webcamVideoMute;
    this.webviewOssLicense = webviewOssLicense;
  }

  /**
   * Returns the same ConstraintLayout that bind received and cast. It is the layout root, not the
   * parent passed to inflate.
   */
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Also public, so callers can read it directly. It is the very reference getRoot returns.
   */
  @NonNull
  public final ConstraintLayout rootView;

  /**
   * parent may be null only when attachToParent is false. With true and a null parent, the addView
   * call below throws a NullPointerException after the layout has already been inflated.
   */
  @NonNull
  public static WebcamFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is passed as false so that inflate returns the layout's own root rather than
    // parent. The parent is still passed so the root gets LayoutParams generated for that
    // container type. If true were passed here, bind would receive the parent and its cast to
    // ConstraintLayout could fail.
    View root = inflater.inflate(R.layout.webcam_fragment, parent, false);
    if (attachToParent) {
      // Attaching by hand after inflation adds the root as the last child of parent, with the
      // LayoutParams produced above.
      parent.addView(root);
    }
    // All lookups and the missing-view check happen in bind, so inflate and a direct bind call
    // fail in the same way.
    return bind(root);
  }

  /**
   * rootView must be the root of a webcam_fragment inflation. Its children are looked up first,
   * and only then is rootView cast to ConstraintLayout for the constructor. A wrong root type
   * therefore shows up as a ClassCastException only after every child has been found, while a
   * missing child is reported before that.
   */
  @NonNull
  public static WebcamFragmentBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one is reported by its ID.
    int id;
    // A labelled block acts as an early exit. Any break skips the return at the end of the block
    // and lands on the error path, with id still holding the ID that was just searched for. The
    // label and the later String local share a name, which Java allows because labels and
    // variables live in separate namespaces.
    missingId: {
      // Example: if advCamSelectSettings is found but advSubTrackEn is not, id equals
      // R.id.advSubTrackEn at the break, the exception names that ID, and none of the later
      // lookups run.
      id = R.id.advCamSelectSettings;
      // findChildViewById is generic, so the result is cast to the local's declared type on
      // assignment. A view that has this ID but a different class throws a ClassCastException here
      // instead of being reported as missing.
      ConstraintLayout advCamSelectSettings = ViewBindings.findChildViewById(rootView, id);
      if (advCamSelectSettings == null) {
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

      id = R.id.seekBarBlurStrength;
      SeekBar seekBarBlurStrength = ViewBindings.findChildViewById(rootView, id);
      if (seekBarBlurStrength == null) {
        break missingId;
      }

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

      // Looked up as Switch. The layout's element must match that class or a subclass.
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

      id = R.id.textViewAdvCamSelectValue;
      TextView textViewAdvCamSelectValue = ViewBindings.findChildViewById(rootView, id);
      if (textViewAdvCamSelectValue == null) {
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

      id = R.id.textViewBlurStrengthValue;
      TextView textViewBlurStrengthValue = ViewBindings.findChildViewById(rootView, id);
      if (textViewBlurStrengthValue == null) {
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

      id = R.id.textViewCameraSelectValue;
      TextView textViewCameraSelectValue = ViewBindings.findChildViewById(rootView, id);
      if (textViewCameraSelectValue == null) {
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

      id = R.id.textViewFaceMovementValue;
      TextView textViewFaceMovementValue = ViewBindings.findChildViewById(rootView, id);
      if (textViewFaceMovementValue == null) {
        break missingId;
      }

      id = R.id.textViewFaceOccupy;
      TextView textViewFaceOccupy = ViewBindings.findChildViewById(rootView, id);
      if (textViewFaceOccupy == null) {
        break missingId;
      }

      id = R.id.textViewFaceOccupyValue;
      TextView textViewFaceOccupyValue = ViewBindings.findChildViewById(rootView, id);
      if (textViewFaceOccupyValue == null) {
        break missingId;
      }

      id = R.id.textViewFacing;
      TextView textViewFacing = ViewBindings.findChildViewById(rootView, id);
      if (textViewFacing == null) {
        break missingId;
      }

      id = R.id.textViewMoreSettings;
      TextView textViewMoreSettings = ViewBindings.findChildViewById(rootView, id);
      if (textViewMoreSettings == null) {
        break missingId;
      }

      id = R.id.textViewOssLicense;
      TextView textViewOssLicense = ViewBindings.findChildViewById(rootView, id);
      if (textViewOssLicense == null) {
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

      // ImageButton lookups follow the same pattern. A null result ends the block, and a view of
      // the wrong class throws a ClassCastException.
      id = R.id.webcamBackground;
      ImageButton webcamBackground = ViewBindings.findChildViewById(rootView, id);
      if (webcamBackground == null) {
        break missingId;
      }

      id = R.id.webcamCameraSelectClose;
      // Fetched as a plain View, because only the nested holder needs a more specific type. The
      // null check comes first, so WebcamCloseButtonBinding.bind is never handed a missing view.
      View webcamCameraSelectClose = ViewBindings.findChildViewById(rootView, id);
      if (webcamCameraSelectClose == null) {
        break missingId;
      }
      // The outer holder keeps only this nested binding. The wrapping happens before the next
      // lookup, so it runs even if a later lookup then fails and nothing is returned.
      WebcamCloseButtonBinding binding_webcamCameraSelectClose = WebcamCloseButtonBinding.bind(webcamCameraSelectClose);

      id = R.id.webcamFacing;
      ImageButton webcamFacing = ViewBindings.findChildViewById(rootView, id);
      if (webcamFacing == null) {
        break missingId;
      }

      id = R.id.webcamMoreSettings;
      ImageButton webcamMoreSettings = ViewBindings.findChildViewById(rootView, id);
      if (webcamMoreSettings == null) {
        break missingId;
      }

      id = R.id.webcamOssTextGroup;
      ConstraintLayout webcamOssTextGroup = ViewBindings.findChildViewById(rootView, id);
      if (webcamOssTextGroup == null) {
        break missingId;
      }

      id = R.id.webcamSelect;
      ImageButton webcamSelect = ViewBindings.findChildViewById(rootView, id);
      if (webcamSelect == null) {
        break missingId;
      }

      id = R.id.webcamSubTrackClose;
      // Second included close button, handled with the same find-check-wrap sequence.
      View webcamSubTrackClose = ViewBindings.findChildViewById(rootView, id);
      if (webcamSubTrackClose == null) {
        break missingId;
      }
      // Wrapped at once, the same way as the camera-select close button.
      WebcamCloseButtonBinding binding_webcamSubTrackClose = WebcamCloseButtonBinding.bind(webcamSubTrackClose);

      id = R.id.webcamSubjectTracking;
      ImageButton webcamSubjectTracking = ViewBindings.findChildViewById(rootView, id);
      if (webcamSubjectTracking == null) {
        break missingId;
      }

      id = R.id.webcamTexture;
      // The typed lookup requires the layout element to be the project's AutoFitTextureView class.
      AutoFitTextureView webcamTexture = ViewBindings.findChildViewById(rootView, id);
      if (webcamTexture == null) {
        break missingId;
      }

      id = R.id.webcamToolAdvCameraSelect;
      ConstraintLayout webcamToolAdvCameraSelect = ViewBindings.findChildViewById(rootView, id);
      if (webcamToolAdvCameraSelect == null) {
        break missingId;
      }

      id = R.id.webcamToolAdvSubTracking;
      ConstraintLayout webcamToolAdvSubTracking = ViewBindings.findChildViewById(rootView, id);
      if (webcamToolAdvSubTracking == null) {
        break missingId;
      }

      id = R.id.webcamToolBackgroundEffect;
      ConstraintLayout webcamToolBackgroundEffect = ViewBindings.findChildViewById(rootView, id);
      if (webcamToolBackgroundEffect == null) {
        break missingId;
      }

      id = R.id.webcamToolBackgroundEffectClose;
      // Third included close button, handled with the same find-check-wrap sequence.
      View webcamToolBackgroundEffectClose = ViewBindings.findChildViewById(rootView, id);
      if (webcamToolBackgroundEffectClose == null) {
        break missingId;
      }
      // Wrapped before the blur-settings lookup that follows.
      WebcamCloseButtonBinding binding_webcamToolBackgroundEffectClose = WebcamCloseButtonBinding.bind(webcamToolBackgroundEffectClose);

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

      id = R.id.webcamToolGroupMoreSettings;
      ConstraintLayout webcamToolGroupMoreSettings = ViewBindings.findChildViewById(rootView, id);
      if (webcamToolGroupMoreSettings == null) {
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
      ConstraintLayout webcamToolGrouping = ViewBindings.findChildViewById(rootView, id);
      if (webcamToolGrouping == null) {
        break missingId;
      }

      id = R.id.webcamToolGroupingFlow;
      // Flow is a helper view. It must carry this ID in the layout just like the containers it
      // arranges.
      Flow webcamToolGroupingFlow = ViewBindings.findChildViewById(rootView, id);
      if (webcamToolGroupingFlow == null) {
        break missingId;
      }

      id = R.id.webcamToolMoreSettings;
      ConstraintLayout webcamToolMoreSettings = ViewBindings.findChildViewById(rootView, id);
      if (webcamToolMoreSettings == null) {
        break missingId;
      }

      id = R.id.webcamToolMoreSettingsClose;
      // Fourth and last included close button.
      View webcamToolMoreSettingsClose = ViewBindings.findChildViewById(rootView, id);
      if (webcamToolMoreSettingsClose == null) {
        break missingId;
      }
      // After this call, all four nested holders the constructor expects exist.
      WebcamCloseButtonBinding binding_webcamToolMoreSettingsClose = WebcamCloseButtonBinding.bind(webcamToolMoreSettingsClose);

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
      ImageButton webcamVideoMute = ViewBindings.findChildViewById(rootView, id);
      if (webcamVideoMute == null) {
        break missingId;
      }

      // Last required lookup. Getting past this check means every view the constructor needs was
      // found.
      id = R.id.webviewOssLicense;
      WebView webviewOssLicense = ViewBindings.findChildViewById(rootView, id);
      if (webviewOssLicense == null) {
        break missingId;
      }

      // The cast relies on the root of webcam_fragment being a ConstraintLayout. The arguments
      // follow the constructor's parameter order one for one, with the four close buttons passed
      // as their nested bindings rather than raw views.
      return new WebcamFragmentBinding((ConstraintLayout) rootView, advCamSelectSettings,
          advSubTrackEn, advSubTrackSettings, seekBarBlurStrength, seekBarCamSelect, seekBarCamZoom,
          seekBarFaceMovement, seekBarFaceOccupy, switchFaceTrack, textViewAdvCamSelect,
          textViewAdvCamSelectValue, textViewBackground, textViewBlurStrength,
          textViewBlurStrengthValue, textViewCamZoom, textViewCameraSelect, textViewCameraSelectValue,
          textViewCameraVideoMute, textViewFaceMovement, textViewFaceMovementValue, textViewFaceOccupy,
          textViewFaceOccupyValue, textViewFacing, textViewMoreSettings, textViewOssLicense,
          textViewSubjectTrack, textViewSubjectTracking, textViewTorch, webcamBackground,
          binding_webcamCameraSelectClose, webcamFacing, webcamMoreSettings, webcamOssTextGroup,
          webcamSelect, binding_webcamSubTrackClose, webcamSubjectTracking, webcamTexture,
          webcamToolAdvCameraSelect, webcamToolAdvSubTracking, webcamToolBackgroundEffect,
          binding_webcamToolBackgroundEffectClose, webcamToolBlurEffectSettings,
          webcamToolGroupBackgroundEffect, webcamToolGroupFacingCamera, webcamToolGroupMoreSettings,
          webcamToolGroupMuteCamera, webcamToolGroupSelectCamera, webcamToolGroupSubjectTracking,
          webcamToolGroupTorch, webcamToolGrouping, webcamToolGroupingFlow, webcamToolMoreSettings,
          binding_webcamToolMoreSettingsClose, webcamTools, webcamTorch, webcamVideoMute,
          webviewOssLicense);
    }
    // Only reached through a break, so id names the first lookup that returned null.
    // getResourceName turns the integer into a readable package:type/entry name, for example
    // ending in id/webcamTorch. It throws Resources.NotFoundException if the ID is unknown to
    // rootView's resources.
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing means callers never get a holder with a null field. The message carries the
    // resource name, which points straight at the layout element that is absent.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
