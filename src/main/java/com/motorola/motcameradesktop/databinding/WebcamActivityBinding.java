/*
 * Binds the views of the webcam_activity layout to typed, final fields, so callers reach each
 * widget without their own findViewById calls and casts. A caller either inflates the layout
 * through one of the two inflate methods, both of which end in bind, or passes an already inflated
 * root straight to bind. bind looks up every ID beneath the root, wraps included sub-layouts in
 * their own binding types, and stops with a NullPointerException naming the first absent required
 * view in lookup order. The private constructor then only stores the results. Fields marked
 * @Nullable hold null whenever the inflated layout lacks that ID, so callers must check them
 * before use.
 */
package com.motorola.motcameradesktop.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.helper.widget.Flow;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.materialswitch.MaterialSwitch;
import com.google.android.material.progressindicator.CircularProgressIndicator;
import com.google.android.material.slider.Slider;
import com.motorola.motcameradesktop.AutoFitTextureView;
import com.motorola.motcameradesktop.R;

/**
 * Instances cannot change after construction. Every field is final and set once, and the only way
 * to get an instance is through inflate or bind, because the constructor is private. A binding
 * holds strong references to the whole view tree, so keeping it past the life of its host keeps
 * all of those views reachable.
 */
public final class WebcamActivityBinding {
  /**
   * Required container. bind throws if the layout lacks it, so this is never null once an instance
   * exists.
   */
  @NonNull
  public final ConstraintLayout advCamSelectSettings;

  /**
   * Typed only as View, so callers that need a specific widget API must cast it themselves. bind
   * still requires it to be present.
   */
  @NonNull
  public final View advFreezeFrameSelectionGroup;

  @NonNull
  public final ConstraintLayout advSubTrackEn;

  @NonNull
  public final ConstraintLayout advSubTrackSettings;

  @NonNull
  public final TextView freezeFrameCaptureCountdownText;

  /**
   * Material progress indicator. It is required, so code that drives it may skip null checks.
   */
  @NonNull
  public final CircularProgressIndicator freezeFrameCaptureProgress;

  @NonNull
  public final TextView freezeFrameCaptureText;

  @NonNull
  public final TextView freezeFrameCaptureTextBottom;

  /**
   * Nullable, unlike the three capture text views above it. bind fetches it without a presence
   * check, so it is null whenever the inflated layout has no view with this ID.
   */
  @Nullable
  public final TextView freezeFrameCaptureTextSub;

  /**
   * Required, but declared as a plain View, while its image and text parts below are separate
   * optional fields. A layout may supply this container alone, and then both parts are null while
   * this one is set.
   */
  @NonNull
  public final View freezeFrameLoopBtn;

  /**
   * Looked up by its own ID beneath the root rather than inside freezeFrameLoopBtn, so its
   * presence is not tied to the container's.
   */
  @Nullable
  public final ImageButton freezeFrameLoopBtnImg;

  @Nullable
  public final TextView freezeFrameLoopBtnText;

  /**
   * Follows the same split as freezeFrameLoopBtn. The container is required and typed as View,
   * while its image and text parts are optional fields that may be null.
   */
  @NonNull
  public final View freezeFrameStillBtn;

  @Nullable
  public final ImageButton freezeFrameStillBtnImg;

  @Nullable
  public final TextView freezeFrameStillBtnText;

  /**
   * Optional image button. bind reads it without any check, so it may be null.
   */
  @Nullable
  public final ImageButton retriggerEdu;

  /**
   * Typed as a Material Slider, so values and listeners use Slider's float-based API. bind
   * requires it to be present.
   */
  @NonNull
  public final Slider seekBarBlurStrength;

  /**
   * The only nullable slider here. Each of the other four Slider fields is required by bind, while
   * this one is null when the layout lacks its ID.
   */
  @Nullable
  public final Slider seekBarCamSelect;

  @NonNull
  public final Slider seekBarCamZoom;

  @NonNull
  public final Slider seekBarFaceMovement;

  @NonNull
  public final Slider seekBarFaceOccupy;

  /**
   * Required Material switch. Its checked state is read and set through the usual CompoundButton
   * methods.
   */
  @NonNull
  public final MaterialSwitch switchFaceTrack;

  /**
   * Optional label. bind fetches it without a check, so it may be null.
   */
  @Nullable
  public final TextView textViewAdvCamSelect;

  /**
   * One of many required TextView fields. bind checks them in field order, so when several are
   * absent, the exception names only the earliest one.
   */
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

  /**
   * Optional label. It is looked up with no presence check and may be null.
   */
  @Nullable
  public final TextView textViewFacing;

  @Nullable
  public final TextView textViewMoreSettings;

  /**
   * Optional. Like webcamOssTextGroup and webviewOssLicense, it is fetched without a presence
   * check, so each of the three can be null on its own.
   */
  @Nullable
  public final TextView textViewOssLicense;

  @NonNull
  public final TextView textViewSubjectTrack;

  @NonNull
  public final TextView textViewSubjectTracking;

  @NonNull
  public final TextView textViewTorch;

  /**
   * The only plain Button in this binding. It is optional and null when its ID is absent.
   */
  @Nullable
  public final Button toggleCurrentFacingSensors;

  /**
   * Required container. bind breaks out with an exception before construction if it is missing.
   */
  @NonNull
  public final ConstraintLayout toolAdvFreezeFrame;

  /**
   * Holds the binding of an included sub-layout, not a view. bind finds the include's root by this
   * ID and hands it to WebcamButtonBackBinding.bind. This field is null when the ID is absent, and
   * the included views are reached through that binding object.
   */
  @Nullable
  public final WebcamButtonBackBinding toolAdvFreezeFrameButtonBack;

  @Nullable
  public final ConstraintLayout toolAdvFreezeFrameFooter;

  /**
   * Included footer, wrapped by WebcamFooterBinding in the same find-then-wrap way as the
   * back-button include.
   */
  @Nullable
  public final WebcamFooterBinding toolAdvFreezeFrameFooterButton;

  @Nullable
  public final ConstraintLayout toolAdvFreezeFrameHeader;

  /**
   * Included title, wrapped by WebcamTextviewTitleBinding. It is null when the layout has no view
   * with this ID.
   */
  @Nullable
  public final WebcamTextviewTitleBinding toolAdvFreezeFrameHeaderTextView;

  /**
   * Optional ScrollView. bind never checks it, so callers must handle null.
   */
  @Nullable
  public final ScrollView toolAdvFreezeFrameScrollView;

  @NonNull
  public final ConstraintLayout toolAdvFreezeFrameSettings;

  /**
   * Required image button. The exception thrown when it is absent names its resource ID.
   */
  @NonNull
  public final ImageButton webcamBackground;

  /**
   * Included close-button layout, wrapped by WebcamCloseButtonBinding. It is null when absent.
   */
  @Nullable
  public final WebcamCloseButtonBinding webcamCameraSelectClose;

