/*
 * Handles JSON command strings from the wireless webcam link. Each string is parsed as an object,
 * and its integer "cmd" picks an action: list cameras, toggle sensor, freeze or mute, or torch, or
 * set camera, zoom, subject tracking, blur or freeze-loop. Actions go through
 * DesktopSettingsControl or the activity's cameraService, and the UI is then refreshed. Only cmd 3
 * replies with its own "data". Every other handled command, including unknown ones, replies with
 * the activity's current status. A string that is not a JSON object, or has no "cmd", gets null.
 * onClose finishes the activity's task on the UI thread.
 */
package com.motorola.motcameradesktop.webcam

import android.util.Log
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import org.json.JSONTokener

class WebcamCommandHandler internal constructor(private val activity: WebcamActivity) :
    WirelessWebcam.WirelessWebcamCommandListener {

    override fun onCommand(commandString: String) : String? {
        var jsonObject: JSONObject? = null
        try {
            // A valid JSON value that is not an object, such as an array, throws
            // ClassCastException, and malformed text throws JSONException. Both leave jsonObject
            // null, so the method returns null.
            jsonObject = JSONTokener(commandString).nextValue() as JSONObject
        } catch (e: ClassCastException) {
            // not a JSON object, ignore
        } catch (e: JSONException) {
            Log.e(WebcamActivity.TAG, "Malformed string: $commandString")
        }
        if (jsonObject != null && jsonObject.has("cmd")) {
            // command String to return
            val jsonData = JSONObject()

            jsonData.put("ver", "1")
            // The branches compare against Int literals, so only an integer "cmd" matches. A cmd
            // sent as the string "3" or as 3.5 falls through to else and gets the status reply.
            when (jsonObject.get("cmd")) {
                3 -> {
                    jsonData.put("cmd", 3)
                    // Camera 0 is always listed, and camera 1 is listed only while the flip is
                    // open. With the flip open the reply data is [{"cameraId":0},{"cameraId":1}].
                    val cameras = JSONArray() // NOTE: limited to 2 cameras

                    // first camera data entry
                    cameras.put(JSONObject().put("cameraId", 0))
                    if (!activity.isFlipClosed) {
                        // second camera data entry (if available)
                        cameras.put(JSONObject().put("cameraId", 1))
                    }

                    jsonData.put("data", cameras)
                    Log.d(WebcamActivity.TAG, "put jsonOutput for cameras: $jsonData")
                }

                // When called off the UI thread the toggle is posted, so the status reply built
                // below can be read before the toggle has run.
                4 -> activity.runOnUiThread { toggleSensorOnCommand(activity) }

                6 -> {
                    // On devices without freeze frame, the same command toggles video mute
                    // instead.
                    if (activity.isFreezeFrameSupported) {
                        DesktopSettingsControl.toggleFreezeFrame(activity)
                    } else {
                        DesktopSettingsControl.toggleVideoMute(activity)
                    }
                    activity.updateUiForStates(animate = false)
                }

                7 -> {
                    // Flips the torch flag first, then calls updateCaptureRequests after the
                    // change.
                    activity.cameraService.setTorchEnabled(
                        !activity.cameraService.isTorchEnabled()
                    )
                    activity.cameraService.updateCaptureRequests()
                    activity.updateUiForStates(animate = false)
                }

                8 -> if (jsonObject.has("data")) {
                    // This local jsonData shadows the reply object, so the reply still has no
                    // "data" and falls back to the status. The same holds in cmds 9, 10, 15 and
                    // 16. A "data" value that is not a JSON object throws ClassCastException here.
                    val jsonData = jsonObject["data"] as JSONObject
                    if (jsonData.has("state")) {
                        // as? turns a non-integer state, such as "1" or 1.5, into null, and null
                        // is logged as invalid.
                        val stateValue = jsonData.get("state") as? Int
                        val cameraSelectOptions = DesktopSettingsControl.getCameraSelectOptions(activity)
                        // NOTE: Expect selection between 0 and size
                        if (stateValue == null || stateValue < 0) {
                            Log.e(WebcamActivity.TAG, "Invalid camera value: ${jsonData.get("state")}")
                        } else if (stateValue > cameraSelectOptions.size) {
                            Log.e(
                                WebcamActivity.TAG,
                                "camera value ($stateValue) is too large (${cameraSelectOptions.size})"
                            )
                        } else {
                            val targetCam = WebcamActivity.getCameraNameForWirelessId(
                                if (activity.isFlipClosed) 0 else activity.cameraFacing,
                                stateValue
                            )
                            DesktopSettingsControl.setCameraSelect(activity, targetCam)
                            // allow time for camera switch to complete
                            var attempts = 3
                            // Blocks this thread and polls up to 3 more times, 750 ms apart, so
                            // the reply waits at most about 2.25 s. After that it goes on even if
                            // the switch has not shown up.
                            while (DesktopSettingsControl.getCameraSelect(activity) != targetCam
                                && attempts > 0) {
                                attempts--
                                Thread.sleep(750)
                            }
                        }
                    }
                    activity.updateUiForStates(animate = false)
                }

                9 -> {
                    if (jsonObject.has("data")) {
                        val jsonData = jsonObject["data"] as JSONObject
                        if (jsonData.has("state")) {
                            val stateValue = jsonData.get("state") as? Int
                            // If the provider has no two-entry maximum, maxZoom is 100, so 0 to
                            // 100 is accepted. The maximum itself is allowed here.
                            val maxZoom = DesktopSettingsControl.getCameraZoomMax(activity)

                            // NOTE: Expect selection between 0 and maxZoom
                            if (stateValue == null || stateValue < 0) {
                                Log.e(WebcamActivity.TAG, "Invalid camera zoom value: ${jsonData.get("state")}")
                            } else if (stateValue > maxZoom) {
                                Log.e(
                                    WebcamActivity.TAG,
                                    "camera zoom value ($stateValue) is too large ($maxZoom)"
                                )
                            } else {
                                DesktopSettingsControl.setCameraZoom(activity, stateValue)
                            }
                        }
                        // The UI refresh runs only when "data" is present; without it nothing
                        // changes.
                        activity.updateUiForStates(animate = false)
                    }
                }

                10 -> {
                    if (jsonObject.has("data")) {
                        val jsonData = jsonObject["data"] as JSONObject
                        if (jsonData.has("state")) {
                            // These hard casts throw ClassCastException on a non-integer value. A
                            // state of 1 enables tracking and any other integer disables it. The
                            // three keys are applied one at a time, each only if present.
                            val stateToggle = jsonData.get("state") as Int
                            DesktopSettingsControl.setSubjectTracking(activity, stateToggle == 1)
                        }
                        if (jsonData.has("sensitivity")) {
                            val movement = jsonData.get("sensitivity") as Int
                            DesktopSettingsControl.setSubjectTrackingMovement(activity, movement)
                        }
                        if (jsonData.has("size")) {
                            val size = jsonData.get("size") as Int
                            DesktopSettingsControl.setSubjectTrackingRoi(activity, size)
                        }
                        activity.updateUiForStates(animate = false)
                    }
                }

                15 -> {
                    if (jsonObject.has("data")) {
                        val jsonData = jsonObject["data"] as JSONObject
                        if (jsonData.has("state")) {
                            val stateValue = jsonData.get("state") as? Int
                            val maxBlur = DesktopSettingsControl.getBlurStrengthMax(activity)

                            // NOTE: Expect selection between 0 and maxBlur
                            if (stateValue == null || stateValue < 0) {
                                Log.e(WebcamActivity.TAG, "Invalid camera blur strength value: ${jsonData.get("state")}")
                            } else if (stateValue >= maxBlur) {
                                Log.e(
                                    WebcamActivity.TAG,
                                    "camera blur strength value ($stateValue) is too large ($maxBlur)"
                                )
                                DesktopSettingsControl.setBlurStrength(activity, maxBlur)
                            } else {
                                DesktopSettingsControl.setBlurStrength(activity, stateValue)
                            }
                        }
                        activity.updateUiForStates(animate = false)
                    }
                }

                16 -> {
                    // not supported on current platform, so ignore command
                    if (!activity.isFreezeFrameSupported) {
                        Log.e(WebcamActivity.TAG, "Unexpected cmd, freeze frame isn't supported")
                        // Returning null sends no reply at all, not even the status.
                        return null
                    }

                    if (jsonObject.has("data")) {
                        val jsonData = jsonObject["data"] as JSONObject
                        if (jsonData.has("loop_toggle")) {
                            val stateValue = jsonData.get("loop_toggle") as Int

                            // Only care about 1 since it just toggles an ongoing state
                            if (stateValue == 1) {
                                DesktopSettingsControl.toggleFreezeLoopFrame(activity)
                            }
                        }
                        if (jsonData.has("capture_enable")) {
                            val stateValue = jsonData.get("capture_enable") as Int
                            if (stateValue == 0 || stateValue == 1) {
                                DesktopSettingsControl.setFreezeFrameLoopCapture(stateValue, activity)
                            } else {
                                Log.e(WebcamActivity.TAG, "Unknown value for loop capture $stateValue")
                            }
                        }
                    }
                    // Unlike cmds 9, 10 and 15, the refresh here runs even when "data" is absent.
                    activity.updateUiForStates(animate = false)
                }

                else -> {}
            }

            // no data in the reply, so return the current status instead
            val jsonOutput = if (!jsonData.has("data")) {
                // Any "ver" or "cmd" put into jsonData is dropped here; only the status object is
                // sent.
                activity.getSyncWirelessWebcamStatus()
            } else {
                jsonData
            }

            return jsonOutput.toString()
        }
        return null
    }

    override fun onClose() {
        // Finishing is posted to the UI thread, so it may run after onClose has returned.
        activity.runOnUiThread { finishOnClose(activity) }
    }

    companion object {
        /**
         * Static wrapper called from the posted lambda for cmd 4.
         */
        @JvmStatic fun toggleSensorOnCommand(activity: WebcamActivity) {
            activity.toggleSensor()
        }

        @JvmStatic fun finishOnClose(activity: WebcamActivity) {
            Log.d(WebcamActivity.TAG, "calling onClose for ipCamera")
            // Closes this activity and the others below it in the same task.
            activity.finishAffinity()
        }
    }
}
