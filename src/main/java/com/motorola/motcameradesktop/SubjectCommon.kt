package com.motorola.motcameradesktop

import android.graphics.Matrix
import android.graphics.RectF
import android.hardware.camera2.CameraCharacteristics
import android.hardware.camera2.CaptureRequest
import android.hardware.camera2.CaptureResult
import android.util.Log
import com.motorola.motcameradesktop.CameraStatus.SensorType
import org.json.JSONArray
import org.json.JSONObject
import kotlin.math.abs
import kotlin.math.floor
import kotlin.math.max
import kotlin.math.min

interface SubjectCommon: ModuleInterface {

	companion object {
		val COMMONTAG: String? = SubjectCommon::class.simpleName

		/**
		 * Companion state is shared by every implementer; currentLocation moves toward
		 * finalLocation by one doIncrement per call.
		 */
		var currentLocation = CropRect()

		var finalLocation = CropRect()
		/**
		 * The list lives in the returned lambda, so every call to arMaxHit shares one five-value
		 * window.
		 */
		val arMaxHit = initFindArMaxHit(5)
		var imgSubAR = 0f
		var previewAR = 1.3333334f

		// Returns a function that keeps the last 'period' values and returns the most frequent one
		private fun initFindArMaxHit(period: Int): (Float) -> Float? {
			require(period >= 1){"Period must be a positive integer"}
			val dataArray = mutableListOf<Float>()
			return { value ->
				dataArray.add(value)
				if(dataArray.size > period)
					dataArray.removeAt(0)
				// On a tie the value counted first in the window wins, since maxByOrNull keeps the
				// first maximum.
				dataArray.groupingBy{it}.eachCount().maxByOrNull { it.value }?.key
			}
		}

		/**
		 * Index 0 is AE, 1 AF and 2 AWB. A kind whose maximum is 0 gets no output key in
		 * manage3Aconfig.
		 */
		val regionInfo = Array(3){ RegionInfo()}

		/**
		 * First index whose zoom value exceeds 0.9, e.g. [0.6, 1.0, 2.0] gives 1. It is -1 when
		 * none does, and it throws if the device has no entry in satAllowedZoomValuesMap.
		 */
		val DEFAULT_ZOOM_LEVEL_SAT_INDEX: Int get(){
			val satZoomLevelZeroPtNine = CameraStatus.satAllowedZoomValuesMap[Util.deviceName]!!
			satZoomLevelZeroPtNine.forEachIndexed(){ i, zoomLevel ->
				if(zoomLevel > 0.9f){
					return i
				}
			}
			return -1
		}

	}

	/**
	 * right and bottom are edges, so width = right - left; the all-zero region is invalid.
	 */
	data class RoiRect(var left: Int = 0, var top: Int = 0, var right: Int = 0, var bottom: Int = 0) {

		val width: Int
			get() = right - left
		val height: Int
			get() = bottom - top

		fun isValid() = width > 0 && height > 0

		fun updateFromCropRect(cropRect: CropRect) {
			left = cropRect.left
			top = cropRect.top
			right = cropRect.left + cropRect.width
			bottom = cropRect.top + cropRect.height
		}
	}

	/**
	 * The provided ROI is used to update the setting panel ROI
	 * @param roiRect [in] an arbitrary ROI
	 * @param scalerCropRegion [in] the selected scaler crop rectangle
	 */
	fun updateSettingsPanelROI(roiRect: CropRect, scalerCropRegion: CropRect) {
		val calcSettingsPanelROI = calcSettingsPanelROI(roiRect, scalerCropRegion)
		SettingsPanel.setSubjectRoiWindow(calcSettingsPanelROI)
	}

	var currentActiveArraySize: CropRect
	var currentROI: CropRect
	var previousROI: CropRect
	var widthIncrement: Int
	var heightIncrement: Int
	var xIncrement: Int
	var yIncrement: Int

	/**
	 * Largest divisor tried by findIncrement; a value below 1 makes every move a single jump.
	 */
	val pixelIncrement: Int

	var allowedZoomCropRegions: Array<CropRect>

	var zoomLevelIndex: Int

	var prvZoomLevelIndex: Int

	var previousFrameTs: Long
	var timeDiffFactor: Float



	/**
	 * Returns fractions of the scaler crop, with lower bounds clamped to 0 and upper bounds to
	 * 100. Left 1000 in a crop starting at 500 and 2000 wide gives 0.25.
	 */
	fun calcSettingsPanelROI(roiRect: CropRect, scalerCropRegion: CropRect): RectF {
		val left = roiRect.left - scalerCropRegion.left
		val top = roiRect.top - scalerCropRegion.top
		val right = left + roiRect.width
		val bottom = top + roiRect.height
		return RectF(
			kotlin.math.max(left / scalerCropRegion.width.toFloat(), 0.0f),
			max(top / scalerCropRegion.height.toFloat(), 0.0f),
			min(right / scalerCropRegion.width.toFloat(), 100.0f),
			min(bottom / scalerCropRegion.height.toFloat(), 100.0f)
		)
	}

