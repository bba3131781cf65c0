/*
 * Drives a manual, non-tracking zoom for the camera pipeline. handleCommand takes JSON capture
 * requests and results, and while face tracking is off it turns the user's manual zoom rectangle
 * into crop, zoom ratio, face-detect and 3A metadata in the reply. State flows from results to
 * requests: handleResult rebuilds currentROI from manualZoomRect, fits it to the preview aspect
 * ratio and the zoom level bounds, and sets kickForZoom when it differs from
 * SubjectCommon.currentLocation. The next handleRequest then starts a move toward that ROI and
 * emits the crops. The companion holds the manual zoom value and rectangle shared with the UI,
 * computes a normalized view rectangle for a zoom value, and clears both when a camera closes.
 */
package com.motorola.motcameradesktop

import android.content.Context
import android.graphics.RectF
import android.hardware.camera2.CameraCharacteristics
import android.hardware.camera2.CaptureRequest
import android.hardware.camera2.CaptureRequest.CONTROL_ZOOM_RATIO as ZOOM_RATIO
import android.hardware.camera2.CaptureRequest.SCALER_CROP_REGION
import android.hardware.camera2.CaptureRequest.STATISTICS_FACE_DETECT_MODE
import android.hardware.camera2.CaptureResult
import android.util.Log
import org.json.JSONArray
import org.json.JSONObject
import kotlin.math.pow

class ManualZoomModule : SubjectCommon {

    override var xIncrement = 0
    override var yIncrement = 0
    override var widthIncrement = 0
    override var heightIncrement = 0
    override var zoomLevelIndex: Int = 0

    /**
     * True until the first request is handled, so face detection is forced on once even if the app
     * never sets a mode.
     */
    private var firstCaptureRequest = true

    /**
     * Starts at -1 and is set back to -1 by resetSettings, so the next request counts as a zoom
     * level change in handleZoomRatioLogic.
     */
    override var prvZoomLevelIndex: Int = -1

    /** Zoom crop region list configured for current open camera  **/
    override lateinit var allowedZoomCropRegions: Array<CropRect>

    /** Timestamp of previous frame  **/
    override var previousFrameTs: Long = 0L

    /** Frame time factor used to scale the pixel increment  **/
    override var timeDiffFactor: Float = 1.0f

    /** Active Array Size for open camera  **/
    override lateinit var currentActiveArraySize: CropRect

    /** Currently zoomed region of interest  **/
    override var currentROI = CropRect()

    /** previous zoomed region of interest  **/
    override var previousROI = CropRect()
    /**
     * Each request sets this back to true, and a new move started by the kick in handleRequest
     * clears it.
     */
    private var finalTargetReached = true

    // time when face was unstable
    private var timeUnstableMs = 0L
    private var faceOnBoundary = false
    private var zoomInLimit = -1

    // face for 3A purposes
    private var faceForZoom3A = CropRect()
    /**
     * Set by handleResult when the computed ROI differs from the current location; it tells the
     * next handleRequest to start a move.
     */
    private var kickForZoom = false
    private var skipFaceDetectCount = 0
    /**
     * Wall-clock deadline in ms after which, with no faces seen, the 3A face is cleared; 0 means
     * no countdown is running.
     */
    private var timeWithoutFaceMs = 0L

    /**
     * Set while tracking is on, so that resetSettings runs once on the first command after
     * tracking is switched off.
     */
    private var trackingEnabledStateChange = false
    /**
     * Last zoom ratio the app asked for, clamped to at least 1.0; -1 means none seen yet, which
     * handleZoomRatioLogic tests with < 1.0.
     */
    private var prvAppZoomLevel: Double = -1.0
    /**
     * A value of 1.0 makes handleZoomRatioLogic send the selected sensor level instead of scaling
     * the app ratio.
     */
    private var digitalMaxZoom: Double = 1.0


