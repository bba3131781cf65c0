/*
 * Sits between the camera HAL and an app-side surface and replaces frame content with blurred,
 * background-replaced, frozen or replayed frames. Feature flags live in the companion object as
 * static state shared by every instance; each toggle marks imgSubUpdated or updatePpFf so the next
 * HAL request reports the new enable state and cached freeze frames are rebuilt. handleCommand is
 * the HAL entry point: each call nudges the event-driven state machine, answers requests with the
 * enable flag and watches results for the max stream size tag. The handleState methods each finish
 * one negotiation step (clear surface, send configure-stream, read the reply, fetch the producer
 * surface, set the consumer surface) and return true once it is done. After that, incoming frames
 * are queued per node by a callback, drained oldest first by processImage and sent out through
 * surfaceDataFrameReplace.
 */
package com.motorola.motcameradesktop

import android.content.Context
import android.graphics.ImageFormat
import android.hardware.camera2.CameraCharacteristics
import android.media.Image
import android.os.HandlerThread
import android.os.Process
import android.util.Log
import android.view.Surface
import com.motorola.hardware.camera.desktop.V2.CameraDesktopHelperV2
import com.motorola.motcameradesktop.mediacodec.BufferChunk
import com.motorola.motcameradesktop.mediacodec.FrameHistory
import java.lang.ref.WeakReference
import java.nio.ByteBuffer
import java.util.concurrent.Future
import org.json.JSONArray
import org.json.JSONObject
import org.json.JSONTokener

/**
 * Per-instance state covers stream negotiation and frame buffers, while feature flags are
 * companion-level; the instance registers itself for rotation updates in init and unregisters in
 * close.
 */
class ImageSubstitutionModule(ctx: Context) : ModuleInterface, RotationStatus.UpdateInterface {


    /**
     * Held weakly so the module does not keep the Context alive; close sets it to null, after
     * which handleStateClearHalBlurSurface skips helper initialisation.
     */
    private var cameraContext: WeakReference<Context>? = null
    /**
     * Requested through getMetadataFilters and read in handleResult, where its value must be a
     * two-element [width, height] array for the size to be taken.
     */
    private val c2dSizeTag = "com.lenovo.moto.motc2d.MaxStreamSize"
    /**
     * Built only when the HAL probe reports support, so constructing the module runs
     * isImgSubFeatureSupported and caches its answer.
     */
    private val blurBgrHelper: BlurBgrHelper? = if (ImageSubstitutionModule.isBlurFeatureSupported()) BlurBgrHelper() else null
    private val pauseHelper: PauseHelper? = if (ImageSubstitutionModule.isFreezeFrameFeatureSupported()) PauseHelper() else null