	/**
	 * Mutates cropRect in place so it fits inside refRect: it is first scaled down with its aspect
	 * kept and centered on the shrinking axis, then shifted in. 5000x3000 into 4000x3000 at 0,0
	 * becomes 4000x2400 with top moved by 300.
	 */
	fun checkBoundaries(cropRect: CropRect, refRect: CropRect) {
			// Check if the aspect ratio of the reference rect is different than the crop rect
			//	Update the crop reactangle if needed
			val currAr = cropRect.width.toFloat()/ cropRect.height.toFloat()
			val refAr = refRect.width.toFloat()/ refRect.height.toFloat()
			// Ratios within ±0.01 of the reference count as equal. Only a crop narrower and taller
			// than the reference is changed here: its height becomes the reference height and its
			// width shrinks in proportion, centered.
			val isAROutOfRange =!(currAr > refAr - 0.01 && currAr < refAr + 0.01)
			//Update crop region if the crop rect AR is outside of the valid AR range
			if (isAROutOfRange) {
				if ((currAr < refAr)){
					if (cropRect.height > refRect.height) {
						val newHeight = refRect.height
						val newWidth = (newHeight.toFloat() / cropRect.height.toFloat() * cropRect.width.toFloat()).toInt()
						cropRect.left += (cropRect.width - newWidth) / 2
						cropRect.width = newWidth
						cropRect.height = newHeight
					}
				}
			}

			// Limit the crop rect size to the reference rect size
			if (cropRect.width > refRect.width) {
				val newWidth = refRect.width
				val newHeight = (newWidth.toFloat() / cropRect.width.toFloat() * cropRect.height.toFloat()).toInt()
				cropRect.top += (cropRect.height - newHeight) / 2
				cropRect.width = newWidth
				cropRect.height = newHeight
			}
			if (cropRect.height > refRect.height) {
				val newHeight = refRect.height
				val newWidth = (newHeight.toFloat() / cropRect.height.toFloat() * cropRect.width.toFloat()).toInt()
				cropRect.left += (cropRect.width - newWidth) / 2
				cropRect.width = newWidth
				cropRect.height = newHeight
			}
			// Left and top are clamped before right and bottom. The scaling above keeps the size
			// within refRect, so the second pair cannot push the rect past the left or top edge.
			if (cropRect.left < refRect.left) {
				cropRect.left = refRect.left
			}
			if (cropRect.top < refRect.top) {
				cropRect.top = refRect.top
			}
			if (cropRect.left + cropRect.width > refRect.left + refRect.width) {
				cropRect.left = refRect.left + refRect.width - cropRect.width
			}
			if (cropRect.top + cropRect.height > refRect.top + refRect.height) {
				cropRect.top = refRect.top + refRect.height - cropRect.height
			}

	}

	fun checkUpdateRawLastAppInfoDetails(jsonInput: JSONObject, nameFor3aRegion: String, rInfo: RegionInfo){
		// Check if the new 3A regions are defined
		//	Input format, p0_l, p0_t, p0_r, p0_b, hp0, p1_l, p1_t, p1_r, p1_b, hp1, ...
		if (jsonInput.has(nameFor3aRegion)){
			val regionsAE: JSONArray = jsonInput.get(nameFor3aRegion) as JSONArray
			// Five ints per region, and a trailing partial group is ignored. An array with fewer
			// than five values keeps the previous app regions.
			val numAEMeteringAreas = regionsAE.length() / 5
			// if the number of regions is 0 keep the old app info details
			if (numAEMeteringAreas == 0){
				return
			}
			rInfo.lastAppInfo.clear()
			for (i in 0 until numAEMeteringAreas) {
				val curRegion = RoiRect()
				curRegion.left = regionsAE.getInt(5 * i + 0)
				curRegion.top = regionsAE.getInt(5 * i + 1)
				curRegion.right = regionsAE.getInt(5 * i + 2)
				curRegion.bottom = regionsAE.getInt(5 * i + 3)
				val priority =
					regionsAE.getInt(5 * i + 4)
				val regionDetails = RegionDetails()
				regionDetails.roiRect = curRegion.copy()
				regionDetails.usePriority = priority
				rInfo.lastAppInfo.add(regionDetails)
			}
		}

		// Make sure at least one region is defined
		if (rInfo.lastAppInfo.size == 0){
			// add an empty dummy region {0, 0, 0, 0, 0}
			val regionDetails = RegionDetails()
			// Guarantees lastAppInfo[0] exists for setOptimal3ARegionInJsonOutput. The all-zero
			// dummy fails RoiRect.isValid and has priority 0.
			regionDetails.roiRect = RoiRect()
			regionDetails.usePriority = 0
			rInfo.lastAppInfo.add(regionDetails)
		}
	}

	/**
	 * Convert the 3A regions and face metadata to the crop region based on the zoom rate
	 * @param jsonMetadata [in/out] the JSONObject input/output metadata that will have the coordinates updated
	 * @param zoomRate [in] the zoom rate used to calculate the crop region
	 * @param symmetric [in] true to swap the source and destination crop regions
	 */
	fun convertMetadataForZoomControl(jsonMetadata: JSONObject, zoomRate: Float, symmetric: Boolean = false) {

		// The source is the full active array and the destination the crop for zoomRate; symmetric
		// maps from the crop back to the full array. 3A arrays are read in groups of five and face
		// arrays in groups of four.
		var sourceCropRect = currentActiveArraySize.copy()
		var destCropRect = getCropRegionFromZoomRate(zoomRate, currentActiveArraySize)

		if (symmetric){
			//swap the source and destination crop region
			val temp = sourceCropRect
			sourceCropRect = destCropRect
			destCropRect = temp
		}

		//3A regions
		var key = CaptureRequest.CONTROL_AE_REGIONS
		if (jsonMetadata.has(key.name)) {
            val jsonRegionArray = jsonMetadata[key.name] as JSONArray
			val updatedRegionArray = translateWeighedRegionsJsonArray(jsonRegionArray, sourceCropRect, destCropRect)
			jsonMetadata.put(key.name, updatedRegionArray)
		}
		key = CaptureRequest.CONTROL_AF_REGIONS
		if (jsonMetadata.has(key.name)) {
            val jsonRegionArray = jsonMetadata[key.name] as JSONArray
			val updatedRegionArray = translateWeighedRegionsJsonArray(jsonRegionArray, sourceCropRect, destCropRect)
			jsonMetadata.put(key.name, updatedRegionArray)
		}
		key = CaptureRequest.CONTROL_AWB_REGIONS
		if (jsonMetadata.has(key.name)) {
            val jsonRegionArray = jsonMetadata[key.name] as JSONArray
			val updatedRegionArray = translateWeighedRegionsJsonArray(jsonRegionArray, sourceCropRect, destCropRect)
			jsonMetadata.put(key.name, updatedRegionArray)
		}

		//Face rectangles
		val key2 = "android.statistics.faceRectangles"
		if (jsonMetadata.has(key2)) {
            val jsonFacesArray = jsonMetadata[key2] as JSONArray
			val updatedFacesArray = translateFacesJsonArray(jsonFacesArray, sourceCropRect, destCropRect)
			jsonMetadata.put(key2, updatedFacesArray)
		}
	}