    init {
        // set initial data
        setDefaultSensorArrayInfo()

        with(CameraStatus) {
            if(camerasOpened.isNotEmpty()) {
                // Stays 1.0 when no camera is open, when characteristics are missing or when the
                // key is absent.
                getCharacteristics(camerasOpened.first())?.let {
                    digitalMaxZoom = (it.get(CameraCharacteristics.SCALER_AVAILABLE_MAX_DIGITAL_ZOOM) ?: 1.0).toDouble()
                    // For the listed device name with a CLI-type camera, digital zoom is treated
                    // as 1.0, so app ratios map straight to the selected sensor level.
                    if(Util.deviceName in listOf("zeekr") && isCliType(openCameraType!!))
                        digitalMaxZoom = 1.0
                }
            }
        }

    }

    /**
     * Scales a base step of 5 px by frame timing, with a floor of 3: factor 1 gives 5, factor 0.5
     * gives 10, factor 2 gives 2.5, which ceils to 3.
     */
    override val pixelIncrement: Int
        get() {
            var pixelIncrement = 5 / timeDiffFactor
            return Math.max(Math.ceil(pixelIncrement.toDouble()).toFloat().toInt(), 3)
        }

    override fun handleCommand(jsonInput: JSONObject, jsonOutput: JSONObject): Boolean {

        // While tracking is on, this module only records the app's zoom ratio and claims the
        // command, so the value is current when manual zoom takes over.
        if(PersistSettings.camInfo.trackingEn) {
            if(jsonInput.has("request")) {
                jsonInput.get("request").let {
                    val req = it as JSONObject
                    with(CameraStatus) {
                        if(deviceUsesZoomRatioControl()) {
                            if(req.has(ZOOM_RATIO.name)) {
                                prvAppZoomLevel = (req.get(ZOOM_RATIO.name) as JSONArray).get(0) as Double
                                if(prvAppZoomLevel < 1.0) prvAppZoomLevel = 1.0
                            }
                        }
                    }
                }
            }
            trackingEnabledStateChange = true
            return true
        } else {
            // The first command after tracking turns off clears the state left from before.
            if(trackingEnabledStateChange) resetSettings()
        }

        var retVal: Boolean

        if (jsonInput.has("frame_number")) jsonInput.getInt("frame_number")

        // A request is handled ahead of a result; a command with neither is not claimed.
        if (jsonInput.has("request")) {
            retVal = handleRequest(jsonInput.getJSONObject("request"), jsonOutput)
        } else if (jsonInput.has("result")) {
            retVal = handleResult(jsonInput.getJSONObject("result"), jsonOutput)
        } else {
            retVal = false
        }

        return retVal

    }

    /**
     * Declares the metadata keys this module must see: the request keys it reads or rewrites, and
     * the result keys for faces, frame timestamps and the vendor stream size.
     */
    override fun getMetadataFilters(request: JSONArray, result: JSONArray) {
        request.put(STATISTICS_FACE_DETECT_MODE.name)
        request.put(SCALER_CROP_REGION.name)
        request.put(CaptureRequest.CONTROL_AF_REGIONS.name)
        request.put(CaptureRequest.CONTROL_AE_REGIONS.name)
        request.put(CaptureRequest.CONTROL_AWB_REGIONS.name)
        with(CameraStatus) {
            if(deviceUsesZoomRatioControl()) {
                request.put(ZOOM_RATIO.name) // not enable this for devices that dont use ZOOM_RATIO
            }
        }


        result.put("android.statistics.faceRectangles")
        result.put(CaptureResult.SENSOR_TIMESTAMP.name)
        result.put("com.lenovo.moto.motc2d.MaxStreamSize")
    }

