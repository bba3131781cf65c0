package com.motorola.motcameradesktop.webcam

import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.os.Bundle
import android.os.CountDownTimer
import android.util.Log
import android.view.Display
import android.view.View
import android.widget.CompoundButton
import androidx.appcompat.app.AppCompatActivity
import com.motorola.hardware.camera.desktop.V2.CallbackHandler
import com.motorola.hardware.camera.desktop.V2.CameraDesktopHelperV2
import com.motorola.motcameradesktop.CliStateManager
import com.motorola.motcameradesktop.R
import com.motorola.motcameradesktop.RotationStatus
import com.motorola.motcameradesktop.TooltipPanel
import com.motorola.motcameradesktop.Util
import com.motorola.motcameradesktop.databinding.WebcamActivityBinding
import com.motorola.motcameradesktop.instrumentation.CameraDesktopCheckInPrefs
import kotlin.text.StringsKt
import org.json.JSONException
import org.json.JSONObject
import org.json.JSONTokener
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

class WebcamActivity : AppCompatActivity(),
        View.OnClickListener,
        CallbackHandler,
        RotationStatus.UpdateInterface,
        CompoundButton.OnCheckedChangeListener,
        CameraServiceConnection.CameraEventCallback,
        WebcamIntent.BroadcastListener {

    companion object {
        internal val TAG = WebcamActivity::class.simpleName
    }

    private lateinit var currentConfig: Configuration
    private var desktopPanel: WebcamDesktopPanel? = null
    private var desktopTooltip: TooltipPanel? = null
    private var dth: CameraDesktopHelperV2? = null
    private var hasNaturalOrientationFeature = false
    internal var isFlipClosed = false
    internal var isFreezeFrameSupported = false
    internal var isInPiPMode = false
    private var isWebcamTutorialAvailable = false
    private var pendingDisplayChange = false
    private var pendingLidStateUpdate = false
    private lateinit var vb: WebcamActivityBinding
    private var wirelessWebcam: WirelessWebcam? = null
    internal val cameraService = CameraServiceConnection()
    private val executor: ExecutorService = Executors.newSingleThreadExecutor()
    private var wirelessWebcamCommandListener: WirelessWebcam.WirelessWebcamCommandListener
    private val freezeFrameCountDownTimer: CountDownTimer

    /**
     * Updates the UI once the selected camera matches the expected facing,
     * retrying on the main thread until the retries run out.
     */
    private fun updateUiWhenServiceReady(context: Context, retry: Int) {
        val cameraSelect = DesktopSettingsControl.getCameraSelect(context)
        Log.d(TAG, "Camera name is $cameraSelect, for facing: ${expectedCamName()}, retry: $retry")
        // The trailing "|| retry <= 0" binds looser than the "&&" chain, so once retries reach
        // zero the UI is updated whatever the camera name is.
        if (cameraSelect != "none" && cameraSelect.length != 0 &&
            StringsKt.a(cameraSelect, expectedCamName()) || retry <= 0) {
            updateUiForStates()
            return
        }
        Util.runOnMainThread({ updateUiWhenServiceReady(context, retry - 1) }, 500L)
    }

    override fun onBackPressed() {
        Log.d(TAG, "Calling back button pressed")
        // With the flip closed Back behaves normally; otherwise it tries picture-in-picture and
        // falls back to normal Back only if that fails.
        if (isFlipClosed) {
            @Suppress("DEPRECATION")
            super.onBackPressed()
            return
        }

        // Back while already in picture-in-picture is ignored.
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
            CameraServiceConnection.CameraEvent.Opened -> {
                setDesktopOverrideToService(false)
                startCameraStreaming()

                // Starting at 6 with 500 ms between tries allows six re-checks (about 3000 ms)
                // before the seventh call updates the UI unconditionally.
                Util.runOnMainThread { updateUiWhenServiceReady(this, 6) }
            }
            CameraServiceConnection.CameraEvent.Closed -> {
                Log.d(TAG, "Got camera close event, pendingLidState $pendingLidStateUpdate")
                finishLidStateUpdate()
            }
            CameraServiceConnection.CameraEvent.Disconnected -> {
                Log.w(TAG, "Got a camera disconnect event")
                // Disconnects and errors close the whole task, not just this activity.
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
                // With freeze support, this button turns off whichever freeze mode is active and
                // only opens the freeze screen when neither is on.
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
                // Still and loop freeze modes are exclusive, so the other mode is switched off
                // first.
                if (DesktopSettingsControl.isFreezeLoopFrameEnabled(this)) {
                    DesktopSettingsControl.toggleFreezeLoopFrame(this)
                }
                DesktopSettingsControl.toggleFreezeFrame(this)
                // Clicking the close/back controls re-enters onClick through the close branch to
                // restore the grouping; safe calls are used because these bindings exist only in
                // some layouts.
                vb.webcamToolFreezeFrameClose?.imgClose?.callOnClick()
                vb.toolAdvFreezeFrameButtonBack?.webcamButtonBack?.callOnClick()
            }
            R.id.freezeFrameLoopBtn,
            R.id.freezeFrameLoopBtnImg -> {
                // Turns off still freeze before the loop timer and loop screen start.
                if (DesktopSettingsControl.isFreezeFrameEnabled(this)) {
                    DesktopSettingsControl.toggleFreezeFrame(this)
                }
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
                // The torch change is applied only once the capture requests are rebuilt.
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
            R.id.imgClose,
            R.id.webcamButtonBack,
            R.id.webcamFooterButton -> {
                cancelFreezeFrameLoop()
                // Close with the tool grouping already showing acts as Back; from a sub-panel it
                // just returns to the grouping.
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
                    // Re-triggering the tutorial needs both a wireless webcam and a "device_id"
                    // extra; otherwise the click does nothing.
                    val deviceId: String? = intent.getStringExtra("device_id")
                    if (deviceId != null) {
                        val eduIntent = Intent("com.motorola.readyfor.OPEN_READY_FOR")
                        eduIntent.putExtra("device_id", deviceId)
                        eduIntent.putExtra("feature_id", 4)
                        eduIntent.putExtra("retrigger_edu", true)
                        // Enters picture-in-picture first so the webcam view stays visible behind
                        // the tutorial.
                        enterPictureInPictureMode(updatePictureInPictureParams())
                        startActivity(eduIntent)
                    }
                }
            }
            R.id.toggleCurrentFacingSensors -> {
                toggleCurrentFacingSensors()
            }
        }

        // Every click, including unmatched ids, ends with a UI refresh.
        updateUiForStates()
    }

    @Throws(JSONException::class)
    override fun onCommand(cmd: String?): String {
        val response = JSONObject()
        // A null command gets an empty "{}" reply with no "success" key.
        if (cmd == null) {
            Log.e(TAG, "Unable to handle null command")
            return response.toString()
        }

        var json: JSONObject? = null
        try {
            // A valid JSON value that is not an object (array, string, number) fails the cast and
            // leaves json null, so the reply is an empty "{}".
            json = JSONTokener(cmd).nextValue() as JSONObject?
        } catch (e: ClassCastException) {
            /* Not a JSON object */
        } catch (e: JSONException) {
            /* Not JSON. */
            Log.e(TAG, "Malformed string: $cmd")
        }

        if (json != null && json.has("event")) {
            if (Util.DEBUG) Log.d(TAG, "Received event " + json.get("event"))
            // Events other than "stream-start" and "stream-stop" fall through and reply "{}".
            when (json.get("event")) {
                "stream-start" -> {
                    Log.d(TAG, "Calling start preview")
                    // While finishing, no preview is started and "success" is not set, so the
                    // caller gets "{}".
                    if (!isFinishing) {
                        runOnUiThread {
                            startPreview()
                        }
                        response.put("success", true)
                    }
                }
                "stream-stop" -> {
                    Log.d(TAG, "Calling stop preview")
                    // Streaming stops on the calling thread right away; only the preview teardown
                    // waits for the UI thread.
                    cameraService.stopStreaming()
                    runOnUiThread {
                        stopPreview()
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
        // Night mode must be read from the old config before currentConfig is overwritten on the
        // next line.
        val origNightMode = currentConfig.uiMode and Configuration.UI_MODE_NIGHT_MASK
        val newNightMode = newConfig.uiMode and Configuration.UI_MODE_NIGHT_MASK
        val nightModeChanged = origNightMode != newNightMode
        currentConfig = Configuration(newConfig)
        beginLidStateUpdate()
        // Check if the layout size changed
        val newLayout = currentConfig.screenLayout and Configuration.SCREENLAYOUT_SIZE_MASK
        // The root tag records which layout variant is inflated; a mismatch with the new size
        // class means the view must be rebuilt.
        val layoutSizeChanged =
            (newLayout != Configuration.SCREENLAYOUT_SIZE_SMALL && vb.root.tag == "small_layout") ||
            (newLayout == Configuration.SCREENLAYOUT_SIZE_SMALL && vb.root.tag == "regular_layout")
        // No reload while a lid-state update is pending or while in picture-in-picture.
        if (!pendingLidStateUpdate && !isInPictureInPictureMode) {
            Log.d(TAG, "onConfigurationChanged(): vb.root.tag: ${vb.root.tag}")
            if (layoutSizeChanged || nightModeChanged) {
                // The panel is reopened only if it was already open and night mode changed.
                if (desktopPanel?.isPanelOpen == true && nightModeChanged) {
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

        // Closed-flip runs on the cover display, otherwise on the default display.
        val activeDisplayId = if (isFlipClosed) Util.CLI_DISPLAY_ID else Display.DEFAULT_DISPLAY
        val activeDisplay = display
        if (activeDisplay != null && activeDisplay.displayId != activeDisplayId) {
            Log.d(TAG, "Display (${activeDisplay.displayId}) not desired, change to $activeDisplayId")
            // This returns before setupView, so vb, dth and the wireless webcam stay unset in this
            // instance.
            forceOnDisplay(activeDisplayId)
            return
        }

        setupView()
        dth = CameraDesktopHelperV2()
        var isIpCamera = false
        intent?.let {
            isIpCamera = it.getBooleanExtra("ready_for_wireless_webcam", false)
        }
        Log.d(TAG, "isIpCamera:$isIpCamera")
        if (isIpCamera) {
            // Counters are written out in onDestroy.
            CameraDesktopCheckInPrefs.countMetricPref("total_wireless_webcam_count")
            wirelessWebcam = WirelessWebcam(wirelessWebcamCommandListener)
            // Startup runs on the single-thread executor, keeping it off the main thread.
            executor.submit(Runnable {
                wirelessWebcam?.start(this)
            })
        } else {
            CameraDesktopCheckInPrefs.countMetricPref("total_usb_webcam_count")
        }

        isWebcamTutorialAvailable = checkWebcamTutorialAvailable()
    }

    override fun onDestroy() {
        Log.d(TAG, "onDestroy")
        // When the display move is pending, all teardown is skipped and only super.onDestroy runs.
        if (pendingDisplayChange) {
            Log.d(TAG, "onDestroy: pendingDisplayChange, exit early")
            super.onDestroy()
            return
        }

        isInPiPMode = false
        handleClose()
        desktopPanel = null
        desktopTooltip = null
        wirelessWebcam?.close(this@WebcamActivity)
        wirelessWebcam = null
        // Metrics are written after the camera and wireless webcam are closed.
        CameraDesktopCheckInPrefs.writeMetricPref(this)

        super.onDestroy()
    }
}