	/**
	 * Moves left, top, width and height one step each toward finalLocation. A field whose
	 * increment is 0 stays put, and a field that arrives has its increment cleared.
	 */
	fun doIncrement() {
		if (xIncrement != 0) {
			if (incrementDoneCheck(xIncrement, currentLocation.left, finalLocation.left)) {
				currentLocation.left = finalLocation.left
				xIncrement = 0
			}
			else {
				currentLocation.left += xIncrement
			}
		}
		if (yIncrement != 0) {
			if (incrementDoneCheck(yIncrement, currentLocation.top, finalLocation.top)) {
				currentLocation.top = finalLocation.top
				yIncrement = 0
			}
			else {
				currentLocation.top = currentLocation.top + yIncrement
			}
		}
		if (widthIncrement != 0) {
			if (incrementDoneCheck(widthIncrement, currentLocation.width, finalLocation.width)) {
				currentLocation.width = finalLocation.width
				widthIncrement = 0
			}
			else {
				currentLocation.width = widthIncrement + currentLocation.width
			}
		}
		if (heightIncrement != 0) {
			if (incrementDoneCheck(heightIncrement, currentLocation.height, finalLocation.height)) {
				currentLocation.height = finalLocation.height
				heightIncrement = 0
			}
			else {
				currentLocation.height = heightIncrement + currentLocation.height
			}
		}
	}

	private fun findIncrement(from: Int, to: Int): Int {
		val difference = to - from
		// Uses the largest divisor from pixelIncrement down to 1 that still yields a nonzero step.
		// With pixelIncrement 10, a 95 px gap steps by 9 and a 7 px gap by 1 (divisor 7). A zero
		// gap returns 0, and truncation keeps the sign of the gap.
		for (i in pixelIncrement downTo 1) {
			val incrementResult = difference / i
			if (abs(incrementResult) > 0) {
				return incrementResult
			}
		}
		return difference
	}

	/**
	 * Transform a crop rectangle, given with respect to the scaler crop rectangle, to be in respect of the
	 * main C2D stream crop window, which is in respect of the selected sensor.
	 * The same scale is used for both axes, so the rectangle aspect ratio is kept.
	 * 	@param scalerCropRegion [in] the scaler crop with respect to current active array
	 * 	@param roi [in] the crop rectangle that will be transformed
	 * 	@return the transformed rectangle
	 */
	fun getC2DCropRegion(scalerCropRegion: CropRect, roi: CropRect): CropRect {

		// create a copy of the ROI windows
		val outputCrop = roi.copy()
		var activeArray = currentActiveArraySize.copy()


		// For SAT on the listed devices, coordinates use the UW active array (MAIN for arcfox)
		// with its origin set to 0,0.
		if (CameraStatus.openCameraType == SensorType.SENSOR_SAT) {
			when (Util.deviceName) {
				"bangkk", "berlin", "berlna","bronco", "hiphic", "hiphid","lynkco",  "tundra", "li", "eqe", "eqs", "ctwo", "rtwo", "tank", "fogos","hiphi", "malmo", "xpeng", "zeekr" -> {
					activeArray = CameraStatus.getActiveArraySizeForType(SensorType.SENSOR_UW)!!
					activeArray = activeArray.copy()
					activeArray.top = 0
					activeArray.left = 0
				}
				"arcfox" -> {
					activeArray = CameraStatus.getActiveArraySizeForType(SensorType.SENSOR_MAIN)!!
					activeArray = activeArray.copy()
					activeArray.top = 0
					activeArray.left = 0
				}
			}
		}

		// translate the ROI location and size to be with respect to the scaled crop rectangle aspect ratio
		val scaleRatioW = activeArray.width.toFloat() / scalerCropRegion.width
		// The width ratio scales both axes, so the ROI keeps its aspect ratio. A 4000-wide array
		// and a 2000-wide scaler crop give 2, so an ROI at x 1500 in a crop starting at 1000 maps
		// to 1000.
		outputCrop.left = ((roi.left - scalerCropRegion.left) * scaleRatioW).toInt()
		outputCrop.top = ((roi.top - scalerCropRegion.top) * scaleRatioW).toInt()
		outputCrop.width = (roi.width * scaleRatioW).toInt()
		outputCrop.height = (roi.height * scaleRatioW).toInt()

		// Check if the crop rectangle pass the active / scaler crop boundaries
		checkBoundaries(outputCrop, activeArray)

		return outputCrop
	}

	private fun getCropRegionFromZoomRate(zoomRate: Float, activeArraySize: CropRect): CropRect {
		val resCropRegion = activeArraySize.copy()
		if (zoomRate == 1.0f) {
			//nothing to calculate
			return resCropRegion
		}

		// Centered crop for zoomRate: 4000x3000 at zoom 2 becomes 2000x1500, with left and top
		// moved by 1000 and 750. A rate below 1 yields a larger rect with negative left and top.
		val w = floor((activeArraySize.width / zoomRate).toDouble()).toInt()
		val h = floor((activeArraySize.height / zoomRate).toDouble()).toInt()
		resCropRegion.left = resCropRegion.left - (w - resCropRegion.width) / 2
		resCropRegion.top = resCropRegion.top - (h - resCropRegion.height) / 2
		resCropRegion.width = w
		resCropRegion.height = h

		return resCropRegion
	}

	/**
	 * Returns the zoom value one step above the current index, -1 at the last index, and 1.0 for
	 * non-SAT sensors.
	 */
	val selectedSensorMaxZoomLevel: Float get() {
		var res = 1.0f
		if (CameraStatus.openCameraType == SensorType.SENSOR_SAT) {
			var zoomIndex:Int = zoomLevelIndex
			if (zoomIndex < CameraStatus.satAllowedZoomValuesMap[Util.deviceName]!!.lastIndex) {
				zoomIndex += 1
				res = CameraStatus.satAllowedZoomValuesMap[Util.deviceName]!![zoomIndex]
			}
			else {
				res = -1.0f
			}
		}
		return res
	}

