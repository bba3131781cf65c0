/*
 * Produces the buffer returned while a camera stream is paused, keeping one cache entry per camera
 * index read from each frame's private header. getFreezeFrameOutputBuffer is the entry point: it
 * parses the header from plane 0, then rescales, resets or reuses the cached entry depending on
 * the frame size, the rotation and the shared ffUpdated flag. When a background bitmap is set, the
 * output is that bitmap cropped, rotated and scaled to the frame size and converted to NV12;
 * otherwise it is a copy of the first paused frame's plane 0. Native conversion and resizing go
 * through imgSubNdk, which initPauseConfig creates and close releases; outside that window those
 * native calls are skipped.
 */
package com.motorola.motcameradesktop

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Matrix
import android.media.Image
import android.util.Log
import java.io.Closeable
import java.nio.ByteBuffer

class PauseHelper : Closeable {
    /**
     * RGBA source for the paused output; while non-null, the background replaces the live frame
     * and last-frame rescaling is skipped.
     */
    private var bbFullBgBitmap: Bitmap? = null
    private var imgSubNdk: ImgSubNdk? = null
    /**
     * Four cache slots indexed by the header's c2dNodeId, so an id outside 0..3 throws
     * ArrayIndexOutOfBoundsException; the whole array is replaced when ffUpdated is seen.
     */
    private var dc = Array(4) { PauseDataCache() }

    /**
     * Packs the bitmap's RGBA pixels into a new direct NV12 buffer of width*height*3/2 bytes, e.g.
     * 1920x1080 gives 2,073,600 Y bytes plus 1,036,800 UV bytes; if imgSubNdk is null the buffer
     * is returned still zero-filled.
     */
    private fun convertRGB8888toNV12(
        width: Int,
        height: Int,
        bitmap: Bitmap
    ): ByteBuffer {
        val bbUnscaled = ByteBuffer.allocateDirect(bitmap.byteCount)
        bitmap.copyPixelsToBuffer(bbUnscaled)
        val sz = width * height
        val bb = ByteBuffer.allocateDirect(sz * 3 / 2)
        // NV12 layout: full-size Y plane followed by the interleaved UV plane of half its size
        bb.position(0)
        // slice() starts at the current position, so the position is set before each slice to
        // split one allocation into the Y and UV views.
        val bbY = bb.slice()
        bbY.limit(sz)
        bb.position(sz)
        val bbUV = bb.slice()
        bbUV.limit(sz / 2)
        bbUnscaled.position(0)
        bbY.position(0)
        bbUV.position(0)
        // Input row stride is width*4 bytes for RGBA; both output planes use a stride of width
        // because NV12 interleaves U and V at half height.
        imgSubNdk?.rgba8888ToNV12(
            bbUnscaled, width, height, width * 4,
            bbY, bbUV, width
        )
        bb.position(0)
        return bb
    }