    companion object {
        /**
         * The flags below are static, so every instance shares them; outside the class they change
         * only through the synchronized companion functions, while close also clears them
         * directly.
         */
        val TAG = ImageSubstitutionModule::class.simpleName
        var bgrEnable: Boolean = false
            private set
        var ffLoopEnable: Boolean = false
            private set
        var ffLoopCapture: Boolean = false
            private set
        var ffEnable: Boolean = false
            private set
        private var imgSubEnable: Boolean = false
        var blurStrength: Int = 0
            private set

        /**
         * While true, freezeFramePipeline drops every node's cached post-processed freeze frame
         * before using the cache, then clears the flag.
         */
        private var updatePpFf: Boolean = true
        private var extraDebug = false
        /**
         * Set by startCaptureFreezeFrames and consumed by the frame path, which clears the
         * recorded history before saving the first new frame.
         */
        private var resetFreezeFrameLoop: Boolean = false

        /**
         * While true, the next handleRequest recomputes imgSubEnable, clears discardFrameCnt and
         * always writes the enable key, even when the value is 0.
         */
        private var imgSubUpdated = true

        /**
         * Null means the HAL has not been probed yet; it stays null when characteristics are
         * unavailable, so the probe is retried on the next call.
         */
        private var isHalImgSubSupported: Boolean? = null

        /**
         * Loads the native library when the companion is first used; a missing or already loaded
         * library is logged and class setup continues.
         */
        init {
            blogd("calling init")
        try {
            System.loadLibrary("native-lib")
            } catch (e: UnsatisfiedLinkError) {
                Log.e(TAG, "lib not found or already loaded")
            }
            blogd("calling init complete")

            updatePpFf = true
            imgSubUpdated = true
        }

        /**
         * Logs only when Util.DEBUG is set.
         */
        internal fun blogd(s: String) {
            if (Util.DEBUG) {
                Log.d(TAG, s)
            }
        }

        /**
         * Per-frame logging, gated by extraDebug instead of Util.DEBUG.
         */
        internal fun blogdd(s: String) {
            if (extraDebug) {
                Log.d(TAG, s)
            }
        }

        @Synchronized
        fun checkFeatureEnablement() {
            // A feature counts only when supported and switched on; for example blurStrength 2
            // alone makes imgSubEnable true, and all five off makes it false.
            val blur = isBlurFeatureSupported() && isBlurEnabled()
            val bgr = isBgrFeatureSupported() && bgrEnable
            val ff = isFreezeFrameFeatureSupported() && ffEnable
            val ffl = isFreezeFrameProFeatureSupported() && ffLoopEnable
            val fflc = isFreezeFrameProFeatureSupported() && ffLoopCapture
            imgSubEnable = blur || bgr || ff || ffl || fflc
        }

        @Synchronized
        fun checkModulesToggled() {
            // Flags the change so the next HAL request carries the recomputed enable value.
            imgSubUpdated = true
            checkFeatureEnablement()
            blogd("Image Substitution Updated: imgSubEnable: $imgSubEnable ffLoopEnable: $ffLoopEnable ffLoopCapture:$ffLoopCapture " +
                    "ffEnable: $ffEnable")
        }

        @Synchronized
        fun isBgrFeatureSupported(): Boolean {
            if (!isImgSubFeatureSupported()) {
                return false
            }
            return true
        }

        @Synchronized
        fun isBlurEnabled(): Boolean {
            return blurStrength != 0
        }

        @Synchronized
        fun isBlurFeatureSupported(): Boolean {
            return isImgSubFeatureSupported()
        }

        @Synchronized
        fun isFreezeFrameFeatureSupported(): Boolean {
            return isImgSubFeatureSupported()
        }

        @Synchronized
        fun isFreezeFrameProFeatureSupported(): Boolean {
            return isImgSubFeatureSupported()
        }

        @Synchronized
        fun isImgSubFeatureSupported(): Boolean {
            // The probe uses the first camera in the map; only the presence of the vendor key
            // matters, not the Boolean it holds.
            if (isHalImgSubSupported == null) {
                val cameraIds = CameraStatus.cameraIdToTypeMap.keys
                val characteristics = CameraStatus.getCharacteristics(cameraIds.first())
                var halImgSubSupported: Boolean
                if (characteristics != null) {
                    val otrkey = CameraCharacteristics.Key(
                            "com.lenovo.moto.motc2d.ImgSubEnable",
                            Boolean::class.javaPrimitiveType)
                    try {
                        // throws if the vendor tag is unknown to the platform
                        characteristics.get(otrkey)
                        blogd("ImgSub feature supported")
                        halImgSubSupported = true
                    } catch (e: IllegalArgumentException) {
                        halImgSubSupported = false
                        Log.d(TAG, "ImgSub feature not supported on this platform")
                    }

                    // The answer is cached only when characteristics were found.
                    isHalImgSubSupported = halImgSubSupported
                }
            }
            // A missing answer counts as unsupported.
            return isHalImgSubSupported == true
        }

        @Synchronized
        fun setBgImage(ctx: Context, uriString: String?) {
            // Forces cached post-processed freeze frames to be rebuilt with the new background.
            BlurBgrHelper.setBgImage(ctx, uriString)
            updatePpFf = true
        }

        @Synchronized
        fun startCaptureFreezeFrames() {
            // Starting a capture resets the recorded loop and marks the freeze frame as changed so
            // both restart from the current frames.
            resetFreezeFrameLoop = true
            ffLoopCapture = true
            PauseHelper.setUpdated()
            updatePpFf = true
            checkModulesToggled()
        }

        @Synchronized
        fun stopCaptureFreezeFrames() {
            // Recorded history is kept, so it can be replayed once ffLoopEnable is on.
            ffLoopCapture = false
            checkModulesToggled()
        }

        @Synchronized
        fun toggleBgr() {
            // Does nothing when the feature is unsupported, so the flag never turns on without HAL
            // support.
            if (isBgrFeatureSupported()) {
                bgrEnable = !bgrEnable
                BlurBgrHelper.setBgrUpdated()
                updatePpFf = true
                blogd("BgrToggled: new state: $bgrEnable")
                checkModulesToggled()
            }
        }

        @Synchronized
        fun toggleFreezeFrame() {
            if (isFreezeFrameFeatureSupported()) {
                ffEnable = !ffEnable
                PauseHelper.setUpdated()
                updatePpFf = true
                blogd("FreezeFrameToggled: new state: $ffEnable")
                checkModulesToggled()
            }
        }

        @Synchronized
        fun toggleFreezeFrameLoop() {
            // Flips the flag without a support check; checkFeatureEnablement still ignores it
            // unless the feature is supported.
            ffLoopEnable = !ffLoopEnable
            checkModulesToggled()
        }

        @Synchronized
        fun updateBlurStrength(newStrength: Int) {
            if (isBlurFeatureSupported()) {
                val blurEnabled = isBlurEnabled()

                // Values outside 0..3 are ignored; 0 turns blur off. Going 0 to 2 switches blur on
                // and reports the toggle, while 2 to 3 only invalidates cached frames.
                if (newStrength in 0..3) {
                    blurStrength = newStrength
                    updatePpFf = true
                }
                // Only an on/off change is pushed to the HAL through checkModulesToggled.
                if (blurEnabled != isBlurEnabled()) {
                    updatePpFf = true
                    blogd("BlurToggled: new state: ${isBlurEnabled()}")
                    checkModulesToggled()
                }
            }
        }
    }

    /**
     * Holds imageWidth, imageHeight, producer width, producer height, buffer count, format and
     * header version; handleStateSetConsumerSurface reads indices 2 to 4 as Int.
     */
    private var configStreamResponse: Array<Any?>? = null
    /**
     * Taken from the size tag and left at 0 when the tag's array does not have exactly two
     * elements.
     */
    private var c2dMaxWidth = 0
    private var c2dMaxHeight = 0
    /**
     * Chosen in handleStateConfigureStream and sent to the HAL as the image size.
     */
    private var imageHeight = 0
    private var imageWidth = 0