    private fun handleRequest(request: JSONObject, reply: JSONObject): Boolean {
        val currentMs = System.currentTimeMillis()

        // force face detection when the app sets a mode or on the first request
        if (request.has(STATISTICS_FACE_DETECT_MODE.name) || firstCaptureRequest) {
            if (firstCaptureRequest) Log.d(
                TAG,
                "Force face detect mode with ${if (firstCaptureRequest) "nothing set" else request.get(STATISTICS_FACE_DETECT_MODE.name)}"
            )

            // Value 1 is FACE_DETECT_MODE_SIMPLE; the reply overrides whatever mode the app asked
            // for, so faces keep arriving for 3A.
            reply.put(STATISTICS_FACE_DETECT_MODE.name, JSONArray().apply { put(1) })
        }

        firstCaptureRequest = false

        // Each request starts from a settled state; the kick below opens a move only when
        // handleResult has asked for one.
        finalTargetReached = true
        // reset time
        timeUnstableMs = 0L
        faceOnBoundary = false
        if (kickForZoom && (currentROI.isAverageValid() || currentROI.isValid())) {
            // The smoothed values of the current ROI become the new crop target.
            previousROI.copyAverageValuesToRaw(currentROI)

            setNewCropRegionToZoomTo(previousROI, TAG)

            faceOnBoundary = false
            when {
                timeUnstableMs > 0 -> {
                    if (timeUnstableMs <= currentMs) timeUnstableMs = 0L
                }
                else -> {
                    finalTargetReached = false
                    timeUnstableMs = currentMs + 1500L
                }
            }
        }

        doIncrement()

        zoomLevelIndex = selectedSensorZoomLevelIndex
        if(CameraStatus.deviceUsesZoomRatioControl()) {
            // The request goes through the converter before its values are read here; the reply
            // gets the same treatment, with the flag set, at the end.
            convertMetadataForZoomControl(request, selectedSensorZoomLevel)
        }

        // crop region of the selected zoom level
        val currentZoomCrop = allowedZoomCropRegions[zoomLevelIndex].copy()

        // The sensor crop is written only in override or SAT mode. With zoom-ratio control the
        // full active array is sent and zoom goes through CONTROL_ZOOM_RATIO; otherwise the zoom
        // level's crop is sent directly.
        if(CameraStatus.isCameraInOverride() || (CameraStatus.openCameraType == CameraStatus.SensorType.SENSOR_SAT)) {
            if(CameraStatus.deviceUsesZoomRatioControl()) {
                handleZoomRatioLogic(request, reply)
                val array = JSONArray().apply {
                    put(currentActiveArraySize.left)
                    put(currentActiveArraySize.top)
                    put(currentActiveArraySize.width)
                    put(currentActiveArraySize.height)
                }
                reply.put(SCALER_CROP_REGION.name, array)
            }
            else {
                val array = JSONArray().apply {
                    put(currentZoomCrop.left)
                    put(currentZoomCrop.top)
                    put(currentZoomCrop.width)
                    put(currentZoomCrop.height)
                }
                reply.put(SCALER_CROP_REGION.name, array)
            }
        }

        // The vendor C2D crop is derived from the zoom level crop and the current location, and it
        // goes out with the display rotation on every request.
        val c2DCropRegion = getC2DCropRegion(currentZoomCrop, SubjectCommon.currentLocation)

        val jArrCrop2D = JSONArray().apply {
            put(c2DCropRegion.left)
            put(c2DCropRegion.top)
            put(c2DCropRegion.width)
            put(c2DCropRegion.height)
        }

        reply.put("com.lenovo.moto.motc2d.CropRect", jArrCrop2D)

        val jArrRotation = JSONArray().apply {
            put(PersistSettings.camInfo.rotation)
        }

        reply.put("com.lenovo.moto.motc2d.Rotation", jArrRotation)

        manage3Aconfig(request, reply, faceForZoom3A)

        updateSettingsPanelROI(SubjectCommon.currentLocation, currentZoomCrop)

        if(CameraStatus.deviceUsesZoomRatioControl()) {
            convertMetadataForZoomControl(reply, selectedSensorZoomLevel, true)
        }

        // update previously set zoom level variable
        prvZoomLevelIndex = zoomLevelIndex

        return true
    }

