/*
 * Keeps a detected face framed by steering a digital crop and, on a multi-sensor camera, the zoom
 * level, exchanging camera metadata as JSON. handleCommand first remaps the movement settings,
 * then sends capture results to handleResult and capture requests to handleRequest. Results fold
 * face rectangles into currentROI, a raw box plus a running average, and zoom out step by step
 * when faces stay missing. Requests compare that average with previousROI to decide whether to
 * start a new move, step the displayed location with doIncrement, choose the zoom level, and write
 * crop, zoom ratio, rotation and face detect mode into the output. Deadlines, counters and flags
 * carry state between the two paths.
 */
package com.motorola.motcameradesktop

import android.content.Context
import android.hardware.camera2.CaptureRequest
import android.hardware.camera2.CaptureResult
import android.util.Log
import org.json.JSONArray
import org.json.JSONObject
import kotlin.math.abs
import kotlin.math.ceil
import kotlin.math.max
import kotlin.math.roundToInt

/**
 * Implements SubjectCommon, which owns the overridden ROI and increment fields and the shared
 * previewAR, imgSubAR and currentLocation read below.
 */
class SubjectTrackModule(ctx: Context) : SubjectCommon {

    companion object {
        val TAG = SubjectTrackModule::class.simpleName
        /**
         * Lives in the companion, so PersonDetection.prepareModule runs at most once per process,
         * while each instance still adds and removes its own image listener.
         */
        private var personDetectionPrepared = false

        /**
         * Maps seek bar steps 0 to 3 to the share of the frame the face should fill, for example
         * step 2 gives 70; any other step gives 50. In debug builds it throws AssertionError
         * unless the resource's maximum step is 3, because the table assumes exactly four
         * positions.
         */
        fun getFaceOccupyPercent(ctx: Context, progress: Int): Int {
            if(Util.DEBUG && ctx.resources.getInteger(R.integer.seek_bar_subject_roi_max_step) != 3) {
                Log.e(TAG, "Resource doesn't match expected value of 3")
                throw AssertionError()
            } else { //Truth for three values based on: @integer/seek_bar_subject_roi_max_step
                return when(progress) {
                    0 -> 40
                    1 -> 50
                    2 -> 70
                    3 -> 90
                    else -> 50
                }
            }
        }

        /**
         * Inverse of getFaceOccupyPercent: it picks the first step whose percent is at or above
         * the input, so 45 gives 1 and 60 gives 2; values above 100 give 1. Steps 0 to 3 make the
         * round trip unchanged.
         */
        fun getFaceOccupyProgress(ctx: Context, percent: Int): Int {
            if(Util.DEBUG && ctx.resources.getInteger(R.integer.seek_bar_subject_roi_max_step) != 3) {
                Log.e(TAG, "Resource doesn't match expected value of 3")
                throw AssertionError()
            } else { //Truth for three values based on: @integer/seek_bar_subject_roi_max_step
                return if(percent <= 40) {
                    0
                } else if(percent <= 50) {
                    1
                } else if(percent <= 70) {
                    2
                } else if(percent <= 100) {
                    3
                } else {
                    1
                }
            }
        }

        fun getFaceMovementPercent(ctx: Context, step: Int): Int {
            // The integer division happens before the multiply, so with 4 maximum steps each step
            // is 25 and step 3 gives 75; with 3 maximum steps each step is 33 and step 3 gives 99.
            val percent = 100 / ctx.resources.getInteger(R.integer.seek_bar_subject_movement_max_steps) * step
            return percent
        }

        fun getFaceMovementProgress(ctx: Context, percent: Int): Int {
            // Truncates to a whole step: with 25 percent per step, 60 gives 2, and 99 gives 3.
            val steps = 100 / ctx.resources.getInteger(R.integer.seek_bar_subject_movement_max_steps)
            return percent / steps
        }
    }

