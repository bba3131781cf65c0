/*
 * Exposes camera settings to other apps through an Android ContentProvider. A query on
 * setting_update lists the values a client may write, a query on setting_status reports the
 * current value, and an update on setting_update/<name> applies a new value. The supportedSettings
 * table supplies the type and value-type columns of every row and the allowed values that writes
 * are checked against. Writes go into shared singletons such as PersistSettings.camInfo,
 * MuteModule, ImageSubstitutionModule, ManualZoomModule and CliDualPreview, and status queries
 * read the same fields back. The URI patterns are registered in attachInfo, so matching only works
 * once the framework has attached the provider.
 */
package com.motorola.motcameradesktop

import android.content.ContentProvider
import android.content.ContentValues
import android.content.Context
import android.content.UriMatcher
import android.content.pm.ProviderInfo
import android.database.Cursor
import android.database.MatrixCursor
import android.net.Uri
import android.util.Log

/**
 * Clients may only query and update; delete, insert and getType all throw
 * UnsupportedOperationException.
 */
class SettingsContentProvider : ContentProvider() {

    /**
     * Holds no patterns until attachInfo adds four under the provider's authority; any other URI
     * matches NO_MATCH, so query returns null and update returns 0.
     */
    private val mUriMatcher = UriMatcher(UriMatcher.NO_MATCH)