    /**
     * Sender and receiver for substituted frames; null until the consumer surface step, and every
     * send is skipped while it is null.
     */
    private var surfaceDataFrameReplace: SurfaceDataIO? = null
    var surfaceDataSyncObject = Object()
    /**
     * Both set by calcAiRotation; lensFacing selects the camera facing passed to the blur helper.
     */
    private var lensFacing = 0
    private var rotationForAI = 0
    /**
     * A quit HandlerThread cannot be started again, so handleConfigDone creates a new one each
     * time configuration completes.
     */
    var imageHandlerThread = HandlerThread(TAG, Process.THREAD_PRIORITY_URGENT_DISPLAY)
    /**
     * True once configuration finished; it turns handleResult from setup into a watchdog and stops
     * handleCommand from kicking the state machine.
     */
    var stateTransitionsCompleted = false
    /**
     * Time the size tag was last seen; handleResult resets when the gap exceeds 600 ms.
     */
    private var lastTimeC2dSizeTag: Long = System.currentTimeMillis()
    /**
     * Indexed by the frame header's c2dNodeId, so node ids must fall in 0..3; one slot holds the
     * last raw freeze frame, the other its blurred or replaced version.
     */
    private var bbLastFreezeFrame: Array<ByteBuffer?> = arrayOfNulls(4)
    private var bbPostProcessedFreezeFrame: Array<ByteBuffer?> = arrayOfNulls(4)
    /**
     * Frames still to pass through unprocessed; handleRequest sets it to 0 when flags change.
     */
    private var discardFrameCnt = 0
    /**
     * Compared against a 300 ms limit in handleCommandEventStateTransitionCheck; 0 disables the
     * timeout.
     */
    var stateEnterTime: Long = 0
    /**
     * Results of asynchronous HAL calls; each negotiation step polls isDone and returns false
     * until its future completes.
     */
    var futureSetSurface: Future<Unit?>? = null
    var futureGetSurface: Future<Surface?>? = null
    var futureSetCommandToHal: Future<String?>? = null

    private val maxNodeCount = 4
    /**
     * One pending image per node; processImage empties a slot when it takes the image.
     */
    val nodeImageArray: Array<Image?> = Array(size = maxNodeCount) { null }
    val nodeImageArrayLastTs: LongArray = LongArray(size = maxNodeCount) { 0 }
    /**
     * Per-node copy of the most recent frame, reallocated when the buffer capacity changes.
     */
    val nodeImagePastBbArray: Array<ByteBuffer?> = Array(size = maxNodeCount) { null }

    /**
     * Records frames while ffLoopCapture is on and replays them while ffLoopEnable is on.
     */
    private val frameHist: FrameHistory = FrameHistory()

    // each state installs its enter action and the edges that leave it
    private val stateMachine = EventDrivenStateMachine.buildStateMachine("WaitForC2DSize") {
        // The machine starts in WaitForC2DSize; handleResult raises C2dSizeTagEvent once the HAL
        // reports its maximum stream size.
        val module = this@ImageSubstitutionModule
        state("Stopped", ResetStateSetup(module))
        state("WaitForC2DSize", ClearHalBlurSetup(module))
        state("ClearHalBlurSurface", ClearHalBlurSurfaceSetup(module, this))
        state("ClearHalBlurSurfaceFutureWait", ClearHalBlurSurfaceState(module, this))
        state("ConfigureStream", ConfigureStreamState(module, this))
        state("ConfigureStreamFutureWait", ConfigureStreamFutureWaitState(module, this))
        state("GetProducerSurface", GetProducerSurfaceState(module, this))
        state("GetProducerSurfaceFutureWait", GetProducerSurfaceFutureWaitState(module, this))
        state("SetConsumerSurface", SetConsumerSurfaceState(module, this))
        state("SetConsumerSurfaceFutureWait", SetConsumerSurfaceSetup(module, this))
        state("ConfigDone", ConfigDoneSetup(module))
    }

    /**
     * The rotation listener is registered and rotationForAI computed before the state machine
     * starts, so the first frame sees a valid rotation.
     */
    init {
        blogd("init: instance $this")


        cameraContext = WeakReference(ctx)

        val rotationStatus = RotationStatus

        rotationStatus.addListener(ctx, this)
        onRotationUpdate(rotationStatus.deviceRotation)

        stateMachine.initialize()
    }

    // queues each frame from the HAL per node and hands it to the image thread
    private val handleCameraHalData = HandleCameraHalDataCallback(this)

    /**
     * Derives the rotation for the AI helpers from sensor and device rotation. Sensor 90 with
     * device 0 gives 270 for a back camera; a front camera with sensor 270 and device 90 gives 0,
     * flipped to 180.
     */
    private fun calcAiRotation(deviceRotation: Int) {
        val cameraStatus = CameraStatus
        val openCameras = cameraStatus.camerasOpened
        // With no open camera the previous rotation and facing are kept.
        if (openCameras.isEmpty()) {
            return
        }
        var sensorOrientation = 0
        var facing = 0
        val characteristics = cameraStatus.getCharacteristics(openCameras.first())
        if (characteristics != null) {
            sensorOrientation = characteristics.get(CameraCharacteristics.SENSOR_ORIENTATION) ?: 0
            facing = characteristics.get(CameraCharacteristics.LENS_FACING) ?: 0
        } else {
            Log.e(MuteModule.TAG, "Unexpected null characteristics")
        }

        // A negative remainder is possible, e.g. sensor 270 and device 270 give -180, which
        // becomes 180.
        rotationForAI = (360 - sensorOrientation - deviceRotation) % 360
        if (rotationForAI < 0) {
            rotationForAI += 360
        }
        if (facing == CameraCharacteristics.LENS_FACING_FRONT && rotationForAI % 180 == 0) {
            //flip the rotation for front camera
            rotationForAI = (rotationForAI + 180) % 360
        }
        lensFacing = facing
    }