    override var previousFrameTs: Long = 0
    /**
     * Divides the frame counts and pixel increments below, so a larger factor gives fewer
     * averaging frames and smaller steps; both reset paths in remapModeAndSensitivitySettings
     * restore it to 1.
     */
    override var timeDiffFactor: Float = 1.0f
    /**
     * Holds both the latest raw target and a running average over it; previousROI receives the
     * averaged box each time a move is started in handleRequest.
     */
    override var currentROI = CropRect()
    override var previousROI = CropRect()
    override var zoomLevelIndex: Int = 0 //Zoom level determined via supplied zoom target via raw or average face box
    override var prvZoomLevelIndex: Int = 0
    /**
     * Index 0 is the outermost region and serves as the hard boundary;
     * getZoomLevelIndexForCropRect treats each higher index as a further zoom-in step.
     */
    override lateinit var allowedZoomCropRegions: Array<CropRect>
    override var xIncrement: Int = 0
    override var yIncrement: Int = 0
    override var widthIncrement: Int = 0
    override var heightIncrement: Int = 0
    /**
     * Despite its name this holds a wall-clock deadline in milliseconds, not a duration; 0 means
     * no faceless countdown is armed.
     */
    private var timeWithoutFaceMs: Long = 0
    /**
     * Also a wall-clock deadline: while it is non-zero a move is in its unstable window, and it
     * returns to 0 once the deadline passes in handleRequest.
     */
    private var timeUnstableMs: Long = 0
    /**
     * Forces the face detect mode into the very first capture request, even when the incoming
     * request does not carry that key.
     */
    private var firstCaptureRequest: Boolean = true
    private var userTrackingMode: Int = 0
    private var lastUserTrackingMode = userTrackingMode
    /**
     * Cleared whenever a move starts or state resets; in modes 0 and 1 it only becomes true again
     * once hasFinalTargetBeenReached sees the average settled.
     */
    private var finalTargetReached = true
    /**
     * While true, averaging uses 5 frames and pixelIncrement uses 7 pixels; it turns off after a
     * target is reached and back on when faces are lost past the deadline.
     */
    private var doFastAveraging = true
    private var sensitivity = 65 //Range 0-100
    /**
     * Set when the clamped raw face is not inside previousROI; it forces a new move on the next
     * request, which clears it again.
     */
    private var faceOnBoundary = false
    private var zoomLevelSubtractor = 0 //Bias to zoom out to identify further persons
    private var trackingEnabledStateChange = false //Set while tracking is disabled so state is reset once it is enabled again
    private var skipFaceDetectCount = 0 //Face detection results to skip after a zoom level change
    private var cameraSwitchTolerance = 0 //Frames without faces to ignore after a zoom level change
    private var zoomInLimit = -1 //Highest zoom level index allowed to zoom in to, -1 when unset
    private var awaitingPersonDetectResult = false //Just used to avoid calling segmentation more than once
    /**
     * In zoom ratio mode this whole area is sent as SCALER_CROP_REGION, with the actual zoom
     * carried by the ratio instead.
     */
    override lateinit var currentActiveArraySize: CropRect

    init {
        setDefaultSensorArrayInfo()

        // Person detection is prepared only when image substitution is supported; every instance
        // then registers the listener, and close() removes it, so each created module should be
        // closed.
        if(!personDetectionPrepared && ImageSubstitutionModule.isImgSubFeatureSupported()) {
            PersonDetection.prepareModule(ctx)
            personDetectionPrepared = true
        }

        if(personDetectionPrepared) {
            ModuleSurfaceMonitor.addImageListener(PersonDetection)
        }
    }

    //Grows the face box around its center so the face takes up the configured share of the frame
    private fun applySubjectROI(rawFaceRect: CropRect) {
        // Maps the 0 to 100 setting into 0.01 to 0.5 of the frame. At 50 the factor is 0.255, so a
        // 200 px wide face grows to 784 px and its left edge moves back by 292 to stay centered;
        // at 0 the box grows a hundredfold.
        val normalizedSubjectROI = (PersistSettings.camInfo.subjectRoi / 100f) * 0.49f + 0.01f
        val scaledWidth = (rawFaceRect.width / normalizedSubjectROI).toInt()
        val scaledHeight = (rawFaceRect.height / normalizedSubjectROI).toInt()
        rawFaceRect.left -= (scaledWidth - rawFaceRect.width) / 2 //center left
        rawFaceRect.top -= (scaledHeight - rawFaceRect.height) / 2 //center top
        rawFaceRect.width = scaledWidth
        rawFaceRect.height = scaledHeight
    }

    //Checks if the raw ROI fits within a zoom region that the averaged ROI doesn't fit in
    private fun checkAndUpdateIfRawAndAvgROIsAreInDiffRegions(): Boolean {
        // Only runs on the multi-sensor camera and only when both the raw box and the average
        // exist.
        if(CameraStatus.openCameraType == CameraStatus.SensorType.SENSOR_SAT && currentROI.isValid() && currentROI.isAverageValid()) {
            val avgROI = CropRect()
            avgROI.copyAverageValuesToRaw(currentROI)
            for (i in allowedZoomCropRegions.indices) {
                // Finds the first zoom region that holds the raw box but not the average, meaning
                // the average still lags behind a move into a tighter level.
                if (this.isRectContained(currentROI, allowedZoomCropRegions[i]) && !this.isRectContained(avgROI, allowedZoomCropRegions[i])) {
                    // When the average also lies inside the raw box, with a threshold of -1, the
                    // average is restarted from the raw box so it stops lagging. Either way,
                    // returning true forces a new move in handleRequest.
                    if(this.isRectContained(avgROI, currentROI, -1)) {
                        currentROI.updateAndAverage(currentROI, 1) //restart the average from the raw ROI
                    }
                    return true
                }
            }
        }
        return false
    }

