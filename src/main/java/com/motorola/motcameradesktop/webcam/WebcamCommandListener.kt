/*
 * Turns text commands from the wireless webcam link into actions on a WebcamFragment and returns a
 * JSON reply. onCommand parses the string as a JSON object and dispatches on its integer "cmd"
 * field. The commands change camera, zoom, tracking, blur, mute or torch settings through
 * DesktopSettingsControl and the camera service, then refresh the fragment UI. A reply that gets
 * no "data" of its own is replaced by the fragment's current status object. onClose posts to the
 * UI thread to end the activity task.
 */
package com.motorola.motcameradesktop.webcam

import android.util.Log
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import org.json.JSONTokener

/**
 * Handles the WirelessWebcam callbacks and sends it to the fragment
 */
class WebcamCommandListener(private val fragment: WebcamFragment):
    WirelessWebcam.WirelessWebcamCommandListener {
    /**
     * Runs on the UI thread; finishAffinity closes this activity and those below it in the task
     * that share its affinity, and in picture-in-picture the fragment is also closed directly.
     */
    override fun onClose() {
        fragment.activity?.runOnUiThread {
            Log.d(WebcamFragment.TAG, "calling onClose for ipCamera with PiP: ${fragment.isInPiPMode}")
            fragment.activity?.finishAffinity()
        if(fragment.isInPiPMode) {
                // in PiP mode, also close the fragment directly
                fragment.handleClose()
            }
        }
    }
    override fun onCommand(cmdString: String): String? {
        // Valid JSON that is not an object, such as an array, raises ClassCastException and is
        // treated like malformed text.
        val obj: JSONObject? = try {
            JSONTokener(cmdString).nextValue() as JSONObject
        } catch (e: ClassCastException) {
            null
        } catch (e: JSONException) {
            Log.d(WebcamFragment.TAG, "Malformed string: $cmdString")
            null
        }
        var rsp: JSONObject?
        if (obj != null && obj.has("cmd")) {
            // A whole number within Int range parses to Int, so it can match the Int branches
            // below; any other value falls to else.
            val cmd = obj["cmd"]
            rsp = JSONObject()
            rsp.put("ver", "1")
            when (cmd) {
                // The only command that fills "data" itself, listing camera ids 0 and 1, so its
                // reply keeps "ver" and this list.
                3 -> {
                    rsp.put("cmd", 3)
                    val list = JSONArray()
                    list.put(JSONObject().put("cameraId",
                        0))
                    list.put(JSONObject().put("cameraId",
                        1))
                    rsp.put("data", list)
                }
                4 -> {
                    // Posted to the UI thread; the reply is built without waiting for the toggle
                    // to run.
                    fragment.activity?.runOnUiThread {
                        fragment.toggleSensor()
                    }
                }
                5 -> {}
                // Toggles freeze-frame when supported, otherwise video mute.
                6 -> {
                    if (fragment.isFreezeFrameSupported) {
                        DesktopSettingsControl.toggleFreezeFrame(fragment.requireContext())
                    } else {
                        DesktopSettingsControl.toggleVideoMute(fragment.requireContext())
                    }
                    fragment.updateUiForStates(false)
                }
                7 -> {
                    // Flips the torch, then pushes new capture requests so the change takes
                    // effect.
                    fragment.cameraService.setTorchEnabled(!fragment.cameraService.isTorchEnabled())
                    fragment.cameraService.updateCaptureRequests()
                    fragment.updateUiForStates(false)
                }
                8 -> {
                    if (obj.has("data")) {
                        // optJSONObject gives null when "data" is not an object, so an empty
                        // object is used and the UI is still refreshed.
                        val data = obj.optJSONObject("data") ?: JSONObject()
                        if (data.has("state")) {
                            // as? Int yields null for a non-integer state, which is then logged as
                            // invalid.
                            val cameraId = data["state"] as? Int
                            val cameras = DesktopSettingsControl.getCameraSelectOptions(fragment.requireContext())
                            if (cameraId == null || cameraId < 0) {
                                Log.e(WebcamFragment.TAG, "camera value (${data["state"]}) is invalid")
                            } else if (cameraId >= cameras.size) {
                                Log.e(WebcamFragment.TAG, "camera value ($cameraId) is too large (${cameras.size})")
                            } else {
                                val cameraName = WebcamFragment.getCameraNameForWirelessId(fragment.cameraFacing, cameraId)
                                DesktopSettingsControl.setCameraSelect(fragment.requireContext(), cameraName)
                            }
                        }
                        fragment.updateUiForStates(false)
                    }
                }
                9 -> {
                    if (obj.has("data")) {
                        val data = obj.optJSONObject("data") ?: JSONObject()
                        if (data.has("state")) {
                            val cameraZoom = data["state"] as? Int
                            val cameraZoomMax = DesktopSettingsControl.getCameraZoomMax(fragment.requireContext())
                            if (cameraZoom == null || cameraZoom < 0) {
                                Log.e(WebcamFragment.TAG, "camera zoom value (${data["state"]}) is invalid")
                            } else if (cameraZoom > cameraZoomMax) {
                                Log.e(WebcamFragment.TAG, "camera zoom value ($cameraZoom) is too large ($cameraZoomMax)")
                            } else {
                                DesktopSettingsControl.setCameraZoom(fragment.requireContext(), cameraZoom)
                            }
                        }
                        fragment.updateUiForStates(false)
                    }
                }
                10 -> {
                    if (obj.has("data")) {
                        val data = obj.optJSONObject("data") ?: JSONObject()
                        if (data.has("state")) {
                            // Only 1 enables tracking; any other integer disables it.
                            val trackingEnabled = data["state"] as? Int
                            if (trackingEnabled != null) {
                                DesktopSettingsControl.setSubjectTracking(fragment.requireContext(), trackingEnabled == 1)
                            }
                        }
                        if (data.has("sensitivity")) {
                            val movement = data["sensitivity"] as? Int
                            if (movement != null) {
                                DesktopSettingsControl.setSubjectTrackingMovement(fragment.requireContext(), movement)
                            }
                        }
                        if (data.has("size")) {
                            val roi = data["size"] as? Int
                            if (roi != null) {
                                DesktopSettingsControl.setSubjectTrackingRoi(fragment.requireContext(), roi)
                            }
                        }
                        fragment.updateUiForStates(false)
                    }
                }
                11 -> {
                    if (obj.has("data")) {
                        val data = obj.optJSONObject("data") ?: JSONObject()
                        if (data.has("state")) {
                            val blurStrength = data["state"] as? Int
                            val blurStrengthMax = DesktopSettingsControl.getBlurStrengthMax(fragment.requireContext())
                            if (blurStrength == null || blurStrength < 0) {
                                Log.e(WebcamFragment.TAG, "camera blur strength value (${data["state"]}) is invalid")
                            } else if (blurStrength >= blurStrengthMax) {
                                Log.e(WebcamFragment.TAG, "camera blur strength value ($blurStrength) is too large ($blurStrengthMax)")
                                DesktopSettingsControl.setBlurStrength(fragment.requireContext(), blurStrengthMax)
                            } else {
                                DesktopSettingsControl.setBlurStrength(fragment.requireContext(), blurStrength)
                            }
                        }
                        fragment.updateUiForStates(false)
                    }
                }
                else -> {}
            }
            // Every command other than 3 ends here, so its reply is the fragment's status object.
            if (!rsp.has("data")) rsp =
                fragment.getSyncWirelessWebcamStatus()
            return rsp.toString()
        }
        // Returned for unparsable text, non-object JSON or an object without "cmd".
        return null
    }
}
