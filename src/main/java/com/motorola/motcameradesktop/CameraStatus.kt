/*
 * Tracks which camera is open, in which running mode and for which package, and tells registered
 * listeners when a camera opens, closes or is swapped by a session restart. A per-device table,
 * chosen once at init, maps camera ids to sensor types. Characteristics fetched through
 * CameraManager are cached so that lens facing and active-array rectangles can be read without
 * further service calls. onCameraOpen runs a chain of gates, then records the effective id and its
 * original-id links under cameraIdsLock; onCameraClose and onSessionRestartDone remove or rewrite
 * those entries, and listener callbacks run under the object's own monitor.
 */
package com.motorola.motcameradesktop

import android.annotation.SuppressLint
import android.content.Context
import android.hardware.camera2.CameraCharacteristics
import android.hardware.camera2.CameraManager
import android.os.SystemProperties
import android.util.Log
import com.motorola.motcameradesktop.db.entity.PhoneMode
import java.util.NoSuchElementException

/**
 * Suppresses the lint warning about a Context kept in a static field; appCtx holds the application
 * context and is cleared once the last open camera closes.
 */
@SuppressLint("StaticFieldLeak")
object CameraStatus {
    private val TAG = CameraStatus::class.simpleName

    /**
     * Stored per open camera in cameraOpenMap; UNKNOWN is what getRunningMode returns for an id
     * that is not open, and the default mode when a session restart finds no prior entry.
     */
    enum class RunningMode {
        DESKTOP,
        PHONE,
        UNKNOWN
    }

    /**
     * Only SENSOR_UW, SENSOR_MAIN and SENSOR_TELE override getSatZoomIndex, giving 0, 1 and 2;
     * every other constant falls through to the default below.
     */
    enum class SensorType {
        SENSOR_UW {
            override fun getSatZoomIndex(): Int {
                return 0
            }
        },
        SENSOR_MAIN {
            override fun getSatZoomIndex(): Int {
                return 1
            }
        },
        SENSOR_TELE {
            override fun getSatZoomIndex(): Int {
                return 2
            }
        },
        SENSOR_FRONT,
        SENSOR_FRONT_UW,
        SENSOR_SAT,
        SENSOR_RTB,
        SENSOR_FRONT_CLI,
        SENSOR_FRONT_UW_CLI,
        SENSOR_FRONT_TELE_CLI;

        /**
         * Default for every sensor type that has no zoom index of its own.
         */
        open fun getSatZoomIndex(): Int {
            return -1
        }
    }

    /**
     * Guards cameraOpenMap and both original-id maps; listener iteration uses the object's monitor
     * instead, so the two locks are never held for the same step.
     */
    private val cameraIdsLock = Object()
    /**
     * Keyed by the effective (override) id. onCameraOpen refuses while it is non-empty, so it
     * holds at most one entry through that path, and keys.first() is the open camera.
     */
    private val cameraOpenMap = LinkedHashMap<String, RunningMode>()
    /**
     * Holds a pair only when the original id differs from the effective one; a missing entry means
     * the camera was opened under its own id.
     */
    private val originalIdToOverrideIdMap = LinkedHashMap<String, String>()
    /**
     * Keyed by the original id the client asked for, not the effective id.
     */
    private val originalIdToPackageNameMap = LinkedHashMap<String, String>()
    private val listeners = arrayListOf<UpdateInterface>()
    /**
     * Filled lazily by cacheCameraCharacteristics; no code here evicts entries.
     */
    private val cachedCharacteristics = hashMapOf<String, CameraCharacteristics>()
    /**
     * Keyed by sensor type, not id, so if two ids share a type, the one cached last wins.
     */
    private var cachedActiveArrayMap =
        hashMapOf<SensorType, CropRect>()

    /**
     * Device names checked by deviceUsesZoomRatioControl; plain string equality against
     * Util.deviceName.
     */
    private val deviceUsesZoomRatio: Array<String> = arrayOf(
        "berlin",
        "berlna",
        "xpeng",
        "hiphi",
        "hiphic",
        "hiphid",
        "dubai",
        "tundra",
        "eqs",
        "li",
        "rtwo",
        "bronco",
        "zeekr",
        "lynkco",
        "bangkk",
        "fogos",
        "eqe",
        "arcfox",
        "ctwo",
        "malmo",
        "tank"
    )