    private fun checkRelativeDiff(numA: Int, numB: Int): Float {
        // Difference relative to the larger value, for example 90 and 100 give 0.1. Two zeros give
        // NaN, which fails every comparison in the callers.
        return abs( (numA - numB).toFloat() / max(numA, numB) )
    }

    private fun checkRelativeDiffFromRefSize(numA: Int, numB: Int, ref: Int): Float {
        // Position difference as a share of a reference size, so a 20 px shift on a 1000 px box
        // gives 0.02.
        return abs( (numA - numB).toFloat() / ref )
    }

    // Set the averaging frame count based off user settings and if the first target has been reached
    private fun getAveragingFrameCount(): Int {
        // Mode 0 averages over the most frames and so follows slowest; mode 2 follows fastest.
        val numFrames: Int = when(userTrackingMode) {
            0 -> 15
            1 -> 10
            2 -> 5
            else -> 10
        }
        val numFramesAveraged = if(doFastAveraging) 5 else numFrames
        // With 15 frames and a factor of 2, 7.5 rounds up to 8; in fast mode, 5 divided by 2
        // rounds up to 3, which is also the floor enforced next.
        val numFramesAveragedScaled = ceil(numFramesAveraged / timeDiffFactor).toFloat()
        return max(numFramesAveragedScaled.toInt(), 3) //Don't allow less than 3 frames averaging
    }

    private fun getZoomLevelIndexForCropRect(
        targetROI: CropRect,
        thresholdPixels: Int = 0
    ): Int {
        var zoomIndex = 0
        // Stops at the first region that does not contain the target, so a box held by regions 0,
        // 1 and 2 but not 3 gives 2, even if region 4 would hold it. The result is 0 even when
        // region 0 itself fails.
        for (i in allowedZoomCropRegions.indices) {
            if (this.isRectContained(targetROI, allowedZoomCropRegions[i], thresholdPixels)) {
                zoomIndex = i
            } else {
                break
            }
        }
        return zoomIndex
    }

    override fun handleCommand(jsonInput: JSONObject, jsonOutput: JSONObject): Boolean {

        // While tracking is off nothing is written to the output; the flag makes the next enabled
        // command reset tracking state before it runs.
        if (!PersistSettings.camInfo.trackingEn) {
            trackingEnabledStateChange = true
            return true
        }

        // Runs before dispatch so that mode changes and re-enabling reset state before any request
        // or result is handled.
        remapModeAndSensitivitySettings()

        if (jsonInput.has("frame_number")) {
            jsonInput.getInt("frame_number")
        }

        when {
            // A message that has both keys is handled only as a request.
            jsonInput.has("request") -> {
                val request = jsonInput.getJSONObject("request")
                return handleRequest(request, jsonOutput)
            }
            jsonInput.has("result") -> {
                val result = jsonInput.getJSONObject("result")
                return handleResult(result, jsonOutput)
            }
        }

        return false
    }

    override fun close() {

        if(personDetectionPrepared) {
            ModuleSurfaceMonitor.removeImageListener(PersonDetection)
        }
    }

    override fun getMetadataFilters(request: JSONArray, result: JSONArray) {
        // Request keys cover face detect mode, crop region and, on zoom ratio devices only, the
        // zoom ratio; result keys cover face rectangles, the sensor timestamp and the vendor
        // stream size key read in handleResult.
        request.put(CaptureRequest.STATISTICS_FACE_DETECT_MODE.name)
        request.put(CaptureRequest.SCALER_CROP_REGION.name)
        if (CameraStatus.deviceUsesZoomRatioControl()) {
            request.put(CaptureRequest.CONTROL_ZOOM_RATIO.name)
        }
        result.put("android.statistics.faceRectangles")
        result.put(CaptureResult.SENSOR_TIMESTAMP.name)
        result.put("com.lenovo.moto.motc2d.MaxStreamSize")
    }

    override val pixelIncrement: Int get() {
        // Same mode table as getAveragingFrameCount, but fast mode uses 7 pixels. For example,
        // mode 1 with a factor of 1.5 gives 10 / 1.5 = 6.67, rounded up to 7, and never less than
        // 3.
        val pixels: Int = when(userTrackingMode) {
            0 -> 15
            1 -> 10
            2 -> 5
            else -> 10
        }
        val pixelsUsed = if(doFastAveraging) 7 else pixels
        return max(ceil(pixelsUsed / timeDiffFactor).toInt(), 3)
    }

