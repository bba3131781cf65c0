/*
 * Reads and writes camera settings through a content provider, with one URI per setting. Reads go
 * through getCameraSetting, which queries <path>/<setting> and flattens each row's value into a
 * list of strings. "setting_status" gives the current value as the first entry. "setting_update"
 * gives an option list, or, when exactly two entries come back, a maximum in the second entry.
 * Writes go through setCameraSetting to "setting_update"/<setting>. The public accessors turn
 * these strings into Int or Boolean with fixed fallbacks, and the toggles read the current state
 * before writing its inverse.
 */
package com.motorola.motcameradesktop.webcam

import android.content.ContentValues
import android.content.Context
import android.net.Uri
import android.util.Log
import com.motorola.motcameradesktop.Util

/**
 * Holds no state beyond its constants, so every accessor call is a fresh provider round trip and
 * nothing is cached between calls.
 */
object DesktopSettingsControl {
    private val TAG = DesktopSettingsControl::class.simpleName

    /** Content provider through which settings are read and updated */
    private val CONTENT_URI_PATH: Uri =
        Uri.parse("content://com.motorola.motcameradesktop.SettingsContentProvider")

    /**
     * Returns one string per row of the query, and the list is never empty: a null cursor, no rows
     * or every row failing all give [""], so callers can index [0] without a check. INT and
     * BOOLEAN values are read with getInt and turned into text, so a true flag arrives as "1". A
     * row with an unknown value_type still adds "". For example, two INT rows 0 and 8 give ["0",
     * "8"].
     */
    private fun getCameraSetting(context: Context, setting: String, path: String): List<String> {
        val settingValues = ArrayList<String>()
        val uri = CONTENT_URI_PATH.buildUpon().appendPath(path).appendPath(setting).build()
        if (Util.DEBUG) {
            Log.d(TAG, "Query with uri: $uri")
        }
        val cursor = context.contentResolver.query(uri, null, null, null)
        while (cursor != null && cursor.moveToNext()) {
            var value = ""
            // A missing column makes getColumnIndexOrThrow throw; that row is logged and skipped,
            // and the loop moves on to the next row.
            try {
                val type =
                    cursor.getString(cursor.getColumnIndexOrThrow("type"))
                val valueType =
                    cursor.getString(cursor.getColumnIndexOrThrow("value_type"))

                when (valueType) {
                    "STRING" -> {
                        value =
                            cursor.getString(cursor.getColumnIndexOrThrow("value"))
                    }
                    "INT", "BOOLEAN" -> {
                        value =
                            cursor.getInt(cursor.getColumnIndexOrThrow("value"))
                                .toString()
                    }
                }
                settingValues.add(value)
                if (Util.DEBUG) {
                    Log.d(TAG, "Got type: $type value_type: $valueType and value: $value")
                }
            } catch (e: Exception) {
                Log.e(TAG, "Failed to parse data: ${e.message}")
            }
        }
        cursor?.close()
        if (settingValues.size == 0) {
            Log.e(TAG, "No values found for $setting")
            settingValues.add("")
        }
        return settingValues
    }
    /**
     * Sends a single update to setting_update/<settingName> with the value under "value". Only Int
     * and String are accepted; any other type returns false before the provider is called. Success
     * needs exactly one updated row, so a result of 0 or of several rows counts as failure. The
     * public setters ignore this result.
     */
    private fun setCameraSetting(context: Context, settingName: String, value: Any): Boolean {
        val uri = CONTENT_URI_PATH.buildUpon().appendPath("setting_update").appendPath(settingName).build()
        if (Util.DEBUG) {
            Log.d(TAG, "Update with uri: $uri")
        }
        val updateValue = ContentValues()
        when (value) {
            is Int -> updateValue.put("value", value)
            is String -> updateValue.put("value", value)
            else -> {
                Log.e(TAG, "Unsupported type")
                return false
            }
        }
        if (context.contentResolver.update(
                uri, updateValue,
                null, null
            )
            != 1
        ) {
            Log.e(TAG, "Can't update $settingName with value: $value")
            return false
        }
        return true
    }
    /** Access functions */
    fun getBlurStrength(ctx: Context): Int {
        // An empty or non-numeric first entry, including the [""] returned when nothing is found,
        // falls back to 0.
        return getCameraSetting(ctx, "camera_blur_strength", "setting_status")[0].toIntOrNull() ?: 0
    }

    fun getBlurStrengthMax(ctx: Context): Int {
        // A list of any other size, including the one-entry [""] returned by an empty query,
        // yields 0. toInt throws if the second entry is not numeric.
        val result = getCameraSetting(ctx, "camera_blur_strength", "setting_update")
        // second entry holds the maximum
        return if (result.size == 2) {
            result[1].toInt()
        } else {
            Log.e(TAG, "Unexpected size(${result.size}) for max blur")
            0
        }
    }

    fun getCameraSelect(ctx: Context): String {
        return getCameraSetting(ctx, "camera_select", "setting_status")[0]
    }

    fun getCameraSelectOptions(ctx: Context): List<String> {
        return getCameraSetting(ctx, "camera_select", "setting_update")
    }