    /**
     * Companion members are shared by every instance and are called by other code as well as by
     * this provider.
     */
    companion object {
        private val TAG = SettingsContentProvider::class.simpleName

        // DO NOT MODIFY
        private const val SETTING_UPDATE_ALL_CODE = 1
        private const val SETTING_UPDATE_CODE = 2
        // The two status codes route only to queryStatus; update accepts SETTING_UPDATE_CODE
        // alone, so a write must name one setting.
        private const val SETTING_STATUS_ALL_CODE = 3
        private const val SETTING_STATUS_CODE = 4

        // DO NOT MODIFY
        private const val SETTING_SUBJECT_TRACKING_MOVEMENT = "camera_subject_tracking_movement"
        // Each key is both the last URI path segment a client sends and a key of
        // supportedSettings; a key missing from that table is rejected before any branch runs.
        private const val SETTING_SUBJECT_TRACKING_ROI = "camera_subject_tracking_roi"
        private const val SETTING_AUDIO_ZOOM = "audio_zoom"
        private const val SETTING_DESKTOP_SUPPORTED = "desktop_supported"
        private const val SETTING_CLI_PREVIEW = "cli_preview"
        private const val SETTING_ROTATE = "camera_rotate"
        private const val SETTING_SUBJECT_TRACKING = "camera_subject_tracking"
        private const val SETTING_SELECT = "camera_select"
        private const val SETTING_MUTE = "camera_mute"
        private const val SETTING_BLUR = "camera_blur"
        private const val SETTING_BLUR_STRENGTH = "camera_blur_strength"
        private const val SETTING_FREEZE = "camera_freeze"
        private const val SETTING_FREEZE_LOOP = "camera_freeze_loop"
        private const val SETTING_FREEZE_LOOP_RECORD = "camera_freeze_loop_record"
        private const val SETTING_BGR = "camera_bgr"
        private const val SETTING_BGR_IMAGE = "camera_bgr_scene"
        private const val SETTING_ZOOM = "camera_zoom"

        // DO NOT MODIFY
        // <name> , <type> , <value type> , <list of value supported>
        private val supportedSettings: HashMap<String,List<Any>> = hashMapOf (
                SETTING_MUTE to listOf("CATEGORICAL","BOOLEAN", arrayOf(0,1)),
                SETTING_ROTATE to listOf("NUMERIC","INT", arrayOf(0, 90, 180, 270)),
                SETTING_SELECT to listOf("CATEGORICAL","STRING", arrayOf("none", "unknown",
                        "front_main", "front_uw", "back_main", "back_uw", "back_tele",
                        "front_tele")),
                SETTING_SUBJECT_TRACKING to listOf("CATEGORICAL","BOOLEAN", arrayOf(0,1)),
                SETTING_SUBJECT_TRACKING_ROI to listOf("NUMERIC","INT", arrayOf(0,1,2,3)),
                SETTING_SUBJECT_TRACKING_MOVEMENT to listOf("NUMERIC","INT", arrayOf(0,1,2)),
                SETTING_AUDIO_ZOOM to listOf("CATEGORICAL","STRING",
                        arrayOf("unsupported","not_available","off","on")),
                SETTING_ZOOM to listOf("RANGE","INT", arrayOf(0,100)),
                SETTING_BGR to listOf("CATEGORICAL","BOOLEAN", arrayOf(0,1)),
                SETTING_BGR_IMAGE to listOf("STRING","STRING", arrayOf("off", "*")),
                SETTING_BLUR to listOf("CATEGORICAL","BOOLEAN", arrayOf(0,1)),
                SETTING_BLUR_STRENGTH to listOf("RANGE","INT", arrayOf(0,3)), //TODO 0 is disable
                SETTING_FREEZE to listOf("CATEGORICAL","BOOLEAN", arrayOf(0,1)),
                SETTING_FREEZE_LOOP to listOf("CATEGORICAL","BOOLEAN", arrayOf(0,1)),
                SETTING_FREEZE_LOOP_RECORD to listOf("CATEGORICAL","BOOLEAN", arrayOf(0,1)),
                SETTING_CLI_PREVIEW to listOf("CATEGORICAL","BOOLEAN", arrayOf(0,1)),
                SETTING_DESKTOP_SUPPORTED to listOf("CATEGORICAL","BOOLEAN", arrayOf(0,1))
        )

        // Selectable sensor names per facing, filled from the sensors the device has
        private val allowedFrontCameras = ArrayList<String>()
        // Used while the flip is closed; "front_main" is always added, after any CLI ultra-wide or
        // tele entries.
        private val allowedFrontFlipClosedCameras = ArrayList<String>()
        // Ordered back_uw, back_main, back_tele, with the optional entries present only if the
        // device reports that sensor type.
        private val allowedBackCameras = ArrayList<String>()

        // Runs once, when the companion is initialised, and reads whatever
        // CameraStatus.cameraIdToTypeMap holds at that moment; the lists are never rebuilt later.
        // Example: a device whose map holds SENSOR_UW but no SENSOR_TELE gets back list
        // ["back_uw", "back_main"]. With an empty map each list holds only its main entry.
        init {
            val sensorTypes = CameraStatus.cameraIdToTypeMap.values
            if (sensorTypes.contains(CameraStatus.SensorType.SENSOR_FRONT_UW)) {
                allowedFrontCameras.add("front_uw")
            }
            allowedFrontCameras.add("front_main")
            if (sensorTypes.contains(CameraStatus.SensorType.SENSOR_FRONT_UW_CLI)) {
                allowedFrontFlipClosedCameras.add("front_uw")
            }
            if (sensorTypes.contains(CameraStatus.SensorType.SENSOR_FRONT_TELE_CLI)) {
                allowedFrontFlipClosedCameras.add("front_tele")
            }
            allowedFrontFlipClosedCameras.add("front_main")
            if (sensorTypes.contains(CameraStatus.SensorType.SENSOR_UW)) {
                allowedBackCameras.add("back_uw")
            }
            allowedBackCameras.add("back_main")
            if (sensorTypes.contains(CameraStatus.SensorType.SENSOR_TELE)) {
                allowedBackCameras.add("back_tele")
            }
        }

        // Picks which sensor names are selectable now. A closed flip wins unless originalCameraId
        // is "1"; otherwise the open front or back camera decides. With no camera open the result
        // is empty, so every camera_select write fails and the update list has no camera_select
        // rows. The companion's own lists are returned, not copies.
        fun allowedSensorNames(ctx : Context): List<String> {
            return if (CliStateManager.isFlipClosed(ctx) &&
                    CameraStatus.originalCameraId != "1") {
                allowedFrontFlipClosedCameras
            } else if (CameraStatus.isFrontCameraOpen) {
                allowedFrontCameras
            } else if (CameraStatus.isBackCameraOpen()) {
                allowedBackCameras
            } else {
                emptyList()
            }
        }

        // Returns the sensor name reported for camera_select status: "none" when all cameras are
        // closed, otherwise the open type mapped to a name, and "unknown" for any type without a
        // mapping.
        fun currentCameraOpened(): String {
            val status = CameraStatus
            return if (status.allCamerasClosed()) {
                "none"
            } else {
                //Remap if sat to local
                val openSensorType = if (status.openCameraType ==
                        CameraStatus.SensorType.SENSOR_SAT) {
                    PersistSettings.camInfo.selectedSensor
                } else {
                    status.openCameraType
                }
                Log.d(TAG, "openSensorType is $openSensorType")
                when (openSensorType) {
                    CameraStatus.SensorType.SENSOR_MAIN -> "back_main"
                    CameraStatus.SensorType.SENSOR_UW -> "back_uw"
                    CameraStatus.SensorType.SENSOR_TELE -> "back_tele"
                    CameraStatus.SensorType.SENSOR_FRONT -> "front_main"
                    CameraStatus.SensorType.SENSOR_FRONT_UW -> "front_uw"
                    // CLI front types share names with the ordinary front types, so "front_main"
                    // and "front_uw" are reported in either flip state; only "front_tele" comes
                    // solely from a CLI type.
                    CameraStatus.SensorType.SENSOR_FRONT_CLI -> "front_main"
                    CameraStatus.SensorType.SENSOR_FRONT_UW_CLI -> "front_uw"
                    CameraStatus.SensorType.SENSOR_FRONT_TELE_CLI -> "front_tele"
                    else -> "unknown"
                }
            }
        }

        // Inverse of currentCameraOpened: stores the SensorType for a sensor name in
        // PersistSettings.camInfo.selectedSensor. Front names pick the CLI type while the flip is
        // closed, e.g. "front_uw" with the flip closed gives SENSOR_FRONT_UW_CLI. An unrecognised
        // name falls back to SENSOR_MAIN; performUpdate checks names against allowedSensorNames
        // before calling this.
        fun updateSensorFromCamName(ctx: Context, camName: String) {
            val flipClosed = CliStateManager.isFlipClosed(ctx)
            PersistSettings.camInfo.selectedSensor = when(camName) {
                "front_main" -> if (flipClosed)
                    CameraStatus.SensorType.SENSOR_FRONT_CLI
                else
                    CameraStatus.SensorType.SENSOR_FRONT
                "back_main" -> CameraStatus.SensorType.SENSOR_MAIN
                "front_uw" -> if (flipClosed)
                    CameraStatus.SensorType.SENSOR_FRONT_UW_CLI
                else
                    CameraStatus.SensorType.SENSOR_FRONT_UW
                "back_uw" -> CameraStatus.SensorType.SENSOR_UW
                "front_tele" -> CameraStatus.SensorType.SENSOR_FRONT_TELE_CLI
                "back_tele" -> CameraStatus.SensorType.SENSOR_TELE
                else -> CameraStatus.SensorType.SENSOR_MAIN
            }

            // The HAL is only told to switch when the device has a knife switch and the camera is
            // not a MotCamera; the override id is derived from the sensor just stored, so the
            // assignment above must come first.
            val status = CameraStatus
            //Tell HAL to switch override camera id
            if (status.hasKnifeSwitch(ctx) && !status.isMotCamera) {
                val overrideId = status.getCompatibleOverrideWithType(
                    PersistSettings.camInfo.selectedSensor)
                // Null ids are passed on as the literal string "null".
                ModuleControl.setNewOverrideIdToHal(
                    status.originalCameraId ?: "null",
                    overrideId ?: "null")

                Log.d(TAG, "Request HAL to switch override camera id to $overrideId")
            }
        }
    }