    /**
     * Reads the stream aspect ratio and the detected faces from a capture result
     * and updates the tracked ROI, zooming out when no face is found for a while
     */
    private fun handleResult(result: JSONObject, output: JSONObject): Boolean {

        // Deadlines are kept in wall-clock milliseconds, not sensor time, so they compare with
        // this value and the one taken in handleRequest.
        val timestamp = System.currentTimeMillis()

        if(CameraStatus.deviceUsesZoomRatioControl()) {
            //Convert metadata to the zoom ratio coordinate system
            this.convertMetadataForZoomControl(result, selectedSensorZoomLevel)
        }

        when {
            result.has(CaptureResult.SENSOR_TIMESTAMP.name) -> updateTimeDiffFactor(result)
        }

        when {
            result.has("com.lenovo.moto.motc2d.MaxStreamSize") -> {
                val streamSize = result.get("com.lenovo.moto.motc2d.MaxStreamSize") as JSONArray
                when {
                    streamSize.length() == 2 -> {
                        // A 1920 by 1080 stream gives about 1.778. Without an image substitution
                        // ratio, previewAR only takes the stream ratio when arMaxHit returns it
                        // unchanged; otherwise the substitution ratio always wins.
                        val streamAR = (streamSize.get(0) as Int).toFloat() / (streamSize.get(1) as Int)
                        when {
                            SubjectCommon.imgSubAR == 0f -> {
                                if (streamAR == SubjectCommon.arMaxHit(streamAR)) SubjectCommon.previewAR = streamAR
                            }
                            else -> {
                                SubjectCommon.previewAR = SubjectCommon.imgSubAR
                            }
                        }
                    }
                }
            }
        }

        val faceRects = when {
            result.has("android.statistics.faceRectangles") -> result.get("android.statistics.faceRectangles") as JSONArray
            else -> JSONArray()
        }
        // Each face takes four values, so a 9-value array counts as 2 faces and the leftover value
        // is ignored.
        val numFaces = faceRects.length()/4

        if (numFaces > 0) {
            // Face data is written to the output before the skip check, so faces are still
            // reported while ROI updates are suppressed after a zoom change.
            translateFaceData(faceRects, numFaces, output)

            // After a zoom level change, 14 face results are skipped while the sensor settles; the
            // output is converted back before this early return just as at the end.
            if(skipFaceDetectCount > 0) {
                timeWithoutFaceMs = 0
                skipFaceDetectCount--
                if(CameraStatus.deviceUsesZoomRatioControl()) {
                    this.convertMetadataForZoomControl(output, selectedSensorZoomLevel, true)
                }
                return true
            }

            // Three views of one face: the untouched original for zoom checks, faceROI grown and
            // reshaped as the tracking target, and localROI kept at face size for the boundary
            // test.
            val faceROIOrig = parseFaceDataFromHal(faceRects, numFaces)
            val faceROI = faceROIOrig.copy()
            val localROI = faceROIOrig.copy()

            applySubjectROI(faceROI)

            var previewAspect = SubjectCommon.previewAR
            // At 90 or 270 degrees the output is portrait, so the preview ratio is inverted before
            // the target is reshaped to it.
            if(PersistSettings.camInfo.rotation == 90 || PersistSettings.camInfo.rotation == 270) previewAspect = 1.0f / previewAspect

            CropRect.matchAspectRatio(faceROI, previewAspect, false, true)
            checkBoundaries(faceROI, allowedZoomCropRegions[0])
            checkBoundaries(localROI, allowedZoomCropRegions[0])

            // newLimit comes from the grown target and allowableOverage from the bare face with a
            // 5 px threshold. The overage may be at most one level past newLimit, and newLimit
            // never exceeds it: 1 and 4 become 1 and 2, while 3 and 2 become 2 and 2.
            var newLimit = getZoomLevelIndexForCropRect(faceROI)
            var checkThreshold = 5
            var allowableOverage = getZoomLevelIndexForCropRect(faceROIOrig, 5)
            if( allowableOverage > newLimit ) {
                allowableOverage = newLimit + 1
            } else if( allowableOverage < newLimit ) {
                newLimit = allowableOverage
            }

            //Allow a larger face box when staying at the previous zoom in limit
            val dimensionTolerance: Double
            // Hysteresis: staying at the previous limit allows a target 35 percent larger than the
            // region with a 5 px threshold, while moving to a new limit allows only 25 percent
            // with a 15 px threshold.
            if(zoomInLimit == allowableOverage) {
                dimensionTolerance = 1.35
            } else {
                checkThreshold = 15
                dimensionTolerance = 1.25
            }

            zoomInLimit = newLimit
            // When the bare face fits the tighter region and the grown target is within tolerance,
            // for example up to 1250 px wide for a 1000 px region at 1.25, both boxes are clamped
            // into that region and zoom-in is allowed to reach it.
            if(this.isRectContained(faceROIOrig, allowedZoomCropRegions[allowableOverage], checkThreshold) &&
                faceROI.width <= allowedZoomCropRegions[allowableOverage].width * dimensionTolerance &&
                faceROI.height <= allowedZoomCropRegions[allowableOverage].height * dimensionTolerance) {
                checkBoundaries(faceROI, allowedZoomCropRegions[allowableOverage])
                checkBoundaries(localROI, allowedZoomCropRegions[allowableOverage])
                zoomInLimit = allowableOverage
            }

            // Only meaningful once a move has set previousROI; without one it stays false.
            faceOnBoundary = previousROI.isValid() && !this.isRectContained(localROI, previousROI)
            if(doFastAveraging && hasFinalTargetBeenReached()) {
                doFastAveraging = false
            }

            val frameCount = getAveragingFrameCount()
            // The grown target is what gets averaged, over a frame count that shrinks in fast mode
            // or at higher frame rates.
            currentROI.updateAndAverage(faceROI, frameCount)
            timeWithoutFaceMs = 0L

            zoomLevelSubtractor = 0 //Face found, stop zooming out

        } else {
            if(cameraSwitchTolerance > 0) { //Ignore frames without faces for a while after a zoom change
                cameraSwitchTolerance--
            } else {
                val skipOneSecond = 1250L
                // Runs before the deadline is armed, so on the first faceless frame it only clears
                // the waiting flag.
                handlePersonDetectionLogic(timestamp)
                //If there's no face then we accumulate the amount of lost time and zoom out if necessary,
                //keep doing that until we've positively been able to find a new face
                if (timeWithoutFaceMs == 0L) {
                    // The countdown starts 1250 ms after the first frame that lacks a face.
                    timeWithoutFaceMs = timestamp + skipOneSecond
                }
                // Each time a deadline passes, while the zoom level is still above the subtractor,
                // the subtractor rises by one and a new countdown starts on the next faceless
                // frame, so zoom steps out about one level every 1.25 seconds.
                if (timestamp > timeWithoutFaceMs) {
                    doFastAveraging = true
                    zoomInLimit = -1

                    //Check if not yet finished zooming out
                    if(zoomLevelIndex > zoomLevelSubtractor) {
                        zoomLevelSubtractor++
                        timeWithoutFaceMs = 0
                    } else { //Zoomed out as far as allowed so set to the maximum constraints
                        //Limit following face to full aspect ratio range
                        val fullROI = allowedZoomCropRegions[0].copy()
                        val prevAspect = if(PersistSettings.camInfo.rotation == 90 || PersistSettings.camInfo.rotation == 270) 1.0f / SubjectCommon.previewAR else SubjectCommon.previewAR
                        val fullROICopy = CropRect()
                        // Builds the largest box with the preview ratio that fits region 0. For a
                        // 4000 by 3000 region and a ratio of 1.778, the ratio is wider than 1.333,
                        // so the box is 4000 by 2250.
                        if(prevAspect < fullROI.width.toFloat() / fullROI.height) {
                            fullROICopy.height = fullROI.height
                            fullROICopy.width = (fullROICopy.height * prevAspect).roundToInt()
                        } else {
                            fullROICopy.width = fullROI.width
                            fullROICopy.height = (fullROICopy.width / prevAspect).roundToInt()
                        }
                        // Aligns the new box's center with the current target's center, then
                        // clamps it into region 0.
                        fullROICopy.left = currentROI.centerX() - fullROICopy.centerX()
                        fullROICopy.top = currentROI.centerY() - fullROICopy.centerY()
                        checkBoundaries(fullROICopy, fullROI)
                        // Replacing currentROI and clearing finalTargetReached make the next
                        // request start a move out to the full frame.
                        currentROI = fullROICopy
                        finalTargetReached = false
                        timeWithoutFaceMs = 0
                    }
                }
            }
        }

        //Convert the output metadata back from the zoom ratio coordinate system
        if(CameraStatus.deviceUsesZoomRatioControl()) {
            this.convertMetadataForZoomControl(output, selectedSensorZoomLevel, true)
        }

        return true
    }

