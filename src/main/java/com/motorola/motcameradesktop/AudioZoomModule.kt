/*
 * Keeps the platform audio zoom in step with the persisted audioSuppression setting by sending a
 * key=value parameter string to AudioManager. The constructor applies the current state at once.
 * Each handleCommand either reapplies the state after the setting changes or, while it stays on,
 * resends it at most every five seconds. close sends the disable string.
 */
package com.motorola.motcameradesktop

import android.content.Context
import android.media.AudioManager
import android.os.SystemClock
import android.util.Log

import org.json.JSONArray
import org.json.JSONObject

class AudioZoomModule(context: Context) : ModuleInterface {
    private var lastTimeUpdate = 0L
    private var audioManager: AudioManager
    /**
     * A cached copy of the setting; comparing it with the live value is how handleCommand spots a
     * change.
     */
    private var isZoomEnabledInHal = PersistSettings.camInfo.audioSuppression

    companion object {
        private val TAG = AudioZoomModule::class.simpleName
    }

    init {
        audioManager = context.applicationContext.getSystemService(Context.AUDIO_SERVICE) as AudioManager
        // Sends enable=1 even when the setting is off; only the zoom factor, 1.0, reflects the off
        // state.
        setZoom(true, getZoomLevel())
    }

    override fun handleCommand(jsonInput: JSONObject, jsonOutput: JSONObject): Boolean {
        // After a change, the new state is sent straight away, and this branch does not reset
        // lastTimeUpdate.
        if (isZoomEnabledInHal != PersistSettings.camInfo.audioSuppression) {
            isZoomEnabledInHal = PersistSettings.camInfo.audioSuppression
            setZoom(true, getZoomLevel())
        } else if (isZoomEnabledInHal) {
            // 5e9 nanoseconds is five seconds. Because lastTimeUpdate starts at 0, the first
            // unchanged enabled call resends at once if the device has been up longer than five
            // seconds.
            if (SystemClock.elapsedRealtimeNanos() - lastTimeUpdate > 5e9) { // 5s
                lastTimeUpdate = SystemClock.elapsedRealtimeNanos()
                setZoom(true, getZoomLevel())
            }
        }
        // Always reports success, whichever branch ran.
        return true
    }

    private fun setZoom(enabled: Boolean, zoomFactor: Float = 8f) {
        // For example, setZoom(true, 8f) builds "audio_zoom_enable=1;zoom_factor=8.0".
        val value: String = "audio_zoom_enable=" + (if (enabled) 1 else 0) +
                ";zoom_factor=" + zoomFactor
        Log.d(TAG, "Setting audio string: $value")
        audioManager.setParameters(value)
    }

    private fun getZoomLevel(): Float {
        return if (isZoomEnabledInHal) {
            8.0f
        } else {
            1.0f
        }
    }

    override fun getMetadataFilters(request: JSONArray, result: JSONArray) {
        // NOOP
    }

    override fun close() {
        // Uses the default factor of 8, but enable=0 turns the zoom off.
        setZoom(false)
    }
}