    override fun attachInfo(context: Context, info: ProviderInfo) {
        // The super call runs first so the provider is attached to its context before the patterns
        // are added.
        super.attachInfo(context, info)
        mUriMatcher.addURI(info.authority, "setting_update", SETTING_UPDATE_ALL_CODE)
        mUriMatcher.addURI(info.authority, "setting_update/*", SETTING_UPDATE_CODE)
        mUriMatcher.addURI(info.authority, "setting_status", SETTING_STATUS_ALL_CODE)
        mUriMatcher.addURI(info.authority, "setting_status/*", SETTING_STATUS_CODE)
    }

    /**
     * Only "on" and "off" are writable; the "unsupported" and "not_available" values in the table
     * are status-only. Without audio zoom support the list is empty, so writes fail and no
     * audio_zoom rows are listed.
     */
    private fun allowedAudioZoomSettings(): List<String> {
        return if (Util.supportsAudioZoom(requireContext())) {
            listOf("on", "off")
        } else {
            emptyList()
        }
    }

    /**
     * Adds rows in the four-column layout of queryUpdateVals. A non-null value gives one row with
     * that fixed value, used to offer only 0 for an unsupported feature; a null value gives one
     * row per table value. Example: camera_mute with null adds (CATEGORICAL, BOOLEAN, camera_mute,
     * 0) and (CATEGORICAL, BOOLEAN, camera_mute, 1).
     */
    private fun fillEnableDisable(item: String, setting: List<Any>, cursor :MatrixCursor,
                                  value : Any?) {
        if (value != null) {
            val columnValues: List<Any?> = listOf(setting[0], setting[1], item, value)
            cursor.addRow(columnValues)
        } else {
            (setting[2] as Array<*>).forEach { it ->
                val columnValues: List<Any?> = listOf(setting[0], setting[1], item, it)
                cursor.addRow(columnValues)
            }
        }
    }

