/*
 * Buffers camera usage counts in memory and later folds them into values stored through a content
 * provider. countMetricPref adds to the buffers: the desktop-mode and video-effects metrics are
 * counted per current app package, and any other name is counted by the name itself.
 * writeMetricPref runs on a background thread under the object's monitor, the same lock
 * countMetricPref takes. It binds the resolver and preference name, adds buffered numbers to
 * stored ints or merges package counts into stored "package-count" strings, and then empties each
 * buffer it wrote. The get/set and clear methods use the lateinit resolver and mName, so they
 * throw until writeMetricPref has bound them at least once.
 */
package com.motorola.motcameradesktop.instrumentation

import android.content.ContentResolver
import android.content.Context
import android.util.Log
import com.motorola.motcameradesktop.PersistSettings
import com.motorola.motcameradesktop.Util

object CameraDesktopCheckInPrefs {
    private val TAG = "CameraDesktopCheckInPrefs"
    private lateinit var mName: String
    private val appWebcamMetrics: MutableMap<String, Int> = mutableMapOf()
    private val appDmcMetrics: MutableMap<String, Int> = mutableMapOf()
    private val appVecpMetrics: MutableMap<String, Int> = mutableMapOf()

    private lateinit var resolver: ContentResolver

    private val keys: List<String> = listOf("total_usb_webcam_count", "total_wireless_webcam_count",
        "total_desktop_mode_camera_count", "total_video_effects_camera_phone_count")

    /**
     * Adds one use for the package in PersistSettings.appInfo in the given map; its first use
     * stores 1.
     */
    private fun addMetric(map: MutableMap<String, Int>) {
        val key = PersistSettings.appInfo.packageName
        if (map[key] == null) {
            map[key] = 1
        } else {
            map[key] = map.getValue(key) + 1
        }
    }

    /**
     * Initialize the given preferences
     */
    private fun initMultiPreferences(context: Context) {
        resolver = context.contentResolver
        mName = "camera_desktop_checkin_preference"
    }

    // Merges the pending per-package counts into the stored "package-count" list
    private fun updateSharedPrefs(key: String, metrics: MutableMap<String, Int>) {
        // Example: stored "a-2, b-1" merged with buffered {b=3, c=1} gives "a-2, b-4, c-1".
        var value = getString(key, "")
        value = if (value.isEmpty()) {
            // Nothing stored yet, so the buffered map is written as it stands; joinToString
            // separates entries with ", ".
            metrics.toList().joinToString { (it.first + "-" + it.second.toString()) }
        } else {
            val currentMap: MutableMap<String, Int> = mutableMapOf()
            // Each entry is split at "-", and the key is trimmed to drop the space that the ", "
            // separator leaves.
            value.trim().split(",")
                .forEach { mapPairString -> mapPairString.split("-")
                    .let { mapPair ->
                        currentMap[mapPair[0].trim()] = mapPair[1].toInt()
                    }
                }
            metrics.keys.forEach { newEntryPackage ->
                val newEntryValue = metrics.getValue(newEntryPackage)
                if (currentMap[newEntryPackage] != null) {
                    val currentValue = currentMap.getValue(newEntryPackage)
                    currentMap[newEntryPackage] = currentValue + newEntryValue
                } else {
                    currentMap[newEntryPackage] = newEntryValue
                }
            }

            // Order follows currentMap insertion: stored packages first, then new ones.
            currentMap.toList().joinToString { (it.first + "-" + it.second.toString()) }
        }

        setString(key, value)
        Log.d(TAG, "shared preferences updated with key: $key , value: ${getString(key, "")}")
        // Clearing after the write keeps the same counts from being added again on the next flush.
        metrics.clear()
    }

    fun clearPreferences() {
        val queryUri =
            CheckInPrefsProvider.createQueryUri(
                mName,
                "",
                5
            )

        resolver.delete(queryUri, null /* where */, null /* selectionArgs */)
        Log.d(TAG, "clearPrefs")
    }