    private fun hasFinalTargetBeenReached(): Boolean {
        // Without an average there is nothing to compare, so the target is never treated as
        // reached.
        if (!currentROI.isAverageValid()) {
            return false
        } else {
            val immediateROI = CropRect()
            immediateROI.copyAverageValuesToRaw(currentROI)
            // Both checks allow 2 percent: the raw box must match its average, and the displayed
            // currentLocation must match that average. On a 1000 px wide box, edges may differ by
            // less than 20 px.
            val currentROIStable = checkRelativeDiffFromRefSize(immediateROI.left, currentROI.left, max(immediateROI.width, currentROI.width)) < 0.02f && checkRelativeDiffFromRefSize(
                immediateROI.top,
                currentROI.top,  max(immediateROI.height, currentROI.height)
            ) < 0.02f && checkRelativeDiff(immediateROI.width, currentROI.width) < 0.02f && checkRelativeDiff(immediateROI.height, currentROI.height) < 0.02f
            val currentLocationStable = checkRelativeDiffFromRefSize(SubjectCommon.currentLocation.left, immediateROI.left, max(SubjectCommon.currentLocation.width, immediateROI.width)) < 0.02f && checkRelativeDiffFromRefSize(
                SubjectCommon.currentLocation.top,
                immediateROI.top,  max(SubjectCommon.currentLocation.height, immediateROI.height)
            ) < 0.02f && checkRelativeDiff(SubjectCommon.currentLocation.width, immediateROI.width) < 0.02f && checkRelativeDiff(
                SubjectCommon.currentLocation.height,
                immediateROI.height
            ) < 0.02f
            return currentROIStable && currentLocationStable
        }
    }