    /**
     * Puts a CONTROL_ZOOM_RATIO into the reply when the zoom level changes or the app sends a
     * ratio. The app's 1..digitalMaxZoom range is mapped linearly onto the selected level..max
     * level range.
     */
    private fun handleZoomRatioLogic(request: JSONObject, reply: JSONObject) {
        // on a zoom level change without an app zoom ratio, request the selected sensor zoom level
        if(zoomLevelIndex != prvZoomLevelIndex) {
            // With no app ratio seen yet, a level change requests the selected sensor level,
            // raised to at least 1.0.
            if(prvAppZoomLevel < 1.0) {
                val selZoom = selectedSensorZoomLevel.toDouble()
                val zoomRatio = if(selZoom < 1.0) 1.0 else selZoom
                reply.put(ZOOM_RATIO.name, JSONArray().apply { put(zoomRatio) })
            }
        }

        // map the app's zoom ratio into the zoom range of the selected sensor
        if(request.has(ZOOM_RATIO.name) || ((zoomLevelIndex != prvZoomLevelIndex) && (prvAppZoomLevel >= 1.0))) {
            val appZoomFactor = if(request.has(ZOOM_RATIO.name)) {
                val requestedZoomFactor = (request.get(ZOOM_RATIO.name) as JSONArray).get(0) as Double
                (if(requestedZoomFactor < 1.0) 1.0 else requestedZoomFactor).also {
                    prvAppZoomLevel = it
                }
            } else {
                prvAppZoomLevel
            }
            val selZoomLvl = selectedSensorZoomLevel.toDouble()
            var appMaxZoomFactor = selectedSensorMaxZoomLevel.toDouble()

            // a negative max zoom falls back to the max digital zoom
            if(appMaxZoomFactor < 0) {
                appMaxZoomFactor = digitalMaxZoom
            }

            val tempAppZoomFactor = if(appZoomFactor >= 1.0) {
                // correct the app's zoom factor into the linear range
                val correctedZoomFactor = if(digitalMaxZoom == 1.0) {
                    selZoomLvl
                } else {
                    // Example: digitalMaxZoom 4, selected level 2, max 8, app ratio 2.5 gives
                    // (1.5/3)=0.5, so 2 + 0.5*6 = 5.0 is sent.
                    val linearZoomFactor = (appZoomFactor - 1.0) / (digitalMaxZoom - 1.0)
                    selZoomLvl + linearZoomFactor * (appMaxZoomFactor - selZoomLvl)
                }

                // stay below the max zoom level
                val boundedZoomFactor = if(correctedZoomFactor >= appMaxZoomFactor) {
                    // Held 0.01 below the max: in the example above, an app ratio of 4.0 maps to
                    // 8.0 and is sent as 7.99.
                    appMaxZoomFactor - 0.01
                } else {
                    correctedZoomFactor
                }

                // illegal value - set as sel-zoom value
                if(boundedZoomFactor < selZoomLvl) selZoomLvl else boundedZoomFactor
            } else {
                appZoomFactor
            }

            // If the first block also wrote a ratio, this replaces it, since JSONObject.put
            // overwrites an existing key.
            reply.put(ZOOM_RATIO.name, JSONArray().apply { put(tempAppZoomFactor) })
        }
    }