    /**
     * Camera id strings per device name. The same id means different sensors on different devices,
     * and ids may be missing, so lookups must go through cameraIdToTypeMap rather than assuming an
     * id layout.
     */
    private val cameraIdToTypePerDeviceMap: HashMap<String, HashMap<String, SensorType>> = hashMapOf(
        "burton" to hashMapOf(
            "0" to SensorType.SENSOR_MAIN,
            "1" to SensorType.SENSOR_FRONT,
            "2" to SensorType.SENSOR_UW,
            "3" to SensorType.SENSOR_TELE,
            "4" to SensorType.SENSOR_SAT,
            "7" to SensorType.SENSOR_RTB
        ),
        "nio" to hashMapOf(
            "0" to SensorType.SENSOR_MAIN,
            "1" to SensorType.SENSOR_FRONT,
            "2" to SensorType.SENSOR_UW,
            "4" to SensorType.SENSOR_FRONT_UW,
            "5" to SensorType.SENSOR_SAT,
            "7" to SensorType.SENSOR_RTB
        ),
        "pstar" to hashMapOf(
            "0" to SensorType.SENSOR_MAIN,
            "1" to SensorType.SENSOR_FRONT,
            "2" to SensorType.SENSOR_UW,
            "3" to SensorType.SENSOR_TELE,
            "4" to SensorType.SENSOR_SAT,
            "6" to SensorType.SENSOR_RTB
        ),
        "berlin" to hashMapOf(
            "0" to SensorType.SENSOR_MAIN,
            "1" to SensorType.SENSOR_FRONT,
            "2" to SensorType.SENSOR_TELE,
            "3" to SensorType.SENSOR_UW,
            "4" to SensorType.SENSOR_SAT
        ),
        "berlna" to hashMapOf(
            "0" to SensorType.SENSOR_MAIN,
            "1" to SensorType.SENSOR_FRONT,
            "3" to SensorType.SENSOR_UW,
            "4" to SensorType.SENSOR_SAT
        ),
        "xpeng" to hashMapOf(
            "0" to SensorType.SENSOR_MAIN,
            "1" to SensorType.SENSOR_FRONT,
            "3" to SensorType.SENSOR_UW,
            "4" to SensorType.SENSOR_SAT
        ),
        "hiphi" to hashMapOf(
            "0" to SensorType.SENSOR_MAIN,
            "1" to SensorType.SENSOR_FRONT,
            "2" to SensorType.SENSOR_UW,
            "4" to SensorType.SENSOR_SAT
        ),
        "hiphic" to hashMapOf(
            "0" to SensorType.SENSOR_MAIN,
            "1" to SensorType.SENSOR_FRONT,
            "2" to SensorType.SENSOR_UW,
            "4" to SensorType.SENSOR_SAT
        ),
        "hiphid" to hashMapOf(
            "0" to SensorType.SENSOR_MAIN,
            "1" to SensorType.SENSOR_FRONT,
            "2" to SensorType.SENSOR_UW,
            "4" to SensorType.SENSOR_SAT
        ),
        "dubai" to hashMapOf(
            "0" to SensorType.SENSOR_MAIN,
            "1" to SensorType.SENSOR_FRONT,
            "2" to SensorType.SENSOR_UW,
            "4" to SensorType.SENSOR_SAT
        ),
        "tundra" to hashMapOf(
            "0" to SensorType.SENSOR_MAIN,
            "1" to SensorType.SENSOR_FRONT,
            "3" to SensorType.SENSOR_UW,
            "4" to SensorType.SENSOR_SAT
        ),
        "eqs" to hashMapOf(
            "0" to SensorType.SENSOR_MAIN,
            "1" to SensorType.SENSOR_FRONT,
            "2" to SensorType.SENSOR_UW,
            "3" to SensorType.SENSOR_TELE,
            "4" to SensorType.SENSOR_SAT
        ),
        "li" to hashMapOf(
            "0" to SensorType.SENSOR_MAIN,
            "1" to SensorType.SENSOR_FRONT,
            "2" to SensorType.SENSOR_UW,
            "3" to SensorType.SENSOR_FRONT_CLI,
            "4" to SensorType.SENSOR_FRONT_UW_CLI,
            "5" to SensorType.SENSOR_SAT
        ),
        "rtwo" to hashMapOf(
            "0" to SensorType.SENSOR_MAIN,
            "1" to SensorType.SENSOR_FRONT,
            "2" to SensorType.SENSOR_UW,
            "3" to SensorType.SENSOR_TELE,
            "4" to SensorType.SENSOR_SAT
        ),
        "bronco" to hashMapOf(
            "0" to SensorType.SENSOR_MAIN,
            "1" to SensorType.SENSOR_FRONT,
            "2" to SensorType.SENSOR_UW,
            "4" to SensorType.SENSOR_SAT
        ),
        "zeekr" to hashMapOf(
            "0" to SensorType.SENSOR_MAIN,
            "1" to SensorType.SENSOR_FRONT,
            "2" to SensorType.SENSOR_UW,
            "3" to SensorType.SENSOR_FRONT_CLI,
            "4" to SensorType.SENSOR_FRONT_UW_CLI,
            "5" to SensorType.SENSOR_SAT
        ),
        "lynkco" to hashMapOf(
            "0" to SensorType.SENSOR_MAIN,
            "1" to SensorType.SENSOR_FRONT,
            "2" to SensorType.SENSOR_UW,
            "3" to SensorType.SENSOR_FRONT_CLI,
            "4" to SensorType.SENSOR_FRONT_UW_CLI
        ),
        "bangkk" to hashMapOf(
            "0" to SensorType.SENSOR_MAIN, "1" to SensorType.SENSOR_FRONT, "2" to SensorType.SENSOR_UW
        ),
        "fogos" to hashMapOf(
            "0" to SensorType.SENSOR_MAIN, "1" to SensorType.SENSOR_FRONT
        ),
        "eqe" to hashMapOf(
            "2" to SensorType.SENSOR_MAIN, "1" to SensorType.SENSOR_FRONT
        ),
        "arcfox" to hashMapOf(
            "0" to SensorType.SENSOR_MAIN,
            "1" to SensorType.SENSOR_FRONT,
            "2" to SensorType.SENSOR_TELE,
            "5" to SensorType.SENSOR_SAT,
            "7" to SensorType.SENSOR_FRONT_CLI
        ),
        "ctwo" to hashMapOf(
            "1" to SensorType.SENSOR_FRONT,
            "2" to SensorType.SENSOR_MAIN,
            "3" to SensorType.SENSOR_UW,
            "4" to SensorType.SENSOR_SAT,
            "5" to SensorType.SENSOR_TELE
        ),
        "malmo" to hashMapOf(
            "0" to SensorType.SENSOR_MAIN, "1" to SensorType.SENSOR_FRONT, "2" to SensorType.SENSOR_UW
        ),
        "tank" to hashMapOf(
            "0" to SensorType.SENSOR_MAIN, "1" to SensorType.SENSOR_FRONT, "2" to SensorType.SENSOR_UW
        )
    )