    private fun hasSignificantMovementOccurred(): Boolean {
        // Sensitivity 65 gives a tolerance of 0.35, 85 gives 0.15, and 100 gives 0, so at 100 any
        // change at all counts as movement.
        val diffTolerance = 1 - sensitivity / 100f

        // Compares the average against previousROI when one exists, and otherwise the raw box.
        return if(!currentROI.isAverageValid()) {
            checkRelativeDiffFromRefSize(currentROI.left, previousROI.left, max(currentROI.width, previousROI.width)) > diffTolerance
                    || checkRelativeDiffFromRefSize(currentROI.top, previousROI.top, max(currentROI.height, previousROI.height)) > diffTolerance
                    || checkRelativeDiff(currentROI.width, previousROI.width) > diffTolerance
                    || checkRelativeDiff(currentROI.height, previousROI.height) > diffTolerance
        } else {
            val scaledAvgROI = CropRect()
            scaledAvgROI.copyAverageValuesToRaw(currentROI)
            checkRelativeDiffFromRefSize(scaledAvgROI.left, previousROI.left, max(scaledAvgROI.width, previousROI.width)) > diffTolerance
                    || checkRelativeDiffFromRefSize(scaledAvgROI.top, previousROI.top, max(scaledAvgROI.height, previousROI.height)) > diffTolerance
                    || checkRelativeDiff(scaledAvgROI.width, previousROI.width) > diffTolerance
                    || checkRelativeDiff(scaledAvgROI.height, previousROI.height) > diffTolerance
        }
    }

    private fun isMovementStillUnstable(): Boolean {
        // A tighter threshold than hasSignificantMovementOccurred: sensitivity 65 gives 0.131,
        // while 100 would give 0 and is raised to the 0.02 floor.
        val diffTolerance = (1 - sensitivity / 100f) * 0.375f
        val minTolerance = 0.02f
        val allowedDiff = max(diffTolerance, minTolerance)
        return  checkRelativeDiffFromRefSize(currentROI.left, previousROI.left, max(currentROI.width, previousROI.width)) > allowedDiff
                || checkRelativeDiffFromRefSize(currentROI.top, previousROI.top, max(currentROI.height, previousROI.height)) > allowedDiff
                || checkRelativeDiff(currentROI.width, previousROI.width) > allowedDiff
                || checkRelativeDiff(currentROI.height, previousROI.height) > allowedDiff
    }

    private fun remapModeAndSensitivitySettings() {
        // The movement setting picks a band: up to 25 gives mode 0, up to 75 gives mode 1, and up
        // to 100 gives mode 2; anything else falls back to mode 1.
        if(PersistSettings.camInfo.subjectMovement <= 25) {
            sensitivity = 65
            userTrackingMode = 0
        } else if(PersistSettings.camInfo.subjectMovement <= 75) {
            sensitivity = 85
            userTrackingMode = 1
        } else if(PersistSettings.camInfo.subjectMovement <= 100) {
            sensitivity = 100
            userTrackingMode = 2
        } else {
            sensitivity = 85
            userTrackingMode = 1
        }

        // Resets tracking after it has been off. Sensitivity 100 only lasts for this one command,
        // because the remap above overwrites it on the next call.
        if(trackingEnabledStateChange) {
            trackingEnabledStateChange = false
            awaitingPersonDetectResult = false
            skipFaceDetectCount = 0
            zoomInLimit = -1
            previousFrameTs = 0
            timeDiffFactor = 1.0f
            sensitivity = 100
            currentROI.resetAverages()
            timeUnstableMs = 0
            doFastAveraging = true
            faceOnBoundary = false
            finalTargetReached = false
        }

        // Same reset as re-enabling, but without forcing sensitivity, because the new mode has
        // just set its own.
        if(lastUserTrackingMode != userTrackingMode) {
            awaitingPersonDetectResult = false
            lastUserTrackingMode = userTrackingMode
            skipFaceDetectCount = 0
            timeUnstableMs = 0
            zoomInLimit = -1
            previousFrameTs = 0
            timeDiffFactor = 1.0f
            currentROI.resetAverages()
            doFastAveraging = true
            faceOnBoundary = false
            finalTargetReached = false
            Log.v(TAG, "userTrackingMode: $userTrackingMode")
        }
    }