    private fun handleResult(result: JSONObject, reply: JSONObject): Boolean {
        val currentMs = System.currentTimeMillis()

        if(CameraStatus.deviceUsesZoomRatioControl()) {
            convertMetadataForZoomControl(result, selectedSensorZoomLevel)
        }

        if (result.has(CaptureResult.SENSOR_TIMESTAMP.name)) updateTimeDiffFactor(result)

        if (result.has("com.lenovo.moto.motc2d.MaxStreamSize")) {
            (result.get("com.lenovo.moto.motc2d.MaxStreamSize") as JSONArray)
                .also {
                    // Only a width/height pair is used. For example, 1920x1080 gives about 1.778,
                    // which becomes previewAR only if arMaxHit returns that exact float.
                    if (it.length() == 2) {
                        val i1 = it.get(0) as Int
                        val i2 = it.get(1) as Int
                        val lastAspectRatio = i1.toFloat() / i2.toFloat()
                        // without an image sub aspect ratio, take the stream's one if it is a supported ratio
                        if (SubjectCommon.imgSubAR == 0F) {
                            if (lastAspectRatio == SubjectCommon.arMaxHit(lastAspectRatio)) {
                                SubjectCommon.previewAR = lastAspectRatio
                            }
                        } else {
                            // A set image sub aspect ratio always wins over the stream's ratio.
                            SubjectCommon.previewAR = SubjectCommon.imgSubAR
                        }
                    }
                }
        }

        val faceFullData = if (result.has("android.statistics.faceRectangles")) {
            result.get("android.statistics.faceRectangles") as JSONArray
        } else JSONArray()

        // Four values per face; a partial group is dropped, so 9 values count as 2 faces.
        val numberOfFaces = faceFullData.length() / 4

        if (numberOfFaces > 0) translateFaceData(faceFullData, numberOfFaces, reply)

        // The ROI is rebuilt from manualZoomRect on every result, then fitted to the preview shape
        // and clipped to the zoom level crop before being compared with the current location.
        calcZoomCropRectAndUpdateCurrentROI()

        // match the ROI to the preview aspect ratio, inverted when rotated by 90 or 270
       val matchAR =  SubjectCommon.previewAR.let { ar ->
            with(PersistSettings) { if (camInfo.rotation == 90 || camInfo.rotation == 270) 1f / ar else ar }
        }.apply {
           // Example: previewAR 16/9 with rotation 90 gives 0.5625, so the ROI is fitted to a
           // portrait shape.
           CropRect.matchAspectRatio(currentROI, this, true)
       }

        // Validate overflow condition
        checkBoundaries(currentROI, allowedZoomCropRegions[zoomLevelIndex])

        // Any difference between the shown location and the fitted ROI makes the next request
        // start a move.
        kickForZoom = (SubjectCommon.currentLocation != currentROI)

        // 3A wrt to current zoom ROI
        if (numberOfFaces > 0) {
            faceForZoom3A = parseFaceDataFromHal(faceFullData, numberOfFaces)
            // reset non-face timer as face found in current iteration
            timeWithoutFaceMs = 0L
        } else {
            // timeout initialising condition
            if (timeWithoutFaceMs == 0L) {
                // With no faces, the 3A face is kept for 1250 ms before it is dropped.
                timeWithoutFaceMs = currentMs + 1250L // "delay before trigger no face event"
            }

            // After the deadline passes, the face stays cleared until a face appears again,
            // because the deadline is reset only when faces are found.
            if (currentMs > timeWithoutFaceMs) {
                faceForZoom3A = CropRect()
            }
        }

        if(CameraStatus.deviceUsesZoomRatioControl()) {
            convertMetadataForZoomControl(reply, selectedSensorZoomLevel, true)
        }

        return true
    }

    override fun close() {
    }

    /**
     * manualZoomRect holds fractions of the zoom level crop. Example: crop left 100, width 4000,
     * fraction left 0.25, width 0.5 gives left 1100, width 2000. An empty rect leaves the full
     * crop.
     */
    private fun calcZoomCropRectAndUpdateCurrentROI() {
        // start from the crop region of the selected zoom level and apply the manual zoom rect,
        // which is given in fractions of that region
        val temp = allowedZoomCropRegions[zoomLevelIndex].copy()
        val targetROI = temp.copy()

        manualZoomRect.also { zoom1 ->
            if(!zoom1.isEmpty) {
                targetROI.left = temp.left + (zoom1.left * temp.width).toInt()
                targetROI.top = temp.top + (zoom1.top * temp.height).toInt()
                targetROI.width = (zoom1.width() * temp.width).toInt()
                targetROI.height = (zoom1.height() * temp.height).toInt()
            }
        }

        currentROI = targetROI.copy()
    }