    /**
     * Fixed at init; also the whitelist of ids that onCameraOpen will accept as an effective id.
     */
    internal val cameraIdToTypeMap: HashMap<String, SensorType>

    /**
     * An unknown device gets a two-entry fallback with "0" as main and "1" as front. Listeners are
     * added in this order, and every callback loop walks them in that order, so PersistSettings is
     * notified before ModuleControl, MuteModule and ManualZoomModule.
     */
    init {
        if (cameraIdToTypePerDeviceMap[Util.deviceName] == null) {
            Log.e(TAG, "No camera id mapping found for device: ${Util.deviceName}")
        }
        cameraIdToTypeMap = cameraIdToTypePerDeviceMap[Util.deviceName]
            ?: hashMapOf(
                "0" to SensorType.SENSOR_MAIN, "1" to SensorType.SENSOR_FRONT
            )
        Log.i(TAG, "Init for device: " + Util.deviceName)
        addListener(PersistSettings)
        addListener(ModuleControl)
        addListener(MuteModule)
        addListener(ManualZoomModule)
    }

    /**
     * Set at the start of every onCameraOpen call, even one that is then rejected, and used where
     * no Context is passed in.
     */
    private var appCtx: Context? = null

    fun isBackCameraOpen(): Boolean {
        return isCameraOpen(CameraCharacteristics.LENS_FACING_BACK)
    }