	val selectedSensorZoomLevel: Float get() {
		var res = 1.0f
		if (CameraStatus.openCameraType == SensorType.SENSOR_SAT) {
			res = CameraStatus.satAllowedZoomValuesMap[Util.deviceName]!![zoomLevelIndex]
		}
		return res
	}

	val selectedSensorZoomLevelIndex: Int get() {
		if (CameraStatus.openCameraType == SensorType.SENSOR_SAT){
			// For arcfox the index is shifted by SENSOR_MAIN.satZoomIndex so that sensor reports
			// 0.
			val assumeSetZeroAsCameraZero = if (Util.deviceName == "arcfox") 0-SensorType.SENSOR_MAIN.getSatZoomIndex() else 0
			return PersistSettings.camInfo.selectedSensor.getSatZoomIndex() + assumeSetZeroAsCameraZero
		}
		return 0
	}

	private fun incrementDoneCheck(inc: Int, curr: Int, finalDst: Int): Boolean {
		 // True when this step would reach or pass the target, so doIncrement snaps to the final
		 // value instead of overshooting. A zero step is never done.
		 return (inc > 0 && curr + inc >= finalDst ) || (inc < 0 && curr + inc <= finalDst)
	}

	fun isRectContained(rect: CropRect, container: CropRect, mergin:Int = 0): Boolean {
		val actArea = container.copy()
		// mergin is a percentage of the container trimmed from each side, so 10 on a 1000-wide
		// container leaves x in [100, 900]. Edges count as contained.
		val leftMergin = (mergin.toFloat()/100 * (container.width)).toInt()
		val topMergin = (mergin.toFloat()/100 * (container.height)).toInt()
		val rightMergin = leftMergin
		val bottomMergin = topMergin
		actArea.left += leftMergin
		actArea.width -= (leftMergin+rightMergin)
		actArea.top += topMergin
		actArea.height -= (topMergin+bottomMergin)

		if ((rect.left >= actArea.left) && (rect.top >= actArea.top) &&
			(rect.left + rect.width <= actArea.left + actArea.width)  &&
			(rect.top + rect.height <= actArea.top + actArea.height)) {
			return true
		}
		return false
	}

	fun manage3Aconfig(
		jsonInput: JSONObject,
		jsonOutput: JSONObject,
		faceForZoom3A: CropRect
	) {
		if (regionInfo[0].maxRegions > 0){
			val nameFor3aRegion = CaptureRequest.CONTROL_AE_REGIONS.name
			setOptimal3ARegionInJsonOutput(jsonInput,jsonOutput,regionInfo[0], nameFor3aRegion, faceForZoom3A)
		}
		if (regionInfo[1].maxRegions > 0){
			val nameFor3aRegion = CaptureRequest.CONTROL_AF_REGIONS.name
			setOptimal3ARegionInJsonOutput(jsonInput,jsonOutput,regionInfo[1], nameFor3aRegion, faceForZoom3A)
		}
		if (regionInfo[2].maxRegions > 0){
			val nameFor3aRegion = CaptureRequest.CONTROL_AWB_REGIONS.name
			setOptimal3ARegionInJsonOutput(jsonInput,jsonOutput,regionInfo[2], nameFor3aRegion, faceForZoom3A)
		}
	}

	fun mapRegionToNewActiveArray(
		inputRegion: RoiRect,
		oldActiveArray: CropRect,
		newActiveArray: CropRect
	): RoiRect {
		val outputRegion = RoiRect()
		// One ratio from the widths scales both axes. Going from 4000 to 2000 gives 2, so an
		// offset of 1000 becomes 500 before the new origin is added. Results truncate toward zero.
		val ar = oldActiveArray.width / newActiveArray.width.toFloat()

		// Set the metadata to be with respect to the old active array
		outputRegion.left = inputRegion.left - oldActiveArray.left
		outputRegion.top = inputRegion.top - oldActiveArray.top
		outputRegion.right = inputRegion.right - oldActiveArray.left
		outputRegion.bottom = inputRegion.bottom - oldActiveArray.top

		// Set the metadata to be with respect to the new active array
		outputRegion.left = ((outputRegion.left / ar).toInt())
		outputRegion.left += newActiveArray.left
		outputRegion.top = ((outputRegion.top / ar).toInt())
		outputRegion.top += newActiveArray.top
		outputRegion.right = ((outputRegion.right / ar).toInt())
		outputRegion.right += newActiveArray.left
		outputRegion.bottom = ((outputRegion.bottom / ar).toInt())
		outputRegion.bottom += newActiveArray.top

		return outputRegion
	}

	/**
	 * With several faces the result is the bounding box of all of them, and with none it is a copy
	 * of the first allowed zoom crop. Each face takes four Int values, and other element types
	 * fail the cast.
	 */
	fun parseFaceDataFromHal(faceData: JSONArray, numFaces: Int): CropRect {
		val result = this.allowedZoomCropRegions[0].copy()
		if (numFaces > 0) {
			var result2 = RoiRect()
			var rect = result2
			var indx = 0
			for (i in 0 until numFaces) {
				rect.left = faceData.get(indx) as Int
				rect.top = faceData.get(indx + 1) as Int
				rect.right = faceData.get(indx + 2) as Int
				rect.bottom = faceData.get(indx + 3) as Int
				indx += 4
				if (numFaces > 1) {
					if (i > 0) {
						result2.left = min(result2.left, rect.left)
						result2.top = min(result2.top, rect.top)
						result2.right = max(result2.right, rect.right)
						result2.bottom = max(result2.bottom, rect.bottom)
						// rect becomes a copy so the next face's values do not overwrite the
						// running union held in result2.
						rect = result2.copy()
					}
					else {
						result2 = rect.copy()
					}
				}
				result.left = rect.left
				result.top = rect.top
				result.width = rect.right - rect.left
				result.height = rect.bottom - rect.top
			}
		}
		return result
	}

