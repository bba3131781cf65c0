package com.motorola.motcameradesktop.webcam

import android.Manifest
import android.content.Context
import android.content.res.Configuration
import android.graphics.ImageFormat
import android.graphics.SurfaceTexture
import android.graphics.YuvImage
import android.hardware.camera2.CameraMetadata
import android.hardware.display.DisplayManager
import android.media.Image
import android.os.CountDownTimer
import android.util.Log
import android.util.Size
import android.view.TextureView
import android.view.View
import android.widget.CompoundButton
import androidx.appcompat.app.AppCompatActivity
import com.google.android.material.slider.BaseOnChangeListener
import com.google.android.material.slider.BaseOnSliderTouchListener
import com.google.android.material.slider.Slider
import com.motorola.hardware.camera.desktop.V2.CallbackHandler
import com.motorola.hardware.camera.desktop.V2.CameraDesktopHelperV2
import com.motorola.motcameradesktop.CliStateManager
import com.motorola.motcameradesktop.R
import com.motorola.motcameradesktop.RotationStatus
import com.motorola.motcameradesktop.SurfaceDataIO
import com.motorola.motcameradesktop.TooltipPanel
import com.motorola.motcameradesktop.Util
import com.motorola.motcameradesktop.databinding.WebcamActivityBinding
import com.motorola.motcameradesktop.getDeclaredIntFromClass
import kotlinx.coroutines.Job
import app.desktop.dispatch.CameraUtils as DebugLog
import java.nio.ByteBuffer
import java.text.NumberFormat
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