    val isFrontCameraOpen: Boolean get() {
        return isCameraOpen(CameraCharacteristics.LENS_FACING_FRONT)
    }

    /**
     * first() throws on an empty map, which is caught and returned as null; null is also returned
     * when the open id has no type entry.
     */
    val openCameraType: SensorType? get() {
        return try {
            cameraIdToTypeMap[cameraOpenMap.keys.first()]
        } catch (e: Exception) {
            null
        }
    }

    /**
     * Reverse lookup: finds the original id whose override equals the open id. Example: original
     * "0" opened as "2" leaves {"0"->"2"}, with "2" open, so "0" is returned. With no pair, the
     * open id is its own original.
     */
    val originalCameraId: String? get() {
        val sensorName: String?
        val matchedMapEntries: Map<String, String>
        synchronized(cameraIdsLock) {
            sensorName = try {
                cameraOpenMap.keys.first()
            } catch (e: NoSuchElementException) {
                null
            }
            val matchedSensor = originalIdToOverrideIdMap.filterValues { it == sensorName }
            // The matching entries are copied while the lock is held, so the checks below do not
            // read the shared map.
            matchedMapEntries = matchedSensor.entries.associate { it.key to it.value }
        }
        if(matchedMapEntries.isNotEmpty()) {
            return matchedMapEntries.keys.first()
        }
        return sensorName
    }

    fun getRunningMode(cameraId: String): RunningMode {
        return cameraOpenMap[cameraId] ?: RunningMode.UNKNOWN
    }

    fun isCliType(type: SensorType): Boolean {
        return when (type) {
            SensorType.SENSOR_FRONT_CLI,
            SensorType.SENSOR_FRONT_UW_CLI,
            SensorType.SENSOR_FRONT_TELE_CLI -> true
            else -> false
        }
    }

    /**
     * Used by hasKnifeSwitch to keep SAT and RTB ids out of the sensor count.
     */
    private fun isPhysicalCamera(type: SensorType): Boolean {
        return when (type) {
            SensorType.SENSOR_SAT,
            SensorType.SENSOR_RTB -> false
            else -> true
        }
    }

    /**
     * Counts the cached cameras that face the same way as the open side (front if the front is
     * open, otherwise back). Example: flip not closed, back cameras MAIN, UW and SAT, giving SAT a
     * hit and false; back cameras MAIN and UW only, giving a count of 2 and true. Ids without
     * cached characteristics are skipped.
     */
    fun hasKnifeSwitch(ctx: Context): Boolean {
        val lensFacing: Int = if (isFrontCameraOpen) {
            CameraCharacteristics.LENS_FACING_FRONT
        } else {
            CameraCharacteristics.LENS_FACING_BACK
        }
        var frontSatSensor = false
        var frontSensorsClosed = 0
        // Holds the isFlipClosed result despite the variable name; it decides whether CLI sensors
        // count and whether SAT blocks the result.
        val isDeviceInHalfOpenState = CliStateManager.isFlipClosed(ctx)
        for ((camId, type) in cameraIdToTypeMap) {
            val mapChars = cachedCharacteristics[camId]
            if (mapChars != null) {
                val camFacing = mapChars[CameraCharacteristics.LENS_FACING]
                if (camFacing == lensFacing) {
                    // A SAT sensor on this side blocks the result only while the flip is not
                    // closed.
                    if (type == SensorType.SENSOR_SAT && !isDeviceInHalfOpenState) {
                        frontSatSensor = true
                    }
                    // CLI sensors count only when the flip is closed; SAT and RTB never count.
                    if (isPhysicalCamera(type) &&
                        (!isCliType(type) || isDeviceInHalfOpenState)) {
                        frontSensorsClosed++
                    }
                }
            }
        }
        return (!frontSatSensor && frontSensorsClosed > 1)
    }