    fun getCameraZoom(ctx: Context): Int {
        return getCameraSetting(ctx, "camera_zoom", "setting_status")[0].toIntOrNull() ?: 0
    }

    /**
     * When there is no usable maximum this returns 100, unlike the 0 used for blur, so cmd 9 then
     * accepts zoom values from 0 to 100.
     */
    fun getCameraZoomMax(ctx: Context): Int {
        val result = getCameraSetting(ctx, "camera_zoom", "setting_update")
        // second entry holds the maximum
        return if (result.size == 2) {
            result[1].toInt()
        } else {
            Log.e(TAG, "Unexpected size(${result.size}) for max zoom")
            100
        }
    }

    fun getRotation(ctx: Context): Int {
        return getCameraSetting(ctx, "camera_rotate", "setting_status")[0].toIntOrNull() ?: 0
    }

    fun getSubjectTrackingMovement(ctx: Context): Int {
        return getCameraSetting(ctx, "camera_subject_tracking_movement", "setting_status")[0].toIntOrNull() ?: 0
    }

    fun getSubjectTrackingRoi(ctx: Context): Int {
        return getCameraSetting(ctx, "camera_subject_tracking_roi", "setting_status")[0].toIntOrNull() ?: 0
    }

    fun isBlurEnabled(ctx: Context): Boolean {
        // Only the exact text "1" counts as enabled; "", "0" or any other text reads as false.
        return getCameraSetting(ctx, "camera_blur", "setting_status")[0] == "1"
    }

    /**
     * An empty query returns [""], which has size 1, so support is reported only when the provider
     * returns exactly two entries.
     */
    fun isBlurSupported(ctx: Context): Boolean {
        // Check for max to assess for support
        return getCameraSetting(ctx, "camera_blur", "setting_update")
            .size == 2
    }

    fun isFreezeFrameEnabled(ctx: Context): Boolean {
        return getCameraSetting(ctx, "camera_freeze", "setting_status")[0] == "1"
    }

    /**
     * Uses the same two-entry test as isBlurSupported.
     */
    fun isFreezeFrameSupported(ctx: Context): Boolean {
        // check update (eg, max values)
        return getCameraSetting(ctx, "camera_freeze", "setting_update")
            .size == 2
    }

    fun isFreezeLoopFrameEnabled(ctx: Context): Boolean {
        return getCameraSetting(ctx, "camera_freeze_loop", "setting_status")[0] == "1"
    }

    fun isFreezeLoopFrameRecording(ctx: Context): Boolean {
        return getCameraSetting(ctx, "camera_freeze_loop_record", "setting_status")[0] == "1"
    }

    fun isMuteEnabled(ctx: Context): Boolean {
        return getCameraSetting(ctx, "camera_mute", "setting_status")[0] == "1"
    }

    fun isSubjectTrackingEnabled(ctx: Context): Boolean {
        return getCameraSetting(ctx, "camera_subject_tracking", "setting_status")[0] == "1"
    }

    fun setBlurStrength(ctx: Context, blurStrength: Int) {
        setCameraSetting(ctx, "camera_blur_strength", blurStrength)
    }

    fun setCameraSelect(ctx: Context, select: String) {
        setCameraSetting(ctx, "camera_select", select)
    }

    fun setCameraZoom(ctx: Context, zoom: Int) {
        setCameraSetting(ctx, "camera_zoom", zoom)
    }

    fun setFreezeFrameLoopCapture(captureState: Int, ctx: Context) {
        // captureState is passed through unchecked; WebcamCommandHandler only sends 0 or 1.
        setCameraSetting(ctx, "camera_freeze_loop_record", captureState)
    }

    fun setRotation(ctx: Context, rotation: Int) {
        // Reads the current rotation first and writes only when it differs, so a repeated call
        // with the same value costs one query and no update.
        if (rotation != getRotation(ctx)) {
            setCameraSetting(ctx, "camera_rotate", rotation)
        }
    }

    fun setSubjectTrackingMovement(ctx: Context, movement: Int) {
        setCameraSetting(ctx, "camera_subject_tracking_movement", movement)
    }

    fun setSubjectTrackingRoi(ctx: Context, roi: Int) {
        setCameraSetting(ctx, "camera_subject_tracking_roi", roi)
    }

    fun setSubjectTracking(ctx: Context, tracking: Boolean) {
        // Booleans are sent as 1 or 0 because setCameraSetting accepts only Int or String.
        setCameraSetting(ctx, "camera_subject_tracking", if (tracking) 1 else 0)
    }
    /** Convenience functions */
    fun toggleVideoMute(ctx: Context) {
        // The current state and the new value are two separate provider calls: the read comes
        // first, then its inverse is written as 0 or 1.
        setCameraSetting(ctx, "camera_mute", if (isMuteEnabled(ctx)) 0 else 1)
    }

    fun toggleFreezeFrame(ctx: Context) {
        setCameraSetting(ctx, "camera_freeze", if (isFreezeFrameEnabled(ctx)) 0 else 1)
    }

    fun toggleFreezeLoopFrame(ctx: Context) {
        setCameraSetting(ctx, "camera_freeze_loop", if (isFreezeLoopFrameEnabled(ctx)) 0 else 1)
    }
}