    /**
     * Returns a freeze frame for the node named in the frame header, copying the previous frame's
     * crop so the crop stays stable. Unchanged frames reuse the cached post-processed buffer;
     * otherwise background replacement and/or blur is applied once and the result cached.
     */
    private fun freezeFramePipeline(helper: PauseHelper, image: Image, blurBgrHelper: BlurBgrHelper?, rotation: Int): ByteBuffer {
        val planes: Array<Image.Plane> = image.planes
        val imgSubPrivateHeader = ImgSubPrivateHeader()
        imgSubPrivateHeader.readFromRawPrivateFrame(planes[0].buffer)
        val idx = imgSubPrivateHeader.c2dNodeId

        if (updatePpFf) {
            bbPostProcessedFreezeFrame = arrayOfNulls(4)
            updatePpFf = false
        }

        val lastFreezeFrame = bbLastFreezeFrame[idx]
        var imgSubPrivateHeaderPrevious: ImgSubPrivateHeader? = null
        if (lastFreezeFrame != null) {
            imgSubPrivateHeaderPrevious = ImgSubPrivateHeader()
            imgSubPrivateHeaderPrevious.readFromRawPrivateFrame(lastFreezeFrame)
        }
        val postProcessedFreezeFrame = bbPostProcessedFreezeFrame[idx]
        var freezeFrameOutputBuffer: ByteBuffer = helper.getFreezeFrameOutputBuffer(image, rotation)
        val imgSubPrivateHeaderNew = ImgSubPrivateHeader()
        imgSubPrivateHeaderNew.readFromRawPrivateFrame(freezeFrameOutputBuffer)
        if (imgSubPrivateHeaderPrevious != null) {
            imgSubPrivateHeaderNew.relativeCropLeft = imgSubPrivateHeaderPrevious.relativeCropLeft
            imgSubPrivateHeaderNew.relativeCropTop = imgSubPrivateHeaderPrevious.relativeCropTop
            imgSubPrivateHeaderNew.relativeCropWidth = imgSubPrivateHeaderPrevious.relativeCropWidth
            imgSubPrivateHeaderNew.relativeCropHeight = imgSubPrivateHeaderPrevious.relativeCropHeight
            imgSubPrivateHeaderNew.writeToRawPrivateFrame(freezeFrameOutputBuffer)
        }
        // ByteBuffer equality compares the remaining bytes, so an unchanged freeze frame returns
        // the cached result rewound to position 0 without rerunning blur.
        if (freezeFrameOutputBuffer == bbLastFreezeFrame[idx] && postProcessedFreezeFrame != null) {
            postProcessedFreezeFrame.position(0)
            return postProcessedFreezeFrame
        }
        bbLastFreezeFrame[idx] = freezeFrameOutputBuffer
        bbPostProcessedFreezeFrame[idx] = null

        // With the mute background the freeze frame is cached and returned without blur or
        // replacement.
        if (!PauseHelper.isUsingMuteBackground()) { // if !mute

            var isLastFrameCopied = false

            // The helper reads from the Image, so the freeze frame is written into the incoming
            // frame's plane first. With replacement on, this call also applies blurStrength, so
            // isLastFrameCopied skips the second pass when strength is above 0.
            if (null != blurBgrHelper && bgrEnable) {
                isLastFrameCopied = blurStrength > 0
                image.planes[0].buffer.rewindPutRewind(freezeFrameOutputBuffer)

                freezeFrameOutputBuffer = blurBgrHelper.getBlurBgrOutputBuffer(image,
                        lensFacing, rotation, blurStrength,
                        bgrEnable)
                image.planes[0].buffer.rewind()
                freezeFrameOutputBuffer.rewind()
            }
            // Blur-only pass, run when replacement did not already blur: replacement off with
            // strength 2 runs only this pass, replacement on with strength 0 runs only the first.
            if (null != blurBgrHelper && !isLastFrameCopied && isBlurEnabled()) {
                image.planes[0].buffer.rewindPutRewind(freezeFrameOutputBuffer)

                freezeFrameOutputBuffer = blurBgrHelper.getBlurBgrOutputBuffer(image,
                        lensFacing, rotation, blurStrength, false)
                image.planes[0].buffer.rewind()
                freezeFrameOutputBuffer.rewind()
            }
        }
        bbPostProcessedFreezeFrame[idx] = freezeFrameOutputBuffer

        return freezeFrameOutputBuffer
    }

