package com.motorola.motcameradesktop.webcam

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.hardware.display.DisplayManager
import android.util.Log
import android.view.View
import android.widget.CompoundButton
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import com.motorola.hardware.camera.desktop.V2.CallbackHandler
import com.motorola.hardware.camera.desktop.V2.CameraDesktopHelperV2
import com.motorola.motcameradesktop.CliStateManager
import com.motorola.motcameradesktop.R
import com.motorola.motcameradesktop.RotationStatus
import com.motorola.motcameradesktop.SurfaceDataIO
import com.motorola.motcameradesktop.TooltipPanel
import com.motorola.motcameradesktop.Util
import com.motorola.motcameradesktop.databinding.WebcamActivityBinding
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import org.json.JSONArray
import org.json.JSONObject
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

class WebcamActivity :
    AppCompatActivity(),
    View.OnClickListener,
    CallbackHandler,
    RotationStatus.UpdateInterface,
    CompoundButton.OnCheckedChangeListener,
    CameraServiceConnection.CameraEventCallback,
    WebcamIntent.BroadcastListener {

    private var serviceConnected: Boolean = false
    private lateinit var dth: CameraDesktopHelperV2
    /**
     * A single thread runs submitted tasks one at a time in submission order.
     */
    private val executor: ExecutorService = Executors.newSingleThreadExecutor()
    private var desktopPanel: WebcamDesktopPanel? = null
    private var desktopTooltip: TooltipPanel? = null
    private var surfaceData: SurfaceDataIO? = null
    private val cameraService = CameraServiceConnection()

    private var isFlipClosed = false
    private var cameraFacing = 0
    private var isFreezeFrameSupported = false
    private var pendingAppForcedExit: Job? = null

    private lateinit var vb: WebcamActivityBinding

    private val camerasList = mutableListOf<String>()

    private var pendingLidStateUpdate: Boolean = false
    private lateinit var displayListener: DisplayManager.DisplayListener

    companion object {
        private val TAG: String = WebcamActivity::class.java.simpleName
        private val WEBCAM_PERMISSIONS = arrayOf(Manifest.permission.CAMERA)
    }

    /**
     * Builds the status message: a "ver"/"cmd" header plus a "data" object holding each feature's
     * ability and state.
     */
    private fun getSyncWirelessWebcamStatus(): JSONObject {
        val statusObject = JSONObject()
        statusObject.put("ver", 1)
        statusObject.put("cmd", 5)

        val data = JSONObject()
        // While the flip is closed the reported camera is always 0, whatever cameraFacing holds.
        val cameraId =
            if (isFlipClosed) {
                0
            } else {
                cameraFacing
            }
        data.put("cameraId", cameraId)

        run {
            val flash = JSONObject()
            flash.put("ability", changeBooleanToInt(cameraService.isTorchSupported()))
            flash.put("state", changeBooleanToInt(cameraService.isTorchEnabled()))
            data.put("flash", flash)
        }

        run {
            val selectedCamera = DesktopSettingsControl.getCameraSelect(this)
            val cameraOptions =
                DesktopSettingsControl.getCameraSelectOptions(this)

            // Angle ability is 0 with at most one camera option, 2 when subject tracking is on,
            // otherwise 1.
            val angleAbility =
                if (cameraOptions.size <= 1) {
                    0
                } else {
                    if (DesktopSettingsControl.isSubjectTrackingEnabled(this)) {
                        2
                    } else {
                        1
                    }
                }

            val angle = JSONObject()
            angle.put("ability", angleAbility)
            angle.put("state", getWirelessIdForCamera(selectedCamera))

            val cameraIds = JSONArray()
            val factors = JSONArray()
            // "states" and "factors" are parallel arrays in the order of the camera options, so
            // index i of each describes the same camera.
            for (option in cameraOptions) {
                cameraIds.put(getWirelessIdForCamera(option))
                factors.put(getWirelessZoomFactor(option))
            }
            angle.put("states", cameraIds)
            angle.put("factors", factors)
            data.put("angle", angle)
        }

        run {
            val isFreezeFrameEnabled =
                DesktopSettingsControl.isFreezeFrameEnabled(this) ||
                    DesktopSettingsControl.isFreezeLoopFrameEnabled(this)
            val zoomAbility =
                run {
                    // Zoom ability becomes 2 when subject tracking or either freeze frame mode
                    // (still or loop) is on, otherwise 1.
                    if (DesktopSettingsControl.isSubjectTrackingEnabled(this) || isFreezeFrameEnabled) {
                        2
                    } else {
                        1
                    }
                }

            val zoom = JSONObject()
            zoom.put("ability", zoomAbility)
            zoom.put("state", DesktopSettingsControl.getCameraZoom(this))
            zoom.put("max", DesktopSettingsControl.getCameraZoomMax(this))
            data.put("zoom", zoom)
        }

        run {
            // 'mute' reports the freeze frame state when freeze frame is supported
            val mute = JSONObject()
            mute.put("ability", 1)
            mute.put(
                "state",
                changeBooleanToInt(
                    if (isFreezeFrameSupported)
                        DesktopSettingsControl.isFreezeFrameEnabled(this)
                    else DesktopSettingsControl.isMuteEnabled(this)
                ),
            )
            data.put("mute", mute)
        }

        run {
            val tracking = JSONObject()
            tracking.put("ability", 1)
            tracking.put("state", changeBooleanToInt(DesktopSettingsControl.isSubjectTrackingEnabled(this)))
            tracking.put("sensitivity", DesktopSettingsControl.getSubjectTrackingMovement(this))
            tracking.put("size", DesktopSettingsControl.getSubjectTrackingRoi(this))
            data.put("tracking", tracking)
        }

        // The "blur" key is left out entirely when blur is unsupported, rather than sent with
        // ability 0.
        if (DesktopSettingsControl.isBlurSupported(this)) {
            val blur = JSONObject()
            blur.put("ability", 1)
            blur.put("state", changeBooleanToInt(DesktopSettingsControl.isBlurEnabled(this)))
            blur.put("strength", DesktopSettingsControl.getBlurStrength(this))
            blur.put("max", DesktopSettingsControl.getBlurStrengthMax(this))
            data.put("blur", blur)
        }

        // The "mute_loop" key is present only when freeze frame is supported, matching the meaning
        // of "mute" above.
        if (isFreezeFrameSupported) {
            val loop = JSONObject()
            loop.put("ability", 1)
            loop.put(
                "loop_enable",
                changeBooleanToInt(DesktopSettingsControl.isFreezeLoopFrameEnabled(this)),
            )
            loop.put(
                "capture_enable",
                changeBooleanToInt(DesktopSettingsControl.isFreezeLoopFrameRecording(this)),
            )
            data.put("mute_loop", loop)
        }

        statusObject.put("data", data)
        return statusObject
    }

    private fun handleClose() {
        WebcamIntent.removeListener(this)
        desktopPanel?.closePanel()
        desktopTooltip?.closePanel()

        RotationStatus.removeListener(this)

        val displayManager = this.getSystemService(Context.DISPLAY_SERVICE) as DisplayManager
        // displayListener is lateinit, so it must have been assigned before this runs.
        displayManager.unregisterDisplayListener(displayListener)
        pendingLidStateUpdate = false

        // The camera is closed before the surface data and the background thread are released.
        cameraService.closeCamera()
        surfaceData?.close()

        cameraService.stopBackgroundThread()
        // The check and clear of serviceConnected run on the single-thread executor, so
        // cleanupHelper runs at most once per connection and in order with other tasks on that
        // executor.
        executor.submit(Runnable {
            if (serviceConnected) {
                serviceConnected = false
                dth.cleanupHelper()
                Log.d(TAG, "disconnect service")
            }
        })

        WebcamIcon.removeIcon(application)

        // Only with the flip closed and the camera permission granted, the whole task is finished
        // after 2000 ms. The job is kept so the exit can be cancelled, and lifecycleScope cancels
        // it if the activity is destroyed first.
        if (CliStateManager.isFlipClosed(this) && hasPermissionsGranted()) {
            pendingAppForcedExit = lifecycleScope.launch {
                Log.d(TAG, "pending app exit on CLI")
                delay(2000L)
                Log.d(TAG, "handling app exit on CLI")
                this@WebcamActivity.finishAffinity()
            }
        }
    }

    private fun hasPermissionsGranted(): Boolean {
        // True only when every permission in WEBCAM_PERMISSIONS is granted.
        return WEBCAM_PERMISSIONS.none {
            checkSelfPermission(it) != PackageManager.PERMISSION_GRANTED
        }
    }

    private fun loadCameraList(context: Context) {
        // The list is filled only once. If no options are returned it stays empty and the next
        // call tries again.
        if (camerasList.isEmpty()) {
            val options = DesktopSettingsControl.getCameraSelectOptions(context)
            if (options.isNotEmpty()) {
                camerasList.addAll(options)
            }
        }
    }

    private fun loadFreezeFrameScreen(state: Int) {
        val isCliMode = Util.isCliDisplay(display)
        when (state) {
            0 -> {
                vb.apply {
                    webcamToolGrouping.visibility = View.GONE
                    toolAdvFreezeFrame.visibility = View.VISIBLE
                    toolAdvFreezeFrameHeaderTextView?.textViewWebcamTitle
                        ?.setText(R.string.webcam_video_mask_title)
                    // In state 0 the capture title is shown only on the CLI display.
                    freezeFrameCaptureText.visibility = if (isCliMode) View.VISIBLE else View.GONE
                    freezeFrameCaptureTextSub?.setText(R.string.freeze_camera_desc)
                    if (isCliMode) {
                        freezeFrameCaptureText.setText(R.string.freeze_camera_title_select)
                    }
                    advFreezeFrameSelectionGroup.visibility = View.VISIBLE
                    // INVISIBLE keeps the countdown's layout space, so the layout does not shift
                    // when state 1 shows it.
                    freezeFrameCaptureCountdownText.visibility = View.INVISIBLE
                    freezeFrameCaptureProgress.visibility = View.GONE
                    freezeFrameCaptureTextBottom.visibility = View.GONE
                    toolAdvFreezeFrameFooterButton
                        ?.webcamFooterButton
                        ?.setText(R.string.webcam_footer_button_cancel)
                    freezeFrameStillBtnText?.setSelected(true)
                    freezeFrameLoopBtnText?.setSelected(true)
                }
            }

            1 -> {
                // States 1 and 2 update only part of the screen. They rely on state 0 having
                // already shown the freeze frame tool and hidden the tool grouping.
                vb.apply {
                    toolAdvFreezeFrameHeaderTextView?.textViewWebcamTitle
                        ?.setText(R.string.webcam_smart_loop_title)
                    if (isCliMode) {
                        freezeFrameCaptureText.setText(R.string.freeze_camera_title_active)
                    }
                    freezeFrameCaptureText.visibility = View.VISIBLE
                    freezeFrameCaptureTextSub?.setText(R.string.freeze_camera_webcam_cancel)
                    freezeFrameCaptureTextBottom.setText(R.string.freeze_camera_capture_prepare)
                    freezeFrameCaptureTextBottom.setSelected(true)
                    advFreezeFrameSelectionGroup.visibility = View.GONE
                    freezeFrameCaptureCountdownText.visibility = View.VISIBLE
                    freezeFrameCaptureProgress.visibility = View.GONE
                    freezeFrameCaptureTextBottom.visibility = View.VISIBLE
                    // Moves the freeze frame panel back to the top when the countdown starts.
                    toolAdvFreezeFrameScrollView?.scrollTo(0, 0)
                }
            }

            2 -> {
                vb.apply {
                    freezeFrameCaptureTextSub?.setText(R.string.freeze_camera_webcam_cancel)
                    freezeFrameCaptureTextBottom.setText(R.string.freeze_camera_capture_active)
                    advFreezeFrameSelectionGroup.visibility = View.GONE
                    freezeFrameCaptureCountdownText.visibility = View.INVISIBLE
                    freezeFrameCaptureProgress.visibility = View.VISIBLE
                    freezeFrameCaptureTextBottom.visibility = View.VISIBLE
                }
            }

            else -> {
                Log.e(TAG, "Unknown state ($state), reset to 0")
                loadFreezeFrameScreen(0)
            }
        }
        updateUiForStates()
    }
}
