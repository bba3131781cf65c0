/*
 * Inflates or wraps the settings_panel layout and exposes its child views as typed, final fields.
 * Both inflate overloads build the view tree and hand its root to bind. bind looks up every
 * required view by id in a fixed order. If all are found, it passes them to the private
 * constructor. At the first id with no matching view, it stops and throws an unchecked exception
 * naming that id. Nothing is created lazily or changed later, so a binding either holds every view
 * or is never built.
 */
package com.motorola.motcameradesktop.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.viewbinding.ViewBindings;

import com.motorola.motcameradesktop.AutoFitTextureView;
import com.motorola.motcameradesktop.R;
import com.motorola.motcameradesktop.RoiView;
import com.motorola.motcameradesktop.ToastView;

/**
 * Holds references only, with no behaviour of its own. The constructor is private, so every
 * instance comes from bind and has passed all of its null checks.
 */
public final class SettingsPanelBinding {
  /**
   * Private and typed as ConstraintLayout because bind casts the root to that type. Callers reach
   * it through getRoot.
   */
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * A ConstraintLayout Group: setting its visibility applies to the views it references in the
   * layout. This lets one call show or hide a whole block of settings.
   */
  @NonNull
  public final Group blurSettingsGroup;

  @NonNull
  public final ImageButton buttonAudioZoom;

  @NonNull
  public final ImageButton buttonClose;

  @NonNull
  public final ImageButton buttonRotate;

  @NonNull
  public final ImageButton buttonVideoMute;

  @NonNull
  public final ImageButton buttonZoomReset;

  /**
   * Same kind of Group as blurSettingsGroup, for the controls that pick a sensor.
   */
  @NonNull
  public final Group groupSensorSelect;

  @NonNull
  public final ImageView imageViewPlaceholder;

  @NonNull
  public final Group movementSettings;

  @NonNull
  public final RadioButton radioButtonTele;

  @NonNull
  public final RadioButton radioButtonUltraWide;

  @NonNull
  public final RadioButton radioButtonWideMain;

  @NonNull
  public final RadioGroup radioGroupSensorSelect;

  /**
   * App-defined view class. bind assigns the generic lookup result to this type, so a layout
   * element with this id of another class fails with ClassCastException inside bind.
   */
  @NonNull
  public final RoiView roiView;

  @NonNull
  public final SeekBar seekBarFaceMovement;

  @NonNull
  public final SeekBar seekBarFaceOccupy;

  @NonNull
  public final SeekBar seekBarZoom;

  @NonNull
  public final SeekBar seekbarBlurBackgroundStrength;

  @NonNull
  public final Switch switchFaceTrack;

  @NonNull
  public final TextView textViewBlurBackgroundStrength;

  @NonNull
  public final TextView textViewFaceMovement;

  @NonNull
  public final TextView textViewFaceOccupy;

  /**
   * Typed as the app's ToastView, not TextView, despite its name. The layout element with this id
   * must be that class, or bind throws ClassCastException.
   */
  @NonNull
  public final ToastView textViewPanelToast;

  @NonNull
  public final TextView textViewSensorSelect;

  @NonNull
  public final TextView textViewSubjectTrack;

  @NonNull
  public final TextView textViewZoom;

  /**
   * App-defined view class. The same type rule as roiView applies to the layout element with this
   * id.
   */
  @NonNull
  public final AutoFitTextureView textureView;

  /**
   * Typed as plain View, so any View subclass in the layout satisfies the lookup.
   */
  @NonNull
  public final View viewButtonSeparatorForSensorSelect;

  @NonNull
  public final View viewButtonSeparatorForSubjectTracking;

  @NonNull
  public final View viewButtonSeparatorForZoom;

  @NonNull
  public final View viewSeparatorForBlur;

  @NonNull
  public final Group zoomSettings;

