/*
 * Runs the phone camera as a webcam. It opens the camera through CameraServiceConnection, shows
 * the preview on a TextureView, and sends the frames either to a desktop webcam HAL surface or to
 * a wireless webcam surface. onResume checks the stored desktop camera selection, registers the
 * rotation and broadcast listeners, connects to the desktop helper service and opens the camera.
 * The Opened camera event then configures the surfaces and starts streaming. Setting changes can
 * come from the on-screen tool panels, the desktop panel or wireless commands; all of them go to
 * DesktopSettingsControl and are shown again by updateUiForStates. A single-thread executor runs
 * the blocking service calls in order, and handleClose undoes the setup when the fragment pauses
 * outside picture-in-picture or its view is destroyed.
 */
package com.motorola.motcameradesktop.webcam

import android.Manifest
import android.app.AlertDialog
import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.PackageManager
import android.graphics.ImageFormat
import android.graphics.Matrix
import android.graphics.RectF
import android.graphics.SurfaceTexture
import android.graphics.YuvImage
import android.hardware.camera2.CameraCharacteristics
import android.hardware.display.DisplayManager
import android.media.Image
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.util.Size
import android.view.LayoutInflater
import android.view.Surface
import android.view.TextureView
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import android.widget.SeekBar
import androidx.core.view.children
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import com.motorola.hardware.camera.desktop.V2.CallbackHandler
import com.motorola.hardware.camera.desktop.V2.CameraDesktopHelperV2
import com.motorola.motcameradesktop.R
import com.motorola.motcameradesktop.RotationStatus
import com.motorola.motcameradesktop.SurfaceDataIO
import com.motorola.motcameradesktop.TooltipPanel
import com.motorola.motcameradesktop.Util
import com.motorola.motcameradesktop.databinding.WebcamFragmentBinding
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import org.json.JSONTokener
import java.nio.ByteBuffer
import java.util.ArrayList
import java.util.Collections
import java.util.concurrent.Callable
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import java.util.concurrent.Future
import java.util.concurrent.TimeUnit

/**
 * Implements the listener interfaces for clicks, switch changes, rotation updates, camera events,
 * broadcasts and helper service commands, so each of these events arrives in one of the overridden
 * methods below.
 */