    /**
     * Holds the same lock that writeMetricPref's thread takes, so a count cannot change while a
     * flush reads or clears the maps.
     */
    @Synchronized
    fun countMetricPref(nameOfMetric: String?) {
        if (nameOfMetric == null) {
            return
        }
        if (nameOfMetric == "total_desktop_mode_camera_count") {
            addMetric(appDmcMetrics)
            return
        } else if (nameOfMetric == "total_video_effects_camera_phone_count") {
            addMetric(appVecpMetrics)
            return
        }

        // Names other than the two per-package metrics are counted by name, but only names in keys
        // are ever flushed.
        if (appWebcamMetrics[nameOfMetric] == null) {
            appWebcamMetrics[nameOfMetric] = 1
        } else {
            appWebcamMetrics[nameOfMetric] = appWebcamMetrics.getValue(nameOfMetric) + 1
        }
    }

    fun writeMetricPref(context: Context) {
        Thread { synchronized(CameraDesktopCheckInPrefs) {
            try {
                // Rebinds the resolver and name on every flush, using the application context.
                initMultiPreferences(context.applicationContext)
                keys.forEach { metricName ->
                    if (metricName == "total_desktop_mode_camera_count") {
                        if (appDmcMetrics.isNotEmpty()) {
                            updateSharedPrefs(metricName, appDmcMetrics)
                        }
                        // Acts as continue: per-package metrics skip the int handling below.
                        return@forEach
                    } else if (metricName == "total_video_effects_camera_phone_count") {
                        if (appVecpMetrics.isNotEmpty()) {
                            updateSharedPrefs(metricName, appVecpMetrics)
                        }
                        return@forEach
                    }

                    // Example: stored 3 plus buffered 2 is written back as 5, then the entry is
                    // dropped so it is not added twice.
                    if (appWebcamMetrics[metricName] != null) {
                        setInt(metricName, getInt(metricName, 0) +
                                appWebcamMetrics.getValue(metricName))
                        Log.d(TAG, "shared preferences updated with key: $metricName , value: ${getInt(metricName, -1)}")
                        appWebcamMetrics.remove(metricName)
                    }
                }
            } catch (e: Exception) {
                // Counts not yet written stay buffered for the next call.
                Log.e(TAG, "Fail to write metric preference: $e")
            }
        } }.start()
    }


    /**
     * Only in debug builds: raises "times" and records the current time under the new count, so
     * the third call stores times=3 and time-3.
     */
    fun debugCheckIn(context: Context) {
        if (Util.DEBUG) {
            val prefs = context.getSharedPreferences("debug", Context.MODE_PRIVATE)
            var times = prefs.getInt("times", 0)
            prefs.edit()
                .putInt("times", ++times)
                .putLong("time-$times", System.currentTimeMillis())
                .apply()
        }
    }


    /**
     * Same debug counter as debugCheckIn, but under "work_times" and "work_time-N".
     */
    fun debugWork(context: Context) {
        if (Util.DEBUG) {
            val prefs = context.getSharedPreferences("debug", Context.MODE_PRIVATE)
            var times = prefs.getInt("work_times", 0)
            prefs.edit()
                .putInt("work_times", ++times)
                .putLong("work_time-$times", System.currentTimeMillis())
                .apply()
        }
    }

    /**
     * Queries the provider for key in mName and lets CheckInPrefsProvider turn the cursor into an
     * int, passing defaultValue along.
     */
    fun getInt(
        key: String,
        defaultValue: Int
    ): Int {
        val queryUri =
            CheckInPrefsProvider.createQueryUri(
                mName,
                key,
                2
            )
        val cursor =
            CheckInPrefsProvider.performQuery(queryUri, resolver)
        return CheckInPrefsProvider.extractIntFromCursor(cursor, defaultValue)
    }

    fun getString(key: String, defaultValue: String): String {
        val queryUri =
            CheckInPrefsProvider.createQueryUri(
                mName,
                key,
                1
            )
        val cursor =
            CheckInPrefsProvider.performQuery(queryUri, resolver)
        return CheckInPrefsProvider.extractStringFromCursor(cursor, defaultValue)
    }

    fun setInt(
        key: String,
        value: Int
    ) {
        val queryUri =
            CheckInPrefsProvider.createQueryUri(
                mName,
                key,
                2
            )
        val values = CheckInPrefsProvider.createContentValues(
                key,
                value
            )
        // Writes through update on the provider, with no selection.
        resolver.update(queryUri, values, null, null)
    }

    fun setString(
        key: String,
        value: String
    ) {
        val queryUri =
            CheckInPrefsProvider.createQueryUri(
                mName,
                key,
                1
            )
        val values = CheckInPrefsProvider.createContentValues(key, value)
        resolver.update(queryUri, values, null, null)
    }
}