    /**
     * When any camera is open and the flip is closed, the answer depends on facing alone: true for
     * front, false for back. Otherwise each open id is checked against its cached LENS_FACING, and
     * an id without cached characteristics never matches.
     */
    private fun isCameraOpen(lensFacing: Int): Boolean {
        if (cameraOpenMap.isNotEmpty()) {
            val ctx = appCtx
            // With the flip closed only the front camera counts as open
            if (ctx != null && CliStateManager.isFlipClosed(ctx)) {
                return (lensFacing == CameraCharacteristics.LENS_FACING_FRONT)
            }
        }
        synchronized(cameraIdsLock) {
            for (entry in cameraOpenMap) {
                val currType = cameraIdToTypeMap[entry.key]
                // For this one device name an open SAT id answers back-facing; facings other than
                // front and back fall through to the cached check below.
                if ((currType == SensorType.SENSOR_SAT) && (Util.deviceName == "arcfox")) {
                    // SAT camera is treated as back camera
                    when (lensFacing) {
                        CameraCharacteristics.LENS_FACING_FRONT -> {
                            return false
                        }
                        CameraCharacteristics.LENS_FACING_BACK -> {
                            return true
                        }
                    }
                }
                val mapChars = cachedCharacteristics[entry.key]
                if (mapChars != null) {
                    val camFacing = mapChars[CameraCharacteristics.LENS_FACING]
                    // camFacing is nullable, so the comparison is made through safe-call equality
                    // and only a definite match returns true.
                    if (camFacing?.equals(lensFacing) == true) {
                        return true
                    }
                }
            }
        }
        return false
    }

    /**
     * False when no package is recorded; otherwise checks the first recorded package against the
     * prefix string.
     */
    val isMotCamera: Boolean get() {
        synchronized(cameraIdsLock) {
            return (originalIdToPackageNameMap.values.isNotEmpty() &&
                    originalIdToPackageNameMap.values.first().startsWith("com.motorola.camera"))
        }
    }

    fun isCameraInOverride(): Boolean {
        return (originalIdToOverrideIdMap.isNotEmpty())
    }

    /**
     * Both callbacks receive the effective (override) id, not the id the client asked for.
     */
    interface UpdateInterface {
        fun onCameraOpen(ctx: Context, cameraId: String, packageName: String)
        fun onCameraClose(ctx: Context, cameraId: String)
    }

    /**
     * Shares the object monitor with the notification loops, so the list is not changed while it
     * is being walked.
     */
    @Synchronized
    fun addListener(listener: UpdateInterface) {
        listeners.add(listener)
    }

    @Synchronized
    fun removeListener(listener: UpdateInterface) {
        listeners.remove(listener)
    }

    /**
     * Queries only ids from the type table that are not cached yet. A failed query stores nothing,
     * so the next call retries it. Example: an active array Rect(0, 0, 4000, 3000) becomes
     * CropRect(0, 0, 4000, 3000) under that id's sensor type.
     */
    @Synchronized
    fun cacheCameraCharacteristics(ctx: Context) {
        for (camId in cameraIdToTypeMap.keys) {
            if(cachedCharacteristics[camId] == null) {
                var chars: CameraCharacteristics? = null
                try {
                    val camManager = ctx.getSystemService(Context.CAMERA_SERVICE)
                    val manager = camManager as CameraManager?
                    chars = manager?.getCameraCharacteristics(camId)
                } catch (e: Exception) {
                    Log.e(TAG, "Unable to get characteristics for $camId")
                }
                if (chars != null) {
                    cachedCharacteristics[camId] = chars
                    chars[CameraCharacteristics.SENSOR_INFO_ACTIVE_ARRAY_SIZE]?.let {
                        cachedActiveArrayMap[cameraIdToTypeMap[camId]!!] =
                            CropRect(it.left, it.top, it.width(), it.height())
                    }
                }
            }
        }
    }