    /**
     * Applies one setting write and returns the row count the update contract expects: 1 on
     * success, 0 otherwise. Every branch reads the "value" key, and a missing or unreadable value
     * gives null, which every branch treats as failure.
     */
    private fun performUpdate(item: String?, values: ContentValues?): Int {
        if (Util.DEBUG) {
            Log.d(TAG, "performUpdate for: $item")
        }
        if (item == null) {
            Log.e(TAG, "Need to add support for broad update")
            return 0 //TODO support this request
        }

        // The table lookup comes before the branch so unknown names fail early, and the entry's
        // third element is reused below as the allowed values or range.
        val setting : List<Any> = supportedSettings[item] ?: run {
            Log.e(TAG, "Unsupported item queried " + item)
            return 0
        }

        val updated = when (item) {
            SETTING_MUTE -> {
                val enable = values?.getAsBoolean("value")
                val rows = if (enable != null) {
                    val muteModule = MuteModule.Companion
                    // toggleMute flips the state, so it is only called when the requested value
                    // differs; writing the current value still returns 1 without a change.
                    if (enable != muteModule.muteEnable) {
                        muteModule.toggleMute()
                    }
                    true
                } else {
                    false
                }
                rows
            }
            SETTING_ROTATE -> {
                val enable = values?.getAsInteger("value")
                // Checked against the exact table values: 90 is accepted and stored, while 45
                // returns 0.
                val rows = if ((enable != null) && ((setting[2] as Array<*>).contains(enable))) {
                    PersistSettings.camInfo.rotation = enable
                    true
                } else {
                    false
                }
                rows
            }
            SETTING_BGR -> {
                val enable = values?.getAsBoolean("value")
                val rows = if (enable != null) {
                    val imgSubModule = ImageSubstitutionModule.Companion
                    // When background replacement is unsupported, a write of false still succeeds
                    // and a write of true returns 0, so a client can always turn the feature off.
                    if (imgSubModule.isBgrFeatureSupported()) {
                        if (enable != imgSubModule.bgrEnable) {
                            imgSubModule.toggleBgr()
                        }
                        true
                    } else {
                        enable == false // Unsupported, so disable not enable
                    }
                } else {
                    false
                }
                rows
            }
            SETTING_FREEZE -> {
                val enable = values?.getAsBoolean("value")
                val rows = if (enable != null) {
                    val imgSubModule = ImageSubstitutionModule.Companion
                    // Unlike camera_bgr and camera_blur, both true and false fail when freeze
                    // frame is unsupported.
                    if (imgSubModule.isFreezeFrameFeatureSupported()) {
                        if (enable != imgSubModule.ffEnable) {
                            imgSubModule.toggleFreezeFrame()
                        }
                        true
                    } else {
                        false
                    }
                } else {
                    false
                }
                rows
            }
            SETTING_BGR_IMAGE -> {
                val bgImage = values?.getAsString("value")
                // Any non-null string is passed to setBgImage with the provider's context and
                // counted as updated.
                if (bgImage != null) {
                    ImageSubstitutionModule.setBgImage(requireContext(), bgImage)
                    true //TODO not value checking!
                } else {
                    false
                }
            }
            SETTING_FREEZE_LOOP -> {
                val enable = values?.getAsBoolean("value")
                val rows = if (enable != null) {
                    val imgSubModule = ImageSubstitutionModule.Companion
                    // Gated by the pro freeze-frame check, the same check used for
                    // camera_freeze_loop_record.
                    if (imgSubModule.isFreezeFrameProFeatureSupported()) {
                        if (enable != imgSubModule.ffLoopEnable) {
                            imgSubModule.toggleFreezeFrameLoop()
                        }
                        true
                    } else {
                        false
                    }
                } else {
                    false
                }
                rows
            }
            SETTING_FREEZE_LOOP_RECORD -> {
                val enable = values?.getAsBoolean("value")
                val rows = if (enable != null) {
                    val imgSubModule = ImageSubstitutionModule.Companion
                    if (imgSubModule.isFreezeFrameProFeatureSupported()) {
                        // Unlike the toggle branches, the current capture state is not compared
                        // first: each write starts or stops capture again, and status later
                        // reports ffLoopCapture.
                        if (enable) {
                            imgSubModule.startCaptureFreezeFrames()
                        } else {
                            imgSubModule.stopCaptureFreezeFrames()
                        }
                        true
                    } else {
                        false
                    }
                } else {
                    false
                }
                rows
            }
            SETTING_SUBJECT_TRACKING -> {
                val enable = values?.getAsBoolean("value")
                val rows = if (enable != null) {
                    // Stored directly with no feature check; status reads the same field back.
                    PersistSettings.camInfo.trackingEn = enable
                    true
                } else {
                    false
                }
                rows
            }
            SETTING_BLUR -> {
                val enable = values?.getAsBoolean("value")
                val rows = if (enable != null) {
                    val imgSubModule = ImageSubstitutionModule.Companion
                    if (imgSubModule.isBlurFeatureSupported()) {
                        // Turning blur on sets strength 2 and turning it off sets strength 0; if
                        // blur is already on, its current strength is left alone. When
                        // unsupported, only false succeeds.
                        if (enable != imgSubModule.isBlurEnabled()) {
                            if(enable) {
                                //#todo update to higher defaults as needed
                                imgSubModule.updateBlurStrength(2)
                            } else {
                                imgSubModule.updateBlurStrength(0)
                            }
                        }
                        true
                    } else {
                        enable == false // Unsupported, so disable not enable
                    }
                } else {
                    false
                }
                rows
            }
            SETTING_SELECT -> {
                val enable = values?.getAsString("value")
                // Checked against the names selectable right now. Example: with the flip closed
                // and the list ["front_tele", "front_main"], "back_main" is rejected and the
                // allowed list is logged.
                val rows = if ((enable != null) &&
                        allowedSensorNames(requireContext()).contains(enable)) {
                    updateSensorFromCamName(requireContext(), enable)
                    true
                } else {
                    Log.w(TAG, "allowed sensor names are " + allowedSensorNames(requireContext()))
                    false
                }
                rows
            }
            SETTING_CLI_PREVIEW -> {
                val enable = values?.getAsBoolean("value")
                val rows = if (enable != null) {
                    // Stored directly in CliDualPreview with no feature check.
                    CliDualPreview.cliPreviewEn = enable
                    true
                } else {
                    false
                }
                rows
            }
            SETTING_ZOOM -> {
                val enable = values?.getAsInteger("value")
                // RANGE entries hold inclusive bounds, here 0 and 100: a write of 100 is stored,
                // while 101 or -1 returns 0.
                val rows = if ((enable != null) && (((setting[2] as Array<*>)[0] as Int ) <= enable ) &&
                        ((setting[2] as Array<*>)[1] as Int) >= enable) {
                    ManualZoomModule.manualZoomVal = enable
                    // The stored zoom rect is refreshed right after the value changes, so both
                    // stay in step for later readers.
                    ManualZoomModule.manualZoomRect = ManualZoomModule.calcRoiViewForZoom()
                    true
                    //TODO roi persistance
                } else {
                    false
                }
                rows
            }
            SETTING_BLUR_STRENGTH -> {
                val enable = values?.getAsInteger("value")
                // Bounds 0 to 3 come from the table; this branch calls updateBlurStrength directly
                // and does not call isBlurFeatureSupported.
                val rows = if ((enable != null) && (((setting[2] as Array<*>)[0] as Int ) <= enable ) &&
                        ((setting[2] as Array<*>)[1] as Int) >= enable) {
                    val imgSubModule = ImageSubstitutionModule.Companion
                    imgSubModule.updateBlurStrength(enable)
                    true
                } else {
                    false
                }
                rows
            }
            SETTING_SUBJECT_TRACKING_ROI -> {
                val enable = values?.getAsInteger("value")
                // The client sends one of the indices 0 to 3; getFaceOccupyPercent turns it into
                // the value kept in camInfo.subjectRoi, and queryStatus maps it back with
                // getFaceOccupyProgress.
                val rows = if (enable != null && ((setting[2] as Array<*>).contains(enable))) {
                    PersistSettings.camInfo.subjectRoi =
                            SubjectTrackModule.getFaceOccupyPercent(requireContext(), enable)
                    true
                } else {
                    false
                }
                rows
            }
            SETTING_SUBJECT_TRACKING_MOVEMENT -> {
                val enable = values?.getAsInteger("value")
                // Same scheme as the ROI branch with indices 0 to 2, stored through
                // getFaceMovementPercent and read back through getFaceMovementProgress.
                val rows = if (enable != null && ((setting[2] as Array<*>).contains(enable))) {
                    PersistSettings.camInfo.subjectMovement =
                            SubjectTrackModule.getFaceMovementPercent(
                                    requireContext(), enable)
                    true
                } else {
                    false
                }
                rows
            }
            SETTING_AUDIO_ZOOM -> {
                val enable = values?.getAsString("value")
                val rows = if (enable != null && allowedAudioZoomSettings().contains(enable)) {
                    // "on" stores true and "off" stores false; no other string gets past the
                    // allowed-list check.
                    PersistSettings.camInfo.audioSuppression = (enable == "on")
                    true
                } else {
                    false
                }
                rows
            }
            else -> {
                // Only desktop_supported has a table entry and no branch here, so it is read-only
                // and every write to it returns 0.
                Log.e(TAG, "item missing from update list")
                false
            }
        }

        // Maps the branch result onto the row count: a true result reports 1 row and a false
        // result reports 0 rows.
        if (!updated) {
            Log.e(TAG, "Unable to update " + item)
            return 0
        }
        return 1
    }