  @NonNull
  public final ImageButton webcamFacing;

  /**
   * Optional image button. It may be null.
   */
  @Nullable
  public final ImageButton webcamForceQuit;

  /**
   * Optional ConstraintLayout Guideline. It draws nothing and only positions the other children,
   * so moving it goes through its guide setters or layout params.
   */
  @Nullable
  public final Guideline webcamGuideline;

  @Nullable
  public final ImageButton webcamMoreSettings;

  @Nullable
  public final ConstraintLayout webcamOssTextGroup;

  /**
   * Required image button. bind fails if the layout lacks it.
   */
  @NonNull
  public final ImageButton webcamSelect;

  @Nullable
  public final WebcamCloseButtonBinding webcamSubTrackClose;

  @NonNull
  public final ImageButton webcamSubjectTracking;

  /**
   * Required view of this app's own AutoFitTextureView type. The generic lookup result is assigned
   * to this type, so a layout view of another class would fail with ClassCastException during
   * bind.
   */
  @NonNull
  public final AutoFitTextureView webcamTexture;

  /**
   * Required container. It is checked in bind before any of its optional header, footer or
   * back-button includes.
   */
  @NonNull
  public final ConstraintLayout webcamToolAdvCameraSelect;

  @Nullable
  public final WebcamButtonBackBinding webcamToolAdvCameraSelectButtonBack;

  @Nullable
  public final ConstraintLayout webcamToolAdvCameraSelectFooter;

  @Nullable
  public final WebcamFooterBinding webcamToolAdvCameraSelectFooterButton;

  @Nullable
  public final ConstraintLayout webcamToolAdvCameraSelectHeader;

  @Nullable
  public final WebcamTextviewTitleBinding webcamToolAdvCameraSelectHeaderTextView;

  /**
   * Required container. Its scroll view, header, footer and back-button includes that follow are
   * all optional.
   */
  @NonNull
  public final ConstraintLayout webcamToolAdvSubTracking;

  @Nullable
  public final WebcamButtonBackBinding webcamToolAdvSubTrackingButtonBack;

  @Nullable
  public final ConstraintLayout webcamToolAdvSubTrackingFooter;

  @Nullable
  public final WebcamFooterBinding webcamToolAdvSubTrackingFooterButton;

  @Nullable
  public final ConstraintLayout webcamToolAdvSubTrackingHeader;

  @Nullable
  public final WebcamTextviewTitleBinding webcamToolAdvSubTrackingHeaderTextView;

  @Nullable
  public final ScrollView webcamToolAdvSubTrackingScrollView;

  /**
   * Required container. Its close, back-button, header and footer includes are looked up
   * afterwards and may each be null.
   */
  @NonNull
  public final ConstraintLayout webcamToolBackgroundEffect;

  @Nullable
  public final WebcamButtonBackBinding webcamToolBackgroundEffectButtonBack;

  @Nullable
  public final WebcamCloseButtonBinding webcamToolBackgroundEffectClose;

  @Nullable
  public final ConstraintLayout webcamToolBackgroundEffectFooter;

  @Nullable
  public final WebcamFooterBinding webcamToolBackgroundEffectFooterButton;

  @Nullable
  public final ConstraintLayout webcamToolBackgroundEffectHeader;

  @Nullable
  public final WebcamTextviewTitleBinding webcamToolBackgroundEffectHeaderTextView;

  /**
   * Required container. It is checked right after the background-effect title include is wrapped.
   */
  @NonNull
  public final ConstraintLayout webcamToolBlurEffectSettings;

  @Nullable
  public final WebcamCloseButtonBinding webcamToolFreezeFrameClose;

  /**
   * Required group container.
   */
  @NonNull
  public final ConstraintLayout webcamToolGroupBackgroundEffect;

  /**
   * Optional group container. Unlike its required siblings for mute, select, tracking and torch,
   * it may be null.
   */
  @Nullable
  public final ConstraintLayout webcamToolGroupFacingCamera;

  /**
   * Optional group container. It may be null.
   */
  @Nullable
  public final ConstraintLayout webcamToolGroupMoreSettings;

  @NonNull
  public final ConstraintLayout webcamToolGroupMuteCamera;

  @NonNull
  public final ConstraintLayout webcamToolGroupSelectCamera;

  @NonNull
  public final ConstraintLayout webcamToolGroupSubjectTracking;

  @NonNull
  public final ConstraintLayout webcamToolGroupTorch;

  /**
   * Required container. Its Flow helper is also required, while its header, footer, scroll view
   * and back button are optional.
   */
  @NonNull
  public final ConstraintLayout webcamToolGrouping;

  @Nullable
  public final WebcamButtonBackBinding webcamToolGroupingButtonBack;

  /**
   * Required ConstraintLayout Flow helper. A Flow arranges the views whose IDs it references,
   * rather than holding children of its own.
   */
  @NonNull
  public final Flow webcamToolGroupingFlow;

  @Nullable
  public final ConstraintLayout webcamToolGroupingFooter;

  /**
   * Optional Flow. It is null when the layout has no such ID, unlike webcamToolGroupingFlow.
   */
  @Nullable
  public final Flow webcamToolGroupingFooterFlow;

  @Nullable
  public final ConstraintLayout webcamToolGroupingHeader;

  @Nullable
  public final WebcamTextviewTitleBinding webcamToolGroupingHeaderTextView;

  @Nullable
  public final ScrollView webcamToolGroupingScrollView;

  /**
   * Optional container. Its close-button include is also optional and is bound separately.
   */
  @Nullable
  public final ConstraintLayout webcamToolMoreSettings;

  @Nullable
  public final WebcamCloseButtonBinding webcamToolMoreSettingsClose;

  /**
   * Required container. It is checked among the last three required lookups.
   */
  @NonNull
  public final ConstraintLayout webcamTools;

  @NonNull
  public final ImageButton webcamTorch;

  @NonNull
  public final ImageButton webcamVideoMute;

  /**
   * Optional WebView. It is the last view bind looks up, after every required check has passed.
   */
  @Nullable
  public final WebView webviewOssLicense;