	private fun round(value: Float, places: Int): Float {
		var multiplier = 1f
		for (i in 0 until places) {
			multiplier *= 10f
		}
		// kotlin.math.round rounds ties to even; round(1.7777, 2) gives 1.78.
		return kotlin.math.round(value * multiplier) / multiplier
	}

	fun setDefaultSensorArrayInfo() {
		Log.d(COMMONTAG, "calling init")
		// get relevant camera characteristics
		val type = CameraStatus.openCameraType ?: throw IllegalArgumentException(
			Log.e(COMMONTAG, "Unknown camera id").toString()
		)
		currentActiveArraySize = CameraStatus.getActiveArraySizeForType(type)!!
		// The origin is zeroed before the zoom crops are built, so every allowed crop is relative
		// to 0,0. With no SAT value above 0.9, zoomLevelIndex becomes -1.
		currentActiveArraySize.left = 0
		currentActiveArraySize.top = 0

		this.zoomLevelIndex = 0

		val zoomRegions = mutableListOf<CropRect>()
		if (type == SensorType.SENSOR_SAT) {
			if (CameraStatus.satAllowedZoomValuesMap[Util.deviceName] != null) {
				val it = CameraStatus.satAllowedZoomValuesMap[Util.deviceName]!!
				val itLength = it.size
				for (zi in 0 until itLength) {
					val zoom = CameraStatus.satAllowedZoomValuesMap[Util.deviceName]!![zi]
					val zoomRegion = getCropRegionFromZoomRate(zoom, this.currentActiveArraySize)
					zoomRegions.add(zoomRegion)
				}
				// For the SAT sensor type the default zoom level is the first zoom above 0.9f
				this.zoomLevelIndex = DEFAULT_ZOOM_LEVEL_SAT_INDEX
			} else {
				Log.e(
					COMMONTAG,
					"No valid SAT sensors defined, assuming MAIN only"
				)
			}
		}

		// Non-SAT, or SAT without a table, gets a single allowed crop covering the full active
		// array.
		if (zoomRegions.isEmpty()) {
			zoomRegions.add(this.currentActiveArraySize)
		}
		this.allowedZoomCropRegions = zoomRegions.toTypedArray()
		currentLocation = this.currentActiveArraySize.copy()
		finalLocation = this.currentActiveArraySize.copy()

		this.prvZoomLevelIndex = this.zoomLevelIndex
		SubjectCommon.previewAR = 4.0f / 3.0f

		// make a copy of the current ROI from the current active array, the
		//	copy will be adjusted using the commands to control the sub-window
		this.currentROI = currentLocation.copy()
		this.previousROI = currentROI.copy()

		//Update 3A max allowed regions
		val characteristics =
			CameraStatus.getCharacteristics(CameraStatus.camerasOpened.first())
		// Without characteristics the previous maxRegions values stay.
		if (characteristics != null) {
			regionInfo[0].maxRegions =
				characteristics[CameraCharacteristics.CONTROL_MAX_REGIONS_AE] ?:0
			regionInfo[1].maxRegions =
				characteristics[CameraCharacteristics.CONTROL_MAX_REGIONS_AF]?:0
			regionInfo[2].maxRegions =
				characteristics[CameraCharacteristics.CONTROL_MAX_REGIONS_AWB]?:0
		}
	}

	fun setNewCropRegionToZoomTo(rect:CropRect, TAG:String?) {
		// A repeated target leaves the running increments alone. A new one recomputes all four
		// from the current location, so the move restarts from where it is.
		if (finalLocation != rect) {
			finalLocation = rect.copy()
			if (Util.DEBUG) Log.v(
				TAG, "increment with rect current l_t(${currentLocation.left}, ${currentLocation.top}) size(" +
						"${currentLocation.width}, ${currentLocation.height}), final l_t(${finalLocation.left}, " +
						"${finalLocation.top}) size(${finalLocation.width}, ${finalLocation.height})"
			)

			xIncrement = findIncrement(currentLocation.left, finalLocation.left)
			yIncrement = findIncrement(currentLocation.top, finalLocation.top)
			widthIncrement = findIncrement(currentLocation.width, finalLocation.width)
			heightIncrement = findIncrement(currentLocation.height, finalLocation.height)

			if (Util.DEBUG) Log.v(
				TAG, "increment with values l_t($xIncrement, $yIncrement) size($widthIncrement, $heightIncrement)"
			)
		}
	}