class WebcamFragment : Fragment(), View.OnClickListener, CallbackHandler, RotationStatus.UpdateInterface,
    CompoundButton.OnCheckedChangeListener, CameraServiceConnection.CameraEventCallback, WebcamIntent.BroadcastListener {

    /**
     * A [SurfaceTextureListener] for [TextureView]
     */
    val surfaceTextureListener = object : TextureView.SurfaceTextureListener {

        override fun onSurfaceTextureAvailable(texture: SurfaceTexture,
                                               width: Int, height: Int) {
            openCamera()
        }

        override fun onSurfaceTextureSizeChanged(texture: SurfaceTexture,
                                                 width: Int, height: Int) {
            // Recomputes the preview matrix for the new view size so the crop and rotation fit the
            // resized view.
            configureTransform(width, height)
        }

        override fun onSurfaceTextureDestroyed(texture: SurfaceTexture): Boolean {
            // Returning true lets the TextureView release the SurfaceTexture itself; no other
            // cleanup happens here.
            return true
        }

        override fun onSurfaceTextureUpdated(texture: SurfaceTexture) {}

    }

    /**
     * Routes desktop panel events into the same handlers the on-screen tools use, so both UIs
     * change settings through one path. For SEEKBAR_PROGRESS the value must be a Pair of progress
     * Int and fromUser Boolean. CHECK expects a Boolean value. A value of another type throws
     * ClassCastException at the cast.
     */
    val desktopCallback: (WebcamDesktopPanel.UiEvent, View?, Any?) -> Unit = { uiEvent, view, value ->
        when(uiEvent){
            WebcamDesktopPanel.UiEvent.CHECK -> onCheckedChanged(view as CompoundButton?, value as Boolean)
            WebcamDesktopPanel.UiEvent.CLICK -> {
                if (view != null) {
                    onClick(view)
                }
            }
            WebcamDesktopPanel.UiEvent.CLOSE -> {
                // The open icon is put back before the panel closes, so the panel can be reopened
                // from that icon.
                context?.let { WebcamIcon.addIconForOpen(it) }
                desktopPanel?.closePanel()
            }
            WebcamDesktopPanel.UiEvent.SEEKBAR_PROGRESS -> {
                if (view != null) {
                    val first = ((value as Pair<*, *>).first) as Int
                    val second = (value.second) as Boolean
                    seekBarChange.onProgressChanged(view as SeekBar, first, second)
                }
            }
            WebcamDesktopPanel.UiEvent.SEEKBAR_STOP -> {
                if (view != null) {
                    seekBarChange.onStopTrackingTouch(view as SeekBar)
                }
            }
            else -> {}
        }
    }
    /**
     * The [android.util.Size] of camera preview.
     */
    var previewSize = Size(1280, 720)

    /**
     * One worker thread runs the blocking calls to the desktop helper and the wireless service in
     * the order they are submitted. For example, connectToService queued in onResume runs before
     * the desktop override queued by the openCamera call that follows it. onDestroy shuts the
     * executor down, and tasks already queued, such as the disconnect from handleClose, still run.
     */
    val executor: ExecutorService = Executors.newSingleThreadExecutor()

    /**
     * Shared by all five seek bars and chosen by bar id. Face movement and face occupy only update
     * their labels while dragging and are stored when the drag stops. Blur strength and zoom are
     * stored on every progress change. The camera selection is kept in camName while dragging and
     * applied on release.
     */
    val seekBarChange = object : SeekBar.OnSeekBarChangeListener {

        // Holds the camera name picked during a drag until onStopTrackingTouch stores it; it
        // starts as back_main.
        private var camName: String = "back_main"

        override fun onProgressChanged(seekbar: SeekBar?, progress: Int, fromUser: Boolean) {
            when (seekbar?.id) {
                R.id.seekBarFaceMovement -> {
                    vb.textViewFaceMovementValue.text = Util.getTextForFaceMovement(requireContext(), progress)
                }
                R.id.seekBarFaceOccupy -> {
                    vb.textViewFaceOccupyValue.text = Util.getTextForFaceOccupy(requireContext(), progress)
                }
                R.id.seekBarBlurStrength -> {
                    val context = requireContext()
                    DesktopSettingsControl.setBlurStrength(context, progress)
                    updateUiForStates()
                }
                R.id.seekBarCamSelect -> {
                    val context = requireContext()
                    val options = DesktopSettingsControl.getCameraSelectOptions(context)
                    // Progress is an index into the option list. With options [back_main,
                    // back_uw], a progress of 2 is rejected and camName keeps its previous value.
                    if (progress >= options.size) {
                        Log.e(TAG, "camera value (" + progress + ") is too large (" +
                                options.size + ")")
                    } else {
                        camName = options[progress]
                        vb.textViewAdvCamSelectValue.setText(Util.getTextResForCamera(camName))
                    }
                }
                R.id.seekBarCamZoom -> {
                    val context = requireContext()
                    DesktopSettingsControl.setCameraZoom(context, progress)
                    updateUiForStates()
                }
            }
        }

        override fun onStartTrackingTouch(seekbar: SeekBar?) {
        }

        override fun onStopTrackingTouch(seekbar: SeekBar?) {
            when (seekbar?.id) {
                R.id.seekBarFaceMovement -> {
                    val context = requireContext()
                    DesktopSettingsControl.setSubjectTrackingMovement(context, seekbar!!.progress)
                    updateUiForStates()
                }

                R.id.seekBarFaceOccupy -> {
                    val context = requireContext()
                    DesktopSettingsControl.setSubjectTrackingRoi(context, seekbar!!.progress)
                    updateUiForStates()
                }

                R.id.seekBarCamSelect -> {
                    val context = requireContext()
                    DesktopSettingsControl.setCameraSelect(context, camName)
                    // Wait a little bit for the service to apply rules
                    var count = 3
                    // Polls up to three times with a 750 ms sleep each time, so this handler can
                    // block its thread for about 2.25 seconds while the stored selection differs
                    // from camName. The UI is refreshed whether or not the two matched.
                    while (DesktopSettingsControl.getCameraSelect(requireContext()) != camName
                        && count > 0) {
                        count -= 1
                        Thread.sleep(750)
                    }
                    updateUiForStates()
                }
            }
        }
    }

    /**
     * Receives the frames that the non-NV12 HAL path in createHalSurface reads back from the
     * camera. It packs each frame into an NV21 byte array, wraps it in a JpegFrameWriter and sends
     * it through surfaceData.
     */
    val handleCameraHalData = object : SurfaceDataIO.ReaderCallback {
        override fun onFrameAvailable(image: Image, buffer: ByteBuffer?) {

            val planes = image.planes
            // Frames with no planes, or whose first plane buffer is neither array-backed nor
            // direct, give null and are dropped by the return below.
            val byteCopy = if (planes.isEmpty()) {
                null
            } else if (planes[0].buffer.hasArray()) {
                planes[0].buffer?.array()
            } else if (planes[0].buffer.isDirect) {
                // Reserves 1.5 times the Y plane size for 4:2:0 data. A Y plane of 921600 bytes
                // (1280x720) gives 1382400 bytes: the Y bytes, then the bytes of plane 2.
                val wantSize = (1.5f * planes[0].buffer.remaining()).toInt()
                val b = ByteBuffer.allocate(wantSize)
                // Y data first
                b.put(planes[0].buffer)
                // The UV data second
                b.put(planes[2].buffer)
                b.array()
            } else {
                null
            } ?: return
            // Any failure while building or sending the frame is logged and the frame is skipped,
            // so later callbacks still run.
            try {
                val yuvImage = YuvImage(byteCopy, ImageFormat.NV21,
                    image.width, image.height, null)
                val data = JpegFrameWriter(yuvImage, image)
                surfaceData?.sendData(data)
            } catch (e: Exception) {
                Log.e(TAG, "Unable to process image: $e")
                if (Util.DEBUG) {
                    e.printStackTrace()
                }
            }
        }
    }

    /**
     * Assigned in onCreateView; vb reads it.
     */
    var _binding: WebcamFragmentBinding? = null
    /**
     * Non-null accessor for the view binding; it throws if used before onCreateView assigns
     * _binding.
     */
    val vb get() = _binding!!

    /**
     * The facing used to open the camera. onResume restores it from preferences, toggleSensor
     * flips it, and handleClose saves it again.
     */
    var cameraFacing = CameraCharacteristics.LENS_FACING_BACK
    val cameraService = CameraServiceConnection()
    var desktopPanel: WebcamDesktopPanel? = null
    var desktopTooltip: TooltipPanel? = null
    /**
     * Assigned in onCreateView, so every method that uses dth must run after the view is created.
     */
    lateinit var dth: CameraDesktopHelperV2
    /**
     * Set once in onViewCreated. It chooses freeze frame instead of video mute for the mute
     * button, the UI state and the wireless status.
     */
    var isFreezeFrameSupported = false
    /**
     * True while the fragment is paused into picture-in-picture; onResume uses it to skip the full
     * setup when the activity comes back from that mode.
     */
    var isInPiPMode = false
    /**
     * Guards connectToService and disconnectService, so the helper is set up and cleaned up at
     * most once per connection.
     */
    var serviceConnected = false
    var surfaceData: SurfaceDataIO? = null
    var wirelessWebcam: WirelessWebcam? = null

    /**
     * Receives commands from the wireless webcam and applies them to this fragment.
     */
    var wirelessWebcamCommandListener: WirelessWebcam.WirelessWebcamCommandListener =
        WebcamCommandListener(this)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        Log.d(TAG, "onCreateView")
        dth = CameraDesktopHelperV2()
        // This activity intent extra decides whether frames go to a wireless webcam instead of the
        // desktop HAL. Binding the wireless service is queued on the executor, which keeps it off
        // the main thread.
        val isIpCamera = activity?.intent?.getBooleanExtra("ready_for_wireless_webcam", false) ?: false
        Log.d(TAG, "isIpCamera:$isIpCamera")
        if (isIpCamera) {
            wirelessWebcam = WirelessWebcam(wirelessWebcamCommandListener)
            executor.submit(Runnable { bindWirelessService() })
        }
        _binding = WebcamFragmentBinding.inflate(inflater, container, false)
        return vb.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        Log.d(TAG, "onViewCreated")
        vb.webcamFacing.setOnClickListener(this)
        vb.webcamVideoMute.setOnClickListener(this)
        // When freeze frame is supported, it replaces the mute button's icon and label.
        if (DesktopSettingsControl.isFreezeFrameSupported(requireContext())) {
            isFreezeFrameSupported = true
            vb.webcamVideoMute.setImageResource(R.drawable.ic_freeze_frame)
            vb.textViewCameraVideoMute.setText(R.string.freeze_camera)
        }
        vb.webcamSubjectTracking.setOnClickListener(this)
        vb.webcamSelect.setOnClickListener(this)
        vb.webcamTorch.setOnClickListener(this)
        vb.webcamMoreSettings.setOnClickListener(this)
        vb.switchFaceTrack.setOnCheckedChangeListener(this)
        vb.webcamBackground.setOnClickListener(this)
        vb.webcamToolGroupBackgroundEffect.setOnClickListener(this)
        vb.webcamOssTextGroup.setOnClickListener(this)
        vb.webcamSubTrackClose.imgClose.setOnClickListener(this)
        vb.webcamCameraSelectClose.imgClose.setOnClickListener(this)
        vb.webcamToolBackgroundEffectClose.imgClose.setOnClickListener(this)
        vb.webcamToolMoreSettingsClose.imgClose.setOnClickListener(this)

        // Every child of the tool grouping reports to onClick, which is why onClick handles both
        // the ToolGroup ids and the plain button ids.
        vb.webcamToolGrouping.children.forEach { v -> v.setOnClickListener(this) }

        vb.seekBarFaceMovement.setOnSeekBarChangeListener(seekBarChange)
        vb.seekBarFaceOccupy.setOnSeekBarChangeListener(seekBarChange)
        vb.seekBarCamSelect.setOnSeekBarChangeListener(seekBarChange)
        vb.seekBarCamZoom.setOnSeekBarChangeListener(seekBarChange)
        vb.seekBarBlurStrength.setOnSeekBarChangeListener(seekBarChange)
    }

    override fun onResume() {
        val isActivityPiP = requireActivity().isInPictureInPictureMode
        Log.d(TAG, "onResume: is PiP: $isActivityPiP, pip set: $isInPiPMode")
        super.onResume()
        // In picture-in-picture only the preview stays visible. Otherwise the activity is locked
        // to portrait, and configureTransform reads that to choose its rotation.
        if (isActivityPiP) {
            vb.webcamTools.visibility = View.GONE
        } else {
            requireActivity().requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        }

        // Coming back from picture-in-picture the camera is still open, so only the layout is
        // refreshed; otherwise the full start-up runs.
        if (!isInPiPMode) {

            val preferences = requireActivity().getPreferences(Context.MODE_PRIVATE)
            cameraFacing = preferences.getInt(KEY_FACING, CameraCharacteristics.LENS_FACING_BACK)

            // Another desktop camera that doesn't match the facing blocks the webcam
            val current = DesktopSettingsControl.getCameraSelect(requireContext())
            val camBasePrefix = if (cameraFacing == CameraCharacteristics.LENS_FACING_BACK) {
                "back"
            } else {
                "front"
            }
            // Example: with a saved back facing and a stored selection of front_main, the prefix
            // check fails and the whole task finishes. A value of none, or any name that starts
            // with back, lets the webcam continue.
            if (current != "none"
                && !current.startsWith(camBasePrefix)) {
                Log.w(TAG, "A desktop camera is already opened! Webcam can't open")
                requireActivity().finishAffinity()
                return
            }

            WebcamIntent.addListener(this)


            // Set up the desktop panel when a desktop display is present
            if (Util.getDesktopDisplay(requireContext()) != null) {
                desktopPanel = WebcamDesktopPanel(cameraService, desktopCallback)
                WebcamIcon.addIconForOpen(requireActivity().application)
                val counter = preferences.getInt(KEY_DESKTOP_TOOLTIP, 0)
                // The tooltip is shown only while the stored dismissal count is below 2, and each
                // dismissal raises that count by one.
                if (counter < 2) showDesktopTooltip(counter)
            }

            RotationStatus.addListener(requireContext(), this)
            // Applies the current rotation right away instead of waiting for the next change.
            onRotationUpdate(RotationStatus.deviceRotation)
            // The camera background thread is started before the camera is opened below.
            cameraService.startBackgroundThread(this)
            executor.submit(Runnable { connectToService() })
            if (vb.webcamTexture.isAvailable) {
                openCamera()
            } else {
                vb.webcamTexture.surfaceTextureListener = surfaceTextureListener
            }
        } else {
            onRotationUpdate(RotationStatus.deviceRotation)
        }
        // Recorded after the branch, so the next onResume or onPause knows whether this resume
        // left the activity in picture-in-picture.
        isInPiPMode = isActivityPiP
    }

    /**
     * Does not call super, so nothing is written to outState.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        // State is not saved
    }

    override fun onPause() {
        super.onPause()
        val isActivityPiP = requireActivity().isInPictureInPictureMode
        Log.d(TAG, "onPause: is PiP " + isActivityPiP + ", pip set: " + isInPiPMode)
        requireActivity().requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
        // Entering picture-in-picture keeps the camera streaming and only refits the preview to
        // the smaller window. Any other pause closes the camera and releases the service.
        if (isActivityPiP) {
            isInPiPMode = true
            configureTransform(vb.webcamTexture.width, vb.webcamTexture.height)
        } else {
            isInPiPMode = false
            handleClose()
        }
        Log.d(TAG, "onPause done")
    }

    override fun onDestroyView() {
        super.onDestroyView()
        Log.d(TAG, "onDestroyView")
        isInPiPMode = false
        // Runs handleClose again, which covers a view destroyed while in picture-in-picture. It
        // then drops the panels and closes the wireless webcam.
        handleClose()
        desktopPanel = null
        desktopTooltip = null
        wirelessWebcam?.close(requireContext())
        wirelessWebcam = null
    }

    override fun onDestroy() {
        super.onDestroy()
        executor.shutdown()
    }

    override fun onPictureInPictureModeChanged(isInPictureInPictureMode: Boolean) {
        Log.d(TAG, "PiP mode changed to: $isInPictureInPictureMode")
        vb.webcamTools.visibility = if (isInPictureInPictureMode) View.GONE else View.VISIBLE
        // The check runs one second later. If the activity has left picture-in-picture and
        // onResume has not cleared isInPiPMode by then, the window was closed rather than
        // expanded, so the camera is closed and the task finished.
        Util.runOnMainThread({
            if (activity?.isInPictureInPictureMode != true && isInPiPMode) {
                // If we get here, the user likely clicked the PiP close arrow and is not visible
                Log.d(TAG, "Detected PiP app close")
                isInPiPMode = false
                handleClose()
                activity?.finishAffinity()
            }
        }, TimeUnit.SECONDS.toMillis(1))
    }

    override fun onRotationUpdate(rotation: Int) {
        // All view work is posted to the UI thread, because the rotation callback can arrive from
        // elsewhere.
        activity?.runOnUiThread {
            // Tools follow the device rotation, except on a desktop display
            val uiRotation = if (Util.isDesktopDisplay(activity?.display)) {
                0
            } else if (rotation == 90) {
                270
            } else if (rotation == 270) {
                90
            } else {
                rotation
            }

            if (isInPiPMode) {
                vb.webcamTexture.layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT
                vb.webcamTexture.layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
            } else if (uiRotation != 90 && uiRotation != 270) {
                vb.webcamTexture.layoutParams.width = 0
                vb.webcamTexture.layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
            } else {
                vb.webcamTexture.layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT
                vb.webcamTexture.layoutParams.height = 0
            }
            vb.webcamTexture.requestLayout()
            // The texture's layout parameters change with the orientation, so the aspect ratio and
            // matrix are recomputed right after.
            configureTransform(vb.webcamTexture.width, vb.webcamTexture.height)

            val toolBoxHeight = resources.getDimensionPixelSize(R.dimen.webcam_tool_box_height)
            val toolBoxMargin = resources.getDimensionPixelSize(R.dimen.webcam_tool_box_margin)
            listOf(vb.webcamToolGrouping, vb.webcamToolAdvSubTracking, vb.webcamToolAdvCameraSelect,
                vb.webcamToolBackgroundEffect, vb.webcamToolMoreSettings).forEach { layout ->
                if (uiRotation != 90 && uiRotation != 270) {
                    layout.layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT
                    layout.layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
                } else {
                    // When sideways, each tool box is as wide as the tool box height minus its
                    // margin and as tall as the parent, and then it is rotated by uiRotation.
                    layout.layoutParams.width = toolBoxHeight - toolBoxMargin
                    layout.layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT
                }
                layout.rotation = uiRotation.toFloat()
                layout.requestLayout()
            }
        }
    }

    /**
     * Each tool button hides the main grouping and shows one detail panel. All the close buttons
     * share the imgClose id and restore the grouping. The final updateUiForStates refreshes
     * whichever panel is now visible and syncs the wireless status.
     */
    override fun onClick(view: View) {
        when (view.id) {
            R.id.webcamToolGroupFacingCamera,
            R.id.webcamFacing -> toggleSensor()
            R.id.webcamToolGroupMuteCamera,
            R.id.webcamVideoMute -> {
                if (isFreezeFrameSupported) {
                    DesktopSettingsControl.toggleFreezeFrame(requireContext())
                } else {
                    DesktopSettingsControl.toggleVideoMute(requireContext())
                }
            }
            R.id.webcamToolGroupSubjectTracking,
            R.id.webcamSubjectTracking -> {
                vb.webcamToolGrouping.visibility = View.GONE
                vb.webcamToolAdvSubTracking.visibility = View.VISIBLE
            }
            R.id.webcamToolGroupSelectCamera,
            R.id.webcamSelect -> {
                vb.webcamToolGrouping.visibility = View.GONE
                vb.webcamToolAdvCameraSelect.visibility = View.VISIBLE
            }
            R.id.webcamToolGroupTorch,
            R.id.webcamTorch -> {
                // The torch flips the cached state, then rebuilds the capture requests so the
                // change reaches the camera.
                val torchEnabled = cameraService.isTorchEnabled()
                cameraService.setTorchEnabled(!torchEnabled)
                cameraService.updateCaptureRequests()
            }
            R.id.webcamToolGroupBackgroundEffect,
            R.id.webcamBackground -> {
                vb.webcamToolGrouping.visibility = View.GONE
                vb.webcamToolBackgroundEffect.visibility = View.VISIBLE
            }
            R.id.webcamToolGroupMoreSettings,
            R.id.webcamMoreSettings -> {
                vb.webcamToolGrouping.visibility = View.GONE
                vb.webcamToolMoreSettings.visibility = View.VISIBLE
            }
            R.id.webcamOssTextGroup -> {
                vb.webcamOssTextGroup.visibility = View.GONE
                vb.webviewOssLicense.visibility = View.VISIBLE
                vb.webviewOssLicense.loadUrl("file:///android_asset/licenses.html")
            }
            R.id.imgClose -> {
                vb.webcamToolGrouping.visibility = View.VISIBLE
                vb.webcamToolAdvSubTracking.visibility = View.GONE
                vb.webcamToolAdvCameraSelect.visibility = View.GONE
                vb.webcamToolBackgroundEffect.visibility = View.GONE
                vb.webcamToolMoreSettings.visibility = View.GONE

                vb.webcamOssTextGroup.visibility = View.VISIBLE
                vb.webviewOssLicense.visibility = View.GONE
            }
        }
        updateUiForStates()
    }

    /**
     * Only the subject tracking switch writes a setting, but any checked change refreshes the UI.
     */
    override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
        if (buttonView?.id == R.id.switchFaceTrack) {
            DesktopSettingsControl.setSubjectTracking(requireContext(), isChecked)
        }
        updateUiForStates()
    }

    /**
     * Handles JSON commands from the desktop helper service and returns a JSON reply string. The
     * reply is {} when nothing was done and {"success":true} when a stream event was acted on.
     */
    override fun onCommand(cmd: String?): String {
        val output = JSONObject()
        if (cmd == null) {
            Log.e(TAG, "Unable to handle null command")
            return output.toString()
        }
        var json: JSONObject? = null
        try {
            // A top-level value that is not an object, such as an array, fails the cast and leaves
            // json null, so the command is ignored.
            json = JSONTokener(cmd).nextValue() as JSONObject?
        } catch (e: ClassCastException) {
            // Intentionally empty
        } catch (e: JSONException) {
            Log.e(TAG, "Malformed string: $cmd")
        }

        if (json != null && json.has("event")) {
            val activity = activity
            if (Util.DEBUG) Log.d(TAG, "Received event " + json.get("event"))

            when (json.get("event")) {
                "stream-start" -> {
                    Log.d(TAG, "Calling start preview")
                    // Streaming is not started once the activity is finishing.
                    if (activity != null && !activity.isFinishing) {
                        activity.runOnUiThread { startCameraStreaming() }
                        output.put("success", true)
                    }
                }
                "stream-stop" -> {
                    Log.d(TAG, "Calling stop preview")
                    if (activity != null) {
                        // Stops the stream on the calling thread. Then, on the UI thread, it
                        // closes surfaceData and finishes the task one second later if streaming
                        // is still stopped.
                        cameraService.stopStreaming()
                        activity.runOnUiThread { closeSurfaceAndFinish() }
                        output.put("success", true)
                    }
                }
            }
        }
        return output.toString()
    }

    override fun onReceiveBroadcast(ctx: Context, intent: Intent?) {
        when (intent?.action) {
            "com.motorola.motcameradesktop.action.WEBCAM_OPEN_PANEL" -> {
                Log.d(TAG, "Received open panel event")
                // Opening the panel switches the icon to its close form and dismisses the tooltip.
                WebcamIcon.addIconForClose(ctx)
                desktopTooltip?.closePanel()
                desktopPanel?.openPanel(ctx)
            }
            "com.motorola.motcameradesktop.action.WEBCAM_CLOSE_PANEL" -> {
                Log.d(TAG, "Received close panel")
                desktopPanel?.closePanel()
                // The open icon is put back only while the camera is open.
                if (cameraService.isCameraOpen()) {
                    WebcamIcon.addIconForOpen(ctx)
                }
            }
            else -> Log.e(TAG, "Unknown intent received: " + intent?.action)
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>,
                                            grantResults: IntArray) {
        Log.d(TAG, "onRequestPermissionsResult")
        if (requestCode == REQUEST_CAMERA_PERMISSION) {
            // A result whose count differs from WEBCAM_PERMISSIONS, such as an empty array from an
            // interrupted request, counts as a denial, as does any entry that is not granted. The
            // error dialog's OK finishes the activity.
            if (grantResults.size != WEBCAM_PERMISSIONS.size
                || grantResults.any { it != PackageManager.PERMISSION_GRANTED }) {
                ErrorDialog.newInstance(getString(R.string.permission_request))
                    .show(childFragmentManager, "dialog")
            }
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        }
    }

    override fun onCameraEvent(event: CameraServiceConnection.CameraEvent) {
        // On Opened, the desktop override set by openCamera is cleared and streaming starts; the
        // UI refresh then waits for the service's selection through updateUiWhenServiceReady with
        // six retries. Error and Closed both finish the task, and they run handleClose first only
        // while in picture-in-picture.
        when(event) {
            CameraServiceConnection.CameraEvent.Opened -> {
                setDesktopOverrideToService(false)
                startCameraStreaming()
                Util.runOnMainThread({
                    updateUiWhenServiceReady(requireContext(), 6)
                })
            }
            CameraServiceConnection.CameraEvent.Error -> {
                Log.w(TAG, "Got a camera error")
                if (isInPiPMode) {
                    handleClose()
                }
                activity?.finishAffinity()
            }
            CameraServiceConnection.CameraEvent.Closed -> {
                Log.w(TAG, "Got a camera close event")
                if (isInPiPMode) {
                    handleClose()
                }
                activity?.finishAffinity()
            }
            else -> {}
        }
    }

    /**
     * Builds the TextureView matrix and publishes the HAL rotation. It derives screenVsHal from
     * the sensor orientation and the device rotation and stores it with
     * DesktopSettingsControl.setRotation. It then sets the view's aspect ratio, maps the view onto
     * a swapped buffer rectangle, scales to cover the view and rotates by an angle that depends on
     * the facing. Here screenRotated means the activity requested portrait, which onResume does
     * outside picture-in-picture.
     */
    fun configureTransform(viewWidth: Int, viewHeight: Int) {
        val rotatedDeviceRotation = RotationStatus.deviceRotation
        val cameraOrientation = cameraService.sensorOrientation
        val screenRotated = activity?.requestedOrientation == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT

        // True when the sensor and the device are both upright or both sideways. Device 0 with
        // sensor 90 gives false, and device 90 with sensor 90 gives true. Any device rotation
        // other than 0, 90, 180 or 270 gives false.
        val sensorWidthHeightSwapped = when (rotatedDeviceRotation) {
            0 -> cameraOrientation == 0 || cameraOrientation == 180
            180 -> cameraOrientation == 0 || cameraOrientation == 180
            90, 270 -> cameraOrientation == 90 || cameraOrientation == 270
            else -> false
        }

        // coerceAtLeast(-1) applied to 1 yields 1, so screenRotation is 360 minus the sensor
        // orientation.
        val polarity = 1.coerceAtLeast(-1)

        // The screen is oriented according to device rotation
        val screenRotation: Int = 360 - (polarity * cameraOrientation)

        // Get the actual rotation to display the image on the screen
        var screenVsHal = (screenRotation - rotatedDeviceRotation) % 360
        // Kotlin's % keeps the sign of the dividend, so a negative result is moved into 0..359.
        // Sensor 270 at device 180 gives screenRotation 90 and 90-180 = -90, which becomes 270. A
        // back sensor of 90 at device 0 gives 270.
        if (screenVsHal < 0) screenVsHal += 360

        // For the front camera a result of 0 or 180 is turned half a turn. Sensor 0 at device 0
        // gives screenRotation 360, then screenVsHal 0, then 180.
        if (cameraFacing == CameraCharacteristics.LENS_FACING_FRONT &&
            (screenVsHal % 180) == 0) {
            screenVsHal = (screenVsHal + 180) % 360
        }

        DesktopSettingsControl.setRotation(requireContext(), screenVsHal)

        var rotatedPreviewWidth = previewSize.width
        var rotatedPreviewHeight = previewSize.height
        // Width and height swap only when the sensor is sideways relative to the device and
        // portrait is requested; 1280x720 then becomes 720x1280 for the aspect ratio and the
        // scale.
        if (sensorWidthHeightSwapped && screenRotated) {
            rotatedPreviewHeight = previewSize.width
            rotatedPreviewWidth = previewSize.height
        }

        vb.webcamTexture.setAspectRatio(rotatedPreviewWidth, rotatedPreviewHeight)
        val matrix = Matrix()
        val viewRect = RectF(
            0f, 0f,
            viewWidth.toFloat(), viewHeight.toFloat()
        )
        // The buffer rectangle uses the preview height as its width and is centred on the view;
        // setRectToRect with FILL maps the view onto it before the scale and rotation below.
        val bufferRect = RectF(
            0f, 0f,
            previewSize.height.toFloat(), previewSize.width.toFloat()
        )
        val centerX = viewRect.centerX()
        val centerY = viewRect.centerY()
        bufferRect.offset(centerX - bufferRect.centerX(), centerY - bufferRect.centerY())
        matrix.setRectToRect(viewRect, bufferRect, Matrix.ScaleToFit.FILL)
        // Scaling by the larger ratio covers the whole view and crops the overflow. A 1080x1920
        // view with a 720x1280 rotated preview gives max(1.5, 1.5) = 1.5.
        val scale = Math.max(
            viewHeight.toFloat() / rotatedPreviewHeight,
            viewWidth.toFloat() / rotatedPreviewWidth
        )
        matrix.postScale(scale, scale, centerX, centerY)

        // Without portrait, the angle comes from screenRotation alone, plus 180 for the front
        // camera. With portrait it is screenVsHal, plus 180 for the front camera only at 90 or
        // 270, because 0 and 180 were already flipped above. A back camera with sensor 90 at
        // device 0 in portrait rotates by 270.
        val finalBufferRotation = if (!screenRotated) {
            if (cameraFacing == CameraCharacteristics.LENS_FACING_FRONT) (screenRotation + 180) % 360 else screenRotation % 360
        } else {
            if (cameraFacing == CameraCharacteristics.LENS_FACING_FRONT && (screenVsHal == 90 || screenVsHal == 270)) {
                (screenVsHal + 180) % 360
            } else {
                screenVsHal
            }
        }

        matrix.postRotate(finalBufferRotation.toFloat(), centerX, centerY)
        vb.webcamTexture.setTransform(matrix)
    }

    fun updateUiForStates(updateWifi: Boolean = true) {
        // The view refresh is posted to the UI thread. The wireless status is also pushed unless
        // updateWifi is false or there is no wireless webcam.
        activity?.runOnUiThread { updateUiForStatesNow() }
        if (updateWifi && wirelessWebcam != null) {
            syncWirelessWebcamStatus()
        }
    }

    /**
     * Retries every 500 ms, up to retry times, until the stored camera name contains the current
     * facing, then refreshes once. With retry 6 from onCameraEvent the wait is at most about 3
     * seconds. Facing back with front_main keeps retrying, while back_uw stops at once.
     */
    fun updateUiWhenServiceReady(context: Context, retry: Int) {
        val cameraName = DesktopSettingsControl.getCameraSelect(context)
        val facing = when (cameraFacing) {
            CameraCharacteristics.LENS_FACING_FRONT -> "front"
            CameraCharacteristics.LENS_FACING_BACK -> "back"
            else -> "unknown"
        }
        Log.d(TAG, "Camera name is " + cameraName + ", for facing: " + facing + ", retry: " + retry)
        if ((cameraName == "none" || cameraName.isEmpty()
                    || !cameraName.contains(facing)) && (retry > 0)) {
            // We haven't updated our camera info yet, wait a little bit more
            Util.runOnMainThread({
                updateUiWhenServiceReady(context, retry-1)
            }, 500)
        } else {
            updateUiForStates()
        }
    }

    /**
     * Refreshes only the first visible panel, in the order main grouping, subject tracking, camera
     * select, background effect. A hidden panel is refreshed when it is opened, because onClick
     * ends with updateUiForStates.
     */
    private fun updateUiForStatesNow() {
        val context = requireContext()
        desktopPanel?.updateUiForStates(context)

        if (vb.webcamToolGrouping.visibility == View.VISIBLE) {
            // Camera selection is disabled while subject tracking is on; the camera select panel
            // below applies the same rule.
            val enable = !DesktopSettingsControl.isSubjectTrackingEnabled(context)
            vb.webcamToolGroupSelectCamera.isEnabled = enable
            vb.webcamToolGroupSelectCamera.children.forEach { view ->
                view.isEnabled = enable
            }

            vb.webcamSubjectTracking.isSelected = DesktopSettingsControl.isSubjectTrackingEnabled(context)
            if (isFreezeFrameSupported)
                vb.webcamVideoMute.isSelected = DesktopSettingsControl.isFreezeFrameEnabled(context)
            else
                vb.webcamVideoMute.isSelected = DesktopSettingsControl.isMuteEnabled(context)
            vb.textViewCameraSelectValue.setText(
                Util.getTextResForCamera(DesktopSettingsControl.getCameraSelect(context)))
            // The torch button and its children are shown only when the camera reports a torch,
            // and it appears selected only when the torch is both supported and enabled.
            vb.webcamToolGroupTorch.visibility =
                if (cameraService.isTorchSupported()) View.VISIBLE else View.GONE
            vb.webcamToolGroupTorch.children.forEach { v ->
                v.visibility = if (cameraService.isTorchSupported()) View.VISIBLE else View.GONE
            }
            vb.webcamTorch.isSelected = cameraService.isTorchEnabled() && cameraService.isTorchSupported()

            val isBlurSupported = DesktopSettingsControl.isBlurSupported(context)
            vb.webcamBackground.isSelected = isBlurSupported &&
                DesktopSettingsControl.isBlurEnabled(context)
            vb.webcamToolGroupBackgroundEffect.visibility =
                if (isBlurSupported) View.VISIBLE else View.GONE
            vb.webcamToolGroupBackgroundEffect.children.forEach { v ->
                v.visibility = vb.webcamToolGroupBackgroundEffect.visibility
            }
        } else if (vb.webcamToolAdvSubTracking.visibility == View.VISIBLE) {
            vb.switchFaceTrack.isChecked = DesktopSettingsControl.isSubjectTrackingEnabled(context)
            // The tracking sub-settings are enabled only while the switch is on.
            vb.advSubTrackSettings.children.forEach { v -> v.isEnabled = vb.switchFaceTrack.isChecked }

            val occupy = DesktopSettingsControl.getSubjectTrackingRoi(context)
            vb.textViewFaceOccupyValue.text = Util.getTextForFaceOccupy(context, occupy)
            vb.seekBarFaceOccupy.progress = occupy

            val movement = DesktopSettingsControl.getSubjectTrackingMovement(context)
            vb.textViewFaceMovementValue.text = Util.getTextForFaceMovement(context, movement)
            vb.seekBarFaceMovement.progress = movement
        } else if (vb.webcamToolAdvCameraSelect.visibility == View.VISIBLE) {
            val enable = !DesktopSettingsControl.isSubjectTrackingEnabled(context)
            vb.advCamSelectSettings.isEnabled = enable
            vb.advCamSelectSettings.children.forEach { v -> v.isEnabled = enable }

            val options = DesktopSettingsControl.getCameraSelectOptions(context)
            // The camera selector is hidden when only one camera is offered.
            if (options.size > 1) {
                val current = DesktopSettingsControl.getCameraSelect(context)
                // The progress is the index of the stored name in options. Options [back_main,
                // back_uw, back_tele] with back_uw stored give max 2 and progress 1.
                val index = options.indexOfFirst { name -> name == current }
                vb.textViewAdvCamSelectValue.setText(
                    Util.getTextResForCamera(current))
                vb.seekBarCamSelect.max = options.size - 1
                vb.seekBarCamSelect.progress = index
                vb.textViewAdvCamSelect.visibility = View.VISIBLE
                vb.textViewAdvCamSelectValue.visibility = View.VISIBLE
                vb.seekBarCamSelect.visibility = View.VISIBLE
            } else {
                vb.textViewAdvCamSelect.visibility = View.GONE
                vb.textViewAdvCamSelectValue.visibility = View.GONE
                vb.seekBarCamSelect.visibility = View.GONE
            }

            vb.seekBarCamZoom.max = DesktopSettingsControl.getCameraZoomMax(context)
            vb.seekBarCamZoom.progress = DesktopSettingsControl.getCameraZoom(context)
        } else if (vb.webcamToolBackgroundEffect.visibility == View.VISIBLE) {
            vb.seekBarBlurStrength.max = DesktopSettingsControl.getBlurStrengthMax(context)
            vb.seekBarBlurStrength.progress = DesktopSettingsControl.getBlurStrength(context)
            // Progress 0 shows the none text. Any other value reuses the face occupy label for
            // progress-1, so progress 3 shows the label for 2.
            val progress = vb.seekBarBlurStrength.progress
            vb.textViewBlurStrengthValue.text =
                if (progress == 0) context.getString(R.string.change_none)
                else Util.getTextForFaceOccupy(context, progress-1)
        }
    }

    fun syncWirelessWebcamStatus() {
        // The status is built and sent on the executor, so it stays in order with the other
        // service work and off the caller's thread.
        executor.submit(Runnable {
            wirelessWebcam?.sendCommand(getSyncWirelessWebcamStatus().toString())
        })
    }

    /**
     * Builds the status message (ver 1, cmd 5), which describes flash, lens angle, zoom, mute,
     * tracking and, when supported, blur. Booleans are sent as 1 or 0. The angle ability is 0 for
     * a single camera, and the angle and zoom abilities are 2 while subject tracking is on.
     * angle.states lists the wireless ids of the options, so [back_main, back_uw, back_tele] gives
     * [0,1,2].
     */
    fun getSyncWirelessWebcamStatus(): JSONObject {
        val context = requireContext()
        val obj = JSONObject()
        obj.put("ver", 1)
        obj.put("cmd", 5)
        val data = JSONObject()
        // cameraId carries the CameraCharacteristics facing constant.
        data.put("cameraId", cameraFacing)

        val flash = JSONObject()
        flash.put("ability", changeBooleanToInt(cameraService.isTorchSupported()))
        flash.put("state", changeBooleanToInt(cameraService.isTorchEnabled()))
        data.put("flash", flash)

        val angle = JSONObject()
        val countOfCameras = DesktopSettingsControl.getCameraSelectOptions(context).size
        angle.put("ability", if (countOfCameras > 1) {
            if (DesktopSettingsControl.isSubjectTrackingEnabled(context)) 2 else 1
        } else { 0 })
        angle.put("state",
            getWirelessIdForCamera(DesktopSettingsControl.getCameraSelect(context)))
        val states = JSONArray()
        DesktopSettingsControl.getCameraSelectOptions(requireContext()).forEach { s ->
            states.put(getWirelessIdForCamera(s))
        }
        angle.put("states", states)
        data.put("angle", angle)

        val zoom = JSONObject()
        zoom.put("ability", if (DesktopSettingsControl.isSubjectTrackingEnabled(context)) {
            2
        } else { 1 })
        zoom.put("state", DesktopSettingsControl.getCameraZoom(context))
        zoom.put("max", DesktopSettingsControl.getCameraZoomMax(context))
        data.put("zoom", zoom)

        val mute = JSONObject()
        mute.put("ability", 1)
        mute.put("state", if (isFreezeFrameSupported) {
            changeBooleanToInt(DesktopSettingsControl.isFreezeFrameEnabled(context))
        } else {
            changeBooleanToInt(DesktopSettingsControl.isMuteEnabled(context))
        })
        data.put("mute", mute)

        val tracking = JSONObject()
        tracking.put("ability", 1)
        tracking.put("state", changeBooleanToInt(DesktopSettingsControl.isSubjectTrackingEnabled(context)))
        tracking.put("sensitivity", DesktopSettingsControl.getSubjectTrackingMovement(context))
        tracking.put("size", DesktopSettingsControl.getSubjectTrackingRoi(context))
        data.put("tracking", tracking)

        obj.put("data", data)

        // Blur is added only when it is supported; otherwise the key is absent from data.
        if (DesktopSettingsControl.isBlurSupported(context)) {
            val blur = JSONObject()
            blur.put("ability", 1)
            blur.put("state", changeBooleanToInt(DesktopSettingsControl.isBlurEnabled(context)))
            data.put("blur", blur)
        }

        return obj
    }

    fun changeBooleanToInt(state: Boolean): Int {
        return if (state) 1 else 0
    }

    /**
     * Gets the HAL-side or wireless surface on the executor and waits for it, so the calling
     * thread blocks until the service work queued ahead of it has finished. Any exception from the
     * future, including a key missing from the HAL reply, leaves the HAL surface null, and the
     * preview surface is still set. The texture buffer size is set after this step because
     * createHalSurface can change previewSize.
     */
    fun configureSurfaces() {
        val isWirelessCamera = wirelessWebcam != null

        val toFill: Future<Surface?>? = if (isWirelessCamera) {
            executor.submit(Callable { readyWirelessSurface() })
        } else {
            executor.submit(Callable { createHalSurface() })
        }

        if (toFill == null) {
            cameraService.setDesktopHalSurface(null)
            Log.e(TAG, "Surface to fill is null for: " +
                    if (isWirelessCamera) "ip cam" else "desktop hal")
        } else {
            try {
                val surface = toFill.get()
                cameraService.setDesktopHalSurface(surface)

            } catch (e: Exception) {
                cameraService.setDesktopHalSurface(null)
                Log.e(TAG, "Got surface exception: $e  for: " +
                        if (isWirelessCamera) "ip cam" else "desktop hal" )
            }
        }

        val texture = vb.webcamTexture.surfaceTexture

        texture?.setDefaultBufferSize(previewSize.width, previewSize.height)
        // The preview surface wraps the TextureView's SurfaceTexture, whose buffer size was just
        // set to previewSize.
        val previewSurface = Surface(vb.webcamTexture.surfaceTexture)

        cameraService.setPreviewSurface(previewSurface)
    }

    private fun readyWirelessSurface(): Surface? {
        return wirelessWebcam?.getReadyForSurface()
    }

    /**
     * Asks the webcam HAL for its stream config, picks previewSize at the HAL's aspect ratio, has
     * the HAL create a consumer surface and returns the surface the camera should write into. For
     * NV12 the camera writes straight into the HAL surface. For any other format the camera writes
     * into a SurfaceDataIO receiver, whose frames pass through handleCameraHalData to a sender
     * bound to the HAL surface.
     */
    private fun createHalSurface(): Surface? {
            // Ask the webcam HAL for its stream configuration
            val resultJson = JSONObject()
            resultJson.put("get-stream-config", true)

            val inputString = dth.setCommandsToClient(CameraDesktopHelperV2.CLIENT_WEBCAM_HAL, resultJson.toString())
            if (inputString == null) {
                Log.e(TAG, "Unable to get stream config")
                return null
            }

            Log.d(TAG, "Got stream config: " + inputString)

            val json = try {
                JSONTokener(inputString).nextValue() as JSONObject?
            } catch (e: Exception) {
                Log.e(TAG, "exception for parsing: " + inputString + ", " + e)
                return null
            }

            if (json == null) {
                Log.e(TAG, "No json object found for reply")
                return null
            }

            // getInt and getString throw JSONException for a missing key; the exception reaches
            // configureSurfaces through the future.
            val width = json.getInt("width")
            val height = json.getInt("height")
            val format = json.getString("v4l2-format")
            val fps = json.getInt("fps")
            val bufferCount = json.getInt("buffer-count")

            // Calculate preview size
            val map = cameraService.streamSizeMap
            // With HAL 1280x720 and camera sizes that include 1920x1080 and 960x540, this picks
            // 960x540, the smallest 16:9 size that is not below PREVIEW_MIN_SIZE.
            previewSize = chooseOptimalSize(map?.getOutputSizes(SurfaceTexture::class.java),
                PREVIEW_MIN_SIZE, Size(width, height))

            // Any previous frame pipeline is closed before a new surface is requested.
            surfaceData?.close()
            if (format == "NV12") {
                if (!createConsumerSurface(width, height, 0, format, fps)) {
                    return null
                }
                return dth.getSurface(CameraDesktopHelperV2.CLIENT_WEBCAM_HAL)
            } else {
                // Other formats are requested as width*height*2 by 1; 1280x720 becomes 1843200 by
                // 1.
                if (!createConsumerSurface(width * height * 2, 1, 0, format, fps)) {
                    return null
                }
                surfaceData = SurfaceDataIO()
                val outputSurface = dth.getSurface(CameraDesktopHelperV2.CLIENT_WEBCAM_HAL)
                // The sender is attached to the HAL surface with the HAL's buffer count, and then
                // the receiver is created; the receiver's surface is what the camera gets.
                surfaceData?.createSender(outputSurface, bufferCount)
                return surfaceData?.createReceiver(width, height, 2,
                    handleCameraHalData, ImageFormat.YUV_420_888)
            }

    }

    /**
     * Sends a create-surface command with the given size, usage, format and fps. Success means
     * only that the helper returned a non-null reply; the reply's content is not inspected.
     * Callers in this class pass usage 0.
     */
    fun createConsumerSurface(width: Int,
                              height: Int,
                              usage: Long,
                              format: String,
                              fps: Int) : Boolean {
        val sv = JSONObject()
        sv.put("width", width)
        sv.put("height", height)
        sv.put("consumer-usage", usage)
        sv.put("v4l2-format", format)
        sv.put("fps", fps)

        val command = JSONObject()
        command.put("create-surface", sv)
        val res = dth.setCommandsToClient(CameraDesktopHelperV2.CLIENT_WEBCAM_HAL, command.toString())
        if (res == null) {
            Log.e(TAG, "Failed to configure surface")
            return false
        }
        return true
    }

    private fun connectToService() {
        try {
            // Runs on the executor. It sets up the helper at most once, and only when V2 is
            // supported, registering this fragment so service commands arrive in onCommand. A
            // failure is logged and leaves serviceConnected false.
            if (!serviceConnected && dth.isV2Supported()) {
                Log.d(TAG, "connect to service")
                serviceConnected = dth.setupHelperForClient(CameraDesktopHelperV2.CLIENT_WEBCAM_APP, this)
                Log.d(TAG, "Service connected: " + serviceConnected)
            }
        } catch (e: Exception) {
            Log.e(TAG, "Unable to setup: " + e.message)
        }
    }

    private fun disconnectService() {
        if (serviceConnected) {
            // The flag is cleared before cleanup, so a second call does nothing.
            serviceConnected = false
            dth.cleanupHelper()
            Log.d(TAG, "disconnect service")
        }
    }

    /**
     * Opens the camera specified by [WebcamFragment.cameraFacing].
     */
    fun openCamera() {
        val context = context
        // Without a context, or without the camera permission, the camera is not opened; the
        // permission path starts a request or a rationale dialog instead.
        if (context == null) {
            Log.e(TAG, "Invalid state to open camera w/out context")
            return
        }
        if (!hasPermissionsGranted()) {
            requestCameraPermissions()
            return
        }

        val activity = requireActivity()
        if (activity.isFinishing) {
            return
        }

        // Blocks until the executor has delivered the desktop override; onCameraEvent clears it
        // again when the camera reports Opened.
        setDesktopOverrideToService(true)
        cameraService.openCamera(context, cameraFacing)
    }

    /**
     * Returns the helper's reply, or null when the camera service gave no answer.
     */
    private fun sendDesktopOverride(override: Boolean) : String? {
        Log.d(TAG, "Set override to service " + override)
        val jsonData = JSONObject()
        jsonData.put("desktop-override", override)
        val result = dth.setCommandsToClient(CameraDesktopHelperV2.CLIENT_CAMERA_SERVICE,
            jsonData.toString())
        if (result == null) {
            Log.e(TAG, "Unable to override to camera service")
        }
        return result
    }

    fun setDesktopOverrideToService(override: Boolean) {
        // Waiting on the future makes the override reach the camera service before the caller
        // continues. An exception while waiting is logged and then ignored.
        val future = executor.submit(Callable {
            sendDesktopOverride(override)
        })
        if (future == null) {
            Log.e(TAG, "Result from camera service is null")
        } else {
            try {
                future.get()
            } catch (e: Exception) {
                Log.e(TAG, "Unable to wait for reply")
            }
        }
    }

    /**
     * Configures the surfaces and starts camera streaming.
     */
    fun startCameraStreaming() {
        // Surfaces are configured before startStreaming so the stream has its targets. The
        // transform is applied again on the UI thread because createHalSurface can change
        // previewSize.
        configureSurfaces()
        cameraService.startStreaming()
        activity?.runOnUiThread {
            configureTransform(vb.webcamTexture.width, vb.webcamTexture.height)
        }
    }

    /**
     * Tears down roughly in the reverse order of onResume: first the listeners and panels, then
     * the camera, the frame pipeline and the camera thread, then the service disconnect queued on
     * the executor. The facing is saved so the next onResume reopens the same side.
     */
    fun handleClose() {
        WebcamIntent.removeListener(this)
        desktopPanel?.closePanel()
        desktopTooltip?.closePanel()
        RotationStatus.removeListener(this)
        cameraService.closeCamera()
        surfaceData?.close()
        cameraService.stopBackgroundThread()
        executor.submit(Runnable { disconnectService() })

        activity?.let {
            WebcamIcon.removeIcon(it.application)

            // Save the last used camera facing
            val editor = it.getPreferences(Context.MODE_PRIVATE).edit()
            editor.putInt(KEY_FACING, cameraFacing)
            editor.apply()
        }
    }

    private fun closeSurfaceAndFinish() {
        // Closes the frame pipeline right away and checks one second later whether streaming has
        // resumed before finishing.
        surfaceData?.close()
        Handler(Looper.getMainLooper()).postDelayed(
            { finishIfNotStreaming() }, 1000)
    }

    private fun finishIfNotStreaming() {
        // A stream-start that arrives within that second keeps the activity running.
        if (!cameraService.isCameraStreaming) {
            if (isInPiPMode) {
                handleClose()
            }
            activity?.finishAffinity()
        }
    }

    private fun bindWirelessService() {
        wirelessWebcam?.bindService(requireContext())
    }

    /**
     * True only when every entry of WEBCAM_PERMISSIONS is granted.
     */
    fun hasPermissionsGranted(): Boolean {
        for (permission in WEBCAM_PERMISSIONS) {
            if (requireContext().checkSelfPermission(permission) !=
                PackageManager.PERMISSION_GRANTED) {
                return false
            }
        }
        return true
    }

    /**
     * True when the system asks for a rationale for any of the webcam permissions.
     */
    fun shouldShowRequestPermissionRationale(): Boolean {
        for (permission in WEBCAM_PERMISSIONS) {
            if (shouldShowRequestPermissionRationale(permission)) {
                return true
            }
        }
        return false
    }

    /**
     * Requests the camera permission, showing a confirmation dialog first if a rationale is needed.
     */
    fun requestCameraPermissions() {
        if (shouldShowRequestPermissionRationale()) {
            ConfirmationDialog().show(childFragmentManager, "dialog")
        } else {
            requestPermissions(WEBCAM_PERMISSIONS, REQUEST_CAMERA_PERMISSION)
        }
    }

    /**
     * Displays information and provides exit dialog when camera ERROR occurs.
     */
    class ErrorDialog : DialogFragment() {

        private fun onOkClicked(dialog: DialogInterface, which: Int) {
            // OK finishes the hosting activity.
            requireActivity().finish()
        }

        override fun onCreateDialog(savedInstanceState: Bundle?): Dialog =
            AlertDialog.Builder(requireActivity())
                .setMessage(requireArguments().getString(ARG_MESSAGE))
                .setPositiveButton(android.R.string.ok) { dialog, which -> onOkClicked(dialog, which) }
                .create()

        companion object {

            // The message is carried in the arguments Bundle, so the dialog can rebuild it when it
            // is recreated.
            fun newInstance(message: String?): ErrorDialog = ErrorDialog().apply {
                arguments = Bundle().apply { putString(ARG_MESSAGE, message) }
            }
        }

    }

    /**
     * Shows OK/Cancel confirmation dialog about camera permission.
     */
    class ConfirmationDialog : DialogFragment() {

        private fun onPositiveClicked(dialog: DialogInterface, which: Int) {
            // Requesting through the parent fragment delivers the result to
            // WebcamFragment.onRequestPermissionsResult.
            requireParentFragment().requestPermissions(WEBCAM_PERMISSIONS, REQUEST_CAMERA_PERMISSION)
        }

        private fun onNegativeClicked(dialog: DialogInterface, which: Int) {
            // Cancel finishes the parent fragment's activity.
            requireParentFragment().requireActivity().finish()
        }

        override fun onCreateDialog(savedInstanceState: Bundle?): Dialog =
            AlertDialog.Builder(requireActivity())
                .setMessage(R.string.permission_request)
                .setPositiveButton(android.R.string.ok) { dialog, which -> onPositiveClicked(dialog, which) }
                .setNegativeButton(android.R.string.cancel) { dialog, which -> onNegativeClicked(dialog, which) }
                .create()

    }

    /**
     * Acts only while the camera is open. It flips between front and back, closes the camera and
     * reopens it; reopening sends the desktop override again and leads to a new Opened event and
     * stream.
     */
    fun toggleSensor() {
        if (cameraService.isCameraOpen()) {
            cameraFacing = if (cameraFacing == CameraCharacteristics.LENS_FACING_FRONT) {
                CameraCharacteristics.LENS_FACING_BACK
            } else {
                CameraCharacteristics.LENS_FACING_FRONT
            }

            cameraService.closeCamera()
            openCamera()
        }
    }

    /**
     * The tooltip is created once and then reused. Its dismiss callback raises the stored count by
     * one, starting from dismissCount when nothing is stored. It is placed on the display that
     * holds the webcam icon, centred horizontally on the icon, with a y position equal to the
     * icon's height. If that display is not found, nothing is shown.
     */
    fun showDesktopTooltip(dismissCount: Int) {
        if (desktopTooltip == null) {
            desktopTooltip =
                TooltipPanel(R.layout.tooltip_desktop_close, false, {
                    desktopTooltip?.closePanel()
                    // Store the current tooltip count
                    val preferences = requireActivity().getPreferences(Context.MODE_PRIVATE)
                    val editor = preferences.edit()
                    // Each dismissal stores one more than the stored count. onResume stops showing
                    // the tooltip at 2.
                    val next = preferences.getInt(KEY_DESKTOP_TOOLTIP, dismissCount) + 1
                    Log.d(TAG, "Store dismiss count $next")
                    editor.putInt(KEY_DESKTOP_TOOLTIP, next)
                    editor.apply()
                })
        }

        // Get the location of the icon so the tooltip can be placed below it
        val locationOfIcon = WebcamIcon.queryIconPosition(requireContext())
        val displayId = locationOfIcon.first
        val iconRect = locationOfIcon.second

        val displayManager =
            requireContext().getSystemService(Context.DISPLAY_SERVICE) as DisplayManager?
        val display = displayManager?.getDisplay(displayId)
        display?.let {
            // Get the size of the tooltip panel
            val displayContext = requireContext().createDisplayContext(it)
            val tooltipWidth =
                displayContext.resources.getDimensionPixelSize(R.dimen.tooltip_panel_total_width)

            // Center the tooltip horizontally on the icon
            val xPos = iconRect.left + iconRect.width() / 2 - tooltipWidth / 2
            val yPos = iconRect.height()
            desktopTooltip?.openPanel(requireContext(), displayId, xPos, yPos)
        }
    }

    companion object {
        /**
         * Tag for the camera [Log]s
         */
        @JvmField
        val TAG = WebcamFragment::class.simpleName

        /**
         * Resolution is 16:9 at 540p
         */
        @JvmField
        val PREVIEW_MIN_SIZE = Size(960, 540)

        /**
         * Camera permission request code.
         */
        private const val REQUEST_CAMERA_PERMISSION = 1

        /**
         * Permissions needed by the webcam.
         */
        @JvmField
        val WEBCAM_PERMISSIONS = arrayOf(Manifest.permission.CAMERA)

        /**
         * Argument key for the error dialog message.
         */
        private const val ARG_MESSAGE = "message"

        /**
         * Key used to access the last saved facing value
         */
        private const val KEY_FACING = "facing"
        /**
         * Preferences key for the tooltip dismissal count, read by onResume and written by the
         * tooltip's dismiss callback.
         */
        private const val KEY_DESKTOP_TOOLTIP = "desktop_tooltip"

        /**
         * Given `choices` of `Size`s supported by a camera, chooses the smallest one whose
         * `width` and `height` are at least as large as the respective minimum values, and
         * whose aspect ratio matches with the specified value.
         *
         * @param choices     The list of sizes that the camera supports for the intended output class
         * @param minSize     The minimum size to accept
         * @param aspectRatio The aspect ratio
         * @return The optimal `Size`, or an arbitrary one if none were big enough
         */
        fun chooseOptimalSize(choices: Array<Size>?,
                              minSize: Size, aspectRatio: Size): Size {
            val textureWidth = aspectRatio.width
            val textureHeight = aspectRatio.height

            val bigEnough = ArrayList<Size>()
            // Without any choices, the default 1280x720 is returned.
            if (choices == null) return Size(1280, 720)
            // Collect the supported resolutions that are at least as big as the minimum size
            for (option in choices) {
                // A size qualifies when it is at most 1920 wide, matches the aspect exactly under
                // integer division and meets both minimums. For 1280x720, 1440x1080 fails because
                // 1440*720/1280 = 810.
                if (option.width <= 1920
                    && option.height == option.width * textureHeight / textureWidth
                    && option.width >= minSize.width
                    && option.height >= minSize.height) {
                    bigEnough.add(option)
                }
            }

            // Pick the smallest of those, assuming we found any
            return if (bigEnough.size > 0) {
                // Takes the qualifying size with the smallest area; when none qualifies, the first
                // supported size is used as is.
                Collections.min(bigEnough, CompareSizesByArea())
            } else {
                Log.e(TAG, "Couldn't find any suitable preview size")
                choices[0]
            }
        }

        /**
         * Names ending in main give 0, the uw names give 1 and back_tele gives 2; any other name
         * gives 0. Front and back share ids, so turning an id back into a name needs the facing.
         */
        fun getWirelessIdForCamera(cameraName: String) : Int {
            return when (cameraName) {
                "back_main" -> 0
                "front_main" -> 0
                "back_uw" -> 1
                "front_uw" -> 1
                "back_tele" -> 2
                else -> 0
            }
        }

        /**
         * Maps a lens facing and a wireless camera id to a camera name.
         *
         * @param facing LENS_FACING
         * @param id The wireless camera id
         */
        fun getCameraNameForWirelessId(facing: Int, id: Int) : String {
            // Reverses getWirelessIdForCamera for one facing. The front has no id 2, so front with
            // 2 gives front_main, and an unknown facing gives back_main.
            return when (facing) {
                CameraCharacteristics.LENS_FACING_FRONT -> {
                    when(id) {
                        1 -> "front_uw"
                        else -> "front_main"
                    }
                }
                CameraCharacteristics.LENS_FACING_BACK -> {
                    when (id) {
                        1 -> "back_uw"
                        2 -> "back_tele"
                        else -> "back_main"
                    }
                }
                else -> "back_main"
            }
        }
    }

    /**
     * Compares two `Size`s based on their areas.
     */
    class CompareSizesByArea : Comparator<Size> {

        /**
         * A null on either side returns -1. signum turns the Long area difference into -1, 0 or 1
         * for the Int result.
         */
        override fun compare(lhs: Size?, rhs: Size?): Int {
            // We cast here to ensure the multiplications won't overflow
            if (lhs == null || rhs == null) return -1
            return java.lang.Long.signum(lhs.width.toLong() * lhs.height
                    - rhs.width.toLong() * rhs.height)
        }

    }
}
