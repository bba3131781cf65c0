package com.motorola.motcameradesktop.webcam

import webcam.compat.BackCompat

import android.app.ActivityOptions
import android.content.ComponentName
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.PackageManager
import android.graphics.ImageFormat
import android.graphics.Matrix
import android.graphics.RectF
import android.graphics.SurfaceTexture
import android.hardware.camera2.CameraCharacteristics
import android.os.Build
import android.util.Log
import android.util.Size
import android.view.Surface
import android.view.TextureView
import android.view.View
import android.widget.CompoundButton
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import com.motorola.hardware.camera.desktop.V2.CallbackHandler
import com.motorola.hardware.camera.desktop.V2.CameraDesktopHelperV2
import com.motorola.motcameradesktop.CliStateManager
import com.motorola.motcameradesktop.RotationStatus
import com.motorola.motcameradesktop.SurfaceDataIO
import com.motorola.motcameradesktop.Util
import com.motorola.motcameradesktop.databinding.WebcamActivityBinding
import java.util.concurrent.Callable
import java.util.concurrent.Executors
import java.util.concurrent.Future
import org.json.JSONObject
import org.json.JSONTokener

class WebcamActivity : AppCompatActivity(),
  View.OnClickListener,
  CallbackHandler,
  RotationStatus.UpdateInterface,
  CompoundButton.OnCheckedChangeListener,
  CameraServiceConnection.CameraEventCallback,
  WebcamIntent.BroadcastListener {

  companion object {
    val TAG = WebcamActivity::class.simpleName
    private val PREVIEW_MIN_SIZE = Size(960, 540)
  }

  var cameraFacing = CameraCharacteristics.LENS_FACING_FRONT
  var isFlipClosed = false
  var isInPiPMode = false

  private lateinit var vb: WebcamActivityBinding
  private lateinit var dth: CameraDesktopHelperV2
  private val cameraService = CameraServiceConnection()
  private var desktopPanel: WebcamDesktopPanel? = null
  private var wirelessWebcam: WirelessWebcam? = null

  private var initialFlipDeviceState = CliStateManager.FLIP_DEVICE_UNKNOWN
  private var hasNaturalOrientationFeature = false

  private var previewSize = Size(1280, 720)
  private val executor = Executors.newSingleThreadExecutor()

  private var surfaceData: SurfaceDataIO? = null

  private val SCREEN_ORIENTATION_SENSOR_PORTRAIT_CLI: Int
  private val surfaceTextureListener: TextureView.SurfaceTextureListener
  private val freezeFrameCaptureTimer: FreezeFrameCaptureTimer
  private val freezeFrameCountDownTimer: FreezeFrameCountDownTimer
  private val handleCameraHalData: HandleCameraHalData

  private var pendingDisplayChange = false
  private var pendingLidStateUpdate = false

  private fun beginLidStateUpdate() {
    Util.runOnMainThread({
      val isClosed = CliStateManager.isFlipClosed(this)
      // The pending flag keeps repeated lid callbacks from closing the camera and clearing the
      // views again before finishLidStateUpdate runs.
      if ((isFlipClosed != isClosed) && !pendingLidStateUpdate) {
        // Closing the lid while in PiP ends the whole task instead of reopening the camera.
        if (isInPiPMode && isClosed) {
          Log.w(TAG, "PiP is not supported in CLI, close out app")
          finishAffinity()
          return@runOnMainThread
        }
        Log.d(TAG, "beginLidStateUpdate() closeCamera, lid state changed")
        pendingLidStateUpdate = true
        cameraService.closeCamera()
        cancelFreezeFrameLoop()
        vb.root.removeAllViews()
      }
    })
  }

  private fun cancelFreezeFrameLoop() {
    desktopPanel?.cancelFreezeFrameLoop()
    // The timers and the loop-capture setting are reset only while the freeze-frame tool is
    // visible. The panel's loop is cancelled in every case.
    if (vb.toolAdvFreezeFrame.visibility == View.VISIBLE) {
      DesktopSettingsControl.setFreezeFrameLoopCapture(0, this)
      freezeFrameCountDownTimer.cancel()
      freezeFrameCaptureTimer.cancel()
    }
  }

  private fun changeBooleanToInt(isEnabled: Boolean): Int {
    return if (isEnabled) 1 else 0
  }

  private fun checkWebcamTutorialAvailable(): Boolean {
    val intent = Intent("com.motorola.readyfor.OPEN_READY_FOR")
    val list = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
      packageManager.queryIntentActivities(intent, BackCompat.allResolveInfoFlags())
    } else {
      packageManager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY)
    }
    return list.isNotEmpty()
  }

  private fun configureSurfaces() {
    val isRemoteWebCam = wirelessWebcam != null

    // The surface is built on the single-thread executor, but get() blocks the caller until it
    // finishes.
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

    // The preview surface is set only when the texture already has a SurfaceTexture.
    vb.webcamTexture.surfaceTexture?.let {
      it.setDefaultBufferSize(previewSize.width, previewSize.height)
      cameraService.setPreviewSurface(Surface(it))
    }
    if (hasNaturalOrientationFeature) {
      initialFlipDeviceState = CliStateManager.getCliDeviceState(applicationContext)
    }
  }

  private fun configureSurfacesWirelessSurface(): Surface? {
    val wirelessWebcam = this.wirelessWebcam ?: return null
    return wirelessWebcam.readyForSurface
  }

  private fun configureSurfacesCameraHalSurface(): Surface? {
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
    var json: JSONObject? = null
    try {
      // A reply that parses to a value other than an object throws on the cast and is treated as a
      // failure.
      json = JSONTokener(reply).nextValue() as JSONObject?
    } catch (e: Exception) {
      Log.e(TAG, "exception for parsing: $reply, $e")
      return null
    }
    if (json == null) {
      Log.e(TAG, "No json object found for reply")
      return null
    }
    val width = json.getInt("width")
    val height = json.getInt("height")
    val format = json.getString("v4l2-format")
    val fps = json.getInt("fps")
    val bufferCount = json.getInt("buffer-count")
    val streamConfigMap = cameraService.getStreamSizeMap()
    val choices = streamConfigMap?.getOutputSizes(SurfaceTexture::class.java)
    previewSize = chooseOptimalSize(choices, PREVIEW_MIN_SIZE, Size(width, height))
    val surfaceData = surfaceData
    // Any earlier SurfaceDataIO is closed before a replacement is made, so only one
    // sender/receiver pair is live.
    if (surfaceData != null) {
      surfaceData.close()
    }
    if (format == "NV12") {
      val created = createConsumerSurface(width, height, 0L, format, fps)
      return if (created) {
        dth.getSurface(CameraDesktopHelperV2.CLIENT_WEBCAM_HAL)
      } else null
    } else {
      // For formats other than NV12, the consumer surface is a single row of width * height * 2.
      // For example, 1280x720 gives 1843200 x 1.
      val created = createConsumerSurface(
        width * height * 2, 1,
        0L, format, fps
      )
      if (!created) {
        return null
      }
      val io = SurfaceDataIO()
      this.surfaceData = io
      val hal = dth.getSurface(CameraDesktopHelperV2.CLIENT_WEBCAM_HAL)
      io.createSender(hal, bufferCount)
      return this.surfaceData?.createReceiver(
        width, height, 2,
        handleCameraHalData,
        ImageFormat.YUV_420_888
      )
    }
  }

  private fun configureTransform(viewWidth: Int, viewHeight: Int) {
    val rotation = RotationStatus.deviceRotation
    val deviceDisplay = getDisplay()

    val rea = deviceDisplay?.rotation ?: 0
    val sensorOrientation = cameraService.sensorOrientation
    // With the display at ROTATION_180 the sensor angle is turned half a turn and wrapped, so a
    // sensor orientation of 270 gives (270 + 180) % 360 = 90.
    val rot = if (rea == Surface.ROTATION_180) (sensorOrientation + 180) % 360
    else sensorOrientation

    val onlyFrontRot = (cameraFacing == CameraCharacteristics.LENS_FACING_FRONT ||
      (Util.isCliDisplay(getDisplay()) && rea != Surface.ROTATION_180))

    // Whether the sensor lies on the same axis as the device rotation
    val reverseRotation = when (rotation) {
      0, 180 -> rot == 0 || rot == 180
      90, 270 -> rot == 90 || rot == 270
      else -> false
    }
    val flipDeviceState = CliStateManager.getCliDeviceState(applicationContext)
    val isPortrait =
      requestedOrientation == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT ||
        requestedOrientation == SCREEN_ORIENTATION_SENSOR_PORTRAIT_CLI

    val angle = 360 - rot
    // Kotlin's % keeps the sign of the dividend. With rot = 270 and rotation = 180, angle is 90
    // and (90 - 180) % 360 is -90, which the next step lifts to 270.
    var degrees = (angle - rotation) % 360
    if (degrees < 0) {
      degrees += 360
    }
    // For the front lens, or a CLI display that is not upside down, a result of 0 or 180 is turned
    // half a turn. For example rot = 270 and rotation = 90 gives 0, which becomes 180.
    if (onlyFrontRot && degrees % 180 == 0) {
      degrees = (degrees + 180) % 360
    }
    if (hasNaturalOrientationFeature || Util.isMiniCliDisplay(this)) {
      // States 256 and 512 give the same angle here. For both, rotation 90 gives (90 + 270) % 360
      // = 0.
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
    // These half-turn corrections compare the current flip state with initialFlipDeviceState,
    // which is captured when surfaces are configured. Changing state since then can add one or two
    // half turns.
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
    // The width/height pair is swapped only in portrait, when the sensor lies on the rotation
    // axis, and not on the mini CLI display. The texture's aspect ratio follows whichever pair is
    // chosen.
    val (width, height) = (if (reverseRotation && isPortrait && !Util.isMiniCliDisplay(this)) {
      previewSize.height to previewSize.width
    } else {
      previewSize.width to previewSize.height
    }).also {
      vb.webcamTexture.setAspectRatio(it.first, it.second)
    }

    val matrix = Matrix()
    val viewRect = RectF(0f, 0f, viewWidth.toFloat(), viewHeight.toFloat())
    // The buffer rect takes the preview height as its width. It is centred on the view, so the
    // view-to-buffer mapping only scales and does not shift.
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
      // A negative y scale mirrors the preview vertically, but only when the session began in the
      // stand state.
      hasNaturalOrientationFeature && initialFlipDeviceState == CliStateManager.FLIP_DEVICE_STAND -> {
        xscale = Math.max(
          viewHeight.toFloat() / height.toFloat(),
          viewWidth.toFloat() / width.toFloat()
        )
        yscale = -xscale
      }
      else -> {
        // Taking the larger ratio fills the view and crops the overflow. For a 1080x1920 view with
        // width 720 and height 1280, both ratios are 1.5.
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

    degrees = if (Util.isMiniCliDisplay(this)) {
      if (flipDeviceState == 256
        || flipDeviceState == CliStateManager.FLIP_DEVICE_LAPTOP
        || flipDeviceState == CliStateManager.FLIP_DEVICE_STAND) {
        // On the mini CLI display, 90 maps to 270 and every other angle maps to 90. Flip states
        // not listed give no rotation.
        if (degrees == 90) 270 else 90
      } else {
        0
      }
    } else if (!isPortrait) {
      // (540 - rot) % 360 equals (180 - rot) wrapped into range, so rot 0 gives 180 and rot 90
      // gives 90.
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

    vb.webcamTexture.setTransform(matrix)
  }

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

  private fun displayMessage(string: String?, int: Int = Toast.LENGTH_SHORT) {
    Toast.makeText(applicationContext, string, int).show()
  }

  private fun expectedCamName() = when {
    // A closed flip always reports "front", whatever cameraFacing holds.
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
      // This only acts after beginLidStateUpdate has set the flag, and the flag is cleared before
      // the view is rebuilt.
      if (pendingLidStateUpdate) {
        Log.d(TAG, "finishLidStateUpdate()")
        pendingLidStateUpdate = false
        setupView()
        // With the lid closed, the back lens is used regardless of the saved "facing" preference.
        cameraFacing = if (isFlipClosed) {
          CameraCharacteristics.LENS_FACING_BACK
        } else {
          getPreferences(MODE_PRIVATE).getInt("facing", CameraCharacteristics.LENS_FACING_BACK)
        }
        vb.webcamTexture.surfaceTextureListener = surfaceTextureListener
        if (vb.webcamTexture.isAvailable) {
          openCamera()
        }
      }
    })
  }

  private fun forceOnDisplay(targetDisplayId: Int) {
    // The flag is set before the relaunch. NEW_TASK with CLEAR_TASK starts a fresh task on the
    // target display, carrying over the current extras.
    pendingDisplayChange = true
    val activityOptions = ActivityOptions.makeBasic().setLaunchDisplayId(targetDisplayId).toBundle()
    val intent = Intent()
    intent.setComponent(ComponentName(this, WebcamActivity::class.java))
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

}