	private fun setOptimal3ARegionInJsonOutput(
		jsonInput: JSONObject,
		jsonOutput: JSONObject,
		rInfo: RegionInfo,
		nameFor3aRegion: String,
		faceForZoom3A: CropRect
	) {
		// The animated window, clamped into the crop of the current zoom level, is used when no
		// app region applies.
		var allActZoom = currentLocation.copy()
		//Limit the crop rect to be boundary
		checkBoundaries(allActZoom, allowedZoomCropRegions[zoomLevelIndex])

		//Update last app roi data
		checkUpdateRawLastAppInfoDetails(jsonInput, nameFor3aRegion, rInfo)

		//Check if the face region is defined and its center is located within the current zoom crop rect
		var isFaceForZoom3Available = false
		// A face steers 3A only when the app's regions reduce to a single one with priority 0,
		// which is how the dummy from checkUpdateRawLastAppInfoDetails looks. Its center must also
		// lie inside the clamped zoom window, edges included.
		if ((rInfo.lastAppInfo.size == 1) && (rInfo.lastAppInfo[0].usePriority == 0) && faceForZoom3A.isValid()) {
			//Check if the face is within the current ROI
			val pntCenterFace = faceForZoom3A.centerX()
			val pntCenterAzFace = faceForZoom3A.centerY()
			if ((pntCenterFace >= allActZoom.left) && (pntCenterFace <= allActZoom.left + allActZoom.width) &&
				(pntCenterAzFace >= allActZoom.top) && (pntCenterAzFace <= allActZoom.top + allActZoom.height)){
				isFaceForZoom3Available = true
			}
		}

		// Toggling tracking or changing zoom level empties the cached regions, and rInfo.info.size
		// == 0 then forces the next pass to emit again.
		if ((rInfo.trackingEn != PersistSettings.camInfo.trackingEn) ||
			(rInfo.lastZoomLevelIndex != zoomLevelIndex)) {
			rInfo.info.clear()
			rInfo.trackingEn = PersistSettings.camInfo.trackingEn
			rInfo.lastZoomLevelIndex = zoomLevelIndex
		}

		val outputDataArray = JSONArray()
		var isActive3ARegionEmpty = false
		// True when the last regions sent were the all-zero dummy. The else branch uses it so that
		// empty region is written only once per change.
		if ((rInfo.info.size == 1) && !rInfo.info[0].roiRect.isValid()) isActive3ARegionEmpty = true

		//Only set the 3A regions when tracking is not enabled and no face is available
		if (!rInfo.trackingEn && !isFaceForZoom3Available) {
			//Define the 3A to be the whole cropped zoom rect
			var allActZoomMetadata = RoiRect()
			allActZoomMetadata.updateFromCropRect(allActZoom)

			// Regions are rebuilt in four cases: the app sent new ones, a valid app region must
			// replace an emitted empty one, the ROI differs from the clamped window, or nothing is
			// cached yet. Otherwise jsonOutput gets no entry for this key.
			if (jsonInput.has(nameFor3aRegion) || ((rInfo.lastAppInfo[0].roiRect.isValid()) && (isActive3ARegionEmpty)) ||
				(currentROI.isValid() && (allActZoom != currentROI)) || (rInfo.info.size == 0)) {
				val numAE3aRegions = rInfo.lastAppInfo.size
				var curAppRegion:RoiRect
				var curAppRegionUsePriority:Int
				if (numAE3aRegions == 0){
					Log.w(COMMONTAG, "Invalid numRegions provided")
					return
				}

				//Translate metadata regions to hal regions and save
				rInfo.info.clear()
				for (i in 0 until numAE3aRegions) {
					curAppRegion = rInfo.lastAppInfo[i].roiRect.copy()
					// Priorities of zero or below are sent as 1.
					curAppRegionUsePriority = if(rInfo.lastAppInfo[i].usePriority > 0)
						rInfo.lastAppInfo[i].usePriority
					else
						1

					//Check if the metadata (app) region is valid
					//	if so, translate it and use it when it is within the current zoom crop region
					if (curAppRegion.isValid()) {
						translateAppRectForHal(curAppRegion)
						if (isRectContained(CropRect(curAppRegion.left, curAppRegion.top, curAppRegion.width, curAppRegion.height),
							allowedZoomCropRegions[zoomLevelIndex], 0)) {
							//Region is contained inside the zoom crop region, use translated region
							allActZoomMetadata = curAppRegion.copy()
						}
					}

					// At zoom index 2 the region is held inside the zoom crop with its width cut
					// to 90% and the left edge kept. A 2000-wide crop allows 1800, excluding its
					// right 10%. checkBoundaries may also shrink the region, keeping its aspect
					// ratio.
					if (zoomLevelIndex == 2) {
						//Limit the region to the zoom crop region made 10% narrower
						val gapAr = 0.90
						val cropWithThinner = allowedZoomCropRegions[zoomLevelIndex].copy()
						cropWithThinner.width = (cropWithThinner.width * gapAr).toInt()
						val metadataCrop = CropRect(allActZoomMetadata.left, allActZoomMetadata.top,
							allActZoomMetadata.width, allActZoomMetadata.height)

						checkBoundaries(metadataCrop, cropWithThinner)
						allActZoomMetadata = RoiRect(
							metadataCrop.left,
							metadataCrop.top,
							metadataCrop.left + metadataCrop.width,
							metadataCrop.top + metadataCrop.height
						)
					}

					//Create metadata to be attached to the HAL and to be saved
					//	as data used by next pass
					outputDataArray.put(allActZoomMetadata.left)
					outputDataArray.put(allActZoomMetadata.top)
					outputDataArray.put(allActZoomMetadata.right)
					outputDataArray.put(allActZoomMetadata.bottom)
					outputDataArray.put(curAppRegionUsePriority)

					//Save 3A regions data to be used to
					//	identify if zoom level or tracking has changed
					val three3aRegion = RegionDetails()
					three3aRegion.roiRect = allActZoomMetadata.copy()
					three3aRegion.usePriority = curAppRegionUsePriority

					//save the 3A region within the saved information
					rInfo.trackingEn = PersistSettings.camInfo.trackingEn
					rInfo.info.add(three3aRegion)
				}

				jsonOutput.put(nameFor3aRegion, outputDataArray)
			}
		}
		else {
			//If the tracking is enabled or a face is available
			//	set metering regions to empty and saved empty data
			//	as last set of regions
			if (!isActive3ARegionEmpty && ((jsonInput.has(nameFor3aRegion) || (isFaceForZoom3Available) ||
				(rInfo.info.size == 0)))){
				rInfo.info.clear()
				val regionDetails = RegionDetails()
				//add an empty dummy region
				regionDetails.roiRect = RoiRect()
				regionDetails.usePriority = 0
				rInfo.info.add(regionDetails)

				for (i in 0 until 5) {
					outputDataArray.put(0)
				}
				jsonOutput.put(nameFor3aRegion, outputDataArray)
			}
		}
	}