    /**
     * Kicks the state machine on each HAL command until configuration completes; a state held over
     * 300 ms raises ResetEvent instead. Exceptions are logged so command handling goes on.
     */
    private fun handleCommandEventStateTransitionCheck() {
        if (!stateTransitionsCompleted) {
            try {
                //reset event for transition timeouts
                if (stateEnterTime != 0L && System.currentTimeMillis() - stateEnterTime > 300) {
                    blogd("state transition timed out, resetting")
                    stateMachine.eventOccurred(ImsSubEvent.ResetEvent)
                    return
                }
                stateMachine.eventOccurred(ImsSubEvent.HandleCommandEvent)
            } catch (e: Exception) {
                Log.e(TAG, "Exception when attempting to kick HandleCommandEvent")
            }
        }
    }

    /**
     * Completes configuration once the consumer surface has been set, starting the result watchdog
     * timer from now and a fresh image thread.
     */
    fun handleConfigDone(): Boolean {
        if (futureSetSurface == null) return false
        val future = futureSetSurface ?: return false
        if (future.isDone) {
            //final state
            blogd("image substitution ready")
            lastTimeC2dSizeTag = System.currentTimeMillis()
            stateTransitionsCompleted = true
            imageHandlerThread = HandlerThread(TAG, Process.THREAD_PRIORITY_URGENT_DISPLAY)
            imageHandlerThread.start()
            return true
        }
        return false
    }

    /**
     * Synchronized on the module. Rotation combines rotationForAI with the header's rotation, e.g.
     * 270 and 90 give 180. Loop capture records the frame, loop playback overwrites the plane,
     * then freeze frame, blur/replacement or a plain copy is chosen for output.
     */
    @Synchronized
    private fun handleDirectImageBufferType(image: Image) {
        val now = System.currentTimeMillis()
        val planes: Array<Image.Plane> = image.planes
        val imgSubPrivateHeader = ImgSubPrivateHeader()
        imgSubPrivateHeader.readFromRawPrivateFrame(planes[0].buffer)
        // Snapshot for the gate and the pass-through path; later checks read the live flags.
        val imgSubEnabled = imgSubEnable

        if (imgSubEnabled && discardFrameCnt <= 0) {

            val rotation = (360 - rotationForAI + imgSubPrivateHeader.rotation) % 360

            // The returned buffer is not used here; the call refreshes the per-node freeze caches
            // while capturing.
            if (imgSubEnable && pauseHelper != null && ffLoopCapture && PauseHelper.ffUpdated) {
                freezeFramePipeline(pauseHelper, image, blurBgrHelper, rotation)
            }
            if (imgSubEnable && ffLoopCapture) {
                // reset if restarted
                if (resetFreezeFrameLoop) {
                    resetFreezeFrameLoop = false
                    frameHist.reset()
                }

                // Rewound before and after encoding so later stages read the frame from its start.
                planes[0].buffer.position(0)
                // Image timestamps are nanoseconds, so dividing by 1000 records microseconds.
                frameHist.encodeAndSaveFrame(planes[0].buffer, imgSubPrivateHeader.imageWidth,
                        imgSubPrivateHeader.imageHeight, image.timestamp / 1000L)
                planes[0].buffer.position(0)
            }

            if (imgSubEnable && ffLoopEnable && !ffLoopCapture) {
                // Playback only replaces frames whose size matches the recording; otherwise the
                // freeze frame is shown when a PauseHelper exists.
                if (imgSubPrivateHeader.imageWidth == frameHist.getWidth() && imgSubPrivateHeader.imageHeight == frameHist.getHeight()) {
                    val frame: BufferChunk? = frameHist.getNextSavedFrame()
                    if (frame != null) {
                        frame.buffer?.let {
                            planes[0].buffer.rewindPutRewind(it)
                        }
                    }
                } else if (pauseHelper != null) {
                    val freezeFrame = freezeFramePipeline(pauseHelper, image, blurBgrHelper, rotation)
                    planes[0].buffer.rewindPutRewind(freezeFrame)
                }
            }
            val outputBuffer: ByteBuffer
            // Freeze frame wins only while loop playback is off; replayed loop frames already sit
            // in the plane and flow through the blur branch or the copy below.
            if (!ffLoopEnable && pauseHelper != null && ffEnable) {
                // apply freeze frame if enabled
                outputBuffer = freezeFramePipeline(pauseHelper, image, blurBgrHelper, rotation)
            } else if (null != blurBgrHelper && (isBlurEnabled() || bgrEnable)) {
                // apply blur or background replacement if enabled
                outputBuffer = blurBgrHelper.getBlurBgrOutputBuffer(image, lensFacing, rotation, blurStrength, bgrEnable)
            } else {
                // With nothing to apply, only the header is written to the outgoing frame.
                if (!ffLoopEnable && !ffLoopCapture) {
                    // just send header if nothing else was done
                    sendCancelledImage(imgSubPrivateHeader, image, false)
                    return
                }
                // apply loop buffer copy if enabled
                outputBuffer = ByteBuffer.allocateDirect(image.planes[0].buffer.capacity())
                outputBuffer.rewindPutRewind(image.planes[0].buffer)
            }
            blogdd("image processing time: ${System.currentTimeMillis() - now}ms")
            // Copies the result into the outgoing image and keeps the input timestamp; skipped
            // when no surface data object exists.
            surfaceDataFrameReplace?.sendData { outImage, _ ->
                outImage.planes[0].buffer.rewindPutRewind(outputBuffer)
                outImage.timestamp = image.timestamp
            }
            blogdd("processed image sent")
            return
        }
        // Disabled or discarding frames pass through: with the feature enabled the whole frame is
        // copied, otherwise only the header is written.
        if (discardFrameCnt > 0) {
            discardFrameCnt--
        }
        sendCancelledImage(imgSubPrivateHeader, image, imgSubEnabled)
    }