    /**
     * Builds and caches the NV12 background for this camera only when a bitmap exists and no
     * cached version matches the frame size and rotation.
     */
    private fun createOrRescaleYuvBackground(
        private_header: ImgSubPrivateHeader,
        rotation: Int
    ) {
        val camera_id = private_header.c2dNodeId
        bbFullBgBitmap?.let {
            if ((private_header.imageWidth != dc[camera_id].bbFullBgYuvWidth) ||
                (private_header.imageHeight != dc[camera_id].bbFullBgYuvHeight) ||
                (rotation != dc[camera_id].bbFullBgYuvRotation)
            ) {
                dc[camera_id].bbFullBgYuvImage = null
                dc[camera_id].bbFullBgYuvWidth = 0
                dc[camera_id].bbFullBgYuvHeight = 0
            }
            if (dc[camera_id].bbFullBgYuvImage == null) {
                var width = private_header.imageWidth
                var height = private_header.imageHeight
                // For 90 or 270 the crop is taken before rotation, so its aspect ratio must match
                // the frame with width and height swapped.
                if ((rotation == 90) || (rotation == 270)) {
                    val t = width
                    width = height
                    height = t
                }
                // Crop the largest centered area of the background with the target aspect ratio
                var cropWidth = it.getWidth()
                // Example: a 4000x3000 bitmap with a 1920x1080 target gives cropHeight 2250 and
                // offTop 375; a 1080x1920 target gives cropHeight 7111, which does not fit, so the
                // fallback yields a 1687x3000 crop at offLeft 1156.
                var cropHeight = cropWidth * height / width
                var offLeft = (it.getWidth() - cropWidth) / 2
                var offTop = (it.getHeight() - cropHeight) / 2
                if ((offLeft < 0) || (offTop < 0) ||
                    (offLeft + cropWidth > it.getWidth()) ||
                    (offTop + cropHeight > it.getHeight())
                ) {
                    cropHeight = it.getHeight()
                    cropWidth = width * cropHeight / height
                    offLeft = (it.getWidth() - cropWidth) / 2
                    offTop = (it.getHeight() - cropHeight) / 2
                }
                var scaleW = cropWidth
                var scaleH = cropHeight
                // After rotating by 90 or 270 the crop's width and height trade places, so the
                // scale factors divide by the swapped sizes to land on imageWidth by imageHeight.
                if ((rotation == 90) || (rotation == 270)) {
                    val t = scaleW
                    scaleW = scaleH
                    scaleH = t
                }
                var cropped: Bitmap
                var matrix = Matrix()
                if (rotation != 0) {
                    matrix.preRotate(-rotation.toFloat())
                }
                matrix.postScale(
                    private_header.imageWidth.toFloat() / scaleW,
                    private_header.imageHeight.toFloat() / scaleH
                )
                blogd(
                    "Crop/Scaling background image, " +
                            "${it.getWidth()} ${it.getHeight()} " +
                            "${private_header.imageWidth} ${private_header.imageHeight}"
                )
                cropped = Bitmap.createBitmap(
                    it,
                    offLeft, offTop, cropWidth, cropHeight,
                    matrix, false
                )

                blogd(
                    "Crop/Scaling background image done " +
                            "${cropped.getWidth()}x${cropped.getHeight()}"
                )

                // If the matrix result is not exactly the frame size, createScaledBitmap forces
                // it, because the NV12 slicing later assumes exactly imageWidth*imageHeight luma
                // bytes.
                if ((cropped.getWidth() != private_header.imageWidth) ||
                    (cropped.getHeight() != private_header.imageHeight)
                ) {
                    Log.e(TAG, "??? Rescaling background image ???")
                    cropped = Bitmap.createScaledBitmap(
                        cropped, private_header.imageWidth,
                        private_header.imageHeight, true
                    )
                }
                cropped?.let { image ->
                    convertRGB8888toNV12(
                        image.getWidth(), image.getHeight(),
                        image
                    )?.let { yuv ->
                        val copy = ByteBuffer.allocateDirect(yuv.capacity())
                        copy.rewindPutRewind(yuv)
                        dc[camera_id].bbFullBgYuvImage = copy
                        dc[camera_id].bbFullBgYuvWidth = image.getWidth()
                        dc[camera_id].bbFullBgYuvHeight = image.getHeight()
                        dc[camera_id].bbFullBgYuvRotation = rotation
                    }
                }
            }
        }
    }

    /**
     * Resizes the cached NV12 frame from its stored size to the new header size into a buffer that
     * starts as a copy of the current frame's plane 0, so bytes past the NV12 planes come from the
     * current frame.
     */
    private fun rescaleLastFrame(src: Image, private_header: ImgSubPrivateHeader) {
        val yPlane_current_r = src.getPlanes()
        val camera_id = private_header.c2dNodeId
        val bb_dest = dc[camera_id].bbLastFrame
        val width = dc[camera_id].bbLastFrameImageWidth
        val height = dc[camera_id].bbLastFrameImageHeight
        // Resetting to 0 makes the Y slice begin at the buffer start; e.g. a cached 1280x720 frame
        // gives a 921,600-byte Y view and a 460,800-byte UV view.
        bb_dest?.position(0)
        bb_dest?.let { last ->
            val lastR = ByteBuffer.allocateDirect(yPlane_current_r[0].getBuffer().capacity())
            val img_P0 = yPlane_current_r[0].getBuffer()
            lastR.rewindPutRewind(img_P0)
            var sz = width * height
            val lastY = last.slice()
            lastY.limit(sz)
            last.position(sz)
            val lastUV = last.slice()
            lastUV.limit(sz / 2)
            last.position(0)

            sz = private_header.imageWidth * private_header.imageHeight
            val lastRY = lastR.slice()
            lastRY.limit(sz)
            lastR.position(sz)
            val lastRUV = lastR.slice()
            lastRUV.limit(sz / 2)
            lastR.position(0)

            imgSubNdk?.resizeNV12(
                lastY, lastUV,
                width, height,
                width,
                lastRY, lastRUV,
                private_header.imageWidth,
                private_header.imageHeight,
                private_header.imageWidth
            )

            // Recording the new size makes the later size check in getFreezeFrameOutputBuffer
            // match, so the rescaled frame is kept instead of the entry being reset.
            dc[camera_id].bbLastFrameImageWidth = private_header.imageWidth
            dc[camera_id].bbLastFrameImageHeight = private_header.imageHeight
            dc[camera_id].bbLastFrame = lastR
        }
    }

    /**
     * Releases the native helper; a later initPauseConfig can create a new one.
     */
    override fun close() {
        blogd("close: instance ${this}")
        imgSubNdk?.close()
        imgSubNdk = null
    }

