package com.motorola.motcameradesktop.webcam

import android.Manifest
import android.content.Context
import android.content.DialogInterface
import android.hardware.camera2.CameraCharacteristics.LENS_FACING_FRONT
import android.os.Handler
import android.os.Looper
import android.util.Log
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
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintSet
import androidx.constraintlayout.widget.ConstraintSet.BOTTOM
import androidx.constraintlayout.widget.ConstraintSet.END
import androidx.constraintlayout.widget.ConstraintSet.PARENT_ID
import androidx.constraintlayout.widget.ConstraintSet.START
import androidx.constraintlayout.widget.ConstraintSet.TOP
import com.motorola.hardware.camera.desktop.V2.CallbackHandler
import com.motorola.hardware.camera.desktop.V2.CameraDesktopHelperV2
import com.motorola.motcameradesktop.CliStateManager
import com.motorola.motcameradesktop.R
import com.motorola.motcameradesktop.RotationStatus
import com.motorola.motcameradesktop.SurfaceDataIO
import com.motorola.motcameradesktop.Util
import com.motorola.motcameradesktop.databinding.WebcamActivityBinding
import java.util.concurrent.Callable
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

class WebcamActivity : AppCompatActivity(), View.OnClickListener, CallbackHandler,
    RotationStatus.UpdateInterface,
    CompoundButton.OnCheckedChangeListener,
    CameraServiceConnection.CameraEventCallback,
    WebcamIntent.BroadcastListener {

    companion object {
        private val TAG = WebcamActivity::class.simpleName
        private val WEBCAM_PERMISSIONS = arrayOf(Manifest.permission.CAMERA)

        /**
         * finishAffinity ends every activity in this task, not just this one.
         */
        private fun onCommandFinishIfIdle(activity: WebcamActivity){
            if(!activity.cameraService.isCameraStreaming()) {
                activity.finishAffinity()
            }
        }

        private fun onResumeConnectService(activity: WebcamActivity){
            try {
                // Setup runs only while not connected. A false result or a thrown exception leaves
                // the flag false, so the next resume tries again.
                if(activity.serviceConnected.not() && activity.dth.isV2Supported()){
                    Log.d(TAG, "connect to service")
                    activity.serviceConnected = activity.dth.setupHelperForClient(CameraDesktopHelperV2.CLIENT_WEBCAM_APP, activity)
                    Log.d(TAG, "Service connected: ${activity.serviceConnected}")
                }
            } catch (ex: java.lang.Exception) {
                Log.e(TAG, "Unable to setup: ${ex.message}")
            }
        }

        private fun onCreateBindService(activity: WebcamActivity) {
            activity.wirelessWebcam?.bindService(activity)
        }

        /**
         * If freeze frame is open, its close and back handlers run before the surface data is
         * closed.
         */
        private fun onCommandReleaseAndDelay(activity: WebcamActivity) {
            if(activity.vb.toolAdvFreezeFrame.visibility == VISIBLE) {
                activity.vb.webcamToolFreezeFrameClose?.imgClose?.callOnClick()
                activity.vb.toolAdvFreezeFrameButtonBack?.webcamButtonBack?.callOnClick()
            }
            activity.surfaceData?.close()
            val handler = Handler(Looper.getMainLooper())
            // The finish check waits 1000 ms on the main looper, so a stream that starts within
            // that time keeps the activity open.
            handler.postDelayed({ onCommandFinishIfIdle(activity) }, 1000)
        }

        private fun onCommandStartStreaming(activity: WebcamActivity) {
            activity.startCameraStreaming()
        }

        private fun onRotationUpdateLayout(activity: WebcamActivity, rotation: Int) {
            // Swap 90 and 270; desktop displays always use 0
            val lastRotation = if(Util.isDesktopDisplay(activity.display)) 0 else when (rotation) {
                90 -> 270
                270 -> 90
                else -> rotation
            }
            // When the CLI device state reads 512, a swapped rotation of 180 is laid out as 0;
            // every other rotation passes through unchanged.
            val newRotation = if(CliStateManager.getCliDeviceState(activity.applicationContext)
                == 512 && lastRotation == 180) 0 else lastRotation

            // Picture-in-picture is checked first and overrides every rotation. A size of 0 leaves
            // that axis to the layout constraints, so only the other axis wraps: sideways
            // rotations and the mini CLI display wrap the width, upright ones wrap the height.
            if(activity.isInPictureInPictureMode) {
                activity.vb.webcamTexture.layoutParams.width = WRAP_CONTENT
                activity.vb.webcamTexture.layoutParams.height = WRAP_CONTENT
            } else if(Util.isMiniCliDisplay(activity)) {
                activity.vb.webcamTexture.layoutParams.width = WRAP_CONTENT
                activity.vb.webcamTexture.layoutParams.height = 0
            } else if(newRotation == 90 || newRotation == 270) {
                activity.vb.webcamTexture.layoutParams.width = WRAP_CONTENT
                activity.vb.webcamTexture.layoutParams.height = 0
            } else {
                activity.vb.webcamTexture.layoutParams.width = 0
                activity.vb.webcamTexture.layoutParams.height = WRAP_CONTENT
            }

            activity.vb.webcamTexture.requestLayout()

            // Transform the texture when rotation change
            activity.configureTransform(activity.vb.webcamTexture.width, activity.vb.webcamTexture.height)

            val isDPorCLI = Util.isCliDisplay(activity.display)
            // On CLI displays the rotated boxes span the window height minus the portrait margin
            // at both ends. For example, 1000 px bounds and a 40 px margin give 920 px. Without a
            // WindowManager this falls back to WRAP_CONTENT, and other displays use MATCH_PARENT.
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
                // On CLI displays the grouping box keeps its own size and constraints, and only
                // its children turn in place.
                if(isDPorCLI && it === activity.vb.webcamToolGrouping){
                    val groupingView = activity.vb.webcamToolGrouping

                    for (index in 0 until groupingView.childCount) {
                        val child = groupingView.getChildAt(index)
                        child.rotation = newRotation.toFloat()
                        child.requestLayout()
                    }
                    return@forEach
                }
                // After a 90 or 270 degree turn the box's width runs along the screen height, so
                // the width takes the screen height and the height takes the tools' width.
                if (newRotation == 90 || newRotation == 270) {
                    it.layoutParams.width = screenHeight // Set to the screen height
                    it.layoutParams.height = if(isDPorCLI) WRAP_CONTENT else activity.vb.webcamTools.width
                    val padding = it.resources.getDimensionPixelSize(R.dimen.webcam_tool_padding)
                    it.setPadding(0, padding, 0, padding)
                    if(isDPorCLI){
                        // Each box clones the current constraints of webcamTools and applies them
                        // back, so changes made for earlier boxes in this loop carry over.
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
                    it.layoutParams.width = MATCH_PARENT // Default width
                    it.layoutParams.height = MATCH_PARENT // Default height
                    it.setPadding(0, 0, 0, 0)
                    if(isDPorCLI){
                        it.layoutParams.height = WRAP_CONTENT
                        val set = ConstraintSet()
                        set.clone(activity.vb.webcamTools)
                        // Upright CLI boxes drop their top constraint and keep the landscape
                        // bottom and side margins.
                        set.clear(it.id, TOP)
                        set.setMargin(it.id, BOTTOM, it.resources.getDimensionPixelSize(R.dimen.webcam_tool_box_cli_margin_land_bottom))
                        set.setMargin(it.id, START, it.resources.getDimensionPixelSize(R.dimen.webcam_tool_box_cli_margin_land))
                        set.setMargin(it.id, END, it.resources.getDimensionPixelSize(R.dimen.webcam_tool_box_cli_margin_land))
                        set.applyTo(activity.vb.webcamTools)
                    }
                }
                it.rotation = newRotation.toFloat() // Rotate the tool box
                it.requestLayout()
            }

            activity.vb.retriggerEdu?.let {
                // This checks the raw rotation from before the swap, and the button shows only for
                // a wireless webcam with a tutorial available.
                val shouldToggle = activity.wirelessWebcam != null && !listOf(90, 270).contains(rotation) && activity.isWebcamTutorialAvailable
                it.visibility = if(shouldToggle) VISIBLE else GONE
            }
        }

        private fun requestCameraPermissionsAction(activity: WebcamActivity, di: DialogInterface, i: Int) {
            activity.requestPermissions(WEBCAM_PERMISSIONS, 1)
        }

        /**
         * Declining shows the permission message and ends the whole task.
         */
        private fun requestCameraPermissionsDeclined(activity: WebcamActivity, di: DialogInterface, i: Int) {
            activity.displayMessage(activity.getString(R.string.permission_request))
            activity.finishAffinity()
        }

        /**
         * The window draws behind the system bars and hides both bar types. A swipe brings them
         * back only for a short time.
         */
        private fun onResumeHideSystemBars(activity: WebcamActivity) {
            activity.window.setDecorFitsSystemWindows(false)
            activity.window.insetsController?.let {
                it.hide(WindowInsets.Type.statusBars() or WindowInsets.Type.navigationBars())
                it.systemBarsBehavior = WindowInsetsController.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE
            }
        }
    }

    private var wirelessWebcam: WirelessWebcam? = null
    private var serviceConnected: Boolean = false
    private lateinit var vb: WebcamActivityBinding
    private var isWebcamTutorialAvailable: Boolean = false

    /**
     * A single thread runs wireless commands and override tasks one at a time, in the order they
     * were submitted.
     */
    private val executor: ExecutorService = Executors.newSingleThreadExecutor()

    private var cameraFacing: Int = LENS_FACING_FRONT
    val cameraService: CameraServiceConnection = CameraServiceConnection()

    private lateinit var surfaceTextureListener: TextureView.SurfaceTextureListener

    private lateinit var dth: CameraDesktopHelperV2

    private var surfaceData: SurfaceDataIO? = null

    private fun sendWirelessWebcamCommand(cmd: String) {
        executor.submit(Runnable { wirelessWebcam?.sendCommand(cmd) })
    }

    /**
     * This blocks the calling thread until the override task finishes. A failure while waiting is
     * only logged.
     */
    private fun setDesktopOverrideToService(value: Boolean) {
        val window = this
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

    /**
     * Without permission the request or the rationale dialog replaces the open. The desktop
     * override is set before the camera opens.
     */
    private fun openCamera() {
        if (hasPermissionsGranted().not()) {
            requestCameraPermissions()
            return
        }
        if(this.isFinishing) return
        setDesktopOverrideToService(true)
        cameraService.openCamera(this, cameraFacing)
    }

    /**
     * This does nothing unless a camera is open. The listener is set again on the texture after
     * setupView. The camera reopens here only if that surface is already available.
     */
    private fun reloadWebcamView() {
        if (cameraService.isCameraOpen()) {
            if (Util.DEBUG) {
                Log.d(TAG, "reloadWebcamView()")
            }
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

    /**
     * Both paths use request code 1.
     */
    private fun requestCameraPermissions() {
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

}