    /**
     * A HAL ready notice restarts negotiation and forces the enable flag to be resent.
     */
    private fun handleImgSubEventFromHal(json: JSONObject, output: JSONObject) {
        val event = json.getJSONObject("ImgSubEvent")
        if (event.has("ImgSubHalReady"))
        {
            stateMachine.eventOccurred(ImsSubEvent.ResetEvent)
            imgSubUpdated = true
            output.put("success", true)
        }
    }

    /**
     * After a change the enable key is sent once as [1] or [0]; otherwise [1] is repeated on every
     * request while enabled and nothing is sent while disabled.
     */
    private fun handleRequest(json: JSONObject, output: JSONObject): Boolean {
        if (imgSubUpdated) {
            imgSubUpdated = false
            discardFrameCnt = 0
            checkFeatureEnablement()
            blogd("handleRequest: new state: $imgSubEnable" )
            output.put("com.lenovo.moto.motc2d.ImgSubEnable", JSONArray().put(if (imgSubEnable) 1 else 0))
        } else if (imgSubEnable){
            output.put("com.lenovo.moto.motc2d.ImgSubEnable", JSONArray().put(if (imgSubEnable) 1 else 0))
        }
        return true
    }

    private fun handleResult(json: JSONObject, output: JSONObject): Boolean {
        // Watchdog after configuration: a tag gap above 600 ms, e.g. 800 ms, resets negotiation
        // and marks the flags for resending.
        if (stateTransitionsCompleted && json.has(c2dSizeTag)) {
            val now = System.currentTimeMillis()
            val diff = now - lastTimeC2dSizeTag
            lastTimeC2dSizeTag = now

            if (diff > 600) {
                imgSubUpdated = true
                try {
                    stateMachine.eventOccurred(ImsSubEvent.ResetEvent)
                } catch (e: Exception) {
                    Log.e(TAG, "Exception when attempting to kick ResetEvent")
                }
            }
        }

        // Before configuration each size tag updates the stored maximum and advances the state
        // machine.
        if (!stateTransitionsCompleted && json.has(c2dSizeTag)) {

            lastTimeC2dSizeTag = System.currentTimeMillis()

            var c2dMaxWidthLocal = 0
            var c2dMaxHeightLocal = 0
            // Elements must be Int; any other JSON number makes the cast throw.
            val c2dMaxSize = (json[c2dSizeTag] as JSONArray)
            if (c2dMaxSize.length() == 2) {
                c2dMaxWidthLocal = c2dMaxSize.get(0) as Int
                c2dMaxHeightLocal = c2dMaxSize.get(1) as Int
                blogdd("handleResult: ar: ${c2dMaxWidthLocal.toFloat()/c2dMaxHeightLocal}, w: $c2dMaxWidthLocal h: $c2dMaxHeightLocal")
            }

            c2dMaxWidth = c2dMaxWidthLocal
            c2dMaxHeight = c2dMaxHeightLocal

            // Shares the HAL aspect ratio through SubjectCommon.
            SubjectCommon.imgSubAR = c2dMaxWidth.toFloat() / c2dMaxHeight

            try {
                stateMachine.eventOccurred(ImsSubEvent.C2dSizeTagEvent)
            } catch (e: Exception) {
                Log.e(TAG, "Exception when attempting to kick C2dSizeTagEvent")
            }
        }
        return true
    }

    /**
     * Loads helper configs while the Context is still reachable, then detaches the HAL blur client
     * by setting a null surface; the returned future is polled by the next step.
     */
    fun handleStateClearHalBlurSurface(): Boolean {
        cameraContext?.get()?.let {
            blurBgrHelper?.initBlurBgrConfig(it)
            pauseHelper?.initPauseConfig(it)
        }
        try {
            futureSetSurface = ModuleControl.setSurface(CameraDesktopHelperV2.CLIENT_CAMERA_HAL_BLUR, null)
        } catch (e: Exception) {
            Log.e(TAG, "Failed to clear surface")
            return false
        }
        return true
    }

