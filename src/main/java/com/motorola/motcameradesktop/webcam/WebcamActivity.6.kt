package com.motorola.motcameradesktop.webcam

import android.app.PictureInPictureParams
import android.content.Context
import android.hardware.display.DisplayManager
import android.util.Rational
import android.util.Size
import android.view.Display
import android.view.View
import android.widget.CompoundButton
import androidx.appcompat.app.AppCompatActivity
import com.motorola.hardware.camera.desktop.V2.CallbackHandler
import com.motorola.motcameradesktop.R
import com.motorola.motcameradesktop.RotationStatus
import com.motorola.motcameradesktop.TooltipPanel
import com.motorola.motcameradesktop.Util
import java.util.ArrayList
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import app.desktop.dispatch.CameraUtils

class WebcamActivity : AppCompatActivity(), CallbackHandler, RotationStatus.UpdateInterface,
    View.OnClickListener, CompoundButton.OnCheckedChangeListener,
    CameraServiceConnection.CameraEventCallback, WebcamIntent.BroadcastListener {

    private var desktopTooltip: TooltipPanel? = null

    private var desktopPanel: WebcamDesktopPanel? = null

    private val desktopCallback: (WebcamDesktopPanel.UiEvent, View, Any?) -> Unit

    private fun showDesktopTooltip(dismissCount: Int) {
        val pair = WebcamIcon.queryIconPosition(this)
        val id = pair.first
        val rect = pair.second
        if (!Util.isWCCDisplayMode(this, id)) {
            if (desktopTooltip == null) {
                desktopTooltip = TooltipPanel(R.layout.tooltip_desktop_close, false) {
                    desktopTooltip?.closePanel()
                    val editor = getPreferences(MODE_PRIVATE).edit()
                    val newCount = dismissCount + 1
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
                // Resolved through the target display's context so the pixel size matches that
                // display's density.
                val tooltipWidth =
                    createDisplayContext(it).resources.getDimensionPixelSize(
                        R.dimen.tooltip_panel_total_width
                    )
                // Centres the tooltip under the icon, e.g. left 100, width 40, tooltip 200 gives
                // 100 + 20 - 100 = 20.
                val horizontalOffset = rect.left + (rect.width() / 2) - (tooltipWidth / 2)
                // The icon's height places the tooltip just below it.
                val verticalOffset = rect.height()
                desktopTooltip?.openPanel(this, id, horizontalOffset, verticalOffset)
            }
        }
    }

    private fun showDesktopWebcamPanel() {
        // Closes any open panel before replacing it.
        desktopPanel?.closePanel()
        desktopPanel = WebcamDesktopPanel(cameraService, desktopCallback)
        WebcamIcon.addIconForOpen(application)
        val count = getPreferences(MODE_PRIVATE).getInt("desktop_tooltip", 0)
        // The stored count grows by one per dismissal, so the tooltip stops appearing after the
        // second dismissal.
        if (count < 2) {
            showDesktopTooltip(count)
        }
    }

    internal val cameraService = CameraServiceConnection()

    private var previewSize = Size(1280, 720)

    private var wirelessWebcam: WirelessWebcam? = null

    /**
     * A single thread sends wireless commands one at a time, in submission order.
     */
    private val executor: ExecutorService = Executors.newSingleThreadExecutor()

    private fun startCameraStreaming() {
        configureSurfaces()
        cameraService.startStreaming()
        runOnUiThread {
            onRotationUpdate(RotationStatus.deviceRotation)
        }
    }

    private fun syncWirelessWebcamStatus() {
        executor.submit(Runnable {
            wirelessWebcam?.sendCommand(getSyncWirelessWebcamStatus().toString())
        })
    }

    private var currentCameraListIdx = 0

    private var camerasList: MutableList<String> = ArrayList()

    private fun toggleCurrentFacingSensors() {
        Util.runOnMainThread {
            // Retry loading the camera list, then cycle to the next camera
            // and wait until the new selection has been applied.
            var i = 3
            // Up to three reload attempts, 500 ms apart, before giving up on an empty list.
            while (camerasList.isEmpty() && i-- > 0) {
                loadCameraList(this)
                Thread.sleep(500L)
            }
            if (camerasList.isEmpty()) {
                return@runOnMainThread
            }
            updateCameraListIdx(this)
            // Cycles with wrap-around, e.g. with three cameras index 2 goes back to 0.
            if (currentCameraListIdx < camerasList.lastIndex) {
                currentCameraListIdx++
            } else {
                currentCameraListIdx = 0
            }
            DesktopSettingsControl.setCameraSelect(
                this,
                camerasList[currentCameraListIdx]
            )
            i = 3
            // Polls at most three times, 750 ms apart (about 2.25 s in all), then refreshes the UI
            // whether or not the selection has been applied.
            while (DesktopSettingsControl.getCameraSelect(this) !=
                camerasList[currentCameraListIdx] && i-- > 0
            ) {
                Thread.sleep(750L)
            }
            updateUiForStates()
        }
    }

    internal fun toggleSensor() {
        if (cameraService.isCameraOpen && !isFlipClosed) {
            cameraFacing = if (cameraFacing == 0) 1 else 0
            cameraService.closeCamera()
            openCamera()
            val editor = getPreferences(MODE_PRIVATE).edit()
            editor.putInt("facing", cameraFacing)
            editor.apply()
            // Empties the list so the next toggleCurrentFacingSensors call reloads it.
            camerasList.clear()
        }
    }

    private fun updateCameraListIdx(context: Context) {
        val cameraSelField = DesktopSettingsControl.getCameraSelect(context)
        val positionIdx = camerasList.indexOf(cameraSelField)
        // indexOf returns -1 when the selected camera is not in the list, so a missing selection
        // falls back to index 0.
        currentCameraListIdx = if (positionIdx <= 0) 0 else positionIdx
    }

    private fun updatePictureInPictureParams(): PictureInPictureParams {
        val pipParamsBuilder =
            PictureInPictureParams.Builder()
                .setAspectRatio(Rational(previewSize.width, previewSize.height))
        val pipParams = pipParamsBuilder.build()
        setPictureInPictureParams(pipParams)
        return pipParams
    }

    internal fun updateUiForStates(sendWirelessCommand: Boolean = true) {
        runOnUiThread(::refreshUiStates)
        if (sendWirelessCommand && wirelessWebcam != null) {
            syncWirelessWebcamStatus()
        }
    }

    internal var isFlipClosed = false

    internal var cameraFacing = 0

    companion object {
        internal val TAG = WebcamActivity::class.simpleName
    }
}
