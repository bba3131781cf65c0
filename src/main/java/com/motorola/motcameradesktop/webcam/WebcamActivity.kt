/*
 * Runs a full-screen camera preview that serves as a webcam, either for a desktop webcam HAL over
 * USB or for a wireless webcam link, chosen by the "ready_for_wireless_webcam" intent extra.
 * onCreate moves the activity to the display that matches the flip state and builds the view.
 * onResume registers listeners, and once the TextureView surface exists, openCamera asks
 * CameraServiceConnection to open the camera. Its Opened event leads to startCameraStreaming,
 * which sets up surfaces on the single-thread executor (stream config from JSON commands, which
 * also picks previewSize) and then lays out and transforms the preview. Lid changes close the
 * camera and rebuild the view through pendingLidStateUpdate, finished on the Closed event. Every
 * settings change goes through DesktopSettingsControl and updateUiForStates, which also pushes a
 * JSON status to the wireless peer.
 */
package com.motorola.motcameradesktop.webcam

import android.Manifest
import android.app.ActivityOptions
import android.app.PictureInPictureParams
import android.content.ComponentName
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.PackageManager
import android.content.res.Configuration
import android.graphics.ImageFormat
import android.graphics.Matrix
import android.graphics.RectF
import android.graphics.SurfaceTexture
import android.graphics.YuvImage
import android.hardware.camera2.CameraCharacteristics
import android.hardware.camera2.CameraCharacteristics.LENS_FACING_FRONT
import android.hardware.camera2.CameraMetadata
import android.hardware.display.DisplayManager
import android.media.Image
import android.os.Build
import android.os.Bundle
import android.os.CountDownTimer
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.util.Rational
import android.util.Size
import android.view.Display
import android.view.Surface
import android.view.TextureView
import android.view.View
import android.view.View.GONE
import android.view.View.VISIBLE
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.view.WindowInsets
import android.view.WindowInsetsController
import android.view.WindowManager
import android.widget.CompoundButton
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintSet
import androidx.constraintlayout.widget.ConstraintSet.BOTTOM
import androidx.constraintlayout.widget.ConstraintSet.END
import androidx.constraintlayout.widget.ConstraintSet.PARENT_ID
import androidx.constraintlayout.widget.ConstraintSet.START
import androidx.constraintlayout.widget.ConstraintSet.TOP
import androidx.constraintlayout.widget.Guideline
import androidx.core.view.children
import androidx.lifecycle.lifecycleScope
import app.ui.dispatch.SheetRunnable
import com.google.android.material.slider.BaseOnChangeListener
import com.google.android.material.slider.BaseOnSliderTouchListener
import com.google.android.material.slider.Slider
import com.motorola.hardware.camera.desktop.V2.CallbackHandler
import com.motorola.hardware.camera.desktop.V2.CameraDesktopHelperV2
import com.motorola.motcameradesktop.CameraStatus
import com.motorola.motcameradesktop.CliStateManager
import com.motorola.motcameradesktop.R
import com.motorola.motcameradesktop.RotationStatus
import com.motorola.motcameradesktop.SurfaceDataIO
import com.motorola.motcameradesktop.TooltipPanel
import com.motorola.motcameradesktop.Util
import com.motorola.motcameradesktop.databinding.WebcamActivityBinding
import com.motorola.motcameradesktop.getDeclaredIntFromClass
import com.motorola.motcameradesktop.instrumentation.CameraDesktopCheckInPrefs
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import app.desktop.dispatch.CameraUtils
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import org.json.JSONTokener
import webcam.compat.BackCompat
import webcam.compat.WebcamActivityRunnable
import java.nio.ByteBuffer
import java.text.NumberFormat
import java.util.ArrayList
import java.util.Collections
import java.util.Comparator
import java.util.concurrent.Callable
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import java.util.concurrent.Future

/**
 * One instance is the click, checked-change, rotation, camera-event, broadcast and desktop-service
 * callback for itself, so all of these paths read and write the same fields (cameraFacing,
 * isFlipClosed, pendingLidStateUpdate, previewSize, surfaceData) from the main thread, the
 * executor and service callbacks.
 */