    /**
     * Waits for the surface clear, closes the old surface data and picks an image size from the
     * aspect ratio times 100. 1920x1080 gives 177 and 1280x720; 2560x1080 gives 237, so 1280x540,
     * aligned to 1280x544. A HAL width below the pick, e.g. 640x480, uses the HAL size.
     */
    fun handleStateConfigureStream(): Boolean {
        val surface = futureSetSurface
        surface?.let {
            if (it.isDone) {
                futureSetSurface = null
                this.syncCloseSurfaceDataObject()
                val halW = c2dMaxWidth
                val halH = c2dMaxHeight
                val ar = ((halW.toFloat()/(halH)) * 100).toInt()
                when (ar) {
                    177 -> {
                        imageWidth = 1280
                        imageHeight = 720
                    }
                    133 -> {
                        imageWidth = 1280
                        imageHeight = 960
                    }
                    100 -> {
                        imageWidth = 960
                        imageHeight = 960
                    }
                    else -> {
                        imageWidth = 1280
                        imageHeight = 1280 * halH / halW
                    }
                }

                if (halW < imageWidth) {
                    imageWidth = halW
                    imageHeight = halH
                }

                //align to multiple of 16 for width and height
                imageWidth = (imageWidth + 15) and (15.inv())
                imageHeight = (imageHeight + 15) and (15.inv())

                try {
                    val jsonV1 = JSONObject()
                    jsonV1.put("version", "v1")
                    jsonV1.put("image-width", imageWidth)
                    jsonV1.put("image-height", imageHeight)
                    jsonV1.put("hal-consumer-usage", 3L)
                    jsonV1.put("hal-consumer-buffer-count", 8)
                    jsonV1.put("hal-consumer-v4l2-format", "RAW_PRIVATE")

                    // Listed device names get hal-merge-streams 1; every other device gets 0.
                    when (Util.deviceName) {
                        "arcfox", "bangkk", "berlin", "berlna", "bronco", "hiphic", "hiphid", "lynkco", "tundra", "li", "eqe", "eqs", "ctwo", "rtwo"
                             -> {
                            jsonV1.put("hal-merge-streams", 1)
                        }
                        "tank", "dubai", "fogos", "hiphi", "malmo", "zeekr" -> {
                            jsonV1.put("hal-merge-streams", 1)
                        }
                        else -> {
                            jsonV1.put("hal-merge-streams", 0)
                        }
                    }
                    // Only the listed device names send disallow-node2-merge; the key is absent
                    // for all others.
                    when (Util.deviceName) {
                        "hiphic",  "hiphid" -> {
                            jsonV1.put("disallow-node2-merge", 1)
                        }
                        "hiphi" -> {
                            jsonV1.put("disallow-node2-merge", 1)
                        }
                    }
                    val json = JSONObject()
                    json.put("imgsub-configure-stream", jsonV1)

                    blogd("sending imgsub-configure-stream to hal")

                    val jsonString = json.toString()

                    // Sent asynchronously; handleStateGetProducerSurface parses the reply once the
                    // future completes.
                    futureSetCommandToHal = ModuleControl.setCommandToHal(jsonString)
                } catch (e: Exception) {
                    Log.e(TAG, "Failed to post imgsub-configure-stream to hal")
                    return false
                }
                return true
            }
        }
        return false
    }

    /**
     * Parses the HAL reply, requiring RAW_PRIVATE format and header v1, stores the producer
     * details, then requests the producer surface. The future is cleared before parsing, so a bad
     * reply is not parsed twice.
     */
    fun handleStateGetProducerSurface(): Boolean {
        val command = futureSetCommandToHal
        command?.let {
            if (it.isDone) {
                // The future is done, so get returns without waiting.
                val commandReply = futureSetCommandToHal?.get()

                futureSetCommandToHal = null

                val jsonObject: JSONObject?

                try {
                    // A reply that is not a JSON object fails the cast and is handled as a parse
                    // error.
                    jsonObject = JSONTokener(commandReply).nextValue() as JSONObject?
                } catch (ex: Exception) {
                    blogd("exception for parsing: $commandReply, $ex")
                    return false
                }

                if (jsonObject == null) {
                    blogd("no json object found for reply")
                    return false
                }

                try {
                    val producerWidth = jsonObject.getInt("app-consumer-width")
                    val producerHeight = jsonObject.getInt("app-consumer-height")
                    val bufCount = jsonObject.getInt("app-consumer-buffer-count")
                    val v4l2Fmt = jsonObject.getString("app-consumer-v4l2-format")
                    val hdrVersion = jsonObject.getString("using-private-header-version")
                    if (v4l2Fmt != "RAW_PRIVATE") {
                        Log.e(TAG, "Unexpected Producer V4L2 format received: $v4l2Fmt")
                        return false
                    }
                    if (hdrVersion != "v1") {
                        Log.e(TAG, "Unexpected header version received: $hdrVersion")
                        return false
                    }
                    configStreamResponse = arrayOf(imageWidth, imageHeight, producerWidth, producerHeight, bufCount, v4l2Fmt, hdrVersion)
                } catch (e: Exception) {
                    blogd("error parsing json reply")
                    return false
                }
                try {
                    futureGetSurface = ModuleControl.getSurface(CameraDesktopHelperV2.CLIENT_CAMERA_HAL_BLUR)
                } catch (e: Exception) {
                    Log.e(TAG, "failed to get surface")
                    return false
                }
                return true
            }
        }
        return false
    }