    override fun delete(uri: Uri, selection: String?, selectionArgs: Array<String>?): Int {
        throw UnsupportedOperationException()
    }

    override fun getType(uri: Uri): String? {
        throw UnsupportedOperationException()
    }

    override fun insert(uri: Uri, values: ContentValues?): Uri? {
        throw UnsupportedOperationException()
    }

    /**
     * Caches camera characteristics with the provider's context; returning true tells the
     * framework the provider loaded.
     */
    override fun onCreate(): Boolean {
        Log.d(TAG, "onCreate() called")
        CameraStatus.cacheCameraCharacteristics(requireContext())

        return true
    }

    /**
     * Returns one row with the current value of a setting, using only three columns (type,
     * value_type, value) and no name column. The status-all URI passes null and gets a null
     * cursor, as does an unknown name. Boolean settings are reported as 1 or 0.
     */
    private fun queryStatus(item : String?): Cursor? {
        if (Util.DEBUG) {
            Log.d(TAG, "queryStatus for : $item")
        }
        if (item == null) {
            Log.e(TAG, "Need to add support for broad query")
            return null //TODO support this request
        }
        // Built before the lookup, so an unknown name simply drops it and returns null.
        val cursor = MatrixCursor(arrayOf("type", "value_type", "value"))
        val setting : List<Any> = supportedSettings[item] ?: run {
            Log.e(TAG, "Unsupported item queried " + item)
            return null
        }

        when (item) {
            SETTING_MUTE -> {
                val mute = if (MuteModule.muteEnable) { 1 } else { 0 }
                val columnValues: List<Any?> = listOf(setting[0], setting[1], mute)
                cursor.addRow(columnValues)
            }
            SETTING_ROTATE -> {
                val rotate = PersistSettings.camInfo.rotation
                val columnValues: List<Any?> = listOf(setting[0], setting[1], rotate)
                cursor.addRow(columnValues)
            }
            SETTING_BGR -> {
                // An unsupported feature reports 0 even if its flag is set; the freeze,
                // freeze-loop and blur branches below follow the same rule.
                val bgrEnable = if (ImageSubstitutionModule.isBgrFeatureSupported() &&
                        ImageSubstitutionModule.bgrEnable) { 1 } else { 0 }
                val columnValues: List<Any?> = listOf(setting[0], setting[1], bgrEnable)
                cursor.addRow(columnValues)
            }
            SETTING_FREEZE -> {
                val freezeEnable = if (ImageSubstitutionModule.isFreezeFrameFeatureSupported() &&
                        ImageSubstitutionModule.ffEnable) { 1 } else { 0 }
                val columnValues: List<Any?> = listOf(setting[0], setting[1], freezeEnable)
                cursor.addRow(columnValues)
            }
            SETTING_BGR_IMAGE -> {
                // Read from BlurBgrHelper.bgrScene, while writes go through
                // ImageSubstitutionModule.setBgImage.
                val bgrImage = BlurBgrHelper.bgrScene
                val columnValues: List<Any?> = listOf(setting[0], setting[1], bgrImage)
                cursor.addRow(columnValues)
            }
            SETTING_FREEZE_LOOP -> {
                val freezeLoopEnable = if (ImageSubstitutionModule.isFreezeFrameProFeatureSupported() &&
                        ImageSubstitutionModule.ffLoopEnable) { 1 } else { 0 }
                val columnValues: List<Any?> = listOf(setting[0], setting[1], freezeLoopEnable)
                cursor.addRow(columnValues)
            }
            SETTING_FREEZE_LOOP_RECORD -> {
                val freezeLoopRecord = if (ImageSubstitutionModule.isFreezeFrameProFeatureSupported() &&
                        ImageSubstitutionModule.ffLoopCapture) { 1 } else { 0 }
                val columnValues: List<Any?> = listOf(setting[0], setting[1], freezeLoopRecord)
                cursor.addRow(columnValues)
            }
            SETTING_SUBJECT_TRACKING -> {
                val enabled = if (PersistSettings.camInfo.trackingEn) { 1 } else { 0 }
                val columnValues: List<Any?> = listOf(setting[0], setting[1], enabled)
                cursor.addRow(columnValues)
            }
            SETTING_BLUR -> {
                val enable = if (ImageSubstitutionModule.isBlurFeatureSupported() &&
                        ImageSubstitutionModule.isBlurEnabled()) { 1 } else { 0 }
                val columnValues: List<Any?> = listOf(setting[0], setting[1], enable)
                cursor.addRow(columnValues)
            }
            SETTING_SELECT -> {
                // A string such as "back_main", "none" or "unknown" from currentCameraOpened.
                val cameraSelect = currentCameraOpened()
                val columnValues: List<Any> = listOf(setting[0], setting[1], cameraSelect)
                cursor.addRow(columnValues)
            }
            SETTING_CLI_PREVIEW -> {
                val enabled = if (CliDualPreview.cliPreviewEn) { 1 } else { 0 }
                val columnValues: List<Any?> = listOf(setting[0], setting[1], enabled)
                cursor.addRow(columnValues)
            }
            SETTING_ZOOM -> {
                val zoomVal = ManualZoomModule.manualZoomVal
                val columnValues: List<Any> = listOf(setting[0], setting[1], zoomVal)
                cursor.addRow(columnValues)
            }
            SETTING_BLUR_STRENGTH -> {
                // Reads ImageSubstitutionModule.blurStrength, the field camera_blur and
                // camera_blur_strength writes both change.
                val bgrImage = ImageSubstitutionModule.blurStrength
                val columnValues: List<Any> = listOf(setting[0], setting[1], bgrImage)
                cursor.addRow(columnValues)
            }
            SETTING_SUBJECT_TRACKING_ROI -> {
                // Turns the stored camInfo.subjectRoi back into the client-side value with
                // getFaceOccupyProgress, the counterpart of getFaceOccupyPercent in performUpdate.
                val roi = SubjectTrackModule.getFaceOccupyProgress(
                        requireContext(),
                        PersistSettings.camInfo.subjectRoi)
                val columnValues: List<Any> = listOf(setting[0], setting[1], roi)
                cursor.addRow(columnValues)
            }
            SETTING_SUBJECT_TRACKING_MOVEMENT -> {
                val movement = SubjectTrackModule.getFaceMovementProgress(
                        requireContext(),
                        PersistSettings.camInfo.subjectMovement)
                val columnValues: List<Any> = listOf(setting[0], setting[1], movement)
                cursor.addRow(columnValues)
            }
            SETTING_AUDIO_ZOOM -> {
                // Four outcomes: "on" or "off" when audio zoom is supported; otherwise
                // "unsupported" when Util.deviceName is "burton" and "not_available" on any other
                // device.
                val enabled = if (Util.supportsAudioZoom(requireContext())) {
                    if (PersistSettings.camInfo.audioSuppression) {
                        "on"
                    } else {
                        "off"
                    }
                } else {
                    if (Util.deviceName == "burton") {
                        "unsupported"
                    } else {
                        "not_available"
                    }
                }
                cursor.addRow(listOf(setting[0], setting[1], enabled))
            }
            SETTING_DESKTOP_SUPPORTED -> {
                // Read-only: reported here but rejected by performUpdate.
                val enabled = if (Util.isDesktopModeAllowed()) { 1 } else { 0 }
                val columnValues: List<Any> = listOf(setting[0], setting[1], enabled)
                cursor.addRow(columnValues)
            }
        }

        //Items without a status handler return an empty cursor
        return cursor
    }