	/* Translate an app region, given with respect to the current zoom crop region matched to the preview AR,
	*	into the current location coordinates
	*/
	private fun translateAppRectForHal(inputRect: RoiRect) {

		var rect = inputRect
		if (!rect.isValid()) return

		val camSourceCropRNotInPreviewAr = allowedZoomCropRegions[zoomLevelIndex].copy()

		var sourceAppCropRect = camSourceCropRNotInPreviewAr.copy()

		// App coordinates refer to the zoom crop trimmed to the preview aspect ratio. If the first
		// fit leaves the zoom crop, the other fit mode is used.
		CropRect.matchAspectRatio(sourceAppCropRect, SubjectCommon.previewAR, true)
		// check if the preview AR matching will cause the rect to go out of the current zoom crop window boundaries
		if (!isRectContained(sourceAppCropRect, camSourceCropRNotInPreviewAr, 0)){
			// restart from the zoom crop and match the preview AR inside it
			sourceAppCropRect = camSourceCropRNotInPreviewAr.copy()
			CropRect.matchAspectRatio(sourceAppCropRect, SubjectCommon.previewAR, false)
		}

		var x1 =   rect.left - sourceAppCropRect.left
		var y1 =  rect.top - sourceAppCropRect.top
		var x2 = (x1 + rect.width)
		var y2 = (y1 + rect.height)

		// Region relative to the source crop rect
		val metaRelativeRect = RectF(
			max(x1 / sourceAppCropRect.width.toFloat(), 0.0f),
			max(y1 / sourceAppCropRect.height.toFloat(), 0.0f),
			min(x2 / sourceAppCropRect.width.toFloat(), 100.0f),
			min(y2 / sourceAppCropRect.height.toFloat(), 100.0f)
		)

		// Project the relative region onto the current location
		val location = currentLocation.copy()
		// A 4000-wide source from 0 and an app rect spanning 1000..2000 give fractions 0.25..0.5.
		// On a location at 500 that is 2000 wide, it becomes 1000..1500. inputRect is modified in
		// place, and invalid rects are left as is.
		rect.left = location.left + (metaRelativeRect.left * location.width).toInt()
		rect.top = location.top + (metaRelativeRect.top * location.height).toInt()
		rect.right = rect.left + (metaRelativeRect.width() * location.width).toInt()
		rect.bottom = rect.top + (metaRelativeRect.height() * location.height).toInt()
	}

	/* Translate the HAL face information into the application coordinates space
	 *    @param faceData [in] the face rectangles (left, top, right, bottom per face)
	 *    @param numResults [in] the number of faces
	 *    @param jsonOutput [in/out] the JSONObject the translated face metadata is added to
	 */
	fun translateFaceData(faceData: JSONArray, numResults: Int, jsonOutput: JSONObject) {

		// With no faces or an invalid current location, jsonOutput gets no face key.
		if(numResults != 0 && currentLocation.isValid()) {

			val translatedFaceData = JSONArray()
			var indx = 0
			var rect: RoiRect
			var ansRect: RoiRect

			for (i in 0 until numResults) {
				rect = RoiRect()
				// The metadata coordinates given from the HAL (input)
				rect.left = faceData.get(indx) as Int
				rect.top = faceData.get(indx + 1) as Int
				rect.right = faceData.get(indx + 2) as Int
				rect.bottom = faceData.get(indx + 3) as Int
				indx += 4
				ansRect = RoiRect()

				// Translate the face coordinates found in the HAL reference coordinates into the application coordinate space
				this.translateResultFaceRect(
					rect,
					currentLocation,
					ansRect
				)
				translatedFaceData.put(ansRect.left)
				translatedFaceData.put(ansRect.top)
				translatedFaceData.put(ansRect.right)
				translatedFaceData.put(ansRect.bottom)
			}
			// update the JSON object with the translated face data information in application coordinates space
			jsonOutput.put("android.statistics.faceRectangles", translatedFaceData)
		}
	}

	fun translateFacesJsonArray(
		inputArray: JSONArray,
		oldActiveArray: CropRect,
		newActiveArray: CropRect
	): JSONArray {
		val outputFacesArray = JSONArray()
		// Groups of four with no validity check; a trailing partial group is ignored.
		val numFaceSquares = inputArray.length() / 4
		var indx = 0
		var inputRegion: RoiRect

		for (i in 0 until numFaceSquares) {
			inputRegion = RoiRect()
			inputRegion.left = inputArray.get(indx) as Int
			inputRegion.top = inputArray.get(indx + 1) as Int
			inputRegion.right = inputArray.get(indx + 2) as Int
			inputRegion.bottom = inputArray.get(indx + 3) as Int
			indx += 4
			val outputRegion = mapRegionToNewActiveArray(inputRegion, oldActiveArray, newActiveArray)
			outputFacesArray.put(outputRegion.left)
			outputFacesArray.put(outputRegion.top)
			outputFacesArray.put(outputRegion.right)
			outputFacesArray.put(outputRegion.bottom)
		}
		return outputFacesArray
	}

