package com.motorola.motcameradesktop.webcam

import android.view.View
import android.widget.CompoundButton
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.children
import com.motorola.hardware.camera.desktop.V2.CallbackHandler
import com.motorola.motcameradesktop.R
import com.motorola.motcameradesktop.RotationStatus
import com.motorola.motcameradesktop.Util
import com.motorola.motcameradesktop.databinding.WebcamActivityBinding

class WebcamActivity: AppCompatActivity(), View.OnClickListener,
        CallbackHandler,
        RotationStatus.UpdateInterface,
        CompoundButton.OnCheckedChangeListener, CameraServiceConnection.CameraEventCallback,
        WebcamIntent.BroadcastListener {

    private var desktopPanel: WebcamDesktopPanel? = null

    private var isFreezeFrameSupported = false

    private var isWebcamTutorialAvailable = false

    private lateinit var vb: WebcamActivityBinding

    private var wirelessWebcam: WirelessWebcam? = null

    private val cameraService  = CameraServiceConnection()

    // Refreshes whichever tool panel is visible from the current camera and effect settings.
    private fun updateToolGroupStates(webcamActivity: WebcamActivity) {
        // The desktop panel is refreshed whichever panel is showing, and skipped when it is null.
        desktopPanel?.updateUiForStates(webcamActivity)

        // Only the first visible panel in this chain is refreshed, checked in the order tool
        // grouping, subject tracking, camera select, background effect; if none is visible, only
        // the desktop panel is updated.
        if (vb.webcamToolGrouping.visibility == View.VISIBLE) {
            val isFaceTrackEnabled = DesktopSettingsControl.isSubjectTrackingEnabled(webcamActivity)
            val isFreezeEnabled = DesktopSettingsControl.isFreezeFrameEnabled(webcamActivity) ||
                    DesktopSettingsControl.isFreezeLoopFrameEnabled(webcamActivity)

            vb.webcamToolGroupingHeaderTextView?.textViewWebcamTitle?.setText(
                    getText(R.string.webcam_main_title)
            )

            vb.webcamToolGroupSelectCamera.apply {
                // Camera choice is locked while subject tracking or either freeze mode is on, and
                // each child copies the group's enabled state.
                isEnabled = !(isFaceTrackEnabled || isFreezeEnabled)
                children.forEach {
                    it.isEnabled = isEnabled
                }
            }
            vb.webcamToolGroupSubjectTracking.isSelected =
                    DesktopSettingsControl.isSubjectTrackingEnabled(webcamActivity)

            // When freeze frame is supported this button reflects freeze or freeze-loop state
            // instead of mute.
            vb.webcamToolGroupMuteCamera.isSelected = if (isFreezeFrameSupported) {
                isFreezeEnabled
            } else {
                DesktopSettingsControl.isMuteEnabled(webcamActivity)
            }

            vb.toggleCurrentFacingSensors?.setText(
                Util.getTextForCurrentFacingButton(
                    webcamActivity,
                    DesktopSettingsControl.getCameraSelect(webcamActivity)
                )
            )
            val camList = DesktopSettingsControl.getCameraSelectOptions(webcamActivity)
            // Switching cameras needs tracking off and at least two camera options.
            vb.toggleCurrentFacingSensors?.isEnabled =
                    !DesktopSettingsControl.isSubjectTrackingEnabled(webcamActivity) && camList.size > 1

            vb.webcamToolGroupTorch.apply {
                isEnabled = cameraService.isTorchSupported()
                children.forEach {
                    it.isEnabled = cameraService.isTorchSupported()
                }
            }

            // Torch shows as selected only when it is both supported and on.
            vb.webcamToolGroupTorch.isSelected =
                    cameraService.isTorchEnabled() && cameraService.isTorchSupported()

            val blurSupported = DesktopSettingsControl.isBlurSupported(webcamActivity)

            vb.webcamToolGroupBackgroundEffect.apply {
                isSelected = blurSupported && DesktopSettingsControl.isBlurEnabled(webcamActivity)
                visibility = if (blurSupported) View.VISIBLE else View.GONE
                children.forEach {
                    // Children copy the group's visibility, so this must run after the group's
                    // visibility is set.
                    it.visibility =
                            vb.webcamToolGroupBackgroundEffect.visibility
                }
            }

            // The tutorial button shows only for a wireless webcam in a rotation other than 90 or
            // 270 degrees, when a tutorial is available.
            vb.retriggerEdu?.visibility = if (
                wirelessWebcam != null
                && !listOf(90, 270).contains(
                    RotationStatus.deviceRotation
                )
                && isWebcamTutorialAvailable
            ) {
                View.VISIBLE
            } else {
                View.GONE
            }
        } else if (vb.webcamToolAdvSubTracking.visibility == View.VISIBLE) {
            vb.webcamToolAdvSubTrackingHeaderTextView?.textViewWebcamTitle?.setText(
                    getText(R.string.webcam_subject_tracking_title)
            )
            vb.webcamToolAdvSubTrackingFooterButton?.webcamFooterButton?.setText(
                    getString(R.string.webcam_footer_button_done)
            )

            vb.switchFaceTrack.isChecked = DesktopSettingsControl.isSubjectTrackingEnabled(webcamActivity)
            vb.advSubTrackSettings.children.forEach {
                // Runs after the switch is set from settings, so the advanced tracking controls
                // follow the stored tracking state.
                it.isEnabled = vb.switchFaceTrack.isChecked
            }

            DesktopSettingsControl.getSubjectTrackingRoi(webcamActivity)
                    .also {
                        vb.textViewFaceOccupy.setText(Util.getTextForFaceOccupy(webcamActivity,
                                it))
                        vb.seekBarFaceOccupy.value = it.toFloat()
                    }

            DesktopSettingsControl.getSubjectTrackingMovement(webcamActivity)
                    .also {
                        vb.textViewFaceMovement.setText(Util.getTextForFaceMovement(webcamActivity,
                                it))
                        vb.seekBarFaceMovement.value = it.toFloat()
                    }
        } else if (vb.webcamToolAdvCameraSelect.visibility == View.VISIBLE) {
            val enabled = !DesktopSettingsControl.isSubjectTrackingEnabled(webcamActivity)
            vb.advCamSelectSettings.apply {
                isEnabled = enabled
                children.forEach {
                    it.isEnabled = enabled
                }
            }

            vb.webcamToolAdvCameraSelectHeaderTextView?.textViewWebcamTitle?.setText(
                    getText(R.string.webcam_camera_zoom_title)
            )
            vb.webcamToolAdvCameraSelectFooterButton?.webcamFooterButton?.setText(
                    getString(R.string.webcam_footer_button_done)
            )

            val camList = DesktopSettingsControl.getCameraSelectOptions(webcamActivity)
            // A single camera would leave a zero-width range, so the camera slider and its label
            // are hidden instead.
            if (camList.size > 1) {
                val nameOfSelectedCam = DesktopSettingsControl.getCameraSelect(webcamActivity)
                val indexOfSelectedCam = camList.indexOf(nameOfSelectedCam)
                vb.textViewAdvCamSelect?.setText(Util.getTextResForCameraSameLine(nameOfSelectedCam))
                // valueTo is set before value so the selected index falls inside the new range;
                // with three cameras the slider spans 0 to 2.
                vb.seekBarCamSelect?.valueTo = (camList.size - 1).toFloat()
                vb.seekBarCamSelect?.value = indexOfSelectedCam.toFloat()
                vb.textViewAdvCamSelect?.visibility = View.VISIBLE
                vb.seekBarCamSelect?.visibility = View.VISIBLE
            } else {
                vb.textViewAdvCamSelect?.visibility = View.GONE
                vb.seekBarCamSelect?.visibility = View.GONE
            }

            // The zoom range is set before the zoom value so the current zoom lands within the new
            // maximum.
            vb.seekBarCamZoom.valueTo =
                    DesktopSettingsControl.getCameraZoomMax(webcamActivity).toFloat()
            vb.seekBarCamZoom.value = DesktopSettingsControl.getCameraZoom(webcamActivity).toFloat()
        } else if (vb.webcamToolBackgroundEffect.visibility == View.VISIBLE) {
            vb.webcamToolBackgroundEffectHeaderTextView?.textViewWebcamTitle?.setText(
                    getText(R.string.webcam_background_effects_title)
            )
            vb.toolAdvFreezeFrameFooterButton?.webcamFooterButton?.setText(
                    getString(R.string.webcam_footer_button_done)
            )

            vb.seekBarBlurStrength.valueTo = DesktopSettingsControl.getBlurStrengthMax(webcamActivity).toFloat()
            vb.seekBarBlurStrength.value = DesktopSettingsControl.getBlurStrength(webcamActivity).toFloat()
            // The label is derived from the slider after its value is set, truncated to an
            // integer.
            vb.textViewBlurStrength.setText(Util.getTextForBlurStrength(webcamActivity,
                    vb.seekBarBlurStrength.value.toInt()))
        }

    }
}