    /**
     * Lists writable values as rows of (type, value_type, name, value) and never returns null. A
     * null item lists every table entry in HashMap iteration order, which is not fixed; an unknown
     * name gives an empty cursor, unlike queryStatus, which returns null.
     */
    private fun queryUpdateVals(item : String?): Cursor {
        if (Util.DEBUG) {
            Log.d(TAG, "queryUpdateVals for : $item")
        }
        val cursor = MatrixCursor(arrayOf("type", "value_type", "name", "value"))
        if (item == null) {
            // Each case here matches one in the single-item branch below, except
            // camera_blur_strength, which there falls to the generic branch and gives the same
            // rows.
            supportedSettings.forEach {
                when (it.key) {
                    SETTING_MUTE -> fillEnableDisable(it.key, it.value, cursor, null)
                    SETTING_BGR -> fillEnableDisable(it.key, it.value, cursor,
                            if (ImageSubstitutionModule.isBgrFeatureSupported()) null else 0)
                    SETTING_FREEZE -> fillEnableDisable(it.key, it.value, cursor,
                            if (ImageSubstitutionModule.isFreezeFrameFeatureSupported()) null else 0)
                    SETTING_BLUR -> fillEnableDisable(it.key, it.value, cursor,
                            if (ImageSubstitutionModule.isBlurFeatureSupported()) null else 0)
                    // Emits the two range bounds from the table, so camera_blur_strength appears
                    // as rows with values 0 and 3, not 0 through 3.
                    SETTING_BLUR_STRENGTH -> (it.value[2] as Array<*>).forEach { it1 ->
                        val columnValues: List<Any?> = listOf(it.value[0], it.value[1], it.key, it1)
                        cursor.addRow(columnValues)
                    }
                    SETTING_FREEZE_LOOP -> fillEnableDisable(it.key, it.value, cursor,
                            if (ImageSubstitutionModule.isFreezeFrameProFeatureSupported()) null else 0)
                    SETTING_FREEZE_LOOP_RECORD -> fillEnableDisable(it.key, it.value, cursor,
                            if (ImageSubstitutionModule.isFreezeFrameProFeatureSupported()) null else 0)
                    SETTING_SELECT -> {
                        // Offers the currently selectable sensors, not the full list in the table,
                        // so rows change with flip state and the open camera.
                        allowedSensorNames(requireContext()).forEach { it1 ->
                            val columnValues: List<Any?> = listOf(it.value[0], it.value[1], it.key, it1)
                            cursor.addRow(columnValues)
                        }
                    }
                    SETTING_AUDIO_ZOOM -> {
                        allowedAudioZoomSettings().forEach { audio ->
                            cursor.addRow(listOf(it.value[0], it.value[1], it.key, audio))
                        }
                    }
                    else -> (it.value[2] as Array<*>).forEach { it1 ->
                        val columnValues: List<Any?> = listOf(it.value[0], it.value[1], it.key, it1)
                        // Remaining entries come straight from the table: camera_zoom gives its
                        // bounds 0 and 100, camera_bgr_scene gives "off" and "*", and
                        // desktop_supported gives 0 and 1 even though performUpdate rejects it.
                        cursor.addRow(columnValues)
                    }
                }
            }
        } else {
            // An unknown name returns the empty cursor already built, so the client still gets the
            // column layout.
            val setting = supportedSettings[item] ?: run {
                Log.e(TAG, "Unable to find " + item)
                return cursor
            }

            when (item) {
                // Mute always lists both 0 and 1, since it has no feature check.
                SETTING_MUTE -> fillEnableDisable(item, setting, cursor, null)
                SETTING_BGR -> fillEnableDisable(item, setting, cursor,
                        if (ImageSubstitutionModule.isBgrFeatureSupported()) null else 0)
                SETTING_FREEZE -> fillEnableDisable(item, setting, cursor,
                        if (ImageSubstitutionModule.isFreezeFrameFeatureSupported()) null else 0)
                SETTING_BLUR -> fillEnableDisable(item, setting, cursor,
                        if (ImageSubstitutionModule.isBlurFeatureSupported()) null else 0)
                SETTING_FREEZE_LOOP -> fillEnableDisable(item, setting, cursor,
                        if (ImageSubstitutionModule.isFreezeFrameProFeatureSupported()) null else 0)
                SETTING_FREEZE_LOOP_RECORD -> fillEnableDisable(item, setting, cursor,
                        if (ImageSubstitutionModule.isFreezeFrameProFeatureSupported()) null else 0)
                SETTING_SELECT -> {
                    allowedSensorNames(requireContext()).forEach { it1 ->
                        val columnValues: List<Any?> = listOf(setting[0], setting[1], item, it1)
                        cursor.addRow(columnValues)
                    }
                }
                SETTING_AUDIO_ZOOM -> {
                    allowedAudioZoomSettings().forEach { audio ->
                            cursor.addRow(listOf(setting[0], setting[1], item, audio))
                    }
                }
                else -> (setting[2] as Array<*>).forEach {
                    // Same table-driven rows as the generic case in the list-all branch, e.g.
                    // camera_rotate gives 0, 90, 180 and 270.
                    val columnValues: List<Any?> = listOf(setting[0], setting[1], item, it)
                    cursor.addRow(columnValues)
                }
            }
        }
        return cursor
    }

