/*
 * Keeps one app's camera settings in memory and writes them to the settings database. loadAppInfo
 * fills appInfo and a map of CameraInfo keyed by camera name from the database. onCameraOpen then
 * picks the current camInfo from that map, adding a copy of the "default_info" entry for cameras
 * it has not seen. storeAppInfo saves the app row and every map entry back. Camera open and close
 * callbacks share desktopRotation and rotatedCamInfo, so a rotation forced to 0 in phone mode is
 * put back when that camera closes.
 */
package com.motorola.motcameradesktop

import android.content.Context
import android.util.Log
import com.motorola.motcameradesktop.db.AppInfoWithCameras
import com.motorola.motcameradesktop.db.SettingsDatabase
import com.motorola.motcameradesktop.db.entity.AppInfo
import com.motorola.motcameradesktop.db.entity.CameraInfo

object PersistSettings : CameraStatus.UpdateInterface {
    private val TAG = PersistSettings::class.simpleName
    internal var appInfo = AppInfo()
    internal var camInfo = CameraInfo("default_info")
    /**
     * Rotation saved per camera id while phone mode forces it to 0; rotatedCamInfo holds the
     * CameraInfo it was taken from.
     */
    private var desktopRotation: HashMap<String, Int> = HashMap()
    private var rotatedCamInfo: HashMap<String, CameraInfo> = HashMap()
    private var cameraInfoMap: HashMap<String, CameraInfo> = HashMap()

    @Synchronized
    fun getAppInfo(): AppInfo = appInfo

    @Synchronized
    fun getCamInfo(): CameraInfo = camInfo

    @Synchronized
    fun loadAppInfo(context: Context, packageName: String) {
        // An empty package name returns at once and keeps the state of the previous load.
        if (packageName.isEmpty()) return
        var appInfoWithCameras = SettingsDatabase.get(context).appInfoDao().getAppInfoCamerasFromPackage(packageName)
        if (appInfoWithCameras == null) {
            appInfoWithCameras = AppInfoWithCameras()
        }
        appInfo = appInfoWithCameras.appInfo
        if (appInfo.packageName.isEmpty()) {
            appInfo.packageName = packageName
        }
        if (Util.DEBUG) Log.d(TAG, "Got appInfo for $packageName: $appInfo")
        // The map is rebuilt on each load, so cameras added for another package do not carry over.
        cameraInfoMap.clear()
        camInfo = CameraInfo("default_info")
        for (info in appInfoWithCameras.cameraInfoList) {
            if (Util.DEBUG) Log.d(TAG, "Adding camId: $info")
            cameraInfoMap[info.cameraName] = info
        }
        // onCameraOpen depends on this key being present, so an app with no stored default still
        // gets the fresh camInfo under "default_info".
        if (!cameraInfoMap.containsKey("default_info")) {
            if (Util.DEBUG) Log.d(TAG, "using default cam info: $camInfo")
            cameraInfoMap["default_info"] = camInfo
        }
    }

    @Synchronized
    override fun onCameraClose(ctx: Context, cameraId: String) {
        // remove() means a saved rotation is restored once only. It is written back into the
        // camera info it was taken from.
        val prevOrientation = desktopRotation.remove(cameraId)
        val rotatedInfo = rotatedCamInfo.remove(cameraId)
        if (prevOrientation != null) {
            if (Util.DEBUG) Log.d(TAG, "restore rotation value $prevOrientation for camId: $cameraId")
            (rotatedInfo ?: camInfo).rotation = prevOrientation
        }
    }

    @Synchronized
    override fun onCameraOpen(ctx: Context, cameraId: String, packageName: String) {
        // Precondition: loadAppInfo must have run, or the "default_info" lookup below throws. id 0
        // marks the copy as unsaved, so storeAppInfo inserts it instead of updating the default's
        // row.
        if (!cameraInfoMap.containsKey(cameraId)) {
            val sensorType = CameraStatus.openCameraType
            // Unknown and satellite sensors fall back to the main sensor
            cameraInfoMap[cameraId] = cameraInfoMap["default_info"]!!.copy(
                cameraName = cameraId,
                id = 0L,
                selectedSensor = if (sensorType == null || sensorType == CameraStatus.SensorType.SENSOR_SAT) CameraStatus.SensorType.SENSOR_MAIN else sensorType
            )
        }

        val curCamInfo = cameraInfoMap[cameraId]
        if (curCamInfo != null) {
            camInfo = curCamInfo
            camInfo.cameraOpenCount += 1
            // In phone mode the rotation is saved before being zeroed, and onCameraClose writes it
            // back.
            if (CameraStatus.getRunningMode(cameraId) == CameraStatus.RunningMode.PHONE) {
                desktopRotation[cameraId] = camInfo.rotation
                rotatedCamInfo[cameraId] = camInfo
                if (Util.DEBUG) Log.d(TAG, "force 0 rotation for camId: $cameraId, previously ${camInfo.rotation}")
                camInfo.rotation = 0
            }
            Log.d(TAG, "Camera open count is ${curCamInfo.cameraOpenCount} for camId: $cameraId")
        }
    }

    @Synchronized
    fun storeAppInfo(context: Context) {
        val appInfoDao = SettingsDatabase.get(context).appInfoDao()
        val camInfoDao = SettingsDatabase.get(context).cameraInfoDao()
        if (Util.DEBUG) Log.d(TAG, "Storing app info for $appInfo")
        // id 0 means the row is not in the database yet; the insert returns the new row id. The
        // app row is handled first so that appInfo.id is set before camera rows are linked to it
        // through appId below.
        if (appInfo.id == 0L) {
            appInfo.id = appInfoDao.insert(appInfo)
        } else {
            appInfoDao.update(appInfo)
        }
        for ((_, value) in cameraInfoMap) {
            if (value.id == 0L) {
                value.appId = appInfo.id
                value.id = camInfoDao.insert(value)
            } else {
                camInfoDao.update(value)
            }
            if (Util.DEBUG) Log.d(TAG, "Stored cam info for $value")
        }
    }
}