    private fun handlePersonDetectionLogic(timestamp: Long) {
        if(timeWithoutFaceMs != 0L) {
            // Starts a single segmentation 200 ms before the faceless deadline, at most once per
            // countdown, over the panel ROI of the current zoom region.
            if(!awaitingPersonDetectResult && timestamp > timeWithoutFaceMs - 200) {
                val zoomCropRegion = allowedZoomCropRegions[zoomLevelIndex].copy()
                val segmentRegion = calcSettingsPanelROI(SubjectCommon.currentLocation, zoomCropRegion)
                PersonDetection.startSingleShotSegmentation(segmentRegion)
                awaitingPersonDetectResult = true
            }
            if(timestamp > timeWithoutFaceMs) {
                awaitingPersonDetectResult = false
                // Read once the deadline has passed; a negative value means no result in time, and
                // the zoom-out in handleResult goes ahead.
                val result = PersonDetection.checkLastSegResult()
                if(result < 0.0f) {
                    Log.d(TAG, "Timed out processing PersonDetection result")
                    return
                }
                val subjectROI = PersistSettings.camInfo.subjectRoi
                if(result >= 0.0f) {
                    // A result above subjectRoi * 15 / 40, which is 15 at 40 and 33.75 at 90,
                    // pushes the deadline out by 1250 ms, so the check in handleResult skips this
                    // zoom-out.
                    if(result > (subjectROI * 15) / 40f) {
                        timeWithoutFaceMs = timestamp + 1250
                    }
                }
            }
        } else {
            awaitingPersonDetectResult = false
        }
    }

