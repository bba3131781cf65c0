package com.motorola.motcameradesktop

import android.content.Context
import android.hardware.camera2.CameraCharacteristics
import android.util.Log

import org.json.JSONArray
import org.json.JSONObject

class MuteModule(ctx: Context) : ModuleInterface, RotationStatus.UpdateInterface {
  companion object: CameraStatus.UpdateInterface {
    val TAG = MuteModule::class.simpleName

    private var muteUpdated = false
    var muteEnable = false
      private set

    private var sensorOrientation = 0

    @Synchronized
    fun toggleMute() {
      muteUpdated = true
      muteEnable = !muteEnable
    }

    override fun onCameraOpen(ctx: Context, cameraId: String, packageName: String) {
      val characteristics = CameraStatus.getCharacteristics(cameraId)
      if (characteristics != null) {
        val orientation = characteristics.get(CameraCharacteristics.SENSOR_ORIENTATION)
        // A missing sensor orientation is treated as 0.
        sensorOrientation = orientation ?: 0
      } else {
        sensorOrientation = 0
        Log.e(TAG, "Unexpected null characteristics")
      }

      synchronized (MuteModule) {
        // Opening a camera makes the next request report the mute state.
        muteUpdated = true
      }
    }

    override fun onCameraClose(ctx: Context, cameraId: String) {
      synchronized (MuteModule) {
        muteUpdated = true
        // Closing clears mute and flags it, so the cleared state is sent once.
        muteEnable = false
      }
    }
  }

  init {
    Log.d(TAG, "calling init")
    RotationStatus.addListener(ctx, this)
  }

  private var currentRotation = 0

  override fun getMetadataFilters(request: JSONArray, result: JSONArray) {
    // No filters
  }

  override fun handleCommand(jsonInput: JSONObject, jsonOutput: JSONObject): Boolean {
    if (jsonInput.has("request")) {
      // Check if mute status changed
      synchronized(MuteModule) {
        // While mute is enabled it is sent on every request. The disabled state is sent only once
        // after a change.
        if (muteUpdated || muteEnable) {
          muteUpdated = false
          val muteJson = JSONArray()
          muteJson.put(if (muteEnable) 1 else 0)
          jsonOutput.put("com.lenovo.moto.motc2d.Mute", muteJson)
        }
      }
      // Check if rotation changed
      // First check camera sensor rotation relative to the current device orientation
      var newRotationVal = RotationStatus.deviceRotation + sensorOrientation
      // Example: device 90 + sensor 270 = 360, which becomes 0.
      newRotationVal %= 360
      // Second check if need to mirror for the front cameras
      if (CameraStatus.isFrontCameraOpen && newRotationVal % 180 == 0) {
        // If the front camera is open and orientation is portrait, rotate 180 degrees to mirror.
        newRotationVal += 180
        newRotationVal %= 360
      }
      // Third add the camera rotation relative to the actual display
      newRotationVal += PersistSettings.getCamInfo().rotation
      // Example: 180 plus a cam-info rotation of 90 gives 270.
      newRotationVal %= 360

      // Return JSON with value if new rotation
      if (newRotationVal != currentRotation) {
        currentRotation = newRotationVal
        val displayRot = JSONArray()
        displayRot.put(newRotationVal)
        jsonOutput.put("com.lenovo.moto.motc2d.MuteRotation", displayRot)
      }
    }
    return true
  }

  override fun close() {
    Log.d(TAG, "calling close")
    RotationStatus.removeListener(this)
  }

  override fun onRotationUpdate(rotation: Int) {
    // Rotation is read on demand in handleCommand
  }
}