    /**
     * Refills the cache when id "0" is absent and appCtx is set; the refill skips ids already
     * cached. Without appCtx this is a plain cache read that may return null.
     */
    fun getCharacteristics(cameraId: String) : CameraCharacteristics? {
        if (cachedCharacteristics["0"] == null) {
            appCtx?.let {
                cacheCameraCharacteristics(it)
            }
        }
        return cachedCharacteristics[cameraId]
    }

    /**
     * Null until some id of this type has had its characteristics cached with an active array
     * size.
     */
    fun getActiveArraySizeForType(type: SensorType): CropRect? {
        return cachedActiveArrayMap[type]
    }

    /**
     * Returns the same map instance used for every lookup here, not a copy.
     */
    fun getCameraIdToTypeMap() : HashMap<String, SensorType> {
        return cameraIdToTypeMap
    }

    /**
     * Returns the open id if it already has the wanted type; otherwise returns another id with the
     * same cached facing and that type. Example: "0" MAIN open and UW wanted on a table with "2"
     * as back UW gives "2". If nothing matches, the open id is returned, or null when nothing is
     * open.
     */
    fun getCompatibleOverrideWithType(type: SensorType): String? {
        val openCamId: String? = try { cameraOpenMap.keys.first() } catch (e: NoSuchElementException) { null }
        if (openCamId != null) {
            // Check if the open camera is of wanted type
            if(cameraIdToTypeMap[openCamId] == type) {
                return openCamId
            }

            // Check if some other camera with same facing and wanted type exists
            val lensFacing = cachedCharacteristics[openCamId]?.get(CameraCharacteristics.LENS_FACING)
            val lensTypeMatchedValues = cameraIdToTypeMap.filter {
                val facing = cachedCharacteristics[it.key]?.get(CameraCharacteristics.LENS_FACING)
                (facing == lensFacing) && (it.value == type)
            }
            // Candidates come from a HashMap, so when several match, which one is first does not
            // follow the table's written order.
            if(lensTypeMatchedValues.isNotEmpty()) {
                return lensTypeMatchedValues.keys.first()
            }
        }
        Log.e(TAG, "No compatible override found for $openCamId with type $type")
        return openCamId // fallback to the open camera
    }

    fun deviceUsesZoomRatioControl(): Boolean {
        return deviceUsesZoomRatio.contains(Util.deviceName)
    }

    /**
     * Builds a fresh map on each read; each array lists zoom stops in ascending order. A device
     * name not listed gives null from get.
     */
    val satAllowedZoomValuesMap: HashMap<String, Array<Float>> get() {
        val mainUwTele = arrayOf(0.5f, 1f, 3f)
        val mainUw = arrayOf(0.5f, 1f)
        val uwMain = arrayOf(0.5f, 1f, 2f) // eqs, rtwo
        val satMain = arrayOf(1f, 2f) // arcfox
        val mainUwTele2 = arrayOf(0.5f, 1f, 3f) // eqe
        val mainUwTele3 = arrayOf(0.5f, 1f, 3f) // ctwo, tank

        val mainUw2 = arrayOf(0.502f, 1f)
        return hashMapOf(
            "burton" to arrayOf(0.515219f, 1f, 3f),
            "nio" to mainUw2,
            "pstar" to arrayOf(0.524f, 1f, 5f),
            "berlin" to mainUwTele,
            "berlna" to mainUw,
            "xpeng" to mainUw,
            "hiphi" to mainUw,
            "hiphic" to mainUw,
            "hiphid" to mainUw,
            "dubai" to mainUw,
            "tundra" to mainUw,
            "eqs" to uwMain,
            "li" to mainUw,
            "rtwo" to uwMain,
            "bronco" to mainUw,
            "zeekr" to mainUw,
            "lynkco" to mainUw,
            "bangkk" to mainUw,
            "fogos" to mainUw,
            "eqe" to mainUwTele2,
            "arcfox" to satMain,
            "ctwo" to mainUwTele3,
            "malmo" to mainUw,
            "tank" to mainUwTele3
        )
    }