class WebcamActivity : AppCompatActivity(), View.OnClickListener, CallbackHandler,
    RotationStatus.UpdateInterface, CompoundButton.OnCheckedChangeListener,
    CameraServiceConnection.CameraEventCallback, WebcamIntent.BroadcastListener {

    companion object {
        internal val TAG = WebcamActivity::class.simpleName

        /**
         * Only the camera permission is requested. hasPermissionsGranted and
         * onRequestPermissionsResult both check against this array and its size.
         */
        private val WEBCAM_PERMISSIONS = arrayOf(
            Manifest.permission.CAMERA
        )

        /**
         * Lower bound for chooseOptimalSize: a candidate smaller than 960 wide or 540 high is
         * rejected even if its aspect ratio matches.
         */
        private val PREVIEW_MIN_SIZE = Size(960, 540)

        /**
         * Finishes the whole task only when the camera service is no longer streaming, so a stream
         * that restarts within the delay keeps the activity alive.
         */
        @JvmStatic fun onCommandFinishIfIdle(activity: WebcamActivity){
            if(!activity.cameraService.isCameraStreaming) {
                activity.finishAffinity()
            }
        }

        /**
         * Connects at most once: the serviceConnected guard skips repeat calls, and the connection
         * is only tried when dth reports V2 support. An exception is only logged and leaves
         * serviceConnected false, so a later call tries again.
         */
        @JvmStatic fun onResumeConnectService(activity: WebcamActivity){
            try {
                if(activity.serviceConnected.not() && activity.dth.isV2Supported()){
                    Log.d(TAG, "connect to service")
                    activity.serviceConnected = activity.dth.setupHelperForClient(CameraDesktopHelperV2.CLIENT_WEBCAM_APP, activity)
                    Log.d(TAG, "Service connected: ${activity.serviceConnected}")
                }
            } catch (ex: java.lang.Exception) {
                Log.e(TAG, "Unable to setup: ${ex.message}")
            }
        }

        /**
         * Does nothing in USB mode, where wirelessWebcam is null.
         */
        @JvmStatic fun onCreateBindService(activity: WebcamActivity) {
            activity.wirelessWebcam?.bindService(activity)
        }

        @JvmStatic fun onCommandReleaseAndDelay(activity: WebcamActivity) {
            // If the freeze-frame panel is open, simulated close and back clicks go through
            // onClick, which cancels any loop capture and returns to the tool grouping before the
            // stream is released.
            if(activity.vb.toolAdvFreezeFrame.visibility == VISIBLE) {
                activity.vb.webcamToolFreezeFrameClose?.imgClose?.callOnClick()
                activity.vb.toolAdvFreezeFrameButtonBack?.webcamButtonBack?.callOnClick()
            }
            // Only the non-NV12 path owns a SurfaceDataIO. In the NV12 path this is null or an
            // already closed instance.
            activity.surfaceData?.close()
            val handler = Handler(Looper.getMainLooper())
            // The idle check runs one second later on the main looper, so a stream-start that
            // comes in meanwhile keeps the activity running.
            handler.postDelayed({ onCommandFinishIfIdle(activity) }, 1000)
        }

        @JvmStatic fun onCommandStartStreaming(activity: WebcamActivity) {
            activity.startCameraStreaming()
        }

        /**
         * Sizes the preview and rotates every tool box so the controls stay upright for the device
         * rotation. It then sets the retrigger-education button's visibility. Runs on the UI
         * thread because it changes layout params and ConstraintSets.
         */
        @JvmStatic fun onRotationUpdateLayout(activity: WebcamActivity, rotation: Int) {
            // Swap 90 and 270; desktop displays always use 0
            val lastRotation = if(Util.isDesktopDisplay(activity.display)) 0 else when (rotation) {
                90 -> 270
                270 -> 90
                else -> rotation
            }
            // After the 90/270 swap, a CLI device state of 512 maps 180 to 0. Example: rotation 90
            // on a non-desktop display becomes 270 and stays 270; rotation 180 in state 512
            // becomes 0.
            val newRotation = if(CliStateManager.getCliDeviceState(activity.applicationContext)
                == 512 && lastRotation == 180) 0 else lastRotation

            if(activity.isInPictureInPictureMode) {
                // PiP lets the texture wrap its content in both directions. In ConstraintLayout a
                // size of 0 means match constraints, so the other branches stretch one side and
                // wrap the other.
                activity.vb.webcamTexture.layoutParams.width = WRAP_CONTENT
                activity.vb.webcamTexture.layoutParams.height = WRAP_CONTENT
            } else if(Util.isMiniCliDisplay(activity)) {
                activity.vb.webcamTexture.layoutParams.width = WRAP_CONTENT
                activity.vb.webcamTexture.layoutParams.height = 0
            } else if(newRotation == 90 || newRotation == 270) {
                // For 90 and 270, and on the mini CLI display, height follows the constraints and
                // width wraps. For 0 and 180 it is the other way around.
                activity.vb.webcamTexture.layoutParams.width = WRAP_CONTENT
                activity.vb.webcamTexture.layoutParams.height = 0
            } else {
                activity.vb.webcamTexture.layoutParams.width = 0
                activity.vb.webcamTexture.layoutParams.height = WRAP_CONTENT
            }

            // requestLayout only schedules a layout pass. The transform below uses the view's
            // current size, and onSurfaceTextureSizeChanged runs configureTransform again if the
            // surface size changes afterwards.
            activity.vb.webcamTexture.requestLayout()

            // Transform the texture when rotation change
            activity.configureTransform(activity.vb.webcamTexture.width, activity.vb.webcamTexture.height)

            val isDPorCLI = Util.isCliDisplay(activity.display)
            // On a CLI display a rotated box gets the window height minus the portrait margin at
            // top and bottom. Example: a 1000 px window with a 40 px margin gives 920. Without a
            // WindowManager it falls back to WRAP_CONTENT, and on other displays it uses
            // MATCH_PARENT.
            val screenHeight =
                if(isDPorCLI) {
                    (activity.getSystemService(Context.WINDOW_SERVICE) as WindowManager?)?.let {
                        it.currentWindowMetrics.bounds.height() - activity.resources.getDimensionPixelSize(R.dimen.webcam_tool_box_cli_margin_port) * 2
                    } ?: WRAP_CONTENT
                } else MATCH_PARENT

            //ToolBox
            val toolBoxes = listOf(
                activity.vb.webcamToolGrouping,
                activity.vb.webcamToolAdvSubTracking,
                activity.vb.webcamToolAdvCameraSelect,
                activity.vb.webcamToolBackgroundEffect,
                activity.vb.toolAdvFreezeFrame
            )

            toolBoxes.forEach {
                // On a CLI display the grouping box itself is neither resized nor rotated. Only
                // its children are rotated, and the rest of the loop body is skipped for it.
                if(isDPorCLI && it === activity.vb.webcamToolGrouping){
                    val groupingView = activity.vb.webcamToolGrouping

                    for (index in 0 until groupingView.childCount) {
                        val child = groupingView.getChildAt(index)
                        child.rotation = newRotation.toFloat()
                        child.requestLayout()
                    }
                    return@forEach
                }
                // A box rotated by 90 or 270 degrees takes the screen height as its width, so that
                // after rotation it spans the screen vertically. Its height takes the width of the
                // tools container.
                if (newRotation == 90 || newRotation == 270) {
                    it.layoutParams.width = screenHeight // Set to the screen height
                    it.layoutParams.height = if(isDPorCLI) WRAP_CONTENT else activity.vb.webcamTools.width
                    val padding = it.resources.getDimensionPixelSize(R.dimen.webcam_tool_padding)
                    it.setPadding(0, padding, 0, padding)
                    if(isDPorCLI){
                        // Each box clones the current constraints of webcamTools and applies them
                        // back, so the changes for earlier boxes in the list carry over to the
                        // later ones.
                        val set = ConstraintSet()
                        set.clone(activity.vb.webcamTools)
                        set.connect(it.id, TOP, PARENT_ID, TOP, -1)
                        set.setMargin(it.id, TOP, it.resources.getDimensionPixelSize(R.dimen.webcam_tool_box_cli_margin_port))
                        set.setMargin(it.id, BOTTOM, it.resources.getDimensionPixelSize(R.dimen.webcam_tool_box_cli_margin_port))
                        set.setMargin(it.id, START, -1)
                        set.setMargin(it.id, END, -1)
                        set.applyTo(activity.vb.webcamTools)
                    }
                } else {
                    // At 0 and 180 the boxes go back to filling their parent with no padding. On a
                    // CLI display they then wrap their height and sit near the bottom using the
                    // landscape margins.
                    it.layoutParams.width = MATCH_PARENT // Default width
                    it.layoutParams.height = MATCH_PARENT // Default height
                    it.setPadding(0, 0, 0, 0)
                    if(isDPorCLI){
                        it.layoutParams.height = WRAP_CONTENT
                        val set = ConstraintSet()
                        set.clone(activity.vb.webcamTools)
                        // Removing the top constraint undoes the top anchoring that a portrait
                        // pass may have left on this box, so it hangs from the bottom only.
                        set.clear(it.id, TOP)
                        set.setMargin(it.id, BOTTOM, it.resources.getDimensionPixelSize(R.dimen.webcam_tool_box_cli_margin_land_bottom))
                        set.setMargin(it.id, START, it.resources.getDimensionPixelSize(R.dimen.webcam_tool_box_cli_margin_land))
                        set.setMargin(it.id, END, it.resources.getDimensionPixelSize(R.dimen.webcam_tool_box_cli_margin_land))
                        set.applyTo(activity.vb.webcamTools)
                    }
                }
                // The box's own rotation is set last, after its size and constraints, for every
                // box except the CLI grouping, which returned early.
                it.rotation = newRotation.toFloat() // Rotate the tool box
                it.requestLayout()
            }

            activity.vb.retriggerEdu?.let {
                // This check uses the raw rotation argument, not newRotation. The button appears
                // only in wireless mode, outside 90 and 270, and when a tutorial activity can be
                // resolved.
                val shouldToggle = activity.wirelessWebcam != null && !listOf(90, 270).contains(rotation) && activity.isWebcamTutorialAvailable
                it.visibility = if(shouldToggle) VISIBLE else GONE
            }
        }

        /**
         * Positive button of the rationale dialog. Request code 1 is the only code that
         * onRequestPermissionsResult handles itself.
         */
        @JvmStatic fun requestCameraPermissionsAction(activity: WebcamActivity, di: DialogInterface, i: Int) {
            activity.requestPermissions(WEBCAM_PERMISSIONS, 1)
        }

        /**
         * Declining the rationale dialog shows the permission message and ends the whole task
         * instead of leaving a camera-less preview.
         */
        @JvmStatic fun requestCameraPermissionsDeclined(activity: WebcamActivity, di: DialogInterface, i: Int) {
            activity.displayMessage(activity.getString(R.string.permission_request))
            activity.finishAffinity()
        }

        /**
         * Content draws behind the system bars. The bars are hidden, and a swipe shows them only
         * briefly.
         */
        @JvmStatic fun onResumeHideSystemBars(activity: WebcamActivity) {
            activity.window.setDecorFitsSystemWindows(false)
            activity.window.insetsController?.let {
                it.hide(WindowInsets.Type.statusBars() or WindowInsets.Type.navigationBars())
                it.systemBarsBehavior = WindowInsetsController.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE
            }
        }

        // Sends the desktop override flag to the camera service; returns null on failure.
        private fun setDesktopOverrideToServiceTask(
            desktopOverride: Boolean, activity: WebcamActivity
        ): String? {
            Log.d(TAG, "Set override to service $desktopOverride")
            val jsonObject = JSONObject()
            jsonObject.put("desktop-override", desktopOverride)
            // This call waits for the camera service to reply, so it is only submitted to the
            // executor, from setDesktopOverrideToService. The returned string is not parsed.
            val result = activity.dth.setCommandsToClient(
                CameraDesktopHelperV2.CLIENT_CAMERA_SERVICE, jsonObject.toString()
            )
            if (result == null) {
                Log.e(TAG, "Unable to override to camera service")
            }
            return result
        }

        /**
         * Maps a camera name to the lens index used in the wireless protocol: ultrawide cameras
         * are 1, tele is 2, everything else is 0. Example: "back_uw" gives 1, and
         * getCameraNameForWirelessId(1, 1) gives "back_uw" again.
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
            // facing 0 is front and 1 is back. An unknown lens falls back to the main camera of
            // that facing, and an unknown facing falls back to "back_main".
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

        /**
         * Returns the zoom factor reported for each camera in the wireless status: 0.5 for
         * ultrawide, 1.0 for main or unknown cameras, and for tele the last entry of the allowed
         * zoom values for this device.
         */
        public fun getWirelessZoomFactor(cameraName: String): Float {
            val satZoomFactor: Float
            when (cameraName) {
                "front_uw" -> satZoomFactor = 0.5F
                "back_tele" -> {
                    // The tele lens uses the largest zoom value allowed for this device
                    val zoomValues: Array<Float>? = CameraStatus.satAllowedZoomValuesMap.get(Util.deviceName)
                    // If this device has no entry in the zoom map, tele is reported as 1.0.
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
            // Example: for a 1920x1080 stream, the candidates 960x540, 1280x720, 1920x1080 and
            // 2560x1440 pass the aspect check, 2560x1440 is dropped by maxWidth, and the smallest
            // by area, 960x540, is returned.
            val maxWidth = 1920
            val suitableSizes = ArrayList<Size>()
            val aspectWidth: Int = aspectSize.getWidth()
            val aspectHeight: Int = aspectSize.getHeight()
            // Without a size list from the camera, preview falls back to 1280x720 regardless of
            // the stream's aspect ratio.
            if (sizes == null) {
                return Size(1280, 720)
            } else {
                for (option in sizes) {
                    // The aspect test uses integer arithmetic. With aspect 1920x1080, 1280x720
                    // passes (1280*1080/1920 = 720) and 1440x1080 fails (1440*1080/1920 = 810).
                    if (option.getWidth() <= maxWidth && option.getHeight() == option.getWidth() * aspectHeight / aspectWidth && option.getWidth() >= minSize.getWidth() && option.getHeight() >= minSize.getHeight()) {
                        suitableSizes.add(option)
                    }
                }

                // Collections.min with CompareSizesByArea returns the smallest qualifying size by
                // pixel count. If nothing qualifies, the first size in the list is used, whatever
                // its aspect.
                return if (suitableSizes.size > 0) Collections.min(
                    suitableSizes,
                    CompareSizesByArea()) else {
                Log.e(TAG, "Couldn't find any suitable preview size")
                sizes[0]
            }
            }
        }
    }

    /**
     * Holds a LENS_FACING value. toggleSensor swaps it between 0 and 1 and stores it under the
     * "facing" preference. onResume and finishLidStateUpdate read it back from there.
     */
    internal var cameraFacing: Int = CameraMetadata.LENS_FACING_FRONT

    /**
     * Position in camerasList of the camera last selected by the cycle button. updateCameraListIdx
     * resets it from the actual selection before each step.
     */
    private var currentCameraListIdx: Int = 0

    /**
     * A copy of the configuration, kept so onConfigurationChanged can detect night-mode changes.
     * It is replaced by a fresh copy on every change.
     */
    private lateinit var currentConfig: Configuration

    /**
     * Replaced by showDesktopWebcamPanel and cleared in onDestroy. Every use goes through a
     * null-safe call because it exists only while a desktop display is present.
     */
    private var desktopPanel: WebcamDesktopPanel? = null

    private var desktopTooltip: TooltipPanel? = null

    private lateinit var dth: CameraDesktopHelperV2

    /**
     * Set once in onCreate. It gates the flip-state branches in configureTransform, the CLI
     * portrait lock in onResume, and the recording of initialFlipDeviceState.
     */
    private var hasNaturalOrientationFeature = false

    /**
     * Read from CliStateManager in onCreate and onResume. beginLidStateUpdate compares it with the
     * live lid state to detect a fold or unfold.
     */
    internal var isFlipClosed = false

    /**
     * Set by setupView when freeze frame is supported. It turns the mute button into a
     * freeze-frame button, both on screen and in the wireless "mute" state.
     */
    internal var isFreezeFrameSupported = false

    /**
     * The activity's own PiP flag. It is written in onPause and at the end of onResume, so inside
     * onResume it still holds the previous state while isInPictureInPictureMode holds the current
     * one.
     */
    internal var isInPiPMode = false

    private var isWebcamTutorialAvailable = false

    /**
     * The delayed finish launched by handleClose when the flip is closed. onResume cancels it so
     * that returning to the app keeps it open.
     */
    private var pendingAppForcedExit: Job? = null

    /**
     * Set by forceOnDisplay just before this instance is replaced. onPause, onResume and onDestroy
     * then skip all camera and view work, since vb and dth may never have been set.
     */
    private var pendingDisplayChange: Boolean = false

    /**
     * True from the moment beginLidStateUpdate closes the camera until the camera's Closed event
     * lets finishLidStateUpdate rebuild the view and reopen the camera. While true, onPause skips
     * handleClose and onConfigurationChanged skips reloading.
     */
    private var pendingLidStateUpdate: Boolean = false

    /**
     * Written by onResumeConnectService and cleared by the cleanup task that handleClose submits.
     * It keeps the helper from being set up or cleaned up twice.
     */
    private var serviceConnected: Boolean = false

    /**
     * Exists only when the HAL asks for a format other than NV12.
     * configureSurfacesCameraHalSurface closes and replaces it on each setup.
     */
    private var surfaceData: SurfaceDataIO? = null

    private lateinit var vb: WebcamActivityBinding

    /**
     * A non-null value means wireless mode. Surface choice, status syncing, the education button
     * and error reporting in onResume all branch on this.
     */
    private var wirelessWebcam: WirelessWebcam? = null

    internal val cameraService = CameraServiceConnection()

    /**
     * Device state recorded when the surfaces are set up. configureTransform compares the current
     * state with it and adds 180 degrees when the device has since moved between certain states.
     */
    private var initialFlipDeviceState: Int = CliStateManager.FLIP_DEVICE_UNKNOWN

    /**
     * A [Size] for camera preview.
     */
    private var previewSize: Size = Size(1280, 720)

    /**
     * An additional thread for running tasks that shouldn't block the UI.
     */
    private val executor: ExecutorService = Executors.newSingleThreadExecutor()

    /**
     * Filled lazily from the camera-select options by loadCameraList. toggleSensor clears it
     * because the options depend on the facing.
     */
    private var camerasList : MutableList<String> = mutableListOf()

    /**
     * The camera name chosen while dragging the camera-select slider. It is only sent to
     * DesktopSettingsControl when the drag stops.
     */
    private var camName: String = "back_main"

    // Hidden ActivityInfo constant, read by reflection with 16 as fallback
    private val CLASS_ANDROID_CONTENT_PM_ACTIVITY_INFO : String = "android.content.pm.ActivityInfo"

    private val SCREEN_ORIENTATION_SENSOR_PORTRAIT_CLI : Int = getDeclaredIntFromClass(
        CLASS_ANDROID_CONTENT_PM_ACTIVITY_INFO, "SCREEN_ORIENTATION_SENSOR_PORTRAIT_CLI", 16)

    /**
     * Passed to WirelessWebcam in onCreate, so commands from the wireless peer are handled by
     * WebcamCommandHandler bound to this activity.
     */
    private var wirelessWebcamCommandListener: WirelessWebcam.WirelessWebcamCommandListener = WebcamCommandHandler(this)

    /**
     * [TextureView.SurfaceTextureListener] handles several lifecycle events on a
     * [TextureView].
     */
    private val surfaceTextureListener = object : TextureView.SurfaceTextureListener {

        override fun onSurfaceTextureAvailable(
            surfaceTexture: SurfaceTexture,
            width: Int,
            height: Int
        ) {
            // When the surface is not ready at resume time, the camera is opened from here.
            // onResume, finishLidStateUpdate and reloadWebcamView open it directly when the
            // surface is already available.
            openCamera()
        }

        override fun onSurfaceTextureSizeChanged(
            surfaceTexture: SurfaceTexture,
            width: Int,
            height: Int
        ) {
            // Recomputes the preview matrix whenever the view's surface size changes, for example
            // after the layout passes requested in onRotationUpdateLayout.
            configureTransform(width, height)
        }

        // Returning true lets the TextureView release the SurfaceTexture itself.
        override fun onSurfaceTextureDestroyed(surfaceTexture: SurfaceTexture): Boolean = true

        override fun onSurfaceTextureUpdated(surfaceTexture: SurfaceTexture) = Unit

    }

    /**
     * Callback receive from [WebcamDesktopPanel]
     */
    private val desktopCallback: (WebcamDesktopPanel.UiEvent, View?, Any?) -> Unit =
        { event, view, data ->
            when (event) {
                // Handle click event
                WebcamDesktopPanel.UiEvent.CLICK -> {
                    // Panel clicks go through the same onClick as on-screen views, so both share
                    // one id-based handling.
                    view?.let {
                        onClick(it)
                    }
                }

                // Handle progress of seekbar
                WebcamDesktopPanel.UiEvent.SEEKBAR_PROGRESS -> {
                    view?.let {
                        // For slider progress the panel passes a Pair of (Float value, Boolean
                        // fromUser). Any other payload would fail these casts.
                        val (progress, fromUser) = data as Pair<*, *>
                        val seekBar = it as Slider
                        seekBarChange.onValueChange(seekBar, progress as Float, fromUser as Boolean)
                    }
                }

                // Handle the stop event on seekbar
                WebcamDesktopPanel.UiEvent.SEEKBAR_STOP -> {
                    view?.let {
                        seekBarTouch.onStopTrackingTouch(it as Slider)
                    }
                }

                // Handle the close event on panel
                WebcamDesktopPanel.UiEvent.CLOSE -> {
                    // Closing the panel puts back the icon that opens it.
                    view?.context?.let { context ->
                        WebcamIcon.addIconForOpen(context)
                    }
                    desktopPanel?.closePanel()
                }

                // Handle the check state on checkbox
                WebcamDesktopPanel.UiEvent.CHECK -> {
                    // For CHECK events the view must be a CompoundButton and the data its new
                    // Boolean state.
                    val compoundButton = view as CompoundButton
                    val isChecked = data as Boolean
                    onCheckedChanged(compoundButton, isChecked)
                }

                // Handle update ui request
                WebcamDesktopPanel.UiEvent.UPDATE_UI -> {
                    updateUiForStates()
                }

                else -> { }
            }
        }

    /**
     * Listens for displays being added, changed or removed.
     */
    private val displayListener = object : DisplayManager.DisplayListener {

        override fun onDisplayAdded(displayId: Int) {
            if (Util.DEBUG) CameraUtils.logInt("onDisplayAdded: ", displayId, TAG)

            val displayManager = getSystemService(Context.DISPLAY_SERVICE) as DisplayManager
            val display = displayManager.getDisplay(displayId)
            // The panel only appears for a desktop display while the icon is hidden, the camera is
            // open and the activity is not finishing. This avoids a second panel or a panel for a
            // closed camera.
            if (Util.isDesktopDisplay(display)
                && !WebcamIcon.isIconVisible
                && cameraService.isCameraOpen()
                && !isFinishing) {

                showDesktopWebcamPanel()
            }
        }

        override fun onDisplayChanged(displayId: Int) {
            if (Util.DEBUG) CameraUtils.logInt("onDisplayChanged: ", displayId, TAG)

            // Only changes to the CLI display rerun the rotation layout. Other displays are only
            // logged.
            if (Util.CLI_DISPLAY_ID == displayId) {
                onRotationUpdate(RotationStatus.deviceRotation)
            }
        }

        override fun onDisplayRemoved(displayId: Int) {
            if (Util.DEBUG) CameraUtils.logInt("onDisplayRemoved: ", displayId, TAG)
        }

    }

    /**
     * Blur strength and zoom are applied on every value change. Camera select, face movement and
     * face size only update their labels here, and seekBarTouch writes those values when the drag
     * ends.
     */
    private val seekBarChange: BaseOnChangeListener<Slider> =
        object : BaseOnChangeListener<Slider> {
            override fun onValueChange(seekBar: Slider, progress: Float, fromUser: Boolean) {
                val progressInt = progress.toInt()
                when(seekBar.id) {
                    R.id.seekBarBlurStrength -> {
                        DesktopSettingsControl.setBlurStrength(seekBar.context, progressInt)
                        updateUiForStates()
                    }
                    R.id.seekBarCamZoom -> {
                        DesktopSettingsControl.setCameraZoom(seekBar.context, progressInt)
                        updateUiForStates()
                    }

                    R.id.seekBarCamSelect -> {
                        val opt = DesktopSettingsControl.getCameraSelectOptions(seekBar.context)
                        // Example: with 3 options, a value of 3 is logged and ignored, and camName
                        // keeps its previous value.
                        if (progressInt >= opt.size) {
                            Log.e(TAG, "camera value (" + progressInt + ") is too large (" + opt.size + ")")
                            return
                        }
                        camName = opt[progressInt]
                        vb.textViewAdvCamSelect?.setText(Util.getTextResForCameraSameLine(camName))
                        // The value to set will be set on seekBarTouch.onStopTrackingTouch()
                    }

                    R.id.seekBarFaceMovement -> {
                        vb.textViewFaceMovement.text = Util.getTextForFaceMovement(seekBar.context, progressInt)
                        // The value to set will be set on seekBarTouch.onStopTrackingTouch()
                    }

                    R.id.seekBarFaceOccupy -> {
                        vb.textViewFaceOccupy.text = Util.getTextForFaceOccupy(seekBar.context, progressInt)
                        // The value to set will be set on seekBarTouch.onStopTrackingTouch()
                    }
                }
            }
        }

    private val seekBarTouch: BaseOnSliderTouchListener<Slider> =
        object : BaseOnSliderTouchListener<Slider> {
            override fun onStartTrackingTouch(slider: Slider) {
                // ignore
            }

            override fun onStopTrackingTouch(seekBar: Slider) {
                when(seekBar.id) {
                    R.id.seekBarCamSelect -> {
                        // The chosen camera is written once. The selection is then polled up to 3
                        // times with 750 ms sleeps, at most 2250 ms on the calling thread, and the
                        // UI is refreshed whether or not it took effect.
                        DesktopSettingsControl.setCameraSelect(seekBar.context, camName)
                        // Wait up to three times for the camera selection to take effect
                        var i = 3
                        while ((DesktopSettingsControl.getCameraSelect(seekBar.context) != camName) && (i > 0)) {
                            --i
                            Thread.sleep(750L)
                        }
                        updateUiForStates()
                    }

                    // The value is read from the slider itself at release time, not from the last
                    // value change.
                    R.id.seekBarFaceMovement -> {
                        DesktopSettingsControl.setSubjectTrackingMovement(seekBar.context, seekBar.value.toInt())
                        updateUiForStates()
                    }

                    R.id.seekBarFaceOccupy -> {
                        DesktopSettingsControl.setSubjectTrackingRoi(seekBar.context, seekBar.value.toInt())
                        updateUiForStates()
                    }
                }
            }
        }

    private val freezeFrameCountDownTimer: CountDownTimer = object : CountDownTimer(
        3000L, 1000L
    ) {

        // After the 3-second countdown, the screen switches to the capture view, loop capture
        // starts (value 1), and the 5-second capture timer starts. Stopping capture is left to
        // that timer.
        override fun onFinish() {
            vb.freezeFrameCaptureProgress.progress = 0
            loadFreezeFrameScreen(2)
            DesktopSettingsControl.setFreezeFrameLoopCapture(1, this@WebcamActivity)
            freezeFrameCaptureTimer.start()
        }

        override fun onTick(millisUntilFinished: Long) {
            // Rounds up so the number shown counts down from 3. Example: 2400 ms left shows 3,
            // 1999 ms shows 2.
            val finishedSeconds = Math.ceil(millisUntilFinished / 1000.0).toInt()
            val numberFormat = NumberFormat.getInstance()
            vb.freezeFrameCaptureCountdownText.text = numberFormat.format(finishedSeconds)
        }
    }

    private val freezeFrameCaptureTimer: CountDownTimer = object : CountDownTimer(
        5000L, 1000L
    ) {

        // Stops loop capture (value 0) and turns loop freeze on only if it is off, because
        // toggling an enabled state would turn it off. The simulated clicks then close the
        // freeze-frame panel.
        override fun onFinish() {
            DesktopSettingsControl.setFreezeFrameLoopCapture(0, this@WebcamActivity)

            if (!DesktopSettingsControl.isFreezeLoopFrameEnabled(this@WebcamActivity)) {
                DesktopSettingsControl.toggleFreezeLoopFrame(this@WebcamActivity)
            }

            vb.webcamToolFreezeFrameClose?.imgClose?.callOnClick()
            vb.webcamToolGroupingButtonBack?.webcamButtonBack?.callOnClick()
        }

        override fun onTick(millisUntilFinished: Long) {
            // Progress is the elapsed share of the 5 seconds. Example: 2000 ms left gives 1 - 0.4
            // = 0.6, shown as 60.
            val actualTime = 1 - millisUntilFinished / 5000f
            val percentage = actualTime * 100
            vb.freezeFrameCaptureProgress.progress = percentage.toInt()
        }
    }

    private val handleCameraHalData = object : SurfaceDataIO.ReaderCallback {

        // Receives YUV frames from the SurfaceDataIO receiver in the non-NV12 path. Each frame
        // becomes a byte array that YuvImage reads as NV21, and is then sent as a JpegFrameWriter.
        override fun onFrameAvailable(image: Image, buffer: ByteBuffer?) {
            val arrayData: ByteArray? =
                if (image.planes.isNotEmpty()) {
                    // Check if buffer use array data
                    if (image.planes[0].buffer.hasArray()) {
                        // A heap buffer hands over its entire backing array as it is, without
                        // copying.
                        image.planes[0].buffer?.array()
                    } else if (image.planes[0].buffer.isDirect) {
                        // A direct buffer is copied: plane 0, then plane 2, into a heap buffer 1.5
                        // times plane 0's remaining bytes. Example: 1280x720 gives 921600 Y bytes,
                        // so the buffer holds 1382400.
                        val byteBuffer = ByteBuffer.allocate(
                            (image.planes[0].buffer.remaining() * 1.5f).toInt()
                        )
                        byteBuffer.put(image.planes[0].buffer)
                        byteBuffer.put(image.planes[2].buffer)

                        byteBuffer.array()
                    } else {
                        // Frames with no usable buffer are dropped without a log.
                        null
                    }
                } else {
                    null
                }

            if (arrayData !== null) {
                try {
                    val yuvToMjpegConverter = YuvImage(arrayData,
                        ImageFormat.NV21, image.width, image.height, null)
                    // Any exception while converting or sending drops only this frame. The stack
                    // trace is printed only in debug builds.
                    surfaceData?.sendData(JpegFrameWriter(yuvToMjpegConverter, image))
                } catch (e: Exception) {
                    Log.e(TAG, "Unable to process image: $e")
                    if (Util.DEBUG) {
                        e.printStackTrace()
                    }
                }
            }
        }

    }

  private fun beginLidStateUpdate() {
    // Works only when the live lid state differs from isFlipClosed and no update is already
    // pending, so repeated configuration changes start at most one rebuild.
    Util.runOnMainThread({
      val isClosed = CliStateManager.isFlipClosed(this)
      if ((isFlipClosed != isClosed) && !pendingLidStateUpdate) {
        // Closing the flip while in PiP ends the task instead of rebuilding.
        if (isInPiPMode && isClosed) {
          Log.w(TAG, "PiP is not supported in CLI, close out app")
          finishAffinity()
          return@runOnMainThread
        }
        Log.d(TAG, "beginLidStateUpdate() closeCamera, lid state changed")
        // The flag is set before closeCamera because the camera's Closed event calls
        // finishLidStateUpdate, which only rebuilds while the flag is set.
        pendingLidStateUpdate = true
        cameraService.closeCamera()
        cancelFreezeFrameLoop()
        // Removing the old views leaves the screen empty until finishLidStateUpdate inflates a new
        // binding.
        vb.root.removeAllViews()
      }
    })
  }

  /**
   * The desktop panel is always told to cancel. Timers and loop capture are only stopped while the
   * on-screen freeze-frame panel is visible.
   */
  private fun cancelFreezeFrameLoop() {
    desktopPanel?.cancelFreezeFrameLoop()
    if (vb.toolAdvFreezeFrame.visibility == View.VISIBLE) {
      DesktopSettingsControl.setFreezeFrameLoopCapture(0, this)
      freezeFrameCountDownTimer.cancel()
      freezeFrameCaptureTimer.cancel()
    }
  }

  private fun changeBooleanToInt(isEnabled: Boolean): Int {
    return if (isEnabled) 1 else 0
  }

  /**
   * True when any activity resolves the tutorial intent. The resolve flags differ by API level but
   * mean the same thing.
   */
  private fun checkWebcamTutorialAvailable(): Boolean {
    val intent = Intent("com.motorola.readyfor.OPEN_READY_FOR")
    val list = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
      packageManager.queryIntentActivities(intent, BackCompat.defaultOnlyResolveInfoFlags())
    } else {
      packageManager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY)
    }
    return list.isNotEmpty()
  }

  /**
   * Runs surface setup on the executor and waits for it with future.get(), so it queues behind
   * earlier executor tasks. A failure passes a null HAL surface to the camera service.
   */
  private fun configureSurfaces() {
    val isRemoteWebCam = wirelessWebcam != null

    val future: Future<*>? = if (isRemoteWebCam) {
      executor.submit(Callable { configureSurfacesWirelessSurface() })
    } else {
      executor.submit(Callable { configureSurfacesCameraHalSurface() })
    }

    if (future == null) {
      cameraService.setDesktopHalSurface(null)
      Log.e(TAG, "Surface to fill is null for: ${if (isRemoteWebCam) "ip cam" else ("desktop hal")}")
    } else {
      try {
        // The Callable's result is cast back to a Surface, which may be null if setup failed.
        val surface = future.get() as Surface?
        cameraService.setDesktopHalSurface(surface)
      } catch (e: Exception) {
        cameraService.setDesktopHalSurface(null)
        Log.e(TAG, "Got surface exception: $e  for: ${if (isRemoteWebCam) "ip cam" else ("desktop hal")}")
      }
    }

    if (isInPiPMode) {
      updatePictureInPictureParams()
    }

    // The preview buffer size is set after the HAL setup above, because
    // configureSurfacesCameraHalSurface may change previewSize.
    vb.webcamTexture.surfaceTexture?.let {
      it.setDefaultBufferSize(previewSize.width, previewSize.height)
      cameraService.setPreviewSurface(Surface(it))
    }
    // The device state is recorded on every surface setup, so the 180-degree corrections in
    // configureTransform are relative to the state at the last stream start.
    if (hasNaturalOrientationFeature) {
      initialFlipDeviceState = CliStateManager.getCliDeviceState(applicationContext)
    }
  }

  /**
   * In wireless mode the frames go to the surface from getReadyForSurface. Without a wireless link
   * it returns null.
   */
  fun configureSurfacesWirelessSurface(): Surface? {
    val wirelessWebcam = this.wirelessWebcam ?: return null
    return wirelessWebcam.getReadyForSurface()
  }

  /**
   * Asks the HAL for its stream config, picks the preview size from it, then creates the consumer
   * surface that the camera will write to.
   */
  fun configureSurfacesCameraHalSurface(): Surface? {
    val jsonCommands = JSONObject().apply {
      put("get-stream-config", true)
    }
    val reply = dth.setCommandsToClient(
      CameraDesktopHelperV2.CLIENT_WEBCAM_HAL,
      jsonCommands.toString()
    )
    if (reply == null) {
      Log.e(TAG, "Unable to get stream config")
      return null
    }
    Log.d(TAG, "Got stream config: $reply")
    // A non-object reply makes the cast throw, and the exception returns null here.
    var json: JSONObject? = null
    try {
      json = JSONTokener(reply).nextValue() as JSONObject?
    } catch (e: Exception) {
      Log.e(TAG, "exception for parsing: $reply, $e")
      return null
    }
    if (json == null) {
      Log.e(TAG, "No json object found for reply")
      return null
    }
    // A missing key throws JSONException. configureSurfaces catches it from future.get() and sets
    // a null surface.
    val width = json.getInt("width")
    val height = json.getInt("height")
    val format = json.getString("v4l2-format")
    val fps = json.getInt("fps")
    val bufferCount = json.getInt("buffer-count")
    val streamConfigMap = cameraService.streamSizeMap
    val choices = streamConfigMap?.getOutputSizes(SurfaceTexture::class.java)
    // The preview size takes the stream's aspect ratio. Example: a 1920x1080 stream with 1280x720
    // among the outputs and nothing smaller qualifying gives 1280x720.
    previewSize = chooseOptimalSize(choices, PREVIEW_MIN_SIZE, Size(width, height))
    val surfaceData = surfaceData
    // Any SurfaceDataIO from a previous setup is closed before a new surface is created.
    if (surfaceData != null) {
      surfaceData.close()
    }
    if (format == "NV12") {
      // For NV12 the HAL's own surface goes to the camera with the stream's width and height, so
      // no frame conversion happens in this activity.
      val created = createConsumerSurface(width, height, 0L, format, fps)
      return if (created) {
        dth.getSurface(CameraDesktopHelperV2.CLIENT_WEBCAM_HAL)
      } else null
    } else {
      // Otherwise the HAL surface is created as width*height*2 by 1. Example: 1280x720 gives
      // 1843200 by 1.
      val created = createConsumerSurface(
        width * height * 2, 1,
        0L, format, fps
      )
      if (!created) {
        return null
      }
      // The field is set before createReceiver so that handleCameraHalData and later closes see
      // this instance.
      val io = SurfaceDataIO()
      this.surfaceData = io
      val hal = dth.getSurface(CameraDesktopHelperV2.CLIENT_WEBCAM_HAL)
      // The sender writes to the HAL surface using the buffer count from the stream config. The
      // receiver's YUV_420_888 surface is the one returned to the camera.
      io.createSender(hal, bufferCount)
      return this.surfaceData?.createReceiver(
        width, height, 2,
        handleCameraHalData,
        ImageFormat.YUV_420_888
      )
    }
  }

  /**
   * Builds the preview matrix and reports a rotation to DesktopSettingsControl. The base angle is
   * 360 minus the sensor angle minus the device rotation, mod 360. Flip-state rules then override
   * or adjust it. Example: sensor 270, rotation 90 gives 0, which becomes 180 for a front camera.
   */
  private fun configureTransform(viewWidth: Int, viewHeight: Int) {
    val rotation = RotationStatus.deviceRotation
    val deviceDisplay = getDisplay()

    // When the display is rotated 180, the sensor angle is moved 180 as well. Example: sensor 90
    // becomes 270.
    val rea = deviceDisplay?.rotation ?: 0
    val sensorOrientation = cameraService.sensorOrientation
    val rot = if (rea == Surface.ROTATION_180) (sensorOrientation + 180) % 360
    else sensorOrientation

    // The front camera, or the CLI display when not rotated 180, gets an extra 180 whenever the
    // base angle is 0 or 180.
    val onlyFrontRot = (cameraFacing == CameraCharacteristics.LENS_FACING_FRONT ||
      (Util.isCliDisplay(getDisplay()) && rea != Surface.ROTATION_180))

    // Whether the sensor lies on the same axis as the device rotation
    val reverseRotation = when (rotation) {
      0, 180 -> rot == 0 || rot == 180
      90, 270 -> rot == 90 || rot == 270
      else -> false
    }
    val flipDeviceState = CliStateManager.getCliDeviceState(applicationContext)
    // Portrait here means the activity asked for portrait or the CLI portrait orientation, not the
    // current shape of the window.
    val isPortrait =
      requestedOrientation == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT ||
        requestedOrientation == SCREEN_ORIENTATION_SENSOR_PORTRAIT_CLI

    val angle = 360 - rot
    // Kotlin's % keeps the sign, so negatives are wrapped. Example: angle 90 with rotation 270
    // gives -180, then 180.
    var degrees = (angle - rotation) % 360
    if (degrees < 0) {
      degrees += 360
    }
    if (onlyFrontRot && degrees % 180 == 0) {
      degrees = (degrees + 180) % 360
    }
    // On devices with the natural-orientation feature, or on the mini CLI display, known flip
    // states replace the computed angle with the rotation plus 270 or plus 90.
    if (hasNaturalOrientationFeature || Util.isMiniCliDisplay(this)) {
      if (flipDeviceState == 256) {
        degrees = (rotation + 270) % 360
      }
      if (flipDeviceState == 512) {
        degrees = (rotation + 270) % 360
      }
      if (flipDeviceState == CliStateManager.FLIP_DEVICE_STAND) {
        degrees = (rotation + 90) % 360
      }
      if (flipDeviceState == CliStateManager.FLIP_DEVICE_LAPTOP && isFlipClosed) {
        degrees = (rotation + 90) % 360
      }
    }
    // Rotation reported to the desktop side; the preview transform adjusts it further below
    DesktopSettingsControl.setRotation(this, degrees)
    // These 180-degree adjustments happen after the value is reported, so they change only the
    // on-screen preview. They depend on both the current and the recorded initial flip state.
    if (hasNaturalOrientationFeature) {
      if (flipDeviceState == 256 && initialFlipDeviceState == CliStateManager.FLIP_DEVICE_STAND) {
        degrees = (degrees + 180) % 360
      }
      if (flipDeviceState == 512) {
        if (rotation != 180) {
          degrees = (degrees + 180) % 360
        }
        if (initialFlipDeviceState == CliStateManager.FLIP_DEVICE_STAND) {
          degrees = (degrees + 180) % 360
        }
      }
      if (flipDeviceState == CliStateManager.FLIP_DEVICE_STAND) {
        if (initialFlipDeviceState == 256) {
          degrees = (degrees + 180) % 360
        }
        if (initialFlipDeviceState == 512) {
          degrees = (degrees + 180) % 360
        }
      }
    }

    val xscale: Float
    val yscale: Float
    // Width and height are swapped when the sensor lies on the same axis as the device rotation in
    // portrait, except on the mini CLI display. The texture's aspect ratio is set from the result.
    val (width, height) = (if (reverseRotation && isPortrait && !Util.isMiniCliDisplay(this)) {
      previewSize.height to previewSize.width
    } else {
      previewSize.width to previewSize.height
    }).also {
      vb.webcamTexture.setAspectRatio(it.first, it.second)
    }

    val matrix = Matrix()
    val viewRect = RectF(0f, 0f, viewWidth.toFloat(), viewHeight.toFloat())
    // The buffer rectangle swaps previewSize's width and height and is centered on the view.
    // setRectToRect with FILL then maps the view onto it.
    val bufferRect = RectF(
      0f, 0f,
      previewSize.height.toFloat(),
      previewSize.width.toFloat()
    )
    val centerX = viewRect.centerX()
    val centerY = viewRect.centerY()
    bufferRect.offset(centerX - bufferRect.centerX(), centerY - bufferRect.centerY())
    matrix.setRectToRect(
      viewRect,
      bufferRect,
      Matrix.ScaleToFit.FILL
    )

    when {
      // The scale takes the larger ratio, so the preview fills the view and is cropped. Example: a
      // 1080x1920 view with 720x1280 content gives max(1.5, 1.5) = 1.5. When the recorded initial
      // state is stand, y is negated, which mirrors the preview vertically.
      hasNaturalOrientationFeature && initialFlipDeviceState == CliStateManager.FLIP_DEVICE_STAND -> {
        xscale = Math.max(
          viewHeight.toFloat() / height.toFloat(),
          viewWidth.toFloat() / width.toFloat()
        )
        yscale = -xscale
      }
      else -> {
        xscale = Math.max(
          viewHeight.toFloat() / height.toFloat(),
          viewWidth.toFloat() / width.toFloat()
        )
        yscale = xscale
      }
    }

    matrix.postScale(
      xscale, yscale,
      centerX, centerY
    )

    // Final rotation. On the mini CLI display the three listed states toggle between 270 and 90,
    // and other states use 0. In landscape a front or CLI camera uses (540 - rot) % 360, for
    // example rot 270 gives 270. Otherwise the angle is used.
    degrees = if (Util.isMiniCliDisplay(this)) {
      if (flipDeviceState == 256
        || flipDeviceState == CliStateManager.FLIP_DEVICE_LAPTOP
        || flipDeviceState == CliStateManager.FLIP_DEVICE_STAND) {
        if (degrees == 90) 270 else 90
      } else {
        0
      }
    } else if (!isPortrait) {
      // Landscape ignores the device rotation and the flip adjustments above and uses only the
      // sensor angle.
      if (onlyFrontRot) (540 - rot) % 360 else angle % 360
    } else if (onlyFrontRot && (degrees == 90 || degrees == 270)) {
      (degrees + 180) % 360
    } else {
      degrees
    }

    matrix.postRotate(
      degrees.toFloat(),
      centerX,
      centerY
    )

    // The matrix changes only how the TextureView draws. The buffer size was set in
    // configureSurfaces.
    vb.webcamTexture.setTransform(matrix)
  }

  /**
   * Sends {"create-surface": {...}} to the webcam HAL. Any non-null reply counts as success, and
   * the reply's content is not checked.
   */
  private fun createConsumerSurface(
    width: Int,
    height: Int,
    consumerUsage: Long,
    format: String?,
    fps: Int
  ): Boolean {
    val json = JSONObject()
    json.put("width", width)
    json.put("height", height)
    json.put("consumer-usage", consumerUsage)
    json.put("v4l2-format", format)
    json.put("fps", fps)
    val json1 = JSONObject()
    json1.put("create-surface", json)
    val jsonObject = json1.toString()
    val json2 = dth.setCommandsToClient(
      CameraDesktopHelperV2.CLIENT_WEBCAM_HAL, jsonObject
    )
    if (json2 == null) {
      Log.e(TAG, "Failed to configure surface")
      return false
    }
    return true
  }

  /**
   * Uses the application context, so the toast can still show while the activity finishes.
   */
  private fun displayMessage(string: String?, int: Int = Toast.LENGTH_SHORT) {
    Toast.makeText(applicationContext, string, int).show()
  }

  /**
   * The prefix a selected camera name must start with. A closed flip always expects "front",
   * whatever cameraFacing holds. onResume refuses to start when another camera is selected, and
   * updateUiWhenServiceReady waits for a match.
   */
  private fun expectedCamName() = when {
    isFlipClosed -> {
      "front"
    }
    else -> {
      when (cameraFacing) {
        CameraCharacteristics.LENS_FACING_FRONT -> "front"
        CameraCharacteristics.LENS_FACING_BACK -> "back"
        else -> {
          "unknown"
        }
      }
    }
  }

  private fun finishLidStateUpdate() {
    Util.runOnMainThread({
      // Only acts after beginLidStateUpdate. Camera Closed events from other closes (toggleSensor,
      // reload, teardown) fall through here without effect.
      if (pendingLidStateUpdate) {
        Log.d(TAG, "finishLidStateUpdate()")
        pendingLidStateUpdate = false
        setupView()
        // A closed flip always uses the back lens. Otherwise the stored preference is used, with
        // back as the default.
        cameraFacing = if (isFlipClosed) {
          CameraCharacteristics.LENS_FACING_BACK
        } else {
          getPreferences(MODE_PRIVATE).getInt("facing", CameraCharacteristics.LENS_FACING_BACK)
        }
        vb.webcamTexture.surfaceTextureListener = surfaceTextureListener
        // If the new texture is already available the camera opens now. Otherwise the listener
        // attached above opens it when the surface arrives.
        if (vb.webcamTexture.isAvailable) {
          openCamera()
        }
      }
    })
  }

  private fun forceOnDisplay(targetDisplayId: Int) {
    // Set first so that this instance's onPause, onResume and onDestroy skip teardown while the
    // replacement starts.
    pendingDisplayChange = true
    val activityOptions = ActivityOptions.makeBasic().setLaunchDisplayId(targetDisplayId).toBundle()
    val intent = Intent()
    intent.setComponent(ComponentName(this, WebcamActivity::class.java))
    // The new instance starts in a new task on the target display. CLEAR_TASK removes the current
    // task, and the original extras are copied so the wireless flag survives.
    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
    val activityIntent = getIntent()
    if (activityIntent != null) {
      activityIntent.getExtras()?.let { bundle ->
        intent.putExtras(bundle)
      }
    }
    startActivity(intent, activityOptions)
    finishAffinity()
  }

    /**
     * Builds the status message for the wireless peer: version 1, cmd 5, and a data object in
     * which each feature has an "ability" and a "state". blur and mute_loop are included only when
     * supported.
     */
    internal fun getSyncWirelessWebcamStatus(): JSONObject {
        val statusObject = JSONObject()
        statusObject.put("ver", 1)
        statusObject.put("cmd", 5)

        val data = JSONObject()
        // A closed flip always reports camera 0. Otherwise the raw LENS_FACING value is sent.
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
            // and 1 otherwise.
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
            // states and factors are parallel arrays. Example: ["back_main", "back_uw",
            // "back_tele"] gives states [0, 1, 2] and factors [1.0, 0.5, largest allowed zoom].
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
            // Zoom ability is 2 while tracking or either freeze mode is active, and 1 otherwise.
            val zoomAbility =
                run {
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

        // Blur is left out of the message when the device does not support it, so the peer sees no
        // blur entry at all.
        if (DesktopSettingsControl.isBlurSupported(this)) {
            val blur = JSONObject()
            blur.put("ability", 1)
            blur.put("state", changeBooleanToInt(DesktopSettingsControl.isBlurEnabled(this)))
            blur.put("strength", DesktopSettingsControl.getBlurStrength(this))
            blur.put("max", DesktopSettingsControl.getBlurStrengthMax(this))
            data.put("blur", blur)
        }

        // Loop freeze is reported only when freeze frame is supported, with separate flags for
        // loop enabled and recording in progress.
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

    /**
     * Full teardown, reached from a non-PiP onPause and again from onDestroy, so each step must
     * tolerate running twice. Listeners are removed before the camera, surfaces and background
     * thread are stopped.
     */
    fun handleClose() {
        WebcamIntent.removeListener(this)
        desktopPanel?.closePanel()
        desktopTooltip?.closePanel()

        RotationStatus.removeListener(this)

        val displayManager = this.getSystemService(Context.DISPLAY_SERVICE) as DisplayManager
        displayManager.unregisterDisplayListener(displayListener)
        pendingLidStateUpdate = false

        cameraService.closeCamera()
        surfaceData?.close()

        cameraService.stopBackgroundThread()
        // Cleanup is queued on the executor, so it runs after any surface or command tasks already
        // queued. onDestroy's shutdown still lets it finish.
        executor.submit(Runnable {
            if (serviceConnected) {
                serviceConnected = false
                dth.cleanupHelper()
                Log.d(TAG, "disconnect service")
            }
        })

        WebcamIcon.removeIcon(application)

        // With the flip closed and permission granted, the task is finished after 2 seconds unless
        // onResume cancels the job first.
        if (CliStateManager.isFlipClosed(this) && hasPermissionsGranted()) {
            pendingAppForcedExit = lifecycleScope.launch {
                Log.d(TAG, "pending app exit on CLI")
                delay(2000L)
                Log.d(TAG, "handling app exit on CLI")
                this@WebcamActivity.finishAffinity()
            }
        }
    }

    /**
     * True only when every permission in WEBCAM_PERMISSIONS is granted.
     */
    private fun hasPermissionsGranted(): Boolean {
        return WEBCAM_PERMISSIONS.none {
            checkSelfPermission(it) != PackageManager.PERMISSION_GRANTED
        }
    }

    /**
     * Loads only into an empty list. If there are no options it stays empty, so the caller can
     * retry.
     */
    private fun loadCameraList(context: Context) {
        if (camerasList.isEmpty()) {
            val options = DesktopSettingsControl.getCameraSelectOptions(context)
            if (options.isNotEmpty()) {
                camerasList.addAll(options)
            }
        }
    }

    private fun loadFreezeFrameScreen(state: Int) {
        val isCliMode = Util.isCliDisplay(display)
        // State 0 shows the still/loop choice, state 1 the countdown before capture, and state 2
        // the capture progress. Any other value falls back to 0, and each state ends with a UI
        // refresh.
        when (state) {
            0 -> {
                vb.apply {
                    webcamToolGrouping.visibility = View.GONE
                    toolAdvFreezeFrame.visibility = View.VISIBLE
                    toolAdvFreezeFrameHeaderTextView?.textViewWebcamTitle
                        ?.setText(R.string.webcam_video_mask_title)
                    freezeFrameCaptureText.visibility = if (isCliMode) View.VISIBLE else View.GONE
                    freezeFrameCaptureTextSub?.setText(R.string.freeze_camera_desc)
                    if (isCliMode) {
                        freezeFrameCaptureText.setText(R.string.freeze_camera_title_select)
                    }
                    advFreezeFrameSelectionGroup.visibility = View.VISIBLE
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

            // The loop button's handler sets state 1 right after starting the 3-second countdown.
            // freezeFrameCountDownTimer switches to state 2 when it finishes.
            1 -> {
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
                // The recursive call refreshes the UI itself, so an unknown state refreshes it
                // twice.
                Log.e(TAG, "Unknown state ($state), reset to 0")
                loadFreezeFrameScreen(0)
            }
        }
        updateUiForStates()
    }

    /**
     * Commands go through the executor so socket work never runs on the caller's thread. In USB
     * mode this does nothing.
     */
    private fun sendWirelessWebcamCommand(cmd: String) {
        executor.submit(Runnable { wirelessWebcam?.sendCommand(cmd) })
    }

    private fun setDesktopOverrideToService(value: Boolean) {
        val window = this
        // The caller waits on future.get() until the service replies. A failure is only logged,
        // and opening the camera or streaming continues either way.
        executor.submit(Callable<String> {
            setDesktopOverrideToServiceTask(value, window)
        }).also { future ->
            if(future == null) {
                Log.e(TAG, "Result from camera service is null")
            } else {
                try {
                    future.get()
                } catch (e: java.lang.Exception) {
                    Log.e(TAG, "Unable to wait for reply")
                }
            }
        }
    }

    private fun openCamera() {
        // Without permission the request is started and the camera is not opened on this call.
        if (hasPermissionsGranted().not()) {
            requestCameraPermissions()
            return
        }
        if(this.isFinishing) return
        // The override is turned on before opening, and the Opened event turns it off again before
        // streaming starts.
        setDesktopOverrideToService(true)
        cameraService.openCamera(this, cameraFacing)
    }

    /**
     * Rebuilds the layout for the current configuration and reopens the camera. It does nothing
     * while the camera is closed.
     */
    private fun reloadWebcamView() {
        if (cameraService.isCameraOpen()) {
            if (Util.DEBUG) {
                Log.d(TAG, "reloadWebcamView()")
            }
            // The Closed event this causes reaches finishLidStateUpdate, which ignores it because
            // pendingLidStateUpdate is false, so the camera is not opened twice.
            cameraService.closeCamera()

            cancelFreezeFrameLoop()

            vb.root.removeAllViews() //Clears all the views attached to the root view
            setupView()
            vb.webcamTexture.surfaceTextureListener = surfaceTextureListener
            if (vb.webcamTexture.isAvailable) {
                openCamera()
            }
        }
    }

    private fun requestCameraPermissions() {
        // The rationale dialog is shown only when Android asks for one. Otherwise the system
        // request is made directly with request code 1.
        if (shouldShowRequestPermissionRationale()) {
            val dialog = AlertDialog.Builder(this)
                .setMessage(R.string.permission_request)
                .setPositiveButton(android.R.string.ok) { di, i -> requestCameraPermissionsAction(this, di, i) }
                .setNegativeButton(android.R.string.cancel) { di, i -> requestCameraPermissionsDeclined(this, di, i) }
            dialog.show()
        } else {
            requestPermissions(WEBCAM_PERMISSIONS, 1)
        }
    }

    private fun setupView() {
        Log.d(TAG, "setupView()")
        // The binding must be inflated and set as the content view before any of the view accesses
        // below, because `vb` is lateinit.
        vb = WebcamActivityBinding.inflate(layoutInflater)
        setContentView(vb.root)
        // The mini CLI display hides the tools, and the guideline at 100% gives the whole width to
        // the preview.
        if (Util.isMiniCliDisplay(this)) {
            vb.webcamTools.visibility = View.GONE
            vb.webcamGuideline?.setGuidelinePercent(1.0f)
        }

        // Every control shares this activity as listener. onClick tells them apart by view id, so
        // included layouts that reuse the same id (imgClose, webcamButtonBack, webcamFooterButton)
        // share one branch.
        vb.webcamFacing.setOnClickListener(this)
        vb.toggleCurrentFacingSensors?.setOnClickListener(this)
        vb.toggleCurrentFacingSensors?.isSelected = true
        vb.webcamForceQuit?.setOnClickListener(this)
        vb.webcamVideoMute.setOnClickListener(this)
        vb.webcamToolGroupMuteCamera.setOnClickListener(this)
        // With freeze frame supported, the mute button changes its icon and label, and onClick and
        // the status reports read freeze-frame state instead of mute.
        if (DesktopSettingsControl.isFreezeFrameSupported(this)) {
            isFreezeFrameSupported = true
            vb.webcamVideoMute.setImageResource(R.drawable.ic_freeze_frame)
            vb.textViewCameraVideoMute.setText(R.string.webcam_video_mask_title)
        }
        vb.webcamSubjectTracking.setOnClickListener(this)
        vb.webcamToolGroupSubjectTracking.setOnClickListener(this)
        vb.webcamSelect.setOnClickListener(this)
        vb.webcamToolGroupSelectCamera.setOnClickListener(this)
        vb.webcamTorch.setOnClickListener(this)
        vb.webcamToolGroupTorch.setOnClickListener(this)
        vb.switchFaceTrack.setOnCheckedChangeListener(this)
        vb.webcamBackground.setOnClickListener(this)
        vb.webcamToolGroupBackgroundEffect.setOnClickListener(this)
        vb.webcamSubTrackClose?.imgClose?.setOnClickListener(this)
        vb.webcamCameraSelectClose?.imgClose?.setOnClickListener(this)
        vb.webcamToolBackgroundEffectClose?.imgClose?.setOnClickListener(this)
        vb.webcamToolFreezeFrameClose?.imgClose?.setOnClickListener(this)
        // Every direct child of the grouping and freeze-frame settings boxes also gets the click
        // listener, so taps on those children reach onClick by their own ids.
        vb.webcamToolGrouping.children.forEach {
            it.setOnClickListener(this)
        }
        vb.toolAdvFreezeFrameSettings.children.forEach {
            it.setOnClickListener(this)
        }

        vb.webcamToolGroupingButtonBack?.webcamButtonBack?.setOnClickListener(this)
        vb.webcamToolAdvSubTrackingButtonBack?.webcamButtonBack?.setOnClickListener(this)
        vb.webcamToolAdvCameraSelectButtonBack?.webcamButtonBack?.setOnClickListener(this)
        vb.webcamToolBackgroundEffectButtonBack?.webcamButtonBack?.setOnClickListener(this)
        vb.toolAdvFreezeFrameButtonBack?.webcamButtonBack?.setOnClickListener(this)
        vb.retriggerEdu?.setOnClickListener(this)
        vb.webcamToolAdvSubTrackingFooterButton?.webcamFooterButton?.setOnClickListener(this)
        vb.webcamToolAdvCameraSelectFooterButton?.webcamFooterButton?.setOnClickListener(this)
        vb.webcamToolBackgroundEffectFooterButton?.webcamFooterButton?.setOnClickListener(this)
        vb.toolAdvFreezeFrameFooterButton?.webcamFooterButton?.setOnClickListener(this)
        vb.freezeFrameStillBtnImg?.setOnClickListener(this)
        vb.freezeFrameLoopBtnImg?.setOnClickListener(this)

        // Value listeners are added once per inflated binding. Each rebuild inflates new sliders,
        // so listeners do not stack up.
        vb.seekBarFaceMovement.addOnChangeListener(seekBarChange)
        vb.seekBarFaceOccupy.addOnChangeListener(seekBarChange)
        vb.seekBarCamSelect?.addOnChangeListener(seekBarChange)
        vb.seekBarCamZoom.addOnChangeListener(seekBarChange)
        vb.seekBarBlurStrength.addOnChangeListener(seekBarChange)

        vb.seekBarFaceMovement.addOnSliderTouchListener(seekBarTouch)
        vb.seekBarFaceOccupy.addOnSliderTouchListener(seekBarTouch)
        vb.seekBarCamSelect?.addOnSliderTouchListener(seekBarTouch)
        vb.seekBarCamZoom.addOnSliderTouchListener(seekBarTouch)
        vb.seekBarBlurStrength.addOnSliderTouchListener(seekBarTouch)
    }

    /**
     * True if any requested permission needs a rationale.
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

    private fun showDesktopTooltip(dismissCount: Int) {
        val pair = WebcamIcon.queryIconPosition(this)
        val id = pair.first
        val rect = pair.second
        // The tooltip is skipped when isWCCDisplayMode is true for the icon's display.
        if (!Util.isWCCDisplayMode(this, id)) {
            // Created once and reused. Its dismiss action increments the stored "desktop_tooltip"
            // count, starting from the count passed in if none is stored.
            if (desktopTooltip == null) {
                desktopTooltip = TooltipPanel(R.layout.tooltip_desktop_close, false) {
                    desktopTooltip?.closePanel()
                    val editor = getPreferences(MODE_PRIVATE).edit()
                    val newCount = getPreferences(MODE_PRIVATE).getInt("desktop_tooltip", dismissCount) + 1
                    CameraUtils.logInt("Store dismiss count ", newCount, TAG)
                    editor.putInt("desktop_tooltip", newCount)
                    editor.apply()
                }
            }
            val displayManager = getSystemService(DISPLAY_SERVICE) as DisplayManager?
            var positionDisplay: Display? = null
            if (displayManager != null) {
                positionDisplay = displayManager.getDisplay(id)
            }
            positionDisplay?.let {
                val tooltipWidth =
                    createDisplayContext(it).resources.getDimensionPixelSize(
                        R.dimen.tooltip_panel_total_width
                    )
                // The tooltip is centered under the icon. Example: icon left 100, width 48,
                // tooltip width 300 gives 100 + 24 - 150 = -26. The vertical offset is the icon's
                // height.
                val horizontalOffset = rect.left + (rect.width() / 2) - (tooltipWidth / 2)
                val verticalOffset = rect.height()
                desktopTooltip?.openPanel(this, id, horizontalOffset, verticalOffset)
            }
        }
    }

    /**
     * Replaces any existing panel and shows the icon that opens it. The panel itself opens only on
     * the WEBCAM_OPEN_PANEL broadcast.
     */
    private fun showDesktopWebcamPanel() {
        desktopPanel?.closePanel()
        desktopPanel = WebcamDesktopPanel(cameraService, desktopCallback)
        WebcamIcon.addIconForOpen(application)
        // The tooltip keeps showing until it has been dismissed twice.
        val count = getPreferences(MODE_PRIVATE).getInt("desktop_tooltip", 0)
        if (count < 2) {
            showDesktopTooltip(count)
        }
    }

    private fun startCameraStreaming() {
        // Surfaces must be configured before streaming starts, since startStreaming uses the HAL
        // and preview surfaces set here.
        configureSurfaces()
        cameraService.startStreaming()
        // The rotation layout runs on the UI thread after the transform inputs, such as
        // previewSize, have been updated.
        runOnUiThread {
            onRotationUpdate(RotationStatus.deviceRotation)
        }
    }

    /**
     * The status JSON is built on the executor thread and sent on the same task.
     */
    fun syncWirelessWebcamStatus() {
        executor.submit(Runnable {
            wirelessWebcam?.sendCommand(getSyncWirelessWebcamStatus().toString())
        })
    }

    private fun toggleCurrentFacingSensors() {
        Util.runOnMainThread {
            // Retry loading the camera list, then cycle to the next camera
            // and wait until the new selection has been applied.
            var i = 3
            // Up to 3 load attempts, 500 ms apart. If the list is still empty, the button does
            // nothing.
            while (camerasList.isEmpty() && i-- > 0) {
                loadCameraList(this)
                Thread.sleep(500L)
            }
            if (camerasList.isEmpty()) {
                return@runOnMainThread
            }
            // Resyncs with the actual selection, then moves to the next camera and wraps around.
            // Example: with 3 cameras, index 2 becomes 0.
            updateCameraListIdx(this)
            if (currentCameraListIdx < camerasList.lastIndex) {
                currentCameraListIdx++
            } else {
                currentCameraListIdx = 0
            }
            DesktopSettingsControl.setCameraSelect(
                this,
                camerasList[currentCameraListIdx]
            )
            // After writing the selection, it polls up to 3 times with 750 ms sleeps for the
            // selection to match, then refreshes the UI anyway.
            i = 3
            while (DesktopSettingsControl.getCameraSelect(this) !=
                camerasList[currentCameraListIdx] && i-- > 0
            ) {
                Thread.sleep(750L)
            }
            updateUiForStates()
        }
    }

    internal fun toggleSensor() {
        // Switching is refused while the camera is closed or the flip is closed, because a closed
        // flip always uses one lens.
        if (cameraService.isCameraOpen() && !isFlipClosed) {
            // The camera is reopened with the new facing, and the choice is saved so onResume and
            // finishLidStateUpdate restore it.
            cameraFacing = if (cameraFacing == 0) 1 else 0
            cameraService.closeCamera()
            openCamera()
            val editor = getPreferences(MODE_PRIVATE).edit()
            editor.putInt("facing", cameraFacing)
            editor.apply()
            // The option list depends on the facing, so it is reloaded on the next cycle.
            camerasList.clear()
        }
    }

    private fun updateCameraListIdx(context: Context) {
        val cameraSelField = DesktopSettingsControl.getCameraSelect(context)
        val positionIdx = camerasList.indexOf(cameraSelField)
        // A selection not in the list (indexOf gives -1) starts again from index 0.
        currentCameraListIdx = if (positionIdx <= 0) 0 else positionIdx
    }

    /**
     * The PiP window takes the preview's aspect ratio. Example: 1280x720 gives 16:9. The params
     * are applied and returned for enterPictureInPictureMode.
     */
    private fun updatePictureInPictureParams(): PictureInPictureParams {
        val pipParamsBuilder =
            PictureInPictureParams.Builder()
                .setAspectRatio(Rational(previewSize.width, previewSize.height))
        val pipParams = pipParamsBuilder.build()
        setPictureInPictureParams(pipParams)
        return pipParams
    }

    internal fun updateUiForStates(animate: Boolean = true) {
        // View updates are posted to the UI thread, so settings writers on other threads can call
        // this.
        runOnUiThread { updateToolGroupStates(this) }
        // animate doubles as the switch for pushing a status update to the wireless peer.
        if (animate && wirelessWebcam != null) {
            syncWirelessWebcamStatus()
        }
    }

    // Refreshes whichever tool panel is visible from the current camera and effect settings.
    fun updateToolGroupStates(webcamActivity: WebcamActivity) {
        // Only the first visible tool box, checked in this order, is refreshed. The desktop panel
        // is always refreshed.
        desktopPanel?.updateUiForStates(webcamActivity)

        if (vb.webcamToolGrouping.visibility == View.VISIBLE) {
            val isFaceTrackEnabled = DesktopSettingsControl.isSubjectTrackingEnabled(webcamActivity)
            val isFreezeEnabled = DesktopSettingsControl.isFreezeFrameEnabled(webcamActivity) ||
                    DesktopSettingsControl.isFreezeLoopFrameEnabled(webcamActivity)

            vb.webcamToolGroupingHeaderTextView?.textViewWebcamTitle?.setText(
                    getText(R.string.webcam_main_title)
            )

            // Camera selection is disabled while tracking or either freeze mode is active.
            // Children follow the parent's enabled state.
            vb.webcamToolGroupSelectCamera.apply {
                isEnabled = !(isFaceTrackEnabled || isFreezeEnabled)
                children.forEach {
                    it.isEnabled = isEnabled
                }
            }
            vb.webcamToolGroupSubjectTracking.isSelected =
                    DesktopSettingsControl.isSubjectTrackingEnabled(webcamActivity)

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
            // The facing toggle needs more than one camera option and tracking turned off.
            vb.toggleCurrentFacingSensors?.isEnabled =
                    !DesktopSettingsControl.isSubjectTrackingEnabled(webcamActivity) && camList.size > 1

            vb.webcamToolGroupTorch.apply {
                isEnabled = cameraService.isTorchSupported()
                children.forEach {
                    it.isEnabled = cameraService.isTorchSupported()
                }
            }

            vb.webcamToolGroupTorch.isSelected =
                    cameraService.isTorchEnabled() && cameraService.isTorchSupported()

            val blurSupported = DesktopSettingsControl.isBlurSupported(webcamActivity)

            // Without blur support the background-effect button and its children are hidden, not
            // just disabled.
            vb.webcamToolGroupBackgroundEffect.apply {
                isSelected = blurSupported && DesktopSettingsControl.isBlurEnabled(webcamActivity)
                visibility = if (blurSupported) View.VISIBLE else View.GONE
                children.forEach {
                    it.visibility =
                            vb.webcamToolGroupBackgroundEffect.visibility
                }
            }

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

            // When the value differs, setting isChecked fires onCheckedChanged, which writes the
            // same value back and asks for another refresh.
            vb.switchFaceTrack.isChecked = DesktopSettingsControl.isSubjectTrackingEnabled(webcamActivity)
            // The tracking settings are enabled only while the switch is on.
            vb.advSubTrackSettings.children.forEach {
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
            // All camera-select and zoom settings are disabled while subject tracking is on.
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
            // The slider is shown only with more than one camera. Its range is 0 to size minus 1,
            // and it is positioned at the selected camera's index.
            if (camList.size > 1) {
                val nameOfSelectedCam = DesktopSettingsControl.getCameraSelect(webcamActivity)
                val indexOfSelectedCam = camList.indexOf(nameOfSelectedCam)
                vb.textViewAdvCamSelect?.setText(Util.getTextResForCameraSameLine(nameOfSelectedCam))
                // valueTo is set before value so that the new index lies within the slider's
                // range.
                vb.seekBarCamSelect?.valueTo = (camList.size - 1).toFloat()
                vb.seekBarCamSelect?.value = indexOfSelectedCam.toFloat()
                vb.textViewAdvCamSelect?.visibility = View.VISIBLE
                vb.seekBarCamSelect?.visibility = View.VISIBLE
            } else {
                vb.textViewAdvCamSelect?.visibility = View.GONE
                vb.seekBarCamSelect?.visibility = View.GONE
            }

            // The zoom maximum is set before the value, in the same order as the camera-select
            // slider.
            vb.seekBarCamZoom.valueTo =
                    DesktopSettingsControl.getCameraZoomMax(webcamActivity).toFloat()
            vb.seekBarCamZoom.value = DesktopSettingsControl.getCameraZoom(webcamActivity).toFloat()
        } else if (vb.webcamToolBackgroundEffect.visibility == View.VISIBLE) {
            vb.webcamToolBackgroundEffectHeaderTextView?.textViewWebcamTitle?.setText(
                    getText(R.string.webcam_background_effects_title)
            )
            vb.webcamToolBackgroundEffectFooterButton?.webcamFooterButton?.setText(
                    getString(R.string.webcam_footer_button_done)
            )

            // The label is computed from the slider's value after it is set, not from a second
            // read of the setting.
            vb.seekBarBlurStrength.valueTo = DesktopSettingsControl.getBlurStrengthMax(webcamActivity).toFloat()
            vb.seekBarBlurStrength.value = DesktopSettingsControl.getBlurStrength(webcamActivity).toFloat()
            vb.textViewBlurStrength.setText(Util.getTextForBlurStrength(webcamActivity,
                    vb.seekBarBlurStrength.value.toInt()))
        }

    }

    /**
     * Updates the UI once the selected camera matches the expected facing,
     * retrying on the main thread until the retries run out.
     */
    private fun updateUiWhenServiceReady(context: Context, retry: Int) {
        val cameraSelect = DesktopSettingsControl.getCameraSelect(context)
        Log.d(TAG, "Camera name is $cameraSelect, for facing: ${expectedCamName()}, retry: $retry")
        // && binds tighter than ||, so when retries run out the UI updates even without a matching
        // camera. A non-empty name other than "none" that contains the expected prefix also
        // passes.
        if (cameraSelect != "none" && cameraSelect.length != 0 &&
            cameraSelect.contains(expectedCamName()) || retry <= 0) {
            updateUiForStates()
            return
        }
        // Example: the Opened event passes 6, so the check runs up to 7 times, 500 ms apart, about
        // 3 seconds in all.
        Util.runOnMainThread({ updateUiWhenServiceReady(context, retry - 1) }, 500L)
    }

    override fun onBackPressed() {
        Log.d(TAG, "Calling back button pressed")
        // With the flip closed, PiP is never tried and back behaves as usual.
        if (isFlipClosed) {
            @Suppress("DEPRECATION")
            super.onBackPressed()
            return
        }

        // Back first tries PiP and falls back to normal back only if entering fails. While already
        // in PiP, back does nothing.
        if (!isInPiPMode) {
            val success = enterPictureInPictureMode(updatePictureInPictureParams())
            if (Util.DEBUG) {
                Log.d(TAG, "onBackPressed: pip success=$success")
            }
            if (!success) {
                @Suppress("DEPRECATION")
                super.onBackPressed()
            }
        }
    }

    override fun onCameraEvent(event: CameraServiceConnection.CameraEvent) {
        when (event) {
            // The override set in openCamera is cleared once the camera is open. Streaming starts,
            // and the UI waits for the service to report the matching camera.
            CameraServiceConnection.CameraEvent.Opened -> {
                setDesktopOverrideToService(false)
                startCameraStreaming()

                Util.runOnMainThread { updateUiWhenServiceReady(this, 6) }
            }
            // Closed is what completes a lid-state rebuild. finishLidStateUpdate ignores it
            // otherwise.
            CameraServiceConnection.CameraEvent.Closed -> {
                Log.d(TAG, "Got camera close event, pendingLidState $pendingLidStateUpdate")
                finishLidStateUpdate()
            }
            // A disconnect or an error ends the whole task, with no retry.
            CameraServiceConnection.CameraEvent.Disconnected -> {
                Log.w(TAG, "Got a camera disconnect event")
                finishAffinity()
            }
            CameraServiceConnection.CameraEvent.Error -> {
                Log.w(TAG, "Got a camera error")
                finishAffinity()
            }
            else -> {}
        }
    }

    /**
     * Checked-change listener for compound buttons
     *
     * @param button The button that was changed
     * @param isChecked The new checked state
     */
    override fun onCheckedChanged(button: CompoundButton, isChecked: Boolean) {
        // Only the face-tracking switch writes a setting. Any checked change refreshes the UI.
        if (button.id == R.id.switchFaceTrack) {
            DesktopSettingsControl.setSubjectTracking(this, isChecked)
        }
        updateUiForStates()
    }

    /**
     * Handle clicks to views on the panel
     *
     * @param v the view
     */
    override fun onClick(v: View) {
        when (v.id) {
            R.id.webcamVideoMute,
            R.id.webcamToolGroupMuteCamera -> {
                // With freeze frame, the button turns loop freeze off first, else still freeze,
                // and opens the selection screen only when neither is on. Without freeze frame it
                // toggles video mute.
                if (isFreezeFrameSupported) {
                    if (DesktopSettingsControl.isFreezeLoopFrameEnabled(this)) {
                        DesktopSettingsControl.toggleFreezeLoopFrame(this)
                    } else if (DesktopSettingsControl.isFreezeFrameEnabled(this)) {
                        DesktopSettingsControl.toggleFreezeFrame(this)
                    } else {
                        loadFreezeFrameScreen(0)
                    }
                } else {
                    DesktopSettingsControl.toggleVideoMute(this)
                }
            }
            R.id.freezeFrameStillBtn,
            R.id.freezeFrameStillBtnImg -> {
                // Loop freeze is turned off first so that only one freeze mode is active. The
                // simulated close and back clicks then return to the grouping panel.
                if (DesktopSettingsControl.isFreezeLoopFrameEnabled(this)) {
                    DesktopSettingsControl.toggleFreezeLoopFrame(this)
                }
                DesktopSettingsControl.toggleFreezeFrame(this)
                vb.webcamToolFreezeFrameClose?.imgClose?.callOnClick()
                vb.toolAdvFreezeFrameButtonBack?.webcamButtonBack?.callOnClick()
            }
            R.id.freezeFrameLoopBtn,
            R.id.freezeFrameLoopBtnImg -> {
                if (DesktopSettingsControl.isFreezeFrameEnabled(this)) {
                    DesktopSettingsControl.toggleFreezeFrame(this)
                }
                // The countdown starts first and screen 1 is then shown. Capture itself starts
                // when the countdown finishes.
                freezeFrameCountDownTimer.start()
                loadFreezeFrameScreen(1)
            }
            R.id.webcamSelect, R.id.webcamToolGroupSelectCamera -> {
                vb.webcamToolGrouping.visibility = View.GONE
                vb.webcamToolAdvCameraSelect.visibility = View.VISIBLE
            }
            R.id.webcamToolGroupTorch, R.id.webcamTorch -> {
                val enabled = !cameraService.isTorchEnabled()
                cameraService.setTorchEnabled(enabled)
                // The torch change only takes effect once the capture requests are rebuilt.
                cameraService.updateCaptureRequests()
            }
            R.id.webcamFacing, R.id.webcamToolGroupFacingCamera -> {
                toggleSensor()
            }
            R.id.webcamSubjectTracking, R.id.webcamToolGroupSubjectTracking -> {
                vb.webcamToolGrouping.visibility = View.GONE
                vb.webcamToolAdvSubTracking.visibility = View.VISIBLE
            }
            R.id.webcamBackground, R.id.webcamToolGroupBackgroundEffect -> {
                vb.webcamToolGrouping.visibility = View.GONE
                vb.webcamToolBackgroundEffect.visibility = View.VISIBLE
            }
            R.id.webcamForceQuit -> {
                finishAffinity()
            }
            // Close, back and footer buttons all come here. Any freeze loop is canceled, and a
            // back press (which tries PiP) happens only if the grouping panel was already showing.
            // Then the grouping is shown and all sub-panels are hidden.
            R.id.imgClose,
            R.id.webcamButtonBack,
            R.id.webcamFooterButton -> {
                cancelFreezeFrameLoop()
                if (vb.webcamToolGrouping.visibility == View.VISIBLE) {
                    onBackPressed()
                }
                vb.webcamToolGrouping.visibility = View.VISIBLE
                vb.webcamToolAdvSubTracking.visibility = View.GONE
                vb.webcamToolAdvCameraSelect.visibility = View.GONE
                vb.webcamToolBackgroundEffect.visibility = View.GONE
                vb.toolAdvFreezeFrame.visibility = View.GONE
            }
            R.id.retriggerEdu -> {
                if (wirelessWebcam != null) {
                    // The tutorial needs the "device_id" extra. Without it the tap does nothing.
                    // The activity enters PiP before starting the tutorial so the preview stays
                    // visible.
                    val deviceId: String? = intent.getStringExtra("device_id")
                    if (deviceId != null) {
                        val eduIntent = Intent("com.motorola.readyfor.OPEN_READY_FOR")
                        eduIntent.putExtra("device_id", deviceId)
                        eduIntent.putExtra("feature_id", 4)
                        eduIntent.putExtra("retrigger_edu", true)
                        enterPictureInPictureMode(updatePictureInPictureParams())
                        startActivity(eduIntent)
                    }
                }
            }
            R.id.toggleCurrentFacingSensors -> {
                toggleCurrentFacingSensors()
            }
        }

        // Every click ends with a UI refresh, and in wireless mode a status push.
        updateUiForStates()
    }

    /**
     * Handles commands from the desktop service and always returns a JSON object string. It is
     * empty ("{}") for null, malformed, non-object or unknown input, and holds "success": true
     * only for the handled events.
     */
    @Throws(JSONException::class)
    override fun onCommand(cmd: String?): String {
        val response = JSONObject()
        if (cmd == null) {
            Log.e(TAG, "Unable to handle null command")
            return response.toString()
        }

        var json: JSONObject? = null
        try {
            // Valid JSON that is not an object, such as an array, makes the cast throw
            // ClassCastException, which is ignored without a log.
            json = JSONTokener(cmd).nextValue() as JSONObject?
        } catch (e: ClassCastException) {
            /* Not a JSON object */
        } catch (e: JSONException) {
            /* Not JSON. */
            Log.e(TAG, "Malformed string: $cmd")
        }

        if (json != null && json.has("event")) {
            if (Util.DEBUG) Log.d(TAG, "Received event " + json.get("event"))
            when (json.get("event")) {
                "stream-start" -> {
                    Log.d(TAG, "Calling start preview")
                    // The reply is sent before streaming actually starts on the UI thread. No
                    // success flag is returned once the activity is finishing.
                    if (!isFinishing) {
                        runOnUiThread {
                            onCommandStartStreaming(this)
                        }
                        response.put("success", true)
                    }
                }
                "stream-stop" -> {
                    Log.d(TAG, "Calling stop preview")
                    // Streaming stops on the calling thread. Releasing surfaces and the delayed
                    // idle check run on the UI thread.
                    cameraService.stopStreaming()
                    runOnUiThread {
                        onCommandReleaseAndDelay(this)
                    }
                    response.put("success", true)
                }
            }
        }

        return response.toString()
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        if (Util.DEBUG) {
            Log.d(TAG, "onConfigurationChanged(): $newConfig")
        }
        super.onConfigurationChanged(newConfig)
        // Only the night-mode bits are compared. Other uiMode changes do not cause a reload.
        val origNightMode = currentConfig.uiMode and Configuration.UI_MODE_NIGHT_MASK
        val newNightMode = newConfig.uiMode and Configuration.UI_MODE_NIGHT_MASK
        val nightModeChanged = origNightMode != newNightMode
        currentConfig = Configuration(newConfig)
        // Lid detection runs first, so a fold or unfold marks pendingLidStateUpdate before the
        // reload check below.
        beginLidStateUpdate()
        // Check if the layout size changed
        val newLayout = currentConfig.screenLayout and Configuration.SCREENLAYOUT_SIZE_MASK
        // The root view's tag, set by the inflated layout variant, shows which layout is loaded. A
        // change between small and other screen-layout sizes requires a different layout.
        val layoutSizeChanged =
            (newLayout != Configuration.SCREENLAYOUT_SIZE_SMALL && vb.root.tag == "small_layout") ||
            (newLayout == Configuration.SCREENLAYOUT_SIZE_SMALL && vb.root.tag == "regular_layout")
        // A pending lid rebuild or PiP mode suppresses the reload, because the lid path rebuilds
        // the view itself.
        if (!pendingLidStateUpdate && !isInPictureInPictureMode) {
            Log.d(TAG, "onConfigurationChanged(): vb.root.tag: ${vb.root.tag}")
            if (layoutSizeChanged || nightModeChanged) {
                // After a night-mode change an open desktop panel is recreated and reopened.
                if (desktopPanel?.isPanelOpen() == true && nightModeChanged) {
                    showDesktopWebcamPanel()
                    desktopPanel?.openPanel(this.applicationContext)
                }

                if (Util.DEBUG) {
                    Log.d(TAG, "onConfigurationChanged(): reload view")
                }
                reloadWebcamView()
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        currentConfig = Configuration(resources.configuration)

        isFlipClosed = CliStateManager.isFlipClosed(this)
        hasNaturalOrientationFeature = Util.hasNaturalOrientationFeature(applicationContext)

        // A closed flip must run on the CLI display and an open one on the default display.
        // Otherwise the activity relaunches on the right one and returns before vb and dth are
        // set.
        val activeDisplayId = if (isFlipClosed) Util.CLI_DISPLAY_ID else Display.DEFAULT_DISPLAY
        val activeDisplay = display
        if (activeDisplay != null && activeDisplay.displayId != activeDisplayId) {
            Log.d(TAG, "Display (${activeDisplay.displayId}) not desired, change to $activeDisplayId")
            forceOnDisplay(activeDisplayId)
            return
        }

        setupView()
        dth = CameraDesktopHelperV2()
        var isIpCamera = false
        // The intent extra decides between wireless and USB mode for this instance's whole
        // lifetime.
        intent?.let {
            isIpCamera = it.getBooleanExtra("ready_for_wireless_webcam", false)
        }
        Log.d(TAG, "isIpCamera:$isIpCamera")
        if (isIpCamera) {
            CameraDesktopCheckInPrefs.countMetricPref("total_wireless_webcam_count")
            wirelessWebcam = WirelessWebcam(wirelessWebcamCommandListener)
            // Binding runs on the executor, so onResume's executor task queues behind it.
            executor.submit(Runnable {
                wirelessWebcam?.bindService(this)
            })
        } else {
            CameraDesktopCheckInPrefs.countMetricPref("total_usb_webcam_count")
        }

        isWebcamTutorialAvailable = checkWebcamTutorialAvailable()
    }

    override fun onDestroy() {
        Log.d(TAG, "onDestroy")
        // An instance replaced by forceOnDisplay never set up the camera or views, so it only
        // calls super.
        if (pendingDisplayChange) {
            Log.d(TAG, "onDestroy: pendingDisplayChange, exit early")
            super.onDestroy()
            return
        }

        isInPiPMode = false
        // handleClose may already have run from onPause. The wireless link is closed and the
        // executor shut down afterwards, and tasks already queued still run.
        handleClose()
        desktopPanel = null
        desktopTooltip = null
        wirelessWebcam?.close(this@WebcamActivity)
        wirelessWebcam = null
        CameraDesktopCheckInPrefs.writeMetricPref(this)
        executor.shutdown()

        super.onDestroy()
    }

    // WebcamActivity: the camera activity's lifecycle, broadcast and permission handling,
    // and its helpers for camera names, zoom and preview sizes.
    public override fun onPause() {
        super.onPause()
        // Skipped entirely for an instance being replaced on another display.
        if (pendingDisplayChange) {
            Log.d(TAG, "onPause: pendingDisplayChange, exit early")
        } else {
            val isPip = isInPictureInPictureMode
            Log.d(TAG,
                "onPause: is PiP $isPip, pip set: $isInPiPMode, pendingLidStateUpdate: $pendingLidStateUpdate")
            // -1 clears any orientation request, including the CLI portrait lock set in onResume.
            setRequestedOrientation(-1)
            // Entering PiP keeps the camera running and only recomputes the transform for the
            // smaller window.
            if (isPip) {
                isInPiPMode = true
                configureTransform(vb.webcamTexture.getWidth(), vb.webcamTexture.getHeight())
            } else {
                isInPiPMode = false
                // Leaving without PiP clears the desktop override and checks the lid state. Full
                // teardown is skipped while a lid rebuild is pending, so the rebuild can reopen
                // the camera.
                setDesktopOverrideToService(false)
                beginLidStateUpdate()
                if (!pendingLidStateUpdate) {
                    handleClose()
                    // The listener is detached so a surface that becomes available later does not
                    // reopen the camera.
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
            // Returning cancels the 2-second forced exit that handleClose scheduled for the
            // closed-flip case.
            pendingAppForcedExit?.cancel()

            pendingAppForcedExit = null
            isFlipClosed = CliStateManager.isFlipClosed(this)
            if (isPip) {
                // In PiP the tools are hidden (8 is View.GONE) and the guideline gives the whole
                // width to the preview.
                vb.webcamTools.setVisibility(8)
                val guideline: Guideline? = vb.webcamGuideline
                if (guideline != null) {
                    guideline.setGuidelinePercent(1.0F)
                }

                updatePictureInPictureParams()
            } else if (!isFlipClosed || !hasNaturalOrientationFeature) {
                // The CLI portrait lock applies only with the flip closed on a device with the
                // natural-orientation feature. Otherwise the orientation request is cleared.
                setRequestedOrientation(-1)
            } else {
                setRequestedOrientation(SCREEN_ORIENTATION_SENSOR_PORTRAIT_CLI)
            }

            // A pending lid rebuild finishes here. Returning to PiP only reruns the rotation
            // layout. Any other resume runs the full start below.
            if (pendingLidStateUpdate) {
                finishLidStateUpdate()
            } else if (isInPiPMode) {
                onRotationUpdate(RotationStatus.deviceRotation)
            } else {
                val rotationService = vb.root
                val delayedTask = WebcamActivityRunnable(this, 7)
                rotationService.postDelayed(delayedTask, 500L)
                val preferences = getPreferences(0)
                // A closed flip forces facing 1 (LENS_FACING_BACK). Otherwise the stored
                // preference is used, with 0 as the default.
                if (isFlipClosed) {
                    cameraFacing = 1
                } else {
                    cameraFacing = preferences.getInt("facing", 0)
                }

                val cameraSelect = DesktopSettingsControl.getCameraSelect(this)
                // A selected camera other than "none" whose name lacks the expected prefix means
                // another client holds a desktop camera. Example: "back_main" selected while
                // "front" is expected. The activity shows a message, informs the wireless peer and
                // finishes.
                if (cameraSelect != "none" && !cameraSelect.startsWith(expectedCamName())) {
                    Log.w(TAG, "A desktop camera is already opened! Webcam can't open")
                    val message = getString(R.string.camera_failure_opened_in_another_app)
                    displayMessage(message)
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
                    // Broadcast, rotation and display listeners are registered here and removed in
                    // handleClose, so each resume/pause pair registers them once.
                    WebcamIntent.addListener(this)
                    if (Util.getDesktopDisplay(this) != null) {
                        showDesktopWebcamPanel()
                    }

                    val rotationStatus = RotationStatus
                    rotationStatus.addListener(this, this)
                    val displayManager = getSystemService("display") as DisplayManager
                    displayManager.registerDisplayListener(displayListener, Handler(Looper.getMainLooper()))
                    onRotationUpdate(rotationStatus.deviceRotation)
                    // The background thread starts before the camera is opened. The executor task
                    // is queued after any earlier executor work.
                    cameraService.startBackgroundThread(this)
                    executor.submit(WebcamActivityRunnable(this, 8))
                    // If the texture is not yet available, the listener opens the camera once the
                    // surface arrives.
                    vb.webcamTexture.setSurfaceTextureListener(surfaceTextureListener)
                    if (vb.webcamTexture.isAvailable()) {
                        openCamera()
                    }
                }
            }

            // Stored last, so the branches above saw the PiP state from before this resume.
            isInPiPMode = isPip
        }
    }

    /**
     * The rotation may come from a non-UI thread, so the work is handed to a SheetRunnable posted
     * to the UI thread.
     */
    public override fun onRotationUpdate(rotation: Int) {
        val update = SheetRunnable(this, rotation, 2)
        runOnUiThread(update)
    }

    public override fun onUserLeaveHint() {
        // PiP is tried only when not already in it, with the camera open and the flip open.
        // enterPictureInPictureMode is called only when the earlier checks pass, and super runs
        // only when PiP was not entered.
        val isPip = !isInPictureInPictureMode() && cameraService.isCameraOpen()
            && !CliStateManager.isFlipClosed(this) && enterPictureInPictureMode(updatePictureInPictureParams())

        Log.d(TAG, "Calling user leave hint, PiP success: $isPip")
        if (!isPip) {
            super.onUserLeaveHint()
        }
    }

    public override fun onPictureInPictureModeChanged(inPipMode: Boolean, newConfig: Configuration) {
        Log.d(TAG, "PiP mode changed to: $inPipMode")
        // 8 is View.GONE and 0 is View.VISIBLE. The guideline goes to 100% in PiP and back to 50%
        // otherwise.
        vb.webcamTools.setVisibility(if (inPipMode) 8 else 0)
        val guideline: Guideline? = vb.webcamGuideline
        if (guideline != null) {
            val percent: Float = if (inPipMode) 1.0F else 0.5F
            guideline.setGuidelinePercent(percent)
        }

        // PipCloseAction is posted with the new mode one second after the change.
        Util.runOnMainThread(PipCloseAction(inPipMode, this), 1000L)
    }

    public override fun onReceiveBroadcast(ctx: Context, intent: Intent?) {
        val action: String? = if (intent != null) intent.getAction() else null
        // Each known action returns after handling it. A null or unknown action falls through to
        // the error log.
        if (action != null)
        {
        when (action) {
            "com.motorola.motcameradesktop.action.WEBCAM_OPEN_PANEL" ->
            {
                Log.d(TAG, "Received open panel event")
                // Opening swaps the icon to its close form and closes the tooltip before opening
                // the panel.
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

                // After closing, the open icon is shown again only while the camera is open.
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

    /**
     * Only request code 1 is handled here. Anything else goes to super.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        Log.d(TAG, "onRequestPermissionsResult")
        if (requestCode != 1) {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        } else if (grantResults.size != WEBCAM_PERMISSIONS.size) {
            // A result count different from the requested permissions, such as the empty arrays
            // returned when the request is interrupted, is treated as a denial.
            val message: String = getString(R.string.camera_permission_failure)
            displayMessage(message)
            finishAffinity()
        } else {
            // Any result other than 0 (PERMISSION_GRANTED) shows a failure and ends the task. When
            // all are granted nothing happens here.
            for (result in grantResults) {
                if (result != 0) {
                    val message: String = getString(R.string.camera_permission_failure)
                    displayMessage(message)
                    finishAffinity()
                    return
                }
            }
        }
    }

    /**
     * Orders sizes by pixel count, for choosing the smallest qualifying preview size.
     */
    class CompareSizesByArea : Comparator<Size> {
        override fun compare(lhs: Size?, rhs: Size?): Int {
            val result: Int
            if (lhs != null && rhs != null) {
                // The areas are computed as Long and reduced to -1, 0 or 1 with signum. Example:
                // 1280x720 against 1920x1080 gives -1.
                result = java.lang.Long.signum(lhs.getWidth().toLong() * lhs.getHeight() - rhs.getWidth().toLong() * rhs.getHeight());
            } else {
                result = -1;
            }

            return result
        }
    }
}
