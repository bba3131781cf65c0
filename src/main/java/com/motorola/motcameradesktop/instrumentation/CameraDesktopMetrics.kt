/*
 * Gathers the stored usage counters into a string table and publishes them as one check-in event,
 * then clears the stored values. sendCameraDesktopEvent reads each counter through
 * CameraDesktopCheckInPrefs and caps the two integer counts at 50. It copies the per-package
 * strings as they are and adds the app's version code. buildAndSendCheckinEvent then publishes the
 * table on a background thread.
 */
package com.motorola.motcameradesktop.instrumentation

import android.content.Context
import android.content.pm.PackageManager
import android.util.Log
import java.util.Hashtable

object CameraDesktopMetrics {

    /**
     * Copies every table entry into one event, publishes it, and clears the stored preferences
     * only after the publish returns.
     */
    private fun buildAndSendCheckinEvent(table: Hashtable<String, String>?, context: Context) {
        // An empty table publishes nothing and leaves stored counts in place.
        if (table == null || table.isEmpty()) {
            Log.d("CameraDesktopMetrics", "No instrumentation. table is null or empty")
            return
        }

        val resolver = context.applicationContext.contentResolver

        Thread {
            try {
                val iter = table.keys.iterator()

                val startTime = System.currentTimeMillis()
                val checkinEvent = CheckinEventWrapper("MOT_CAMERA_DESKTOP", "DailyStats", "1.0")

                while (iter.hasNext()) {
                    val key: String = iter.next()
                    checkinEvent.setValue(key, table[key])
                }
                checkinEvent.publish(resolver)

                Log.v(
                    "CameraDesktopMetrics",
                    "publish event: tag =MOT_CAMERA_DESKTOP, id =DailyStats, version = 1.0, timestamp = "
                        + startTime
                )
                Log.v("CameraDesktopMetrics", "table: $table")

                CameraDesktopCheckInPrefs.clearPreferences()
            } catch (e: Exception) {
                Log.e("CameraDesktopMetrics", "checkinEvent exception $e")
            }
        }.start()
    }

    fun sendCameraDesktopEvent(context: Context) {
        val prefs = CameraDesktopCheckInPrefs
        prefs.debugCheckIn(context)
        val table = Hashtable<String, String>()
        val usbwMetric = prefs.getInt("total_usb_webcam_count", 0)
        if (usbwMetric > 0) {
            // Caps the count: 73 becomes "50" and 12 stays "12", while zero or less is left out.
            table["usbw"] = if (usbwMetric > 50) "50" else usbwMetric.toString()
        }

        val wwMetric = prefs.getInt("total_wireless_webcam_count", 0)
        if (wwMetric > 0) {
            table["ww"] = if (wwMetric > 50) "50" else wwMetric.toString()
        }

        val dmcMetric: String = prefs.getString("total_desktop_mode_camera_count", "")
        // An empty string means no per-package counts were stored.
        if (dmcMetric.isNotEmpty()) {
            table["dmc"] = dmcMetric
        }

        val vecpMetric: String = prefs.getString("total_video_effects_camera_phone_count", "")
        if (vecpMetric.isNotEmpty()) {
            table["vecp"] = vecpMetric
        }

        try {
            val info = context.packageManager.getPackageInfo(context.packageName, 0)
            // If the package lookup fails, the version entry is missing but the event is still
            // sent.
            table["1.0"] = info.longVersionCode.toString()
        } catch (e: PackageManager.NameNotFoundException) {
            Log.e("CameraDesktopMetrics", "error trying to get package version")
            e.printStackTrace()
        }

        Log.d("CameraDesktopMetrics", "metrics hashmap:\n $table")
        buildAndSendCheckinEvent(table, context.applicationContext)
    }
}