  /**
   * Private and free of checks. bind has already confirmed that each required argument is
   * non-null, so this constructor only copies references. Argument order must match the call in
   * bind exactly, because many parameters share a type and a swapped pair would still compile.
   */
  private WebcamActivityBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout advCamSelectSettings,
      @NonNull View advFreezeFrameSelectionGroup, @NonNull ConstraintLayout advSubTrackEn,
      @NonNull ConstraintLayout advSubTrackSettings,
      @NonNull TextView freezeFrameCaptureCountdownText,
      @NonNull CircularProgressIndicator freezeFrameCaptureProgress,
      @NonNull TextView freezeFrameCaptureText, @NonNull TextView freezeFrameCaptureTextBottom,
      @Nullable TextView freezeFrameCaptureTextSub, @NonNull View freezeFrameLoopBtn,
      @Nullable ImageButton freezeFrameLoopBtnImg, @Nullable TextView freezeFrameLoopBtnText,
      @NonNull View freezeFrameStillBtn, @Nullable ImageButton freezeFrameStillBtnImg,
      @Nullable TextView freezeFrameStillBtnText, @Nullable ImageButton retriggerEdu,
      @NonNull Slider seekBarBlurStrength, @Nullable Slider seekBarCamSelect,
      @NonNull Slider seekBarCamZoom, @NonNull Slider seekBarFaceMovement,
      @NonNull Slider seekBarFaceOccupy, @NonNull MaterialSwitch switchFaceTrack,
      @Nullable TextView textViewAdvCamSelect, @NonNull TextView textViewBackground,
      @NonNull TextView textViewBlurStrength, @NonNull TextView textViewCamZoom,
      @NonNull TextView textViewCameraSelect, @NonNull TextView textViewCameraVideoMute,
      @NonNull TextView textViewFaceMovement, @NonNull TextView textViewFaceOccupy,
      @Nullable TextView textViewFacing, @Nullable TextView textViewMoreSettings,
      @Nullable TextView textViewOssLicense, @NonNull TextView textViewSubjectTrack,
      @NonNull TextView textViewSubjectTracking, @NonNull TextView textViewTorch,
      @Nullable Button toggleCurrentFacingSensors, @NonNull ConstraintLayout toolAdvFreezeFrame,
      @Nullable WebcamButtonBackBinding toolAdvFreezeFrameButtonBack,
      @Nullable ConstraintLayout toolAdvFreezeFrameFooter,
      @Nullable WebcamFooterBinding toolAdvFreezeFrameFooterButton,
      @Nullable ConstraintLayout toolAdvFreezeFrameHeader,
      @Nullable WebcamTextviewTitleBinding toolAdvFreezeFrameHeaderTextView,
      @Nullable ScrollView toolAdvFreezeFrameScrollView,
      @NonNull ConstraintLayout toolAdvFreezeFrameSettings, @NonNull ImageButton webcamBackground,
      @Nullable WebcamCloseButtonBinding webcamCameraSelectClose,
      @NonNull ImageButton webcamFacing, @Nullable ImageButton webcamForceQuit,
      @Nullable Guideline webcamGuideline, @Nullable ImageButton webcamMoreSettings,
      @Nullable ConstraintLayout webcamOssTextGroup, @NonNull ImageButton webcamSelect,
      @Nullable WebcamCloseButtonBinding webcamSubTrackClose,
      @NonNull ImageButton webcamSubjectTracking, @NonNull AutoFitTextureView webcamTexture,
      @NonNull ConstraintLayout webcamToolAdvCameraSelect,
      @Nullable WebcamButtonBackBinding webcamToolAdvCameraSelectButtonBack,
      @Nullable ConstraintLayout webcamToolAdvCameraSelectFooter,
      @Nullable WebcamFooterBinding webcamToolAdvCameraSelectFooterButton,
      @Nullable ConstraintLayout webcamToolAdvCameraSelectHeader,
      @Nullable WebcamTextviewTitleBinding webcamToolAdvCameraSelectHeaderTextView,
      @NonNull ConstraintLayout webcamToolAdvSubTracking,
      @Nullable WebcamButtonBackBinding webcamToolAdvSubTrackingButtonBack,
      @Nullable ConstraintLayout webcamToolAdvSubTrackingFooter,
      @Nullable WebcamFooterBinding webcamToolAdvSubTrackingFooterButton,
      @Nullable ConstraintLayout webcamToolAdvSubTrackingHeader,
      @Nullable WebcamTextviewTitleBinding webcamToolAdvSubTrackingHeaderTextView,
      @Nullable ScrollView webcamToolAdvSubTrackingScrollView,
      @NonNull ConstraintLayout webcamToolBackgroundEffect,
      @Nullable WebcamButtonBackBinding webcamToolBackgroundEffectButtonBack,
      @Nullable WebcamCloseButtonBinding webcamToolBackgroundEffectClose,
      @Nullable ConstraintLayout webcamToolBackgroundEffectFooter,
      @Nullable WebcamFooterBinding webcamToolBackgroundEffectFooterButton,
      @Nullable ConstraintLayout webcamToolBackgroundEffectHeader,
      @Nullable WebcamTextviewTitleBinding webcamToolBackgroundEffectHeaderTextView,
      @NonNull ConstraintLayout webcamToolBlurEffectSettings,
      @Nullable WebcamCloseButtonBinding webcamToolFreezeFrameClose,
      @NonNull ConstraintLayout webcamToolGroupBackgroundEffect,
      @Nullable ConstraintLayout webcamToolGroupFacingCamera,
      @Nullable ConstraintLayout webcamToolGroupMoreSettings,
      @NonNull ConstraintLayout webcamToolGroupMuteCamera,
      @NonNull ConstraintLayout webcamToolGroupSelectCamera,
      @NonNull ConstraintLayout webcamToolGroupSubjectTracking,
      @NonNull ConstraintLayout webcamToolGroupTorch, @NonNull ConstraintLayout webcamToolGrouping,
      @Nullable WebcamButtonBackBinding webcamToolGroupingButtonBack,
      @NonNull Flow webcamToolGroupingFlow, @Nullable ConstraintLayout webcamToolGroupingFooter,
      @Nullable Flow webcamToolGroupingFooterFlow, @Nullable ConstraintLayout webcamToolGroupingHeader,
      @Nullable WebcamTextviewTitleBinding webcamToolGroupingHeaderTextView,
      @Nullable ScrollView webcamToolGroupingScrollView,
      @Nullable ConstraintLayout webcamToolMoreSettings,
      @Nullable WebcamCloseButtonBinding webcamToolMoreSettingsClose,
      @NonNull ConstraintLayout webcamTools, @NonNull ImageButton webcamTorch,
      @NonNull ImageButton webcamVideoMute, @Nullable WebView webviewOssLicense) {
    // rootView is the view bind received, cast to ConstraintLayout, and getRoot returns it.
    this.rootView = rootView;
    this.advCamSelectSettings = advCamSelectSettings;
    this.advFreezeFrameSelectionGroup = advFreezeFrameSelectionGroup;
    this.advSubTrackEn = advSubTrackEn;
    this.advSubTrackSettings = advSubTrackSettings;
    this.freezeFrameCaptureCountdownText = freezeFrameCaptureCountdownText;
    this.freezeFrameCaptureProgress = freezeFrameCaptureProgress;
    this.freezeFrameCaptureText = freezeFrameCaptureText;
    this.freezeFrameCaptureTextBottom = freezeFrameCaptureTextBottom;
    this.freezeFrameCaptureTextSub = freezeFrameCaptureTextSub;
    this.freezeFrameLoopBtn = freezeFrameLoopBtn;
    this.freezeFrameLoopBtnImg = freezeFrameLoopBtnImg;
    this.freezeFrameLoopBtnText = freezeFrameLoopBtnText;
    this.freezeFrameStillBtn = freezeFrameStillBtn;
    this.freezeFrameStillBtnImg = freezeFrameStillBtnImg;
    this.freezeFrameStillBtnText = freezeFrameStillBtnText;
    this.retriggerEdu = retriggerEdu;
    this.seekBarBlurStrength = seekBarBlurStrength;
    this.seekBarCamSelect = seekBarCamSelect;
    this.seekBarCamZoom = seekBarCamZoom;
    this.seekBarFaceMovement = seekBarFaceMovement;
    this.seekBarFaceOccupy = seekBarFaceOccupy;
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
    this.textViewMoreSettings = textViewMoreSettings;
    this.textViewOssLicense = textViewOssLicense;
    this.textViewSubjectTrack = textViewSubjectTrack;
    this.textViewSubjectTracking = textViewSubjectTracking;
    this.textViewTorch = textViewTorch;
    this.toggleCurrentFacingSensors = toggleCurrentFacingSensors;
    this.toolAdvFreezeFrame = toolAdvFreezeFrame;
    // Included layouts are stored as the binding objects built in bind, not as raw views.
    this.toolAdvFreezeFrameButtonBack = toolAdvFreezeFrameButtonBack;
    this.toolAdvFreezeFrameFooter = toolAdvFreezeFrameFooter;
    this.toolAdvFreezeFrameFooterButton = toolAdvFreezeFrameFooterButton;
    this.toolAdvFreezeFrameHeader = toolAdvFreezeFrameHeader;
    this.toolAdvFreezeFrameHeaderTextView = toolAdvFreezeFrameHeaderTextView;
    this.toolAdvFreezeFrameScrollView = toolAdvFreezeFrameScrollView;
    this.toolAdvFreezeFrameSettings = toolAdvFreezeFrameSettings;
    this.webcamBackground = webcamBackground;
    this.webcamCameraSelectClose = webcamCameraSelectClose;
    this.webcamFacing = webcamFacing;
    this.webcamForceQuit = webcamForceQuit;
    this.webcamGuideline = webcamGuideline;
    this.webcamMoreSettings = webcamMoreSettings;
    this.webcamOssTextGroup = webcamOssTextGroup;
    this.webcamSelect = webcamSelect;
    this.webcamSubTrackClose = webcamSubTrackClose;
    this.webcamSubjectTracking = webcamSubjectTracking;
    this.webcamTexture = webcamTexture;
    this.webcamToolAdvCameraSelect = webcamToolAdvCameraSelect;
    this.webcamToolAdvCameraSelectButtonBack = webcamToolAdvCameraSelectButtonBack;
    this.webcamToolAdvCameraSelectFooter = webcamToolAdvCameraSelectFooter;
    this.webcamToolAdvCameraSelectFooterButton = webcamToolAdvCameraSelectFooterButton;
    this.webcamToolAdvCameraSelectHeader = webcamToolAdvCameraSelectHeader;
    this.webcamToolAdvCameraSelectHeaderTextView = webcamToolAdvCameraSelectHeaderTextView;
    this.webcamToolAdvSubTracking = webcamToolAdvSubTracking;
    this.webcamToolAdvSubTrackingButtonBack = webcamToolAdvSubTrackingButtonBack;
    this.webcamToolAdvSubTrackingFooter = webcamToolAdvSubTrackingFooter;
    this.webcamToolAdvSubTrackingFooterButton = webcamToolAdvSubTrackingFooterButton;
    this.webcamToolAdvSubTrackingHeader = webcamToolAdvSubTrackingHeader;
    this.webcamToolAdvSubTrackingHeaderTextView = webcamToolAdvSubTrackingHeaderTextView;
    this.webcamToolAdvSubTrackingScrollView = webcamToolAdvSubTrackingScrollView;
    this.webcamToolBackgroundEffect = webcamToolBackgroundEffect;
    this.webcamToolBackgroundEffectButtonBack = webcamToolBackgroundEffectButtonBack;
    this.webcamToolBackgroundEffectClose = webcamToolBackgroundEffectClose;
    this.webcamToolBackgroundEffectFooter = webcamToolBackgroundEffectFooter;
    this.webcamToolBackgroundEffectFooterButton = webcamToolBackgroundEffectFooterButton;
    this.webcamToolBackgroundEffectHeader = webcamToolBackgroundEffectHeader;
    this.webcamToolBackgroundEffectHeaderTextView = webcamToolBackgroundEffectHeaderTextView;
    this.webcamToolBlurEffectSettings = webcamToolBlurEffectSettings;
    this.webcamToolFreezeFrameClose = webcamToolFreezeFrameClose;
    this.webcamToolGroupBackgroundEffect = webcamToolGroupBackgroundEffect;
    this.webcamToolGroupFacingCamera = webcamToolGroupFacingCamera;
    this.webcamToolGroupMoreSettings = webcamToolGroupMoreSettings;
    this.webcamToolGroupMuteCamera = webcamToolGroupMuteCamera;
    this.webcamToolGroupSelectCamera = webcamToolGroupSelectCamera;
    this.webcamToolGroupSubjectTracking = webcamToolGroupSubjectTracking;
    this.webcamToolGroupTorch = webcamToolGroupTorch;
    this.webcamToolGrouping = webcamToolGrouping;
    this.webcamToolGroupingButtonBack = webcamToolGroupingButtonBack;
    this.webcamToolGroupingFlow = webcamToolGroupingFlow;
    this.webcamToolGroupingFooter = webcamToolGroupingFooter;
    this.webcamToolGroupingFooterFlow = webcamToolGroupingFooterFlow;
    this.webcamToolGroupingHeader = webcamToolGroupingHeader;
    this.webcamToolGroupingHeaderTextView = webcamToolGroupingHeaderTextView;
    this.webcamToolGroupingScrollView = webcamToolGroupingScrollView;
    this.webcamToolMoreSettings = webcamToolMoreSettings;
    this.webcamToolMoreSettingsClose = webcamToolMoreSettingsClose;
    this.webcamTools = webcamTools;
    this.webcamTorch = webcamTorch;
    this.webcamVideoMute = webcamVideoMute;
    this.webviewOssLicense = webviewOssLicense;
  }

  /**
   * Returns the view bind was given, the top of the tree whose descendants fill the other fields.
   * This is the view to place on screen.
   */
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Declared after the methods but assigned first in the constructor. It is the same object passed
   * to bind, so after inflate it is the view the inflater produced.
   */
  private final ConstraintLayout rootView;

  /**
   * Inflates with no parent and without attaching. The root therefore gets no layout params from a
   * container, and a caller that later adds it to a ViewGroup must supply them.
   */
  @NonNull
  public static WebcamActivityBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * When attachToParent is true, parent must be non-null. The layout is inflated first and added
   * afterwards, so a null parent fails at addView.
   */
  @NonNull
  public static WebcamActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is passed as false even when attaching, because LayoutInflater would otherwise
    // return the parent instead of the inflated view, and bind needs the layout's own root.
    // Passing parent still lets the root's XML layout attributes produce params that suit that
    // parent.
    View root = inflater.inflate(R.layout.webcam_activity, parent, false);
    if (attachToParent) {
      // Added by hand after inflation, so the binding's root and the attached view are the same
      // object.
      parent.addView(root);
    }
    // All inflation paths end in bind, so the same required-view checks apply whether the caller
    // inflated the layout or not.
    return bind(root);
  }

  /**
   * Accepts a root that must be a ConstraintLayout, because it is cast when the instance is built.
   * Any other type throws ClassCastException, but only after all lookups succeed. Each view is
   * searched for by ID beneath the root, and each result is assigned to its declared type.
   */
  @NonNull
  public static WebcamActivityBinding bind(@NonNull View rootView) {
    // Holds the ID of the lookup in progress. It is assigned before each search so that, on a
    // break, it names the view that failed.
    int id;
    // Labelled block. Each required check breaks out of it on null and jumps to the code after the
    // block, which turns id into an error. Reaching the return inside means all required views
    // were found.
    missingId: {
      id = R.id.advCamSelectSettings;
      ConstraintLayout advCamSelectSettings = ViewBindings.findChildViewById(rootView, id);
      // This is the required pattern used throughout. If the layout has no advCamSelectSettings,
      // the break runs with id still equal to R.id.advCamSelectSettings, and the exception message
      // ends with that ID's resource name.
      if (advCamSelectSettings == null) {
        break missingId;
      }

      id = R.id.advFreezeFrameSelectionGroup;
      View advFreezeFrameSelectionGroup = ViewBindings.findChildViewById(rootView, id);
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

      id = R.id.freezeFrameCaptureTextBottom;
      TextView freezeFrameCaptureTextBottom = ViewBindings.findChildViewById(rootView, id);
      if (freezeFrameCaptureTextBottom == null) {
        break missingId;
      }

      // No null check here, because freezeFrameCaptureTextSub is optional. A missing view leaves
      // the local null, and it reaches the constructor as null.
      id = R.id.freezeFrameCaptureTextSub;
      TextView freezeFrameCaptureTextSub = ViewBindings.findChildViewById(rootView, id);

      id = R.id.freezeFrameLoopBtn;
      View freezeFrameLoopBtn = ViewBindings.findChildViewById(rootView, id);
      if (freezeFrameLoopBtn == null) {
        break missingId;
      }

      // The optional parts of the loop button are searched from the root, not from
      // freezeFrameLoopBtn, so they are found wherever they sit beneath the root.
      id = R.id.freezeFrameLoopBtnImg;
      ImageButton freezeFrameLoopBtnImg = ViewBindings.findChildViewById(rootView, id);

      id = R.id.freezeFrameLoopBtnText;
      TextView freezeFrameLoopBtnText = ViewBindings.findChildViewById(rootView, id);

      id = R.id.freezeFrameStillBtn;
      View freezeFrameStillBtn = ViewBindings.findChildViewById(rootView, id);
      if (freezeFrameStillBtn == null) {
        break missingId;
      }

      id = R.id.freezeFrameStillBtnImg;
      ImageButton freezeFrameStillBtnImg = ViewBindings.findChildViewById(rootView, id);

      id = R.id.freezeFrameStillBtnText;
      TextView freezeFrameStillBtnText = ViewBindings.findChildViewById(rootView, id);

      id = R.id.retriggerEdu;
      ImageButton retriggerEdu = ViewBindings.findChildViewById(rootView, id);

      id = R.id.seekBarBlurStrength;
      Slider seekBarBlurStrength = ViewBindings.findChildViewById(rootView, id);
      if (seekBarBlurStrength == null) {
        break missingId;
      }

      // The optional slider is read without a check, while the required sliders around it each
      // break out on null.
      id = R.id.seekBarCamSelect;
      Slider seekBarCamSelect = ViewBindings.findChildViewById(rootView, id);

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

      id = R.id.switchFaceTrack;
      MaterialSwitch switchFaceTrack = ViewBindings.findChildViewById(rootView, id);
      if (switchFaceTrack == null) {
        break missingId;
      }

      id = R.id.textViewAdvCamSelect;
      TextView textViewAdvCamSelect = ViewBindings.findChildViewById(rootView, id);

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

      // The next three text views are optional and are fetched one after another without checks.
      id = R.id.textViewFacing;
      TextView textViewFacing = ViewBindings.findChildViewById(rootView, id);

      id = R.id.textViewMoreSettings;
      TextView textViewMoreSettings = ViewBindings.findChildViewById(rootView, id);

      id = R.id.textViewOssLicense;
      TextView textViewOssLicense = ViewBindings.findChildViewById(rootView, id);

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

      id = R.id.toggleCurrentFacingSensors;
      Button toggleCurrentFacingSensors = ViewBindings.findChildViewById(rootView, id);

      id = R.id.toolAdvFreezeFrame;
      ConstraintLayout toolAdvFreezeFrame = ViewBindings.findChildViewById(rootView, id);
      if (toolAdvFreezeFrame == null) {
        break missingId;
      }

      // Include handling. The found view is kept as a plain View and then wrapped by
      // WebcamButtonBackBinding.bind. The wrapper goes into a separate local with the 1 suffix,
      // and that local is what the constructor receives.
      id = R.id.toolAdvFreezeFrameButtonBack;
      View toolAdvFreezeFrameButtonBack = ViewBindings.findChildViewById(rootView, id);
      WebcamButtonBackBinding toolAdvFreezeFrameButtonBack1;
      // Only a found view is wrapped. An absent include yields a null binding rather than a call
      // to bind with null.
      if (toolAdvFreezeFrameButtonBack != null) {
        toolAdvFreezeFrameButtonBack1 = WebcamButtonBackBinding.bind(toolAdvFreezeFrameButtonBack);
      } else {
        toolAdvFreezeFrameButtonBack1 = null;
      }

      id = R.id.toolAdvFreezeFrameFooter;
      ConstraintLayout toolAdvFreezeFrameFooter = ViewBindings.findChildViewById(rootView, id);

      // Footer includes follow the same find-then-wrap steps, using WebcamFooterBinding.
      id = R.id.toolAdvFreezeFrameFooterButton;
      View toolAdvFreezeFrameFooterButton = ViewBindings.findChildViewById(rootView, id);
      WebcamFooterBinding toolAdvFreezeFrameFooterButton1;
      if (toolAdvFreezeFrameFooterButton != null) {
        toolAdvFreezeFrameFooterButton1 = WebcamFooterBinding.bind(toolAdvFreezeFrameFooterButton);
      } else {
        toolAdvFreezeFrameFooterButton1 = null;
      }

      id = R.id.toolAdvFreezeFrameHeader;
      ConstraintLayout toolAdvFreezeFrameHeader = ViewBindings.findChildViewById(rootView, id);

      // Title includes are wrapped by WebcamTextviewTitleBinding, and each is null when its ID is
      // absent.
      id = R.id.toolAdvFreezeFrameHeaderTextView;
      View toolAdvFreezeFrameHeaderTextView = ViewBindings.findChildViewById(rootView, id);
      WebcamTextviewTitleBinding toolAdvFreezeFrameHeaderTextView1;
      if (toolAdvFreezeFrameHeaderTextView != null) {
        toolAdvFreezeFrameHeaderTextView1 = WebcamTextviewTitleBinding.bind(toolAdvFreezeFrameHeaderTextView);
      } else {
        toolAdvFreezeFrameHeaderTextView1 = null;
      }

      id = R.id.toolAdvFreezeFrameScrollView;
      ScrollView toolAdvFreezeFrameScrollView = ViewBindings.findChildViewById(rootView, id);

      // Required again after the run of optional freeze-frame includes. A miss here reports
      // toolAdvFreezeFrameSettings.
      id = R.id.toolAdvFreezeFrameSettings;
      ConstraintLayout toolAdvFreezeFrameSettings = ViewBindings.findChildViewById(rootView, id);
      if (toolAdvFreezeFrameSettings == null) {
        break missingId;
      }

      id = R.id.webcamBackground;
      ImageButton webcamBackground = ViewBindings.findChildViewById(rootView, id);
      if (webcamBackground == null) {
        break missingId;
      }

      // Close-button includes are wrapped by WebcamCloseButtonBinding. Like every include here,
      // the include itself is optional.
      id = R.id.webcamCameraSelectClose;
      View webcamCameraSelectClose = ViewBindings.findChildViewById(rootView, id);
      WebcamCloseButtonBinding webcamCameraSelectClose1;
      if (webcamCameraSelectClose != null) {
        webcamCameraSelectClose1 = WebcamCloseButtonBinding.bind(webcamCameraSelectClose);
      } else {
        webcamCameraSelectClose1 = null;
      }

      id = R.id.webcamFacing;
      ImageButton webcamFacing = ViewBindings.findChildViewById(rootView, id);
      if (webcamFacing == null) {
        break missingId;
      }

      id = R.id.webcamForceQuit;
      ImageButton webcamForceQuit = ViewBindings.findChildViewById(rootView, id);

      // The Guideline is optional and is assigned straight to its ConstraintLayout helper type.
      id = R.id.webcamGuideline;
      Guideline webcamGuideline = ViewBindings.findChildViewById(rootView, id);

      id = R.id.webcamMoreSettings;
      ImageButton webcamMoreSettings = ViewBindings.findChildViewById(rootView, id);

      id = R.id.webcamOssTextGroup;
      ConstraintLayout webcamOssTextGroup = ViewBindings.findChildViewById(rootView, id);

      id = R.id.webcamSelect;
      ImageButton webcamSelect = ViewBindings.findChildViewById(rootView, id);
      if (webcamSelect == null) {
        break missingId;
      }

      id = R.id.webcamSubTrackClose;
      View webcamSubTrackClose = ViewBindings.findChildViewById(rootView, id);
      WebcamCloseButtonBinding webcamSubTrackClose1;
      if (webcamSubTrackClose != null) {
        webcamSubTrackClose1 = WebcamCloseButtonBinding.bind(webcamSubTrackClose);
      } else {
        webcamSubTrackClose1 = null;
      }

      id = R.id.webcamSubjectTracking;
      ImageButton webcamSubjectTracking = ViewBindings.findChildViewById(rootView, id);
      if (webcamSubjectTracking == null) {
        break missingId;
      }

      // The texture view is required. A layout entry of an unrelated class would throw
      // ClassCastException at this assignment rather than take the break.
      id = R.id.webcamTexture;
      AutoFitTextureView webcamTexture = ViewBindings.findChildViewById(rootView, id);
      if (webcamTexture == null) {
        break missingId;
      }

      id = R.id.webcamToolAdvCameraSelect;
      ConstraintLayout webcamToolAdvCameraSelect = ViewBindings.findChildViewById(rootView, id);
      if (webcamToolAdvCameraSelect == null) {
        break missingId;
      }

      id = R.id.webcamToolAdvCameraSelectButtonBack;
      View webcamToolAdvCameraSelectButtonBack = ViewBindings.findChildViewById(rootView, id);
      WebcamButtonBackBinding webcamToolAdvCameraSelectButtonBack1;
      if (webcamToolAdvCameraSelectButtonBack != null) {
        webcamToolAdvCameraSelectButtonBack1 = WebcamButtonBackBinding.bind(webcamToolAdvCameraSelectButtonBack);
      } else {
        webcamToolAdvCameraSelectButtonBack1 = null;
      }

      id = R.id.webcamToolAdvCameraSelectFooter;
      ConstraintLayout webcamToolAdvCameraSelectFooter = ViewBindings.findChildViewById(rootView, id);

      id = R.id.webcamToolAdvCameraSelectFooterButton;
      View webcamToolAdvCameraSelectFooterButton = ViewBindings.findChildViewById(rootView, id);
      WebcamFooterBinding webcamToolAdvCameraSelectFooterButton1;
      if (webcamToolAdvCameraSelectFooterButton != null) {
        webcamToolAdvCameraSelectFooterButton1 = WebcamFooterBinding.bind(webcamToolAdvCameraSelectFooterButton);
      } else {
        webcamToolAdvCameraSelectFooterButton1 = null;
      }

      id = R.id.webcamToolAdvCameraSelectHeader;
      ConstraintLayout webcamToolAdvCameraSelectHeader = ViewBindings.findChildViewById(rootView, id);

      id = R.id.webcamToolAdvCameraSelectHeaderTextView;
      View webcamToolAdvCameraSelectHeaderTextView = ViewBindings.findChildViewById(rootView, id);
      WebcamTextviewTitleBinding webcamToolAdvCameraSelectHeaderTextView1;
      if (webcamToolAdvCameraSelectHeaderTextView != null) {
        webcamToolAdvCameraSelectHeaderTextView1 = WebcamTextviewTitleBinding.bind(webcamToolAdvCameraSelectHeaderTextView);
      } else {
        webcamToolAdvCameraSelectHeaderTextView1 = null;
      }

      // Required container for the sub-tracking panel, checked before its six optional lookups
      // that follow.
      id = R.id.webcamToolAdvSubTracking;
      ConstraintLayout webcamToolAdvSubTracking = ViewBindings.findChildViewById(rootView, id);
      if (webcamToolAdvSubTracking == null) {
        break missingId;
      }

      id = R.id.webcamToolAdvSubTrackingButtonBack;
      View webcamToolAdvSubTrackingButtonBack = ViewBindings.findChildViewById(rootView, id);
      WebcamButtonBackBinding webcamToolAdvSubTrackingButtonBack1;
      if (webcamToolAdvSubTrackingButtonBack != null) {
        webcamToolAdvSubTrackingButtonBack1 = WebcamButtonBackBinding.bind(webcamToolAdvSubTrackingButtonBack);
      } else {
        webcamToolAdvSubTrackingButtonBack1 = null;
      }

      id = R.id.webcamToolAdvSubTrackingFooter;
      ConstraintLayout webcamToolAdvSubTrackingFooter = ViewBindings.findChildViewById(rootView, id);

      id = R.id.webcamToolAdvSubTrackingFooterButton;
      View webcamToolAdvSubTrackingFooterButton = ViewBindings.findChildViewById(rootView, id);
      WebcamFooterBinding webcamToolAdvSubTrackingFooterButton1;
      if (webcamToolAdvSubTrackingFooterButton != null) {
        webcamToolAdvSubTrackingFooterButton1 = WebcamFooterBinding.bind(webcamToolAdvSubTrackingFooterButton);
      } else {
        webcamToolAdvSubTrackingFooterButton1 = null;
      }

      id = R.id.webcamToolAdvSubTrackingHeader;
      ConstraintLayout webcamToolAdvSubTrackingHeader = ViewBindings.findChildViewById(rootView, id);

      id = R.id.webcamToolAdvSubTrackingHeaderTextView;
      View webcamToolAdvSubTrackingHeaderTextView = ViewBindings.findChildViewById(rootView, id);
      WebcamTextviewTitleBinding webcamToolAdvSubTrackingHeaderTextView1;
      if (webcamToolAdvSubTrackingHeaderTextView != null) {
        webcamToolAdvSubTrackingHeaderTextView1 = WebcamTextviewTitleBinding.bind(webcamToolAdvSubTrackingHeaderTextView);
      } else {
        webcamToolAdvSubTrackingHeaderTextView1 = null;
      }

      id = R.id.webcamToolAdvSubTrackingScrollView;
      ScrollView webcamToolAdvSubTrackingScrollView = ViewBindings.findChildViewById(rootView, id);

      id = R.id.webcamToolBackgroundEffect;
      ConstraintLayout webcamToolBackgroundEffect = ViewBindings.findChildViewById(rootView, id);
      if (webcamToolBackgroundEffect == null) {
        break missingId;
      }

      id = R.id.webcamToolBackgroundEffectButtonBack;
      View webcamToolBackgroundEffectButtonBack = ViewBindings.findChildViewById(rootView, id);
      WebcamButtonBackBinding webcamToolBackgroundEffectButtonBack1;
      if (webcamToolBackgroundEffectButtonBack != null) {
        webcamToolBackgroundEffectButtonBack1 = WebcamButtonBackBinding.bind(webcamToolBackgroundEffectButtonBack);
      } else {
        webcamToolBackgroundEffectButtonBack1 = null;
      }

      id = R.id.webcamToolBackgroundEffectClose;
      View webcamToolBackgroundEffectClose = ViewBindings.findChildViewById(rootView, id);
      WebcamCloseButtonBinding webcamToolBackgroundEffectClose1;
      if (webcamToolBackgroundEffectClose != null) {
        webcamToolBackgroundEffectClose1 = WebcamCloseButtonBinding.bind(webcamToolBackgroundEffectClose);
      } else {
        webcamToolBackgroundEffectClose1 = null;
      }

      id = R.id.webcamToolBackgroundEffectFooter;
      ConstraintLayout webcamToolBackgroundEffectFooter = ViewBindings.findChildViewById(rootView, id);

      id = R.id.webcamToolBackgroundEffectFooterButton;
      View webcamToolBackgroundEffectFooterButton = ViewBindings.findChildViewById(rootView, id);
      WebcamFooterBinding webcamToolBackgroundEffectFooterButton1;
      if (webcamToolBackgroundEffectFooterButton != null) {
        webcamToolBackgroundEffectFooterButton1 = WebcamFooterBinding.bind(webcamToolBackgroundEffectFooterButton);
      } else {
        webcamToolBackgroundEffectFooterButton1 = null;
      }

      id = R.id.webcamToolBackgroundEffectHeader;
      ConstraintLayout webcamToolBackgroundEffectHeader = ViewBindings.findChildViewById(rootView, id);

      id = R.id.webcamToolBackgroundEffectHeaderTextView;
      View webcamToolBackgroundEffectHeaderTextView = ViewBindings.findChildViewById(rootView, id);
      WebcamTextviewTitleBinding webcamToolBackgroundEffectHeaderTextView1;
      if (webcamToolBackgroundEffectHeaderTextView != null) {
        webcamToolBackgroundEffectHeaderTextView1 = WebcamTextviewTitleBinding.bind(webcamToolBackgroundEffectHeaderTextView);
      } else {
        webcamToolBackgroundEffectHeaderTextView1 = null;
      }

      // Required container, checked after all background-effect includes have been wrapped or set
      // to null.
      id = R.id.webcamToolBlurEffectSettings;
      ConstraintLayout webcamToolBlurEffectSettings = ViewBindings.findChildViewById(rootView, id);
      if (webcamToolBlurEffectSettings == null) {
        break missingId;
      }

      id = R.id.webcamToolFreezeFrameClose;
      View webcamToolFreezeFrameClose = ViewBindings.findChildViewById(rootView, id);
      WebcamCloseButtonBinding webcamToolFreezeFrameClose1;
      if (webcamToolFreezeFrameClose != null) {
        webcamToolFreezeFrameClose1 = WebcamCloseButtonBinding.bind(webcamToolFreezeFrameClose);
      } else {
        webcamToolFreezeFrameClose1 = null;
      }

      id = R.id.webcamToolGroupBackgroundEffect;
      ConstraintLayout webcamToolGroupBackgroundEffect = ViewBindings.findChildViewById(rootView, id);
      if (webcamToolGroupBackgroundEffect == null) {
        break missingId;
      }

      id = R.id.webcamToolGroupFacingCamera;
      ConstraintLayout webcamToolGroupFacingCamera = ViewBindings.findChildViewById(rootView, id);

      id = R.id.webcamToolGroupMoreSettings;
      ConstraintLayout webcamToolGroupMoreSettings = ViewBindings.findChildViewById(rootView, id);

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

      id = R.id.webcamToolGroupingButtonBack;
      View webcamToolGroupingButtonBack = ViewBindings.findChildViewById(rootView, id);
      WebcamButtonBackBinding webcamToolGroupingButtonBack1;
      if (webcamToolGroupingButtonBack != null) {
        webcamToolGroupingButtonBack1 = WebcamButtonBackBinding.bind(webcamToolGroupingButtonBack);
      } else {
        webcamToolGroupingButtonBack1 = null;
      }

      // The Flow helper is required, while its footer counterpart a few lookups later is optional.
      id = R.id.webcamToolGroupingFlow;
      Flow webcamToolGroupingFlow = ViewBindings.findChildViewById(rootView, id);
      if (webcamToolGroupingFlow == null) {
        break missingId;
      }

      id = R.id.webcamToolGroupingFooter;
      ConstraintLayout webcamToolGroupingFooter = ViewBindings.findChildViewById(rootView, id);

      id = R.id.webcamToolGroupingFooterFlow;
      Flow webcamToolGroupingFooterFlow = ViewBindings.findChildViewById(rootView, id);

      id = R.id.webcamToolGroupingHeader;
      ConstraintLayout webcamToolGroupingHeader = ViewBindings.findChildViewById(rootView, id);

      id = R.id.webcamToolGroupingHeaderTextView;
      View webcamToolGroupingHeaderTextView = ViewBindings.findChildViewById(rootView, id);
      WebcamTextviewTitleBinding webcamToolGroupingHeaderTextView1;
      if (webcamToolGroupingHeaderTextView != null) {
        webcamToolGroupingHeaderTextView1 = WebcamTextviewTitleBinding.bind(webcamToolGroupingHeaderTextView);
      } else {
        webcamToolGroupingHeaderTextView1 = null;
      }

      id = R.id.webcamToolGroupingScrollView;
      ScrollView webcamToolGroupingScrollView = ViewBindings.findChildViewById(rootView, id);

      id = R.id.webcamToolMoreSettings;
      ConstraintLayout webcamToolMoreSettings = ViewBindings.findChildViewById(rootView, id);

      id = R.id.webcamToolMoreSettingsClose;
      View webcamToolMoreSettingsClose = ViewBindings.findChildViewById(rootView, id);
      WebcamCloseButtonBinding webcamToolMoreSettingsClose1;
      if (webcamToolMoreSettingsClose != null) {
        webcamToolMoreSettingsClose1 = WebcamCloseButtonBinding.bind(webcamToolMoreSettingsClose);
      } else {
        webcamToolMoreSettingsClose1 = null;
      }

      // These are the last three required checks. Once webcamVideoMute passes, no further lookup
      // can break out.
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

      // Optional, so it is fetched with no check after the final required one.
      id = R.id.webviewOssLicense;
      WebView webviewOssLicense = ViewBindings.findChildViewById(rootView, id);

      // Every required check has passed at this point. The root is cast to ConstraintLayout, and
      // the locals are passed in the constructor's parameter order, with each include replaced by
      // its 1-suffixed binding.
      return new WebcamActivityBinding((ConstraintLayout) rootView, advCamSelectSettings,
          advFreezeFrameSelectionGroup, advSubTrackEn, advSubTrackSettings,
          freezeFrameCaptureCountdownText, freezeFrameCaptureProgress, freezeFrameCaptureText,
          freezeFrameCaptureTextBottom, freezeFrameCaptureTextSub, freezeFrameLoopBtn,
          freezeFrameLoopBtnImg, freezeFrameLoopBtnText, freezeFrameStillBtn, freezeFrameStillBtnImg,
          freezeFrameStillBtnText, retriggerEdu, seekBarBlurStrength, seekBarCamSelect,
          seekBarCamZoom, seekBarFaceMovement, seekBarFaceOccupy, switchFaceTrack,
          textViewAdvCamSelect, textViewBackground, textViewBlurStrength, textViewCamZoom,
          textViewCameraSelect, textViewCameraVideoMute, textViewFaceMovement, textViewFaceOccupy,
          textViewFacing, textViewMoreSettings, textViewOssLicense, textViewSubjectTrack,
          textViewSubjectTracking, textViewTorch, toggleCurrentFacingSensors,
          toolAdvFreezeFrame, toolAdvFreezeFrameButtonBack1, toolAdvFreezeFrameFooter,
          toolAdvFreezeFrameFooterButton1, toolAdvFreezeFrameHeader, toolAdvFreezeFrameHeaderTextView1,
          toolAdvFreezeFrameScrollView, toolAdvFreezeFrameSettings, webcamBackground,
          webcamCameraSelectClose1, webcamFacing, webcamForceQuit, webcamGuideline,
          webcamMoreSettings, webcamOssTextGroup, webcamSelect, webcamSubTrackClose1,
          webcamSubjectTracking, webcamTexture, webcamToolAdvCameraSelect,
          webcamToolAdvCameraSelectButtonBack1, webcamToolAdvCameraSelectFooter,
          webcamToolAdvCameraSelectFooterButton1, webcamToolAdvCameraSelectHeader,
          webcamToolAdvCameraSelectHeaderTextView1, webcamToolAdvSubTracking,
          webcamToolAdvSubTrackingButtonBack1, webcamToolAdvSubTrackingFooter,
          webcamToolAdvSubTrackingFooterButton1, webcamToolAdvSubTrackingHeader,
          webcamToolAdvSubTrackingHeaderTextView1, webcamToolAdvSubTrackingScrollView,
          webcamToolBackgroundEffect, webcamToolBackgroundEffectButtonBack1,
          webcamToolBackgroundEffectClose1, webcamToolBackgroundEffectFooter,
          webcamToolBackgroundEffectFooterButton1, webcamToolBackgroundEffectHeader,
          webcamToolBackgroundEffectHeaderTextView1, webcamToolBlurEffectSettings,
          webcamToolFreezeFrameClose1, webcamToolGroupBackgroundEffect, webcamToolGroupFacingCamera,
          webcamToolGroupMoreSettings, webcamToolGroupMuteCamera, webcamToolGroupSelectCamera,
          webcamToolGroupSubjectTracking, webcamToolGroupTorch, webcamToolGrouping,
          webcamToolGroupingButtonBack1, webcamToolGroupingFlow, webcamToolGroupingFooter,
          webcamToolGroupingFooterFlow, webcamToolGroupingHeader, webcamToolGroupingHeaderTextView1,
          webcamToolGroupingScrollView, webcamToolMoreSettings, webcamToolMoreSettingsClose1,
          webcamTools, webcamTorch, webcamVideoMute, webviewOssLicense);
    }
    // Reached only through a break. id still holds the failing lookup's ID, and getResourceName
    // turns it into the package:type/entry form, for example a name ending in id/webcamTorch when
    // that button is absent.
    String missingId = rootView.getResources().getResourceName(id);
    // Thrown rather than returning null, so a caller never receives a partly filled binding. The
    // inflate methods pass this exception on unchanged.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