    /**
     * Routes by matched URI; the setting name is the last path segment. Projection, selection and
     * sortOrder are ignored.
     */
    override fun query(uri: Uri, projection: Array<String>?, selection: String?,
                       selectionArgs: Array<String>?, sortOrder: String?): Cursor? {
        when (mUriMatcher.match(uri)) {
            SETTING_UPDATE_ALL_CODE -> {
                return queryUpdateVals(null)
            }
            SETTING_UPDATE_CODE -> {
                return queryUpdateVals(uri.lastPathSegment)
            }
            SETTING_STATUS_ALL_CODE -> {
                return queryStatus(null)
            }
            SETTING_STATUS_CODE -> {
                return queryStatus(uri.lastPathSegment)
            }
            else -> {
                Log.e(TAG, "Nothing to match, return null")
                return null
            }
        }
    }

    /**
     * Only setting_update/<name> writes; the bare setting_update path and both status paths report
     * 0 rows. The selection arguments are ignored.
     */
    override fun update(uri: Uri, values: ContentValues?, selection: String?,
                        selectionArgs: Array<String>?): Int {
        when (mUriMatcher.match(uri)) {
            SETTING_UPDATE_CODE -> {
                return performUpdate(uri.lastPathSegment, values)
            }
            else -> {
                Log.e(TAG, "Nothing to match, return 0 rows updated")
                return 0
            }
        }
    }
}