    /**
     * Builds a sender on the producer surface and a receiver whose frames go to
     * handleCameraHalData, then gives the receiver's surface to the HAL; handleConfigDone polls
     * the resulting future.
     */
    fun handleStateSetConsumerSurface(): Boolean {
        val surface = futureGetSurface
        surface?.let {
            if (it.isDone) {
                if (configStreamResponse == null) return false
                var success = false
                try {
                    val producerWidth = configStreamResponse!!.get(2) as Int
                    val producerHeight = configStreamResponse!!.get(3) as Int
                    val bufCount = configStreamResponse!!.get(4) as Int
                    val producerSurface = futureGetSurface?.get()
                    surfaceDataFrameReplace = SurfaceDataIO()

                    if (producerSurface != null) {
                        success = surfaceDataFrameReplace!!.createSender(producerSurface,
                                bufCount, ImageFormat.RAW_PRIVATE)
                        // Returns before futureGetSurface is cleared, so a later call retries with
                        // the same future and a new SurfaceDataIO.
                        if (success != true) {
                            return false
                        }
                    }
                    val consumerSurface = surfaceDataFrameReplace!!.createReceiver(
                            producerWidth, producerHeight,
                            bufCount, handleCameraHalData,
                            ImageFormat.RAW_PRIVATE, false, false)
                    futureSetSurface = ModuleControl.setSurface(CameraDesktopHelperV2.CLIENT_CAMERA_HAL_BLUR, consumerSurface)
                    success = true
                } catch (e: Exception) {
                    Log.e(TAG, "failed to set surface")
                }
                // Cleared on success and after an exception alike.
                futureGetSurface = null
                return success
            }
        }
        return false
    }

    /**
     * Drains the node slots oldest timestamp first, processing each image outside the lock and
     * closing it afterwards; returns from the whole method once every slot is empty.
     */
    fun processImage() {
        while (true) {
            val image = synchronized(nodeImageArray) {
                // pick the queued image with the oldest timestamp
                val index = nodeImageArray.mapIndexedNotNull {
                    index, nodeImage -> index.takeIf { nodeImage != null }
                }.minByOrNull { index ->
                    nodeImageArray[index]?.timestamp ?: Long.MAX_VALUE
                } ?: return

                val item = nodeImageArray[index]
                nodeImageArray[index] = null

                // An image without a plane buffer is returned without a copy being kept.
                if (null == item?.planes || null == item.planes[0] || null == item.planes[0]?.buffer) {
                    return@synchronized item
                }

                // Keep a copy of the latest buffer of this node
                if (null == nodeImagePastBbArray[index] ||
                        nodeImagePastBbArray[index]?.capacity()!=item.planes[0].buffer.capacity()) {
                    nodeImagePastBbArray[index] =
                            ByteBuffer.allocateDirect(item.planes[0].buffer.capacity())
                }

                nodeImagePastBbArray[index]?.rewindPutRewind(item.planes[0].buffer)
                return@synchronized item
            } ?: return
            try {
                if (image.planes[0].buffer.isDirect) {
                    handleDirectImageBufferType(image)
                } else {
                    Log.e(TAG, "Indirect buffer type not yet supported")
                }

            } catch (e: Exception) {
                Log.e(TAG, "got some exception: $e")
            }
            // Runs even when processing threw, because exceptions are caught above, so every taken
            // image is closed.
            image.close()
        }
    }
    
    /**
     * With bgrState true the full input frame is copied; otherwise only the header is written into
     * the outgoing buffer.
     */
    private fun sendCancelledImage(header: ImgSubPrivateHeader, image: Image, bgrState: Boolean) {
        surfaceDataFrameReplace?.sendData { outImage, _ ->
            if (bgrState) {
                outImage.planes[0].buffer.rewindPutRewind(image.planes[0].buffer)
            } else {
                header.writeToRawPrivateFrame(outImage.planes[0].buffer)
            }
            outImage.timestamp = image.timestamp
        }
        blogdd("cancelled image sent")
    }

    /**
     * Stops the image thread, then closes the surface data under its lock.
     */
    fun syncCloseSurfaceDataObject() {
        if (imageHandlerThread.isAlive) {
            imageHandlerThread.quit()
        }
        synchronized(surfaceDataSyncObject) {
            surfaceDataFrameReplace?.close()
        }
    }

    @Override
    override fun close() {
        blogd("close: instance $this")

        stateMachine.eventOccurred(ImsSubEvent.StopAllEvent)

        if (ffEnable) {
            toggleFreezeFrame()
        }
        if (isBlurEnabled()) {
            updateBlurStrength(0)
        }
        if (bgrEnable) {
            toggleBgr()
        }
        RotationStatus.removeListener(this)
        stateTransitionsCompleted = false

        syncCloseSurfaceDataObject()
        cameraContext = null
        ModuleControl.setSurface(CameraDesktopHelperV2.CLIENT_CAMERA_HAL_BLUR, null)
        blurBgrHelper?.close()
        blurStrength = 0
        bgrEnable = false
        BlurBgrHelper.cleanup()


        pauseHelper?.close()
        ffEnable = false
        ffLoopCapture = false
        ffLoopEnable = false
        checkModulesToggled()
        frameHist.close()
    }

    @Override
    override fun getMetadataFilters(request: JSONArray, result: JSONArray) {
        result.put(c2dSizeTag)
    }


    @Override
    override fun handleCommand(jsonInput: JSONObject, jsonOutput: JSONObject): Boolean {
        if (jsonInput.has("ImgSubEvent")) {
            handleImgSubEventFromHal(jsonInput, jsonOutput)
        }
        handleCommandEventStateTransitionCheck()
        if (jsonInput.has("request")) {
            val request = jsonInput.getJSONObject("request")
            return handleRequest(request, jsonOutput)
        }

        if (jsonInput.has("result")) {
            val result = jsonInput.getJSONObject("result")
            return handleResult(result, jsonOutput)
        }
        return true
    }

    /**
     * Recomputed on every device rotation change so frame rotation follows the device.
     */
    override fun onRotationUpdate(newRotation: Int) {
        calcAiRotation(newRotation)
    }
}