    /**
     * Gates run in order: desktop permission (the app's own package is exempt), one camera at a
     * time, external override property, effective id must be in the type table, per-app phone-mode
     * settings. Returns true only after the ids are recorded and listeners are told.
     */
    fun onCameraOpen(ctx: Context, originalCamId: String, packageName: String, mode: RunningMode): Boolean {
        appCtx = ctx.applicationContext

        if(mode == RunningMode.DESKTOP && !Util.isDesktopModeAllowed() && packageName != ctx.packageName) {
            Log.w(TAG, "Not allowing desktop mode for $packageName")
            return false
        }

        // Only one camera may be open at a time
        if(cameraOpenMap.isNotEmpty()) {
            Log.w(TAG, "skipping open for original: ${originalCamId}, due to camera ${cameraOpenMap} open")
            return false
        }

        // Disable open when external camera id override exists
        val extCamIdOverride = SystemProperties.get("vendor.camera.external.override.id")
        // Matched as a substring. Example: a property value containing "=1" blocks an open of
        // original id "1".
        if(extCamIdOverride.isNotEmpty() && extCamIdOverride.contains("=$originalCamId")) {
            Log.d(TAG, "skipping open for external camera id override, $extCamIdOverride")
            return false
        }

        // May return the original id unchanged; whatever it returns is the id that is recorded and
        // reported to listeners.
        val overrideCamId = ModuleControl.getInitialOverrideIdFromHal(ctx, originalCamId, packageName)
        // Do not allow if wrong camera is requested
        if(!cameraIdToTypeMap.containsKey(overrideCamId)) {
            if(Util.DEBUG) {
                Log.d(TAG, "skipping open for original: ${originalCamId}, effective: $overrideCamId, not in id to type list")
            }
            return false
        }

        // Fetch app specific latest settings
        PersistSettings.loadAppInfo(ctx, packageName)

        // Dont allow open if vc/cli/dual-view modes are not enabled in settings
        if(mode == RunningMode.PHONE &&
            packageName != appCtx?.packageName) {
            val vcModeEnabledForApp: Boolean? = when (PersistSettings.appInfo.phoneMode) {
                PhoneMode.VC_EFFECTS_ENABLED -> {
                    Util.isPhoneModeEnabled(ctx)
                }
                PhoneMode.CLI_PREVIEW_ENABLED -> {
                    Util.isCliDualViewEnabled(ctx) &&
                            cachedCharacteristics[overrideCamId]?.get(CameraCharacteristics.LENS_FACING) != CameraCharacteristics.LENS_FACING_FRONT
                }
                PhoneMode.CLI_PREVIEW_WITH_VC_EFFECTS_ENABLED -> {
                    Util.isPhoneModeEnabled(ctx) || Util.isCliDualViewEnabled(ctx)
                }
                PhoneMode.ALL_DISABLED, PhoneMode.UNSET -> {
                    false // Disable access because none of the feature is enabled
                }
                else -> null
            }
            if(vcModeEnabledForApp != true) {
                if(Util.DEBUG) {
                    Log.d(TAG, "Mode not enabled for app ${PersistSettings.appInfo.phoneMode}, vcEffects: ${Util.isPhoneModeEnabled(ctx)}, dualPreview ${Util.isCliDualViewEnabled(ctx)}")
                }
                return false
            }
        }

        // Checked again under the lock because the earlier check ran without it, and another open
        // could have been recorded in between.
        synchronized(cameraIdsLock) {
            if(cameraOpenMap.isNotEmpty()) {
                Log.w(TAG, "skipping open for original: ${originalCamId}, due to camera ${cameraOpenMap} open")
                return false
            }
            // Only differing pairs are stored, which is what originalCameraId and onCameraClose
            // rely on.
            if(originalCamId != overrideCamId) originalIdToOverrideIdMap[originalCamId] = overrideCamId
            cameraOpenMap[overrideCamId] = mode
            originalIdToPackageNameMap[originalCamId] = packageName
        }
        // Listeners run after cameraIdsLock is released; they may call back into the getters here.
        synchronized(this) {
            listeners.forEach {
                it.onCameraOpen(ctx, overrideCamId, packageName)
            }
        }
        return true
    }

