/*
 * Measures how much of a chosen region of one camera frame is taken up by a person, using the
 * native ImgSubNdk segmentation on a single worker thread. prepareModule builds the native object
 * on that thread, registers for rotation updates and then marks the module ready.
 * startSingleShotSegmentation arms one measurement. The next frame delivered to onImageAvailable
 * is copied and queued. The worker segments it and counts the mask bytes inside the region,
 * storing a percentage that checkLastSegResult returns. lastResult stays -1 until that work
 * finishes.
 */
package com.motorola.motcameradesktop

import android.content.Context
import android.graphics.RectF
import android.hardware.camera2.CameraCharacteristics
import android.media.Image
import android.util.Log
import java.nio.ByteBuffer
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import java.util.concurrent.Future

object PersonDetection : RotationStatus.UpdateInterface, ModuleSurfaceMonitor.ImageCallback {
    private val TAG = PersonDetection::class.simpleName
    /**
     * Being single-threaded, it runs preparation before any segmentation task submitted later, and
     * runs those tasks one at a time.
     */
    private val executor: ExecutorService = Executors.newSingleThreadExecutor()
    private var bbOutSeg: ByteBuffer? = null
    private var imgSubNdk: ImgSubNdk? = null
    private var futurePrepareModule: Future<*>? = null
    private var isModuleReady = false
    private var doSingleShot = false
    private var rotationForAI: Int = 0
    private var lensFacing: Int = 0
    private var singleShotRegion = RectF()
    /**
     * Only the latest copied frame is kept; the worker clears it when it takes it, so a task that
     * finds it null returns.
     */
    private var nextBufferToProcess: ByteBuffer? = null

    private var lastResult = -1f

    override fun onRotationUpdate(rotation: Int) {
        calcAiRotation(rotation)
    }

    /**
     * Turns the first open camera's sensor orientation and the display rotation, taken as degrees,
     * into the rotation passed to segmentation. Example: sensor 270, display 180 gives
     * (360-270-180)%360 = -90, corrected to 270. Sensor 270, display 90 gives 0; a front lens then
     * adds 180, giving 180.
     */
    private fun calcAiRotation(display: Int) {
        var cameraRotation = 0
        var lensFacing = 0
        val openedCameraIds = CameraStatus.camerasOpened
        if (openedCameraIds.isEmpty()) return
        val firstId = openedCameraIds.first()
        val camCharacteristics = CameraStatus.getCharacteristics(firstId)
        if (camCharacteristics != null) {
            cameraRotation = camCharacteristics[CameraCharacteristics.SENSOR_ORIENTATION] ?: 0
            lensFacing = camCharacteristics[CameraCharacteristics.LENS_FACING] ?: 0
        } else {
            Log.e(MuteModule.TAG, "Unexpected null characteristics")
        }
        rotationForAI = (360 - cameraRotation - display) % 360
        if (rotationForAI < 0) rotationForAI += 360
        if (lensFacing == CameraCharacteristics.LENS_FACING_FRONT &&
            rotationForAI % 180 == 0
        ) {
            rotationForAI = (rotationForAI + 180) % 360
        }
        this.lensFacing = lensFacing
    }

    override fun onImageAvailable(image: Image) {
        // Frames are dropped unless a single shot is armed and preparation has finished.
        if (doSingleShot && isModuleReady) {
            processImage(image)
        }
    }

    @Synchronized
    fun checkLastSegResult(): Float {
        return lastResult
    }

    fun prepareModule(ctx: Context) {
        synchronized(this@PersonDetection) {
            synchronized(this@PersonDetection) {
                // A finished preparation is cleared only when it produced no native object, so a
                // failed preparation can be retried. A pending or successful one makes later calls
                // do nothing.
                if (futurePrepareModule != null &&
                    (futurePrepareModule!!.isDone() || futurePrepareModule!!.isCancelled()) &&
                    imgSubNdk == null
                ) {
                    futurePrepareModule = null
                }
                if (futurePrepareModule == null) {
                    futurePrepareModule = executor.submit(Runnable {
                        Log.d(TAG, "prepareModule started")
                        val model = if (Util.deviceName == "") 0L else 112L
                        imgSubNdk = ImgSubNdk(
                            ctx.getAssets(),
                            ctx.getCacheDir().getAbsolutePath(),
                            model,
                            true,
                            true
                        )
                        RotationStatus.addListener(ctx, this@PersonDetection)
                        onRotationUpdate(RotationStatus.deviceRotation)
                        isModuleReady = true
                        Log.d(TAG, "prepareModule completed")
                    })
                }
            }
        }
    }