  /**
   * Only bind calls this, with values already checked for null. It stores them without further
   * checks.
   */
  private SettingsPanelBinding(@NonNull ConstraintLayout rootView, @NonNull Group blurSettingsGroup,
      @NonNull ImageButton buttonAudioZoom, @NonNull ImageButton buttonClose,
      @NonNull ImageButton buttonRotate, @NonNull ImageButton buttonVideoMute,
      @NonNull ImageButton buttonZoomReset, @NonNull Group groupSensorSelect,
      @NonNull ImageView imageViewPlaceholder, @NonNull Group movementSettings,
      @NonNull RadioButton radioButtonTele, @NonNull RadioButton radioButtonUltraWide,
      @NonNull RadioButton radioButtonWideMain, @NonNull RadioGroup radioGroupSensorSelect,
      @NonNull RoiView roiView, @NonNull SeekBar seekBarFaceMovement,
      @NonNull SeekBar seekBarFaceOccupy, @NonNull SeekBar seekBarZoom,
      @NonNull SeekBar seekbarBlurBackgroundStrength, @NonNull Switch switchFaceTrack,
      @NonNull TextView textViewBlurBackgroundStrength, @NonNull TextView textViewFaceMovement,
      @NonNull TextView textViewFaceOccupy, @NonNull ToastView textViewPanelToast,
      @NonNull TextView textViewSensorSelect, @NonNull TextView textViewSubjectTrack,
      @NonNull TextView textViewZoom, @NonNull AutoFitTextureView textureView,
      @NonNull View viewButtonSeparatorForSensorSelect,
      @NonNull View viewButtonSeparatorForSubjectTracking,
      @NonNull View viewButtonSeparatorForZoom, @NonNull View viewSeparatorForBlur,
      @NonNull Group zoomSettings) {
    this.rootView = rootView;
    this.blurSettingsGroup = blurSettingsGroup;
    this.buttonAudioZoom = buttonAudioZoom;
    this.buttonClose = buttonClose;
    this.buttonRotate = buttonRotate;
    this.buttonVideoMute = buttonVideoMute;
    this.buttonZoomReset = buttonZoomReset;
    this.groupSensorSelect = groupSensorSelect;
    this.imageViewPlaceholder = imageViewPlaceholder;
    this.movementSettings = movementSettings;
    this.radioButtonTele = radioButtonTele;
    this.radioButtonUltraWide = radioButtonUltraWide;
    this.radioButtonWideMain = radioButtonWideMain;
    this.radioGroupSensorSelect = radioGroupSensorSelect;
    this.roiView = roiView;
    this.seekBarFaceMovement = seekBarFaceMovement;
    this.seekBarFaceOccupy = seekBarFaceOccupy;
    this.seekBarZoom = seekBarZoom;
    this.seekbarBlurBackgroundStrength = seekbarBlurBackgroundStrength;
    this.switchFaceTrack = switchFaceTrack;
    this.textViewBlurBackgroundStrength = textViewBlurBackgroundStrength;
    this.textViewFaceMovement = textViewFaceMovement;
    this.textViewFaceOccupy = textViewFaceOccupy;
    this.textViewPanelToast = textViewPanelToast;
    this.textViewSensorSelect = textViewSensorSelect;
    this.textViewSubjectTrack = textViewSubjectTrack;
    this.textViewZoom = textViewZoom;
    this.textureView = textureView;
    this.viewButtonSeparatorForSensorSelect = viewButtonSeparatorForSensorSelect;
    this.viewButtonSeparatorForSubjectTracking = viewButtonSeparatorForSubjectTracking;
    this.viewButtonSeparatorForZoom = viewButtonSeparatorForZoom;
    this.viewSeparatorForBlur = viewSeparatorForBlur;
    this.zoomSettings = zoomSettings;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SettingsPanelBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SettingsPanelBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps inflate returning the layout's own root. With true it would return
    // parent, and bind would then search and cast the parent instead.
    View root = inflater.inflate(R.layout.settings_panel, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // Binding after addView is harmless because every lookup is made under root, not under parent.
    return bind(root);
  }

  @NonNull
  public static SettingsPanelBinding bind(@NonNull View rootView) {
    // Leaving the block early reports the id of the first missing view.
    int id;
    // The labelled block lets one throw site after it serve every lookup. Each break skips
    // straight to it.
    missingId: {
      id = R.id.blurSettingsGroup;
      Group blurSettingsGroup = ViewBindings.findChildViewById(rootView, id);
      if (blurSettingsGroup == null) {
        break missingId;
      }

      id = R.id.buttonAudioZoom;
      ImageButton buttonAudioZoom = ViewBindings.findChildViewById(rootView, id);
      if (buttonAudioZoom == null) {
        break missingId;
      }

      id = R.id.buttonClose;
      ImageButton buttonClose = ViewBindings.findChildViewById(rootView, id);
      if (buttonClose == null) {
        break missingId;
      }

      id = R.id.buttonRotate;
      ImageButton buttonRotate = ViewBindings.findChildViewById(rootView, id);
      if (buttonRotate == null) {
        break missingId;
      }

      id = R.id.buttonVideoMute;
      ImageButton buttonVideoMute = ViewBindings.findChildViewById(rootView, id);
      if (buttonVideoMute == null) {
        break missingId;
      }

      id = R.id.buttonZoomReset;
      ImageButton buttonZoomReset = ViewBindings.findChildViewById(rootView, id);
      if (buttonZoomReset == null) {
        break missingId;
      }

      id = R.id.groupSensorSelect;
      Group groupSensorSelect = ViewBindings.findChildViewById(rootView, id);
      if (groupSensorSelect == null) {
        break missingId;
      }

      id = R.id.imageViewPlaceholder;
      ImageView imageViewPlaceholder = ViewBindings.findChildViewById(rootView, id);
      if (imageViewPlaceholder == null) {
        break missingId;
      }

      id = R.id.movementSettings;
      Group movementSettings = ViewBindings.findChildViewById(rootView, id);
      if (movementSettings == null) {
        break missingId;
      }

      id = R.id.radioButtonTele;
      RadioButton radioButtonTele = ViewBindings.findChildViewById(rootView, id);
      if (radioButtonTele == null) {
        break missingId;
      }

      id = R.id.radioButtonUltraWide;
      RadioButton radioButtonUltraWide = ViewBindings.findChildViewById(rootView, id);
      if (radioButtonUltraWide == null) {
        break missingId;
      }

      id = R.id.radioButtonWideMain;
      RadioButton radioButtonWideMain = ViewBindings.findChildViewById(rootView, id);
      if (radioButtonWideMain == null) {
        break missingId;
      }

      id = R.id.radioGroupSensorSelect;
      RadioGroup radioGroupSensorSelect = ViewBindings.findChildViewById(rootView, id);
      if (radioGroupSensorSelect == null) {
        break missingId;
      }

      id = R.id.roiView;
      // findChildViewById is generic, so the cast to RoiView happens on this assignment. A view of
      // another class here throws ClassCastException, not the missing-view exception.
      RoiView roiView = ViewBindings.findChildViewById(rootView, id);
      if (roiView == null) {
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

      id = R.id.seekBarZoom;
      SeekBar seekBarZoom = ViewBindings.findChildViewById(rootView, id);
      if (seekBarZoom == null) {
        break missingId;
      }

      id = R.id.seekbarBlurBackgroundStrength;
      SeekBar seekbarBlurBackgroundStrength = ViewBindings.findChildViewById(rootView, id);
      if (seekbarBlurBackgroundStrength == null) {
        break missingId;
      }

      id = R.id.switchFaceTrack;
      Switch switchFaceTrack = ViewBindings.findChildViewById(rootView, id);
      if (switchFaceTrack == null) {
        break missingId;
      }

      id = R.id.textViewBlurBackgroundStrength;
      TextView textViewBlurBackgroundStrength = ViewBindings.findChildViewById(rootView, id);
      if (textViewBlurBackgroundStrength == null) {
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

      id = R.id.textViewPanelToast;
      ToastView textViewPanelToast = ViewBindings.findChildViewById(rootView, id);
      if (textViewPanelToast == null) {
        break missingId;
      }

      id = R.id.textViewSensorSelect;
      TextView textViewSensorSelect = ViewBindings.findChildViewById(rootView, id);
      if (textViewSensorSelect == null) {
        break missingId;
      }

      id = R.id.textViewSubjectTrack;
      TextView textViewSubjectTrack = ViewBindings.findChildViewById(rootView, id);
      if (textViewSubjectTrack == null) {
        break missingId;
      }

      id = R.id.textViewZoom;
      TextView textViewZoom = ViewBindings.findChildViewById(rootView, id);
      if (textViewZoom == null) {
        break missingId;
      }

      id = R.id.textureView;
      AutoFitTextureView textureView = ViewBindings.findChildViewById(rootView, id);
      if (textureView == null) {
        break missingId;
      }

      id = R.id.viewButtonSeparatorForSensorSelect;
      View viewButtonSeparatorForSensorSelect = ViewBindings.findChildViewById(rootView, id);
      if (viewButtonSeparatorForSensorSelect == null) {
        break missingId;
      }

      id = R.id.viewButtonSeparatorForSubjectTracking;
      View viewButtonSeparatorForSubjectTracking = ViewBindings.findChildViewById(rootView, id);
      if (viewButtonSeparatorForSubjectTracking == null) {
        break missingId;
      }

      id = R.id.viewButtonSeparatorForZoom;
      View viewButtonSeparatorForZoom = ViewBindings.findChildViewById(rootView, id);
      if (viewButtonSeparatorForZoom == null) {
        break missingId;
      }

      id = R.id.viewSeparatorForBlur;
      View viewSeparatorForBlur = ViewBindings.findChildViewById(rootView, id);
      if (viewSeparatorForBlur == null) {
        break missingId;
      }

      id = R.id.zoomSettings;
      Group zoomSettings = ViewBindings.findChildViewById(rootView, id);
      if (zoomSettings == null) {
        break missingId;
      }

      // Reached only when every lookup found a view. The cast throws ClassCastException if the
      // root is not a ConstraintLayout, and only after all child lookups have succeeded.
      return new SettingsPanelBinding((ConstraintLayout) rootView, blurSettingsGroup,
          buttonAudioZoom, buttonClose, buttonRotate, buttonVideoMute, buttonZoomReset,
          groupSensorSelect, imageViewPlaceholder, movementSettings, radioButtonTele,
          radioButtonUltraWide, radioButtonWideMain, radioGroupSensorSelect, roiView,
          seekBarFaceMovement, seekBarFaceOccupy, seekBarZoom, seekbarBlurBackgroundStrength,
          switchFaceTrack, textViewBlurBackgroundStrength, textViewFaceMovement, textViewFaceOccupy,
          textViewPanelToast, textViewSensorSelect, textViewSubjectTrack, textViewZoom, textureView,
          viewButtonSeparatorForSensorSelect, viewButtonSeparatorForSubjectTracking,
          viewButtonSeparatorForZoom, viewSeparatorForBlur, zoomSettings);
    }
    // Turns the numeric id into its full resource name, in package:type/entry form, so the message
    // names the view rather than a bare integer.
    String missingId = rootView.getResources().getResourceName(id);
    // Unchecked, and nothing here catches it, so it also propagates out of both inflate overloads.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