    /**
     * Resolves the effective id through the override map, then clears both original-id entries
     * even when the camera was not recorded as open. Listeners hear of the close only when an
     * entry was actually removed.
     */
    fun onCameraClose(ctx: Context, originalCamId: String) {
        val effectiveCamId: String
        synchronized(cameraIdsLock) {
            effectiveCamId = originalIdToOverrideIdMap[originalCamId] ?: originalCamId

            // Clear maps
            originalIdToOverrideIdMap.remove(originalCamId)
            originalIdToPackageNameMap.remove(originalCamId)

            if(cameraOpenMap.remove(effectiveCamId) == null) {
                // remove was not successful, return without informing the listeners
                if(Util.DEBUG) {
                    Log.d(TAG, "skipping close for original: ${originalCamId}, effective: $effectiveCamId")
                }
                return
            }
        }

        synchronized(this) {
            listeners.forEach {
                it.onCameraClose(ctx, effectiveCamId)
            }
        }

        // Clearing appCtx here makes getCharacteristics and the flip check in isCameraOpen fall
        // back to cache-only behaviour until the next open.
        if (cameraOpenMap.isEmpty()) {
            appCtx = null
        }
    }

    // Update the camera open map in case of session restart happens due to internal changes
    fun onSessionRestartDone(originalCameraId: String, overrideCameraId: String) {
        var camIdRemoveChanged = false
        var openPhysicalCamId = ""
        var openMode = RunningMode.UNKNOWN
        synchronized(cameraIdsLock) {
            // Do book-keeping only if override camera id is not already open
            if(!cameraOpenMap.containsKey(overrideCameraId)) {
                camIdRemoveChanged = true
                openPhysicalCamId = originalIdToOverrideIdMap[originalCameraId] ?: originalCameraId

                Log.d(TAG,"Override change for $originalCameraId: $openPhysicalCamId->$overrideCameraId")

                // Clear maps
                originalIdToOverrideIdMap.remove(originalCameraId)
                // If the old id had no entry, the mode stays UNKNOWN and is recorded that way for
                // the new id.
                openMode = cameraOpenMap.remove(openPhysicalCamId) ?: openMode
            }
        }
        if(camIdRemoveChanged) {
            val ctx = appCtx
            // Reached after the old entry has already been removed, so returning here leaves no
            // camera recorded as open.
            if (ctx == null) {
                Log.e(TAG,"Error context to update camera status is null")
                return
            }

            // These four values are read before the close callback so they can be written back
            // after PersistSettings gets its open callback.
            val rotation = PersistSettings.camInfo.rotation
            val trackingEn = PersistSettings.camInfo.trackingEn
            val subjectMovement = PersistSettings.camInfo.subjectMovement
            val subjectRoi = PersistSettings.camInfo.subjectRoi

            synchronized(this) {
                listeners.forEach {
                    it.onCameraClose(ctx, openPhysicalCamId)
                }
            }

            synchronized(cameraIdsLock) {
                if(originalCameraId != overrideCameraId) originalIdToOverrideIdMap[originalCameraId] = overrideCameraId
                cameraOpenMap[overrideCameraId] = openMode
            }
            synchronized(this) {
                listeners.forEach {
                    // The package is looked up by original id; when none is recorded, the literal
                    // string "null" is passed.
                    it.onCameraOpen(ctx, overrideCameraId, originalIdToPackageNameMap[originalCameraId] ?: "null")
                    // The write-back happens right after PersistSettings' own open callback, so
                    // later listeners see the pre-restart values whatever that callback set.
                    if (it == PersistSettings) {
                        PersistSettings.camInfo.rotation = rotation
                        PersistSettings.camInfo.trackingEn = trackingEn
                        PersistSettings.camInfo.subjectMovement = subjectMovement
                        PersistSettings.camInfo.subjectRoi = subjectRoi
                    }
                }
            }
        }
    }

    /**
     * True when no effective id is recorded, whatever the original-id maps still hold.
     */
    fun allCamerasClosed(): Boolean {
        return cameraOpenMap.isEmpty()
    }

    /**
     * Returns a copy of the effective ids, so the caller can keep it while the map changes.
     */
    val camerasOpened: List<String> get() {
        return cameraOpenMap.keys.toList()
    }
}