    @Synchronized
    fun getFreezeFrameOutputBuffer(image: Image, rotation: Int): ByteBuffer {
        val yPlane = image.getPlanes()
        val header = ImgSubPrivateHeader()
        header.readFromRawPrivateFrame(yPlane[0].getBuffer())
        val camera_id = header.c2dNodeId
        // Rescaling applies only when the cache was not invalidated, no background is used, a
        // frame is cached and the frame size changed.
        if (!ffUpdated && (bbFullBgBitmap == null) && (dc[camera_id].bbLastFrame != null) &&
            ((dc[camera_id].bbLastFrameImageWidth != header.imageWidth) ||
                    (dc[camera_id].bbLastFrameImageHeight != header.imageHeight))
        ) {
            rescaleLastFrame(image, header)
        }
        // ffUpdated is companion state, so the first instance to reach this clears it and drops
        // all four of its entries; other instances keep their caches.
        if (ffUpdated) {
            ffUpdated = false
            dc = Array(4) { PauseDataCache() }
        } else if ((dc[camera_id].bbLastFrameImageWidth != header.imageWidth) ||
            (dc[camera_id].bbLastFrameImageHeight != header.imageHeight)
        ) {
            dc[camera_id] = PauseDataCache()
        }

        // A background-based entry is rebuilt whenever its NV12 image is missing or was built for
        // another rotation or size; resetting first also discards any cached last frame.
        if ((bbFullBgBitmap != null) && (
                    (dc[camera_id].bbFullBgYuvImage == null) ||
                            (dc[camera_id].bbFullBgYuvRotation != rotation) ||
                            (dc[camera_id].bbFullBgYuvWidth != header.imageWidth) ||
                            (dc[camera_id].bbFullBgYuvHeight != header.imageHeight)
                    )
        ) {
            dc[camera_id] = PauseDataCache()
            createOrRescaleYuvBackground(header, rotation)
        }
        val bitmap = bbFullBgBitmap
        var bb_dest = dc[camera_id].bbLastFrame
        val yuv = dc[camera_id].bbFullBgYuvImage
        // Capacity follows the current plane 0, so the copy holds the whole raw frame, including
        // bytes beyond the NV12 planes.
        var copyR: ByteBuffer =
            bb_dest ?: ByteBuffer.allocateDirect(yPlane[0].getBuffer().capacity())
        if (bb_dest == null) {
            if ((bitmap != null) && (yuv != null)) {
                yuv.position(0)
                val yuvY = yuv.slice()
                yuvY.limit(header.imageWidth * header.imageHeight)
                yuv.position(header.imageWidth * header.imageHeight)
                val yuvUV = yuv.slice()
                yuvUV.limit(header.imageWidth * header.imageHeight / 2)
                copyR.position(0)
                // Y then UV are written back to back from position 0, reproducing NV12 layout at
                // the frame size.
                copyR.put(yuvY)
                copyR.put(yuvUV)

                header.writeToRawPrivateFrame(copyR)
            } else {
                val P0 = yPlane[0].getBuffer()
                copyR.rewindPutRewind(P0)
            }
            dc[camera_id].bbLastFrame = copyR
            dc[camera_id].bbLastFrameImageWidth = header.imageWidth
            dc[camera_id].bbLastFrameImageHeight = header.imageHeight
            bb_dest = copyR
        } else {
            bb_dest.rewind()
        }

        // The header parsed from this frame is written into the returned buffer on every call,
        // including when the cached buffer is reused.
        header.writeToRawPrivateFrame(bb_dest)
        blogd("FreezeFrame handled")
        return bb_dest
    }

    fun initPauseConfig(ctx: Context) {
        // ImgSubNdk is created only while no instance exists.
        if (imgSubNdk == null) {
            blogd("initPauseConfig: instance ${this}")
            // A nonzero mode is passed only when Util.deviceName is non-empty.
            val mode =
                if (Util.deviceName != "") 112L else 0L
            imgSubNdk = ImgSubNdk(ctx.assets, ctx.cacheDir.absolutePath, mode, false, false)
        } else {
            blogd("initPauseConfig: instance ${this}, ignored")
        }
    }

    companion object {
        private val TAG = PauseHelper::class.simpleName

        private fun blogd(msg: String) {
            if (Util.DEBUG) {
                Log.d(TAG, msg)
            }
        }

        /**
         * Set by setUpdated and cleared by the next getFreezeFrameOutputBuffer call from any
         * instance.
         */
        var ffUpdated = false
            private set
        var usingBackground = false
            private set

        @Synchronized
        fun isUsingMuteBackground(): Boolean {
            return usingBackground
        }

        @Synchronized
        fun setUpdated() {
            ffUpdated = true
        }

        /**
         * Loads native-lib when the companion is initialized; an UnsatisfiedLinkError is logged
         * and swallowed, so class initialization still completes.
         */
        init {
            blogd("calling init")
            try {
                System.loadLibrary("native-lib")
            } catch (e: UnsatisfiedLinkError) {
                Log.e(TAG, "lib not found or already loaded")
            }
            blogd("calling init complete")
        }
    }
}
