package com.motorola.motcameradesktop.webcam

import android.Manifest
import android.util.Log
import android.view.View
import android.widget.CompoundButton
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.children
import com.motorola.hardware.camera.desktop.V2.CallbackHandler
import com.motorola.hardware.camera.desktop.V2.CameraDesktopHelperV2
import com.motorola.motcameradesktop.R
import com.motorola.motcameradesktop.RotationStatus
import com.motorola.motcameradesktop.Util
import com.motorola.motcameradesktop.databinding.WebcamActivityBinding
import org.json.JSONObject

class WebcamActivity : AppCompatActivity(), View.OnClickListener, CallbackHandler,
    RotationStatus.UpdateInterface, CompoundButton.OnCheckedChangeListener,
    CameraServiceConnection.CameraEventCallback, WebcamIntent.BroadcastListener {

    companion object {
        internal val TAG = WebcamActivity::class.java.simpleName

        private val WEBCAM_PERMISSIONS = arrayOf(Manifest.permission.CAMERA)

        // Sends the desktop override flag to the camera service; returns null on failure.
        private fun setDesktopOverrideToService(
            desktopOverride: Boolean, activity: WebcamActivity
        ): String? {
            Log.d(TAG, "Set override to service $desktopOverride")
            val jsonObject = JSONObject()
            jsonObject.put("desktop-override", desktopOverride)
            // The payload is a single-key JSON object, e.g. {"desktop-override":true}. A null
            // result is logged and still returned, so callers must check for null themselves.
            val result = activity.desktopHelper.setCommandsToClient(
                CameraDesktopHelperV2.CLIENT_CAMERA_SERVICE, jsonObject.toString()
            )
            if (result == null) {
                Log.e(TAG, "Unable to override to camera service")
            }
            return result
        }
    }

    private lateinit var desktopHelper: CameraDesktopHelperV2

    internal var isFreezeFrameSupported = false

    private lateinit var binding: WebcamActivityBinding

    private val seekBarChange = WebcamActivitySeekBarChange()

    private val seekBarTouch = WebcamActivitySeekBarTouch()

    private fun setupView() {
        Log.d(TAG, "setupView()")
        // The binding must be inflated and set as the content view before any of the view accesses
        // below, because `binding` is lateinit.
        binding = WebcamActivityBinding.inflate(layoutInflater)
        setContentView(binding.root)
        // On the mini display the tools panel is hidden, and the guideline moves to 100% so the
        // space it reserved for the tools collapses.
        if (Util.isMiniCliDisplay(this)) {
            binding.webcamTools.visibility = View.GONE
            binding.webcamGuideline?.setGuidelinePercent(1.0f)
        }

        // Nullable bindings (`?.`) are views that exist only in some layout variants. Those calls
        // are silently skipped where the view is absent.
        binding.webcamFacing.setOnClickListener(this)
        binding.toggleCurrentFacingSensors?.setOnClickListener(this)
        // The current-facing toggle starts in the selected state.
        binding.toggleCurrentFacingSensors?.isSelected = true
        binding.webcamForceQuit?.setOnClickListener(this)
        binding.webcamVideoMute.setOnClickListener(this)
        binding.webcamToolGroupMuteCamera.setOnClickListener(this)
        // When freeze frame is supported, the video-mute control is reused with its icon and
        // title. The internal flag lets other code know which meaning applies.
        if (DesktopSettingsControl.isFreezeFrameSupported(this)) {
            isFreezeFrameSupported = true
            binding.webcamVideoMute.setImageResource(R.drawable.ic_freeze_frame)
            binding.textViewCameraVideoMute.setText(R.string.webcam_video_mask_title)
        }
        binding.webcamSubjectTracking.setOnClickListener(this)
        binding.webcamToolGroupSubjectTracking.setOnClickListener(this)
        binding.webcamSelect.setOnClickListener(this)
        binding.webcamToolGroupSelectCamera.setOnClickListener(this)
        binding.webcamTorch.setOnClickListener(this)
        binding.webcamToolGroupTorch.setOnClickListener(this)
        binding.switchFaceTrack.setOnCheckedChangeListener(this)
        binding.webcamBackground.setOnClickListener(this)
        binding.webcamToolGroupBackgroundEffect.setOnClickListener(this)
        binding.webcamSubTrackClose?.imgClose?.setOnClickListener(this)
        binding.webcamCameraSelectClose?.imgClose?.setOnClickListener(this)
        binding.webcamToolBackgroundEffectClose?.imgClose?.setOnClickListener(this)
        binding.webcamToolFreezeFrameClose?.imgClose?.setOnClickListener(this)
        // Every child of these containers is routed to onClick, so any child added to the layout
        // gets click handling without extra wiring.
        binding.webcamToolGrouping.children.forEach {
            it.setOnClickListener(this)
        }
        binding.toolAdvFreezeFrameSettings.children.forEach {
            it.setOnClickListener(this)
        }

        binding.webcamToolGroupingButtonBack?.webcamButtonBack?.setOnClickListener(this)
        binding.webcamToolAdvSubTrackingButtonBack?.webcamButtonBack?.setOnClickListener(this)
        binding.webcamToolAdvCameraSelectButtonBack?.webcamButtonBack?.setOnClickListener(this)
        binding.webcamToolBackgroundEffectButtonBack?.webcamButtonBack?.setOnClickListener(this)
        binding.toolAdvFreezeFrameButtonBack?.webcamButtonBack?.setOnClickListener(this)
        binding.retriggerEdu?.setOnClickListener(this)
        binding.webcamToolAdvSubTrackingFooterButton?.webcamFooterButton?.setOnClickListener(this)
        binding.webcamToolAdvCameraSelectFooterButton?.webcamFooterButton?.setOnClickListener(this)
        binding.webcamToolBackgroundEffectFooterButton?.webcamFooterButton?.setOnClickListener(this)
        binding.toolAdvFreezeFrameFooterButton?.webcamFooterButton?.setOnClickListener(this)
        binding.freezeFrameStillBtnImg?.setOnClickListener(this)
        binding.freezeFrameLoopBtnImg?.setOnClickListener(this)

        // One change listener and one touch listener are shared by all sliders, so their handlers
        // must tell sliders apart by the instance passed in.
        binding.seekBarFaceMovement.addOnChangeListener(seekBarChange)
        binding.seekBarFaceOccupy.addOnChangeListener(seekBarChange)
        binding.seekBarCamSelect?.addOnChangeListener(seekBarChange)
        binding.seekBarCamZoom.addOnChangeListener(seekBarChange)
        binding.seekBarBlurStrength.addOnChangeListener(seekBarChange)

        binding.seekBarFaceMovement.addOnSliderTouchListener(seekBarTouch)
        binding.seekBarFaceOccupy.addOnSliderTouchListener(seekBarTouch)
        binding.seekBarCamSelect?.addOnSliderTouchListener(seekBarTouch)
        binding.seekBarCamZoom.addOnSliderTouchListener(seekBarTouch)
        binding.seekBarBlurStrength.addOnSliderTouchListener(seekBarTouch)
    }

    /**
     * Returns true if any permission needs a rationale. With an empty list it returns false. The
     * inner call with a String argument goes to the Activity overload, so it does not recurse.
     */
    private fun shouldShowRequestPermissionRationale(): Boolean {
        val permissions = WEBCAM_PERMISSIONS
        for (perm in permissions) {
            if (this.shouldShowRequestPermissionRationale(perm)) {
                return true
            }
        }
        return false
    }
}