    @Synchronized
    fun processImage(image: Image) {
        // Cleared first so that only one frame is measured per call to
        // startSingleShotSegmentation.
        doSingleShot = false
        // Only plane 0 is read, as a 640x480 grid of one byte per pixel whose rows are rowStride
        // bytes apart.
        val rowLen = image.getPlanes()[0].rowStride
        val bytesWidth = 640
        val bytesHeight = 480
        if (image.getPlanes()[0].buffer.limit() > rowLen * bytesHeight) {
            Log.d(TAG, "unexpected buffer size")
            return
        }
        // The frame is copied into a new buffer because the worker runs later, after this method
        // has returned.
        val useOutBuffer = ByteBuffer.allocateDirect(rowLen * bytesHeight)
        nextBufferToProcess = useOutBuffer
        useOutBuffer.rewindPutRewind(image.getPlanes()[0].buffer)
        // For example, rotationForAI 90 gives 270, and 0 stays 0 because of the modulo.
        val invertedRotation = (360 - this.rotationForAI) % 360
        executor.submit(Runnable {
            synchronized(this@PersonDetection) {
                if (!isModuleReady) return@Runnable
                val inBuffer = nextBufferToProcess ?: return@Runnable
                nextBufferToProcess = null

                val outBuffer = ByteBuffer.allocateDirect(rowLen * bytesHeight)
                val success = imgSubNdk?.blurBgrGetSegmentedBuffer(
                    inBuffer,
                    outBuffer,
                    bytesWidth,
                    bytesHeight,
                    rowLen,
                    invertedRotation
                )
                // A null result, which happens when imgSubNdk was never built, also takes this
                // path.
                if (success != false) {
                    bbOutSeg = outBuffer
                    // The region is given as fractions of the frame. Left 0.25 and right 0.75 give
                    // x from 160 to 480, and top 0 and bottom 1 give y from 0 to 480. That is
                    // 153600 pixels, so 76800 non-zero mask bytes give 50%.
                    val roiStartX = (bytesWidth * singleShotRegion.left).toInt()
                    val roiEndX = (bytesWidth * singleShotRegion.right).toInt()
                    val roiStartY = (bytesHeight * singleShotRegion.top).toInt()
                    val roiEndY = (bytesHeight * singleShotRegion.bottom).toInt()
                    val bytesResult = ByteBuffer.allocate(rowLen * bytesHeight)
                    bytesResult.rewindPutRewind(outBuffer)
                    var personPx = 0
                    for (y in roiStartY until roiEndY) {
                        val yoffset = y * rowLen
                        for (x in roiStartX until roiEndX) {
                            if (bytesResult.get(yoffset + x) != 0.toByte()) personPx++
                        }
                    }
                    val percentPos = (100 * personPx).toFloat() /
                        ((roiEndY - roiStartY) * (roiEndX - roiStartX))
                    lastResult = percentPos
                    Log.d(TAG, "% segmented: $percentPos")
                }
            }
        })
    }

    @Synchronized
    fun startSingleShotSegmentation(region: RectF) {
        // Resetting to -1 lets a caller polling checkLastSegResult tell that the new result is
        // still pending.
        lastResult = -1f
        singleShotRegion = region
        doSingleShot = true
    }

    init {
        Log.e(TAG, "calling init")
        try {
            // A failed load is only logged, so the object still initializes.
            System.loadLibrary("native-lib")
        } catch (ule: UnsatisfiedLinkError) {
            Log.e(TAG, "lib not found or already loaded")
        }
        Log.e(TAG, "calling init complete")
        // Name the worker thread
        executor.submit(Runnable {
            Thread.currentThread().name = "PersonDetection"
        })
    }
}