class WebcamActivity : AppCompatActivity(), View.OnClickListener, CallbackHandler,
    RotationStatus.UpdateInterface, CompoundButton.OnCheckedChangeListener,
    CameraServiceConnection.CameraEventCallback, WebcamIntent.BroadcastListener {

    companion object {
        internal val TAG = WebcamActivity::class.simpleName

        private val WEBCAM_PERMISSIONS = arrayOf(
            Manifest.permission.CAMERA
        )

        /**
         * This size is 16:9, the same aspect ratio as the 1280x720 default preview size.
         */
        private val PREVIEW_MIN_SIZE = Size(960, 540)
    }

    internal var cameraFacing: Int = CameraMetadata.LENS_FACING_FRONT

    private var currentCameraListIdx: Int = 0

    private var currentConfig: Configuration? = null

    private var desktopPanel: WebcamDesktopPanel? = null

    private var desktopTooltip: TooltipPanel? = null

    private var dth: CameraDesktopHelperV2? = null

    private var hasNaturalOrientationFeature = false

    internal var isFlipClosed = false

    internal var isFreezeFrameSupported = false

    internal var isInPiPMode = false

    private var isWebcamTutorialAvailable = false

    private var pendingAppForcedExit: Job? = null

    private var pendingDisplayChange: Boolean = false

    private var pendingLidStateUpdate: Boolean = false

    private var serviceConnected: Boolean = false

    private var surfaceData: SurfaceDataIO? = null

    private lateinit var vb: WebcamActivityBinding

    private var wirelessWebcam: WirelessWebcam? = null

    internal val cameraService = CameraServiceConnection()

    private var initialFlipDeviceState: Int = CliStateManager.FLIP_DEVICE_UNKNOWN

    /**
     * A [Size] for camera preview.
     */
    private var previewSize: Size = Size(1280, 720)

    /**
     * An additional thread for running tasks that shouldn't block the UI.
     */
    private val executor: ExecutorService = Executors.newSingleThreadExecutor()

    private var camerasList : MutableList<String> = mutableListOf()

    private var camName: String = "back_main"

    // Hidden ActivityInfo constant, read by reflection with 16 as fallback
    private val CLASS_ANDROID_CONTENT_PM_ACTIVITY_INFO : String = "android.content.pm.ActivityInfo"

    /**
     * If the field cannot be read, the value falls back to 16.
     */
    private val SCREEN_ORIENTATION_SENSOR_PORTRAIT_CLI : Int = getDeclaredIntFromClass(
        CLASS_ANDROID_CONTENT_PM_ACTIVITY_INFO, "SCREEN_ORIENTATION_SENSOR_PORTRAIT_CLI", 16)

    private var wirelessWebcamCommandListener: WirelessWebcam.WirelessWebcamCommandListener = WirelessCommandListener(this)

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
            // The camera is opened only after the preview surface exists, because it needs a
            // target to render to.
            openCamera()
        }

        override fun onSurfaceTextureSizeChanged(
            surfaceTexture: SurfaceTexture,
            width: Int,
            height: Int
        ) {
            // The preview transform is recalculated on every view size change, so the preview
            // keeps its proportions.
            configureTransform(width, height)
        }

        // Returning true lets the TextureView release the SurfaceTexture itself once it is
        // destroyed.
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
                    view?.let {
                        onClick(it)
                    }
                }

                // Handle progress of seekbar
                WebcamDesktopPanel.UiEvent.SEEKBAR_PROGRESS -> {
                    view?.let {
                        // data must be a Pair of Float progress and Boolean fromUser. Any other
                        // types throw ClassCastException here.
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
                    // The icon is put back before the panel closes, so the webcam can still be
                    // reopened.
                    view?.context?.let { context ->
                        WebcamIcon.addIconForOpen(context)
                    }
                    desktopPanel?.closePanel()
                }

                // Handle the check state on checkbox
                WebcamDesktopPanel.UiEvent.CHECK -> {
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
            if (Util.DEBUG) DebugLog.logInt("onDisplayAdded: ", displayId, TAG)

            val displayManager = getSystemService(Context.DISPLAY_SERVICE) as DisplayManager
            val display = displayManager.getDisplay(displayId)
            // The panel is shown only on a desktop display while the camera is open. It is skipped
            // while the icon is visible, so the icon and the panel never show at once, and skipped
            // while the activity is finishing.
            if (Util.isDesktopDisplay(display)
                && !WebcamIcon.isIconVisible()
                && cameraService.isCameraOpen()
                && !isFinishing) {

                showDesktopWebcamPanel()
            }
        }

        override fun onDisplayChanged(displayId: Int) {
            if (Util.DEBUG) DebugLog.logInt("onDisplayChanged: ", displayId, TAG)

            // Only changes to the CLI display feed a rotation update, and the current device
            // rotation is passed in again.
            if (Util.CLI_DISPLAY_ID == displayId) {
                onRotationUpdate(RotationStatus.deviceRotation)
            }
        }

        override fun onDisplayRemoved(displayId: Int) {
            if (Util.DEBUG) DebugLog.logInt("onDisplayRemoved: ", displayId, TAG)
        }

    }

    private val seekBarChange: BaseOnChangeListener<Slider> =
        object : BaseOnChangeListener<Slider> {
            override fun onValueChange(seekBar: Slider, progress: Float, fromUser: Boolean) {
                // Fractional slider values are truncated toward zero.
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
                        // A position beyond the end of the options list is logged and ignored, so
                        // camName keeps its previous value.
                        if (progressInt >= opt.size) {
                            Log.e(TAG, "camera value (" + progressInt + ") is too large (" + opt.size + ")")
                            return
                        }
                        // camName holds the option being previewed while dragging. It is only
                        // saved when the touch is released.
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
                        DesktopSettingsControl.setCameraSelect(seekBar.context, camName)
                        // Wait up to three times for the camera selection to take effect
                        var i = 3
                        while ((DesktopSettingsControl.getCameraSelect(seekBar.context) != camName) && (i > 0)) {
                            --i
                            Thread.sleep(750L)
                        }
                        updateUiForStates()
                    }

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

        // When the 3 s countdown ends, the progress bar is reset and loop capture is switched on.
        // The 5 s capture timer is started last, so its progress begins from zero.
        override fun onFinish() {
            vb.freezeFrameCaptureProgress.progress = 0
            loadFreezeFrameScreen(2)
            DesktopSettingsControl.setFreezeFrameLoopCapture(1, this@WebcamActivity)
            freezeFrameCaptureTimer.start()
        }

        override fun onTick(millisUntilFinished: Long) {
            // Rounding up makes the display read 3, 2, 1 instead of 2, 1, 0. For example, 2400 ms
            // left shows 3.
            val finishedSeconds = Math.ceil(millisUntilFinished / 1000.0).toInt()
            val numberFormat = NumberFormat.getInstance()
            vb.freezeFrameCaptureCountdownText.text = numberFormat.format(finishedSeconds)
        }
    }

    private val freezeFrameCaptureTimer: CountDownTimer = object : CountDownTimer(
        5000L, 1000L
    ) {

        // Loop capture is switched off first. The freeze loop is toggled only when it is off,
        // because toggling an enabled loop would turn it off. The two simulated clicks then close
        // the freeze frame view and go back.
        override fun onFinish() {
            DesktopSettingsControl.setFreezeFrameLoopCapture(0, this@WebcamActivity)

            if (!DesktopSettingsControl.isFreezeLoopFrameEnabled(this@WebcamActivity)) {
                DesktopSettingsControl.toggleFreezeLoopFrame(this@WebcamActivity)
            }

            vb.webcamToolFreezeFrameClose?.imgClose?.callOnClick()
            vb.webcamToolGroupingButtonBack?.webcamButtonBack?.callOnClick()
        }

        override fun onTick(millisUntilFinished: Long) {
            // The 5000 here must match the capture timer's duration. For example, 4000 ms left
            // gives 1 - 0.8 = 0.2, which is 20 percent progress.
            val actualTime = 1 - millisUntilFinished / 5000f
            val percentage = actualTime * 100
            vb.freezeFrameCaptureProgress.progress = percentage.toInt()
        }
    }

    private val handleCameraHalData = object : SurfaceDataIO.ReaderCallback {

        override fun onFrameAvailable(image: Image, buffer: ByteBuffer) {
            val arrayData: ByteArray? =
                if (image.planes.isNotEmpty()) {
                    // Check if buffer use array data
                    if (image.planes[0].buffer.hasArray()) {
                        // This hands over the whole backing array of plane 0 as it is, with no
                        // copy and without adding the chroma planes.
                        image.planes[0].buffer?.array()
                    } else if (image.planes[0].buffer.isDirect) {
                        // NV21 needs a full Y plane followed by interleaved chroma at half its
                        // size, so the buffer is 1.5 times the Y bytes. For 1280x720 that is
                        // 921600 + 460800 = 1382400. The bytes of plane 2 are copied in straight
                        // after the Y plane.
                        val byteBuffer = ByteBuffer.allocate(
                            (image.planes[0].buffer.remaining() * 1.5f).toInt()
                        )
                        // put() moves the source plane's position forward, so a second read of the
                        // same plane buffer for this image would find nothing left.
                        byteBuffer.put(image.planes[0].buffer)
                        byteBuffer.put(image.planes[2].buffer)

                        byteBuffer.array()
                    } else {
                        null
                    }
                } else {
                    null
                }

            // A frame with no usable plane data is dropped without any log.
            if (arrayData !== null) {
                // A conversion or send failure is logged and affects only this frame. Later frames
                // are still processed.
                try {
                    val yuvToMjpegConverter = YuvImage(arrayData,
                        ImageFormat.NV21, image.width, image.height, null)
                    surfaceData?.sendData(YuvFrameData(yuvToMjpegConverter, image))
                } catch (e: Exception) {
                    Log.e(TAG, "Unable to process image: $e")
                    if (Util.DEBUG) {
                        e.printStackTrace()
                    }
                }
            }
        }

    }


}