	/* Translate the face/smile rectangle from HAL coordinates into the client coordinates
	 * @param faceRect [in] the face rectangle (in hal coordinates space)
	 * @param cropRect [in] the crop window used for the final result
	 * @param resultRect [in/out] the face rectangle (under the client/application based coordinate space)
	 */
	private fun translateResultFaceRect(faceRect: RoiRect, cropRect: CropRect, resultRect: RoiRect) {

		// The numbers below are normalized coordinates to the 'cropRect' window
		val left1 = (faceRect.left - cropRect.left).toFloat()
		val top1 = (faceRect.top - cropRect.top).toFloat()
		val right1 = (faceRect.right - cropRect.left).toFloat()
		val bottom1 = (faceRect.bottom - cropRect.top).toFloat()

		val faceMetaRect = RectF(
			min(max(left1 / cropRect.width, 0f), 100f),
			min(max(top1 / cropRect.height, 0f), 100f),
			max(min(right1 / cropRect.width, 100f), 0f),
			max(min(bottom1 / cropRect.height, 100f), 0f)
		)

		// Translate result meta coordinates to be normalized to the current camera active array information in this space
		val translatedRect = currentActiveArraySize.copy()
		translatedRect.apply {
			// Only the active array's width and height are used; the origin is taken as 0,0.
			left = (faceMetaRect.left * translatedRect.width).toInt()
			top = (faceMetaRect.top * translatedRect.height).toInt()
			width = (faceMetaRect.width() * translatedRect.width).toInt()
			height =  (faceMetaRect.height() * translatedRect.height).toInt()
		}

		val sensorAR = cropRect.width / cropRect.height.toFloat()
		val sensorArRound = round(sensorAR, 2)

		// Scale the rectangle to the 4/3 preview AR
		//	in case the current sensor AR is different than 4/3
		if (sensorArRound != 1.33f) {
			val mat = Matrix()
			val translatedRectF =
				RectF(
					translatedRect.left.toFloat(),
					translatedRect.top.toFloat(),
					translatedRect.left + translatedRect.width.toFloat(),
					translatedRect.top + translatedRect.height.toFloat()
				)
			var scaleX = 1.0f
			var scaleY = 1.0f
			if (sensorArRound > 1.33f) {
				//scale the height
				scaleX = 1.0f
				scaleY = 1.33333f / sensorAR
			}
			else if (sensorArRound < 1.33f) {
				//scale the width
				scaleX = sensorAR / 1.33333f
				scaleY = 1.0f
			}
			mat.setScale(scaleX, scaleY, currentActiveArraySize.centerX().toFloat(), currentActiveArraySize.centerY().toFloat())
			mat.mapRect(translatedRectF)

			translatedRect.left = translatedRectF.left.toInt()
			translatedRect.top = translatedRectF.top.toInt()
			translatedRect.width = translatedRectF.width().toInt()
			translatedRect.height = translatedRectF.height().toInt()

		}

		// Fit the face aspect ratio inside the current translated rectangle in both ways
		//	and choose the narrower rectangle
		val ar = faceRect.width.toFloat() / faceRect.height.toFloat()
		var rect1 = translatedRect.copy()
		var rect2 = translatedRect.copy()
		CropRect.matchAspectRatio(rect1, ar, false)
		CropRect.matchAspectRatio(rect2, ar, true)

		// The narrower fit wins, and on equal widths rect2 is used.
		val resultRectCrop = if (rect1.width >= rect2.width) {
			rect2
		}
		else {
			rect1
		}
		resultRect.left = resultRectCrop.left
		resultRect.top = resultRectCrop.top
		resultRect.right = resultRectCrop.left + resultRectCrop.width
		resultRect.bottom = resultRectCrop.top + resultRectCrop.height


		if (PersistSettings.camInfo.rotation != 0){

			val matrix = Matrix()
			val faceRectResult =  RectF(
				resultRect.left.toFloat(),
				resultRect.top.toFloat(),
				resultRect.right.toFloat(),
				resultRect.bottom.toFloat()
			)
			// 90 and 270 degrees are swapped, any other rotation is used as is
			val rotation = PersistSettings.camInfo.rotation.let {
				when (it) {
					90 -> 270
					270 -> 90
					else -> it
				}
			}
			// For 90, 180 and 270 this rotates by the negative of camInfo.rotation about the
			// active array center.
			matrix.setRotate(rotation.toFloat(), currentActiveArraySize.centerX().toFloat(), currentActiveArraySize.centerY().toFloat())
			matrix.mapRect(faceRectResult)
			resultRect.left = faceRectResult.left.toInt()
			resultRect.top = faceRectResult.top.toInt()
			resultRect.right = faceRectResult.right.toInt()
			resultRect.bottom = faceRectResult.bottom.toInt()

		}

	}

	fun translateWeighedRegionsJsonArray(
		inputArray: JSONArray,
		oldActiveArray: CropRect,
		newActiveArray: CropRect
	): JSONArray {
		var outputRegionsArray = JSONArray()
		val numAEMeteringAreas = inputArray.length() / 5
		var indx = 0

		var inputRegion: RoiRect
		var priority:Int

		for (i in 0 until numAEMeteringAreas) {
			inputRegion = RoiRect()
			inputRegion.left = inputArray.get(indx) as Int
			inputRegion.top = inputArray.get(indx + 1) as Int
			inputRegion.right = inputArray.get(indx + 2) as Int
			inputRegion.bottom = inputArray.get(indx + 3) as Int
			priority = inputArray.get(indx + 4) as Int

			val outputRegion: RoiRect
			// Invalid regions are written as zeros but keep their priority, so group count and
			// order match the input.
			if(!inputRegion.isValid()){
				outputRegion = RoiRect()
			}
			else {
				outputRegion = mapRegionToNewActiveArray(inputRegion, oldActiveArray, newActiveArray)
			}
			outputRegionsArray.put(outputRegion.left)
			outputRegionsArray.put(outputRegion.top)
			outputRegionsArray.put(outputRegion.right)
			outputRegionsArray.put(outputRegion.bottom)
			outputRegionsArray.put(priority)
			indx += 5
		}
		return outputRegionsArray
	}

	fun updateTimeDiffFactor(jsonInput: JSONObject) {

		// Calculate the time difference between sequented frames in ms, limited to 133 ms,
		//	and update the time diff factor
		val sensotTs = jsonInput[CaptureResult.SENSOR_TIMESTAMP.name] as JSONArray
		val currFrameTs = sensotTs[0] as Long
		var timeDiffFromPreviousFrame:Long = 0
		if (previousFrameTs > 0){
			// SENSOR_TIMESTAMP is in nanoseconds, so this is ms capped at 133. The first frame, or
			// a timestamp not later than the previous one, leaves 0 or less and resets the factor
			// to 1.0.
			timeDiffFromPreviousFrame = min((currFrameTs - previousFrameTs) / 1000000, 133L)
		}

		previousFrameTs = currFrameTs

		if (timeDiffFromPreviousFrame > 0) {
			// Weighted average of the last factor and the current time diff factor, limited to at least 0.5
			var curTimeDiffFac = timeDiffFromPreviousFrame / 33.33f
			timeDiffFactor = (3 * (timeDiffFactor) + curTimeDiffFac) / 4
			if (timeDiffFactor < 0.5f) timeDiffFactor = 0.5f
		}
		else {
			timeDiffFactor = 1.0f
		}
	}
}
