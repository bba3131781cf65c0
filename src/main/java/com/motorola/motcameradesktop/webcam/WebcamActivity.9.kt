package com.motorola.motcameradesktop.webcam

import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.hardware.display.DisplayManager
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.util.Size
import android.view.TextureView
import android.view.View
import android.widget.CompoundButton
import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.Guideline
import com.motorola.hardware.camera.desktop.V2.CallbackHandler
import com.motorola.motcameradesktop.CameraStatus
import com.motorola.motcameradesktop.CliStateManager
import com.motorola.motcameradesktop.R
import com.motorola.motcameradesktop.RotationStatus
import com.motorola.motcameradesktop.TooltipPanel
import com.motorola.motcameradesktop.Util
import com.motorola.motcameradesktop.databinding.WebcamActivityBinding
import app.ui.dispatch.SheetRunnable
import webcam.compat.WebcamActivityRunnable
import java.util.ArrayList
import java.util.Collections
import java.util.Comparator
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import kotlin.text.StringsKt
import kotlinx.coroutines.Job
import org.json.JSONObject

// WebcamActivity: the camera activity's lifecycle, broadcast and permission handling,
// and its helpers for camera names, zoom and preview sizes.
// Members used here and declared elsewhere in the class:
//   private fun beginLidStateUpdate()
//   private fun configureTransform(i: Int, i1: Int)
//   fun displayMessage(s: String, i: Int) (i has a default value)
//   private fun expectedCamName(): String
//   private fun finishLidStateUpdate()
//   internal fun handleClose()
//   private fun openCamera()
//   private fun sendWirelessWebcamCommand(s: String)
//   private fun setDesktopOverrideToService(z: Boolean)
//   private fun showDesktopWebcamPanel()
//   private fun updatePictureInPictureParams(): PictureInPictureParams
public class WebcamActivity : AppCompatActivity(), View.OnClickListener, CallbackHandler,
    RotationStatus.UpdateInterface, CompoundButton.OnCheckedChangeListener,
    CameraServiceConnection.CameraEventCallback, WebcamIntent.BroadcastListener {
    internal var cameraFacing = 0
    private var desktopPanel: WebcamDesktopPanel? = null
    private var desktopTooltip: TooltipPanel? = null
    private var hasNaturalOrientationFeature = false
    internal var isFlipClosed = false
    internal var isInPiPMode = false
    private var pendingAppForcedExit: Job? = null
    private var pendingDisplayChange = false
    private var pendingLidStateUpdate = false
    private lateinit var vb: WebcamActivityBinding
    private var wirelessWebcam: WirelessWebcam? = null
    internal val cameraService = CameraServiceConnection()
    private val executor: ExecutorService = Executors.newSingleThreadExecutor()
    private val SCREEN_ORIENTATION_SENSOR_PORTRAIT_CLI: Int
    private val surfaceTextureListener: TextureView.SurfaceTextureListener
    private val displayListener: DisplayManager.DisplayListener

    public override fun onPause() {
        super.onPause()
        if (pendingDisplayChange) {
            Log.d(TAG, "onPause: pendingDisplayChange, exit early")
        } else {
            val isPip = isInPictureInPictureMode
            Log.d(TAG,
                "onPause: is PiP $isPip, pip set: $isInPiPMode, pendingLidStateUpdate: $pendingLidStateUpdate")
            // -1 is SCREEN_ORIENTATION_UNSPECIFIED, which drops any lock set in onResume.
            setRequestedOrientation(-1)
            // In PiP the camera stays open and only the preview transform is recomputed for the
            // smaller window.
            if (isPip) {
                isInPiPMode = true
                configureTransform(vb.webcamTexture.getWidth(), vb.webcamTexture.getHeight())
            } else {
                isInPiPMode = false
                setDesktopOverrideToService(false)
                beginLidStateUpdate()
                // A pending lid state update keeps the camera open across this pause so onResume
                // can finish it.
                if (!pendingLidStateUpdate) {
                    handleClose()
                    // The listener is detached while closed; onResume attaches it again before
                    // reopening.
                    vb.webcamTexture.setSurfaceTextureListener(null)
                }
            }
            Log.d(TAG, "onPause done")
        }
    }

    public override fun onResume() {
        val isPip = isInPictureInPictureMode
        Log.d(TAG,
            "onResume: is PiP: $isPip, pip set: $isInPiPMode, pendingLidState: $pendingLidStateUpdate")
        super.onResume()
        if (pendingDisplayChange) {
            Log.d(TAG, "onResume: pendingDisplayChange, exit early")
        } else {
            pendingAppForcedExit?.cancel()

            pendingAppForcedExit = null
            isFlipClosed = CliStateManager.isFlipClosed(this)
            if (isPip) {
                vb.webcamTools.setVisibility(8)
                val guideline: Guideline? = vb.webcamGuideline
                if (guideline != null) {
                    guideline.setGuidelinePercent(1.0F)
                }

                updatePictureInPictureParams()
            } else if (!isFlipClosed || !hasNaturalOrientationFeature) {
                setRequestedOrientation(-1)
            } else {
                setRequestedOrientation(SCREEN_ORIENTATION_SENSOR_PORTRAIT_CLI)
            }

            // isInPiPMode still holds the previous state here. When coming back from PiP, onPause
            // did not close the camera, so the full setup below is skipped.
            if (pendingLidStateUpdate) {
                finishLidStateUpdate()
            } else if (isInPiPMode) {
                onRotationUpdate(RotationStatus.deviceRotation)
            } else {
                val rotationService = vb.root
                val delayedTask = WebcamActivityRunnable(this, 7)
                rotationService.postDelayed(delayedTask, 500L)
                val preferences = getPreferences(0)
                // With the flip closed the saved "facing" preference is ignored and facing 1 is
                // forced.
                if (isFlipClosed) {
                    cameraFacing = 1
                } else {
                    cameraFacing = preferences.getInt("facing", 0)
                }

                val cameraSelect = DesktopSettingsControl.getCameraSelect(this)
                if (cameraSelect != "none" && !StringsKt.h(cameraSelect, expectedCamName())) {
                    Log.w(TAG, "A desktop camera is already opened! Webcam can't open")
                    val message = getString(R.string.camera_failure_opened_in_another_app)
                    displayMessage(message)
                    // The wireless peer is told of the failure before the activity finishes; the
                    // early return also skips the isInPiPMode update.
                    if (wirelessWebcam != null) {
                        val command = JSONObject()
                        command.put("ver", 1)
                        command.put("cmd", 65535)
                        command.put("code", 1)
                        val msg = command.toString()
                        sendWirelessWebcamCommand(msg)
                    }

                    finishAffinity()
                    return
                } else {
                    WebcamIntent.addListener(this)
                    if (Util.getDesktopDisplay(this) != null) {
                        showDesktopWebcamPanel()
                    }

                    val rotationStatus = RotationStatus
                    rotationStatus.addListener(this, this)
                    val displayManager = getSystemService("display") as DisplayManager
                    // Display callbacks are delivered on the main thread.
                    displayManager.registerDisplayListener(displayListener, Handler(Looper.getMainLooper()))
                    onRotationUpdate(rotationStatus.deviceRotation)
                    cameraService.startBackgroundThread(this)
                    executor.submit(WebcamActivityRunnable(this, 8))
                    vb.webcamTexture.setSurfaceTextureListener(surfaceTextureListener)
                    // A TextureView whose surface already exists does not report it again, so the
                    // camera is opened directly here.
                    if (vb.webcamTexture.isAvailable()) {
                        openCamera()
                    }
                }
            }

            // Updated only at the end so the checks above see the state from before this resume.
            isInPiPMode = isPip
        }
    }

    /**
     * Rotation updates can come from outside the UI thread, so the view work is posted to it here.
     */
    public override fun onRotationUpdate(rotation: Int) {
        val update = SheetRunnable(this, rotation, 2)
        runOnUiThread(update)
    }

    public override fun onUserLeaveHint() {
        // The conditions short-circuit, so PiP is attempted only with an open camera and an open
        // flip. super runs only when PiP was not entered.
        val isPip = !isInPictureInPictureMode() && cameraService.isCameraOpen()
            && !CliStateManager.isFlipClosed(this) && enterPictureInPictureMode(updatePictureInPictureParams())

        Log.d(TAG, "Calling user leave hint, PiP success: $isPip")
        if (!isPip) {
            super.onUserLeaveHint()
        }
    }

    public override fun onPictureInPictureModeChanged(inPipMode: Boolean, newConfig: Configuration) {
        Log.d(TAG, "PiP mode changed to: $inPipMode")
        // 8 is View.GONE and 0 is View.VISIBLE. In PiP the guideline moves to the edge; otherwise
        // it returns to the middle.
        vb.webcamTools.setVisibility(if (inPipMode) 8 else 0)
        val guideline: Guideline? = vb.webcamGuideline
        if (guideline != null) {
            val percent: Float = if (inPipMode) 1.0F else 0.5F
            guideline.setGuidelinePercent(percent)
        }

        Util.runOnMainThread(PictureInPictureModeChangedRunnable(inPipMode, this), 1000L)
    }

    public override fun onReceiveBroadcast(ctx: Context, intent: Intent?) {
        val action: String? = if (intent != null) intent.getAction() else null
        // A null intent or unhandled action falls through to the error log; handled actions return
        // first.
        if (action != null)
        {
        when (action) {
            "com.motorola.motcameradesktop.action.WEBCAM_OPEN_PANEL" ->
            {
                Log.d(TAG, "Received open panel event")
                WebcamIcon.addIconForClose(ctx)
                val tooltip = desktopTooltip
                if (tooltip != null) {
                    tooltip.closePanel()
                }

                val panel = desktopPanel
                if (panel != null) {
                    panel.openPanel(ctx)
                }

                return
            }

            "com.motorola.motcameradesktop.action.WEBCAM_CLOSE_PANEL" ->
            {
                Log.d(TAG, "Received close panel")
                val panel = desktopPanel
                if (panel != null) {
                    panel.closePanel()
                }

                if (cameraService.isCameraOpen()) {
                    WebcamIcon.addIconForOpen(ctx)
                }

                return
            }

            else -> {}
        }
        }

        Log.e(TAG, "Unknown intent received: " + intent?.getAction())
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        Log.d(TAG, "onRequestPermissionsResult")
        if (requestCode != 1) {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        } else if (grantResults.size != WEBCAM_PERMISSIONS.size) {
            val message: String = getString(R.string.camera_permission_failure)
            displayMessage(message)
            finishAffinity()
        } else {
            for (result in grantResults) {
                // 0 is PERMISSION_GRANTED. If every result is granted, nothing more is done here.
                if (result != 0) {
                    val message: String = getString(R.string.camera_permission_failure)
                    displayMessage(message)
                    finishAffinity()
                    return
                }
            }
        }
    }

    public companion object {
        private val TAG = WebcamActivity::class.simpleName
        private val WEBCAM_PERMISSIONS = arrayOf("android.permission.CAMERA")

        /**
         * Both ultra-wide names map to lens 1; main and unknown names map to 0.
         */
        public fun getWirelessIdForCamera(cameraName: String): Int {
            val wirelessId: Int
            when (cameraName) {
                "front_uw" -> wirelessId = 1
                "back_tele" -> wirelessId = 2
                "back_uw" -> wirelessId = 1
                else -> wirelessId = 0
            }

            return wirelessId
        }

        public fun getCameraNameForWirelessId(facing: Int, lens: Int): String {
            val cameraNameForId: String
            // facing 0 selects the front names and 1 the back names. Unknown facing or lens values
            // fall back to the main camera.
            when (facing) {
                0 ->
                    when (lens) {
                        0 -> cameraNameForId = "front_main"
                        1 -> cameraNameForId = "front_uw"
                        else -> cameraNameForId = "front_main"
                    }
                1 ->
                    when (lens) {
                        0 -> cameraNameForId = "back_main"
                        1 -> cameraNameForId = "back_uw"
                        2 -> cameraNameForId = "back_tele"
                        else -> cameraNameForId = "back_main"
                    }
                else -> cameraNameForId = "back_main"
            }

            return cameraNameForId
        }

        public fun getWirelessZoomFactor(cameraName: String): Float {
            val satZoomFactor: Float
            when (cameraName) {
                "front_uw" -> satZoomFactor = 0.5F
                "back_tele" -> {
                    // The tele lens uses the largest zoom value allowed for this device
                    val zoomValues: Array<Float>? = CameraStatus.satAllowedZoomValuesMap.get(Util.getDeviceName())
                    // Devices with no entry in the allowed-zoom map use 1.0 for the tele lens.
                    if (zoomValues != null) {
                        satZoomFactor = zoomValues.last()
                    } else {
                        satZoomFactor = 1.0F
                    }
                }
                "back_uw" -> satZoomFactor = 0.5F
                else -> satZoomFactor = 1.0F
            }

            return satZoomFactor
        }

        // Picks the smallest size with the aspect ratio of aspectSize, no wider than maxWidth
        // and at least as large as minSize
        private fun chooseOptimalSize(sizes: Array<Size>?, minSize: Size, aspectSize: Size): Size {
            val maxWidth = 1920
            val suitableSizes = ArrayList<Size>()
            val aspectWidth: Int = aspectSize.getWidth()
            val aspectHeight: Int = aspectSize.getHeight()
            if (sizes == null) {
                // A null size list falls back to a fixed 1280x720.
                return Size(1280, 720)
            } else {
                for (option in sizes) {
                    // Integer division in the ratio check, e.g. for 16:9 a 1920 width needs
                    // exactly 1920*9/16 = 1080 height.
                    if (option.getWidth() <= maxWidth && option.getHeight() == option.getWidth() * aspectHeight / aspectWidth && option.getWidth() >= minSize.getWidth() && option.getHeight() >= minSize.getHeight()) {
                        suitableSizes.add(option)
                    }
                }

                // Example: aspect 16:9, min 1280x720, sizes {3840x2160, 1920x1080, 1280x720,
                // 640x480}. The first is too wide, the last has the wrong ratio, and the smallest
                // area left is 1280x720.
                return if (suitableSizes.size > 0) Collections.min(
                    suitableSizes,
                    CompareSizesByArea()) else {
                Log.e(TAG, "Couldn't find any suitable preview size")
                // With no match, the first offered size is used even though it may have another
                // ratio or be below minSize.
                sizes[0]
            }
            }
        }
    }

    class CompareSizesByArea : Comparator<Size> {
        override fun compare(lhs: Size?, rhs: Size?): Int {
            val result: Int
            if (lhs != null && rhs != null) {
                // Areas are computed as Long so large sizes cannot overflow Int; signum reduces
                // the difference to -1, 0 or 1.
                result = java.lang.Long.signum(lhs.getWidth().toLong() * lhs.getHeight() - rhs.getWidth().toLong() * rhs.getHeight());
            } else {
                result = -1;
            }

            return result
        }
    }
}