    /**
     *  Adds face detection, zoom and crop settings to the outgoing capture request
     */
    private fun handleRequest(request: JSONObject, output: JSONObject): Boolean {
        val timestamp = System.currentTimeMillis()

        val reqKey = CaptureRequest.STATISTICS_FACE_DETECT_MODE
        // Requests the fixed face detect mode value 1 whenever the incoming request carries the
        // key, and on the first request.
        if(request.has(reqKey.name) || firstCaptureRequest) {
            if(firstCaptureRequest) Log.d(TAG,"Force face detect mode with ${if (firstCaptureRequest) "nothing set" else request.get(reqKey.name)}")
            val faceModeStatArr = JSONArray()
            faceModeStatArr.put(1)
            output.put(reqKey.name, faceModeStatArr)
        }
        firstCaptureRequest = false

        //Figure out what tracking mode the user chose
        when(userTrackingMode) {
            // In modes 0 and 1 the target is marked reached once the average settles, and
            // continued movement within an open unstable window extends it by 1500 ms.
            0,1 -> {
                if(!finalTargetReached) {
                    if(hasFinalTargetBeenReached()) {
                        finalTargetReached = true
                    }
                }

                if(timeUnstableMs > 0 && isMovementStillUnstable()) {
                    finalTargetReached = false
                    timeUnstableMs = timestamp + 1500L
                }
            }
            2 -> {
                // Mode 2 keeps the window open whenever a raw target exists, so the crop follows
                // every update without waiting to settle.
                if(currentROI.isValid()) {
                    finalTargetReached = false
                    timeUnstableMs = timestamp + 1500L
                } else {
                    finalTargetReached = true
                    timeUnstableMs = 0
                }
            }
        }

        // The conditions short-circuit, so the region check, and the average restart it may
        // perform, runs only when every earlier condition is false. A move also needs a valid raw
        // or averaged box.
        if((!finalTargetReached || timeUnstableMs > 0 || faceOnBoundary || hasSignificantMovementOccurred() || checkAndUpdateIfRawAndAvgROIsAreInDiffRegions()) && (currentROI.isAverageValid() || currentROI.isValid())) {
            // The averaged target becomes the goal handed to the crop animation.
            previousROI.copyAverageValuesToRaw(currentROI)
            setNewCropRegionToZoomTo(previousROI, TAG)
            faceOnBoundary = false

            val unstable = timeUnstableMs
            // An open window is closed once its deadline passes; if none is open, a new 1500 ms
            // window starts and the target counts as not reached.
            if(unstable > 0) {
                if(unstable <= timestamp) {
                    timeUnstableMs = 0
                }
            } else {
                finalTargetReached = false
                timeUnstableMs = timestamp + 1500L
            }
        }

        // Called on every request, whether or not a new move started above.
        doIncrement()

        if(CameraStatus.openCameraType == CameraStatus.SensorType.SENSOR_SAT) {
            // Zoom-in follows the displayed location but is capped at zoomInLimit when one is set.
            var zLevel: Int = getZoomLevelIndexForCropRect(SubjectCommon.currentLocation)
            if(zLevel > zoomLevelIndex) {
                if(zoomInLimit != -1 && zLevel > zoomInLimit) {
                    zLevel = zoomInLimit
                }
            }

            //Keep the current level when zooming out while the subject still fits in it
            zoomLevelIndex = if(zLevel < zoomLevelIndex && isRectContained(SubjectCommon.currentLocation, allowedZoomCropRegions[zoomLevelIndex], -5)) zoomLevelIndex else zLevel
            // The faceless zoom-out bias is applied after the level is chosen, and the result is
            // clamped at 0 below.
            zoomLevelIndex -= zoomLevelSubtractor

            if (zoomLevelIndex < 0) {
                zoomLevelIndex = 0
            }
            // A level change arms 120 faceless frames to ignore and 14 face results to skip while
            // the sensor switches.
            if (zoomLevelIndex != prvZoomLevelIndex) {
                cameraSwitchTolerance = 120 //frames without faces to ignore after a zoom change
                skipFaceDetectCount = 14    //face detection results to skip after a zoom change
            }
            prvZoomLevelIndex = zoomLevelIndex
        } else {
            // Other cameras keep their selected sensor level instead of following the subject.
            zoomLevelIndex = selectedSensorZoomLevelIndex
        }

        if(CameraStatus.deviceUsesZoomRatioControl()) {
            this.convertMetadataForZoomControl(request, selectedSensorZoomLevel)
        }

        //THIS ACTUALLY SETS THE REGION WE ZOOM TO.
        val prevZoomRegion = allowedZoomCropRegions[zoomLevelIndex].copy()
        if(CameraStatus.deviceUsesZoomRatioControl()) {
            var zoomRatio = 1.0f
            if (CameraStatus.openCameraType == CameraStatus.SensorType.SENSOR_SAT) {
                // The device's ratio table is indexed by zoom level, so it needs an entry for
                // every allowed crop region; a device missing from the map throws here.
                val availableZooms = CameraStatus.satAllowedZoomValuesMap[Util.deviceName]!! as Array<Float>
                zoomRatio = availableZooms[zoomLevelIndex]
            }
            val zoomRatioArr = JSONArray()
            zoomRatioArr.put(zoomRatio)
            output.put(CaptureRequest.CONTROL_ZOOM_RATIO.name, zoomRatioArr)
            val cropRegionArr = JSONArray()
            cropRegionArr.put(currentActiveArraySize.left)
            cropRegionArr.put(currentActiveArraySize.top)
            cropRegionArr.put(currentActiveArraySize.width)
            cropRegionArr.put(currentActiveArraySize.height)
            output.put(CaptureRequest.SCALER_CROP_REGION.name, cropRegionArr)
        } else {
            val cropRegionArr = JSONArray()
            cropRegionArr.put(prevZoomRegion.left)
            cropRegionArr.put(prevZoomRegion.top)
            cropRegionArr.put(prevZoomRegion.width)
            cropRegionArr.put(prevZoomRegion.height)
            output.put(CaptureRequest.SCALER_CROP_REGION.name, cropRegionArr)
        }
        // A second crop, derived from the chosen zoom region and the displayed location, is sent
        // on the vendor key alongside the rotation.
        val c2dHalCropRect = getC2DCropRegion(prevZoomRegion, SubjectCommon.currentLocation)
        val c2dCropRectArr = JSONArray()
        c2dCropRectArr.put(c2dHalCropRect.left)
        c2dCropRectArr.put(c2dHalCropRect.top)
        c2dCropRectArr.put(c2dHalCropRect.width)
        c2dCropRectArr.put(c2dHalCropRect.height)
        output.put("com.lenovo.moto.motc2d.CropRect", c2dCropRectArr)
        val rotationArr = JSONArray()
        rotationArr.put(PersistSettings.camInfo.rotation)
        output.put("com.lenovo.moto.motc2d.Rotation", rotationArr)

        // 3A settings are managed with an empty rectangle, not with the face box.
        manage3Aconfig(request, output, CropRect())

        // Keeps the settings panel ROI in step with the location and zoom region that were just
        // sent.
        updateSettingsPanelROI(SubjectCommon.currentLocation, prevZoomRegion)

        if(CameraStatus.deviceUsesZoomRatioControl()) {
            this.convertMetadataForZoomControl(output, selectedSensorZoomLevel, true)
        }

        return true
    }


}