    /**
     * Returns tracking, 3A and timing state to its initial values. The -1 level index makes the
     * next request act as a zoom level change.
     */
    private fun resetSettings() {
        timeUnstableMs = 0L
        faceOnBoundary = false
        finalTargetReached = true
        skipFaceDetectCount = 0
        currentROI.resetAverages()
        faceForZoom3A = CropRect()
        kickForZoom = false
        previousFrameTs = 0L
        timeDiffFactor = 1.0f
        zoomInLimit = -1
        trackingEnabledStateChange = false
        prvZoomLevelIndex = -1
    }

    /**
     * Shared with the UI and notified of camera open and close through
     * CameraStatus.UpdateInterface.
     */
    companion object : CameraStatus.UpdateInterface {
        private val TAG = ManualZoomModule::class.java.simpleName

        /**
         * Manual zoom amount; calcRoiViewForZoom reads it on a 0..100 scale, and 0 or less means
         * no zoom.
         */
        var manualZoomVal: Int = 0
        /**
         * Normalized 0..1 rectangle read by calcZoomCropRectAndUpdateCurrentROI; empty means no
         * manual zoom.
         */
        var manualZoomRect: RectF = RectF()

        /**
         * Builds a normalized rectangle around the original rect's center (or 0.5, 0.5) whose
         * half-size is 1/(2*zoomFactor), then shifts it back inside 0..1.
         */
        fun calcRoiViewForZoom(originalRectF: RectF = RectF(), zoomInRegion: Boolean = false): RectF {

            // center of the original rect, or the middle when it is empty
            val cenX = when{
                    !originalRectF.isEmpty -> originalRectF.centerX()
                    else -> 0.5f
            }
            val cenY = when{
                    !originalRectF.isEmpty -> originalRectF.centerY()
                    else -> 0.5f
            }

           val zoomFactor = when {
                    // Value 50 gives 1.1 + 1.15*0.25 = 1.3875, and 100 gives 2.25. Any positive
                    // value starts at about 1.1, not 1.0.
                    manualZoomVal > 0 -> 1.1f + (1.15f * (manualZoomVal / 100f).pow(2))
                    else -> 1f
            }

            // This is a half-width: at zoomFactor 2.25 it is about 0.222.
            var newWidth = (1f / zoomFactor) / 2f
            val newHeight = when{
                zoomInRegion -> {
                    // For a portrait view (aspect below 1), the height keeps the half-size and the
                    // width shrinks: aspect 0.5 gives width 0.111, height 0.222. Otherwise the
                    // height is width/aspect: aspect 2 gives 0.111.
                    if (SettingsPanel.roiViewAR < 1f) {
                        // narrow the width and keep the full half size as height
                        val height = newWidth
                        newWidth = newWidth / (1f / SettingsPanel.roiViewAR)
                        height
                    }
                    else  1f / SettingsPanel.roiViewAR * newWidth
                }
                else -> newWidth
            }

            val left = cenX - newWidth
            val top = cenY - newHeight
            val right = cenX + newWidth
            val bottom = cenY + newHeight

            // The overflow on one side sets the shift: center x 0.1 with half-width 0.222 gives
            // left -0.122, so the rect moves right by 0.122 to span 0..0.444.
            return RectF(left, top, right, bottom).apply {
                var xMargin = when {
                    left < 0f -> -left
                    right > 1f -> 1f - right
                    else -> 0f
                }
                var yMargin = when {
                    top < 0f -> -top
                    bottom > 1f -> 1f - bottom
                    else -> 0f
                }

                offset(xMargin, yMargin)
            }
        }

        override fun onCameraOpen(ctx: Context,
                                  cameraId: String,
                                  packageName: String) {
        }

        /**
         * Clears the manual zoom so the next camera starts unzoomed.
         */
        override fun onCameraClose(ctx: Context,
                                   cameraId: String) {
            manualZoomVal = 0
            manualZoomRect = RectF()
        }

    }

}
