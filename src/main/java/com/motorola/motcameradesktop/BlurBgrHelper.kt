/*
 * Blurs or replaces the background of camera frames whose plane 0 carries a private header with
 * the plane layout and a face crop. The companion object holds background state shared by every
 * instance. setBgImage starts an asynchronous Glide decode and raises bgrUpdated, and the next
 * rescaleBackground call consumes that flag by dropping every per-stream cache. For each frame,
 * getBlurBgrOutputBuffer reads the header and, when auto level is on, has rescaleBackground crop,
 * rotate, mirror, scale and convert the decoded image to NV12; it then hands source, destination
 * and background planes to ImgSubNdk. initBlurBgrConfig must run first: while imgSubNdk is null,
 * frames come back as unchanged copies.
 */
package com.motorola.motcameradesktop

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Matrix
import android.graphics.RectF
import android.media.Image
import android.net.Uri
import android.util.Log
import com.bumptech.glide.Glide
import com.bumptech.glide.request.FutureTarget
import java.io.Closeable
import java.nio.ByteBuffer
import java.util.concurrent.ExecutionException

class BlurBgrHelper : Closeable {
    private var ndkInstance: Long = 0

    /**
     * One cached NV12 background per stream, indexed by the header's c2dNodeId, so that id must be
     * 0 to 3. rescaleBackground replaces whole entries and never edits them in place.
     */
    private var dataCaches = Array(4) { BlurBgrDataCache() }

    companion object {
        private val TAG = BlurBgrHelper::class.java.simpleName

        private fun blogd(message: String) {
            if (Util.DEBUG) {
                Log.d(TAG, message)
            }
        }

        /**
         * Shared by all instances: set by any background change and cleared by the next
         * rescaleBackground, which then empties all four caches.
         */
        private var bgrUpdated = false
        /**
         * Horizontally flipped copy of the decoded image, built lazily for frames with mirror 0
         * and dropped whenever a new image is submitted.
         */
        private var fullBgBitmapMirrored: Bitmap? = null
        /**
         * Pending decode; rescaleBackground blocks on get() until it completes.
         */
        private var bbFullBgBitmapFuture: FutureTarget<Bitmap>? = null

        public var bgrScene: String? = "off"
            private set

        /**
         * Submits the decode without waiting, so only failures while building the request return
         * false. Decode errors surface later, as an ExecutionException in rescaleBackground.
         */
        private fun loadBackgroundImage(ctx: Context, uri: Uri): Boolean {
            synchronized(this) {
                try {
                    bbFullBgBitmapFuture =
                        Glide.with(ctx).asBitmap().load(uri).override(1080).submit()

                    fullBgBitmapMirrored = null
                    bgrUpdated = true
                } catch (e: Exception) {
                    Log.e(TAG, "Unable to load bg image $uri", e)
                    return false
                }
            }

            return true
        }

        /**
         * A null resource or a failed load turns replacement off. toggleBgr is called only when it
         * is enabled, the future and mirrored copy are dropped, and the scene reads "off". For
         * example, setBgImage(ctx, null) leaves bgrScene "off" and bgrUpdated true.
         */
        @Synchronized
        public fun setBgImage(ctx: Context, imageResource: String?) {
            blogd("setBgImage called: imageResource = " + imageResource)

            bgrScene = imageResource

            if (imageResource != null) {
                val uri: Uri = Uri.parse(imageResource)

                if (!BlurBgrHelper.loadBackgroundImage(ctx, uri)) {
                    bgrScene = null
                }
            }
            if (bgrScene == null) {
                if (ImageSubstitutionModule.bgrEnable) {
                    ImageSubstitutionModule.toggleBgr()
                }
                bbFullBgBitmapFuture = null
                fullBgBitmapMirrored = null
                bgrScene = "off"
                bgrUpdated = true
            }
        }

        @Synchronized
        fun setBgrUpdated() {
            bgrUpdated = true
        }

        /**
         * Clears the background without raising bgrUpdated, so the existing stream caches are
         * kept.
         */
        public fun cleanup() {
            bbFullBgBitmapFuture = null
            fullBgBitmapMirrored = null
            bgrScene = "off"
        }
    }

    private var imgSubNdk: ImgSubNdk? = null

    /**
     * Reads the bitmap as 4 bytes per pixel and returns one buffer holding width*height luma bytes
     * followed by width*height/2 interleaved chroma bytes; 640x480 gives 307200 + 153600 = 460800.
     * The two slices share memory with nv12Data, so the native call fills it in place.
     */
    private fun convertRGB8888toNV12(width: Int, height: Int, rgbBitmap: Bitmap): ByteBuffer {
        val rgbData = ByteBuffer.allocateDirect(rgbBitmap.byteCount)
        rgbBitmap.copyPixelsToBuffer(rgbData)

        val nv12Data = ByteBuffer.allocateDirect(width * height * 3 / 2)
        val nv12ChromaSize = width * height / 2

        nv12Data.position(0)
        val bufferY = nv12Data.slice()
        bufferY.limit(width * height)
        nv12Data.position(width * height)
        val bufferUV = nv12Data.slice()
        bufferUV.limit(nv12ChromaSize)

        rgbData.position(0)
        bufferY.position(0)
        bufferUV.position(0)

        // Luma and chroma rows both use a stride of width.
        imgSubNdk?.rgba8888ToNV12(rgbData, width, height, width * 4, bufferY, bufferUV, width)

        nv12Data.position(0)
        return nv12Data
    }

    /**
     * Builds or reuses the NV12 background for the stream given by c2dNodeId; camIdx is the frame
     * rotation in degrees. A cache is rebuilt when rotation or output size change, or when the
     * crop computed below moves.
     */
    private fun rescaleBackground(privateHeader: ImgSubPrivateHeader, mirror: Int, camIdx: Int) {
        val streamIdx = privateHeader.c2dNodeId

        // A global update empties every stream's cache. Otherwise only this stream's entry is
        // reset, when its rotation or size no longer match.
        if (bgrUpdated) {
            bgrUpdated = false
            dataCaches = Array(4) { BlurBgrDataCache() }
        } else if ((dataCaches[streamIdx].bbFullBgYuvRotation != camIdx) ||
            (dataCaches[streamIdx].bbBgYuvWidth != privateHeader.imageWidth) ||
            (dataCaches[streamIdx].bbBgYuvHeight != privateHeader.imageHeight))
        {
            dataCaches[streamIdx] = BlurBgrDataCache()
        }

        // Waits for the decode to finish. Returns without touching the cache when no background is
        // set, or when the image cannot be decoded: that switches replacement off, as a failed load
        // in setBgImage does.
        var bitmap: Bitmap? = try {
            bbFullBgBitmapFuture?.get()
        } catch (e: ExecutionException) {
            Log.e(TAG, "Unable to decode bg image", e)
            if (ImageSubstitutionModule.bgrEnable) {
                ImageSubstitutionModule.toggleBgr()
            }
            cleanup()
            null
        } ?: return
        
        // mirror 0 selects the flipped copy, which is kept across frames until a new image clears
        // it.
        if (mirror == 0) {
            if (fullBgBitmapMirrored == null) {
                val matrix = Matrix()
                matrix.postScale(-1f, 1f)
                fullBgBitmapMirrored =
                    Bitmap.createBitmap(
                        bitmap!!,
                        0,
                        0,
                        bitmap.width,
                        bitmap.height,
                        matrix,
                        false
                    )
                    ?: return
            }

            bitmap = fullBgBitmapMirrored
        }

        // Converts the relative face crop into pixels of the node input: left 0.25 and width 0.5
        // with an input width of 1920 give 480 to 1440.
        val faceRect = RectF(
            privateHeader.relativeCropLeft * privateHeader.c2dNodeInputWidth,
            privateHeader.relativeCropTop * privateHeader.c2dNodeInputHeight,
            (privateHeader.relativeCropLeft + privateHeader.relativeCropWidth) * privateHeader.c2dNodeInputWidth,
            (privateHeader.relativeCropTop + privateHeader.relativeCropHeight) * privateHeader.c2dNodeInputHeight
        )

        var x =  faceRect.centerX()
        var y =  faceRect.centerY()
        var w =  faceRect.width()
        var h =  faceRect.height()

        val swapped =   (camIdx == 0)
                && (privateHeader.rotation == 90 || privateHeader.rotation == 270)
        val flipped =  (camIdx == 0)
                && privateHeader.rotation == 180

        // Maps the face centre into the background's orientation. Unrotated frames keep it, 180
        // degrees reflects it through the input centre, and the 90-degree cases swap the axes.
        // With a 1920x1080 input, centre (600,300) and camIdx 180, it becomes (1320,780).
        when {
            !(swapped || camIdx == 90 || camIdx == 270) -> {
                if (flipped or (camIdx == 180)) {
                    x = privateHeader.c2dNodeInputWidth - faceRect.centerX()
                    y = privateHeader.c2dNodeInputHeight - faceRect.centerY()
                }
            }

            privateHeader.rotation == 90 || camIdx == 270 -> {
                x = faceRect.centerY()
                y = privateHeader.c2dNodeInputWidth - faceRect.centerX()
            }

            else -> {
                x = privateHeader.c2dNodeInputHeight - faceRect.centerY()
                y = faceRect.centerX()
            }
        }

        // Keeps the longer side as the width.
        if (w < h){
            val t = w
            w = h
            h = t
        }

        // If either side exceeds the input, the whole input is used.
        if ((w > privateHeader.c2dNodeInputWidth) || (h > privateHeader.c2dNodeInputHeight)) {
            w = privateHeader.c2dNodeInputWidth.toFloat()
            h = privateHeader.c2dNodeInputHeight.toFloat()
        }

        // Normalised to fractions of the input size; values can fall outside 0..1 near the edges,
        // and the pixel clamps below absorb this.
        faceRect.left = (x - w / 2f) / privateHeader.c2dNodeInputWidth
        faceRect.top = (y - h / 2f) / privateHeader.c2dNodeInputHeight
        faceRect.right = (x + w / 2f) / privateHeader.c2dNodeInputWidth
        faceRect.bottom = (y + h / 2f) / privateHeader.c2dNodeInputHeight

        // t/des_width is the target height-to-width ratio. Unrotated, it is
        // imageHeight/imageWidth: a 1080x1920 bitmap for a 1920x1080 frame gives sw 1080, sh 607,
        // sx 0 and sy 656.
        var t = privateHeader.imageWidth
        var des_width = privateHeader.imageHeight
        // Unrotated output: source aspect uses swapped image dimensions
        if (!((camIdx == 90) || (camIdx == 270))) {
            val swap = des_width
            des_width = t
            t = swap
        }

        var sw = bitmap!!.width
        var sh = sw * t / des_width
        var sx = (bitmap.width - sw) / 2
        var sy  = (bitmap.height - sh) / 2

        // If a full-width band does not fit, the code fits to full height instead: a 1080x600
        // bitmap gives sh 600, sw 1066 and sx 7.
        if ((sx < 0) || (sy < 0) || (sx + sw > bitmap.width) || (sy + sh > bitmap.height)){
            sh = bitmap.height
            sw = des_width * sh / t
            sx = (bitmap.width - sw) / 2
            sy = (bitmap.height - sh) / 2
        }

        // Narrows the fitted region to the face window.
        sx += (faceRect.left *  sw).toInt()
        sy +=  (faceRect.top * sh).toInt()
        sw = (faceRect.width() * sw).toInt()
        sh = (faceRect.height() * sh).toInt()

        // Shrinks the crop to the bitmap, shifts it back inside, then floors the origin at zero.
        if (sw > bitmap.width) {
            sw = bitmap.width
        }
        if (sh > bitmap.height) {
            sh = bitmap.height
        }
        if ((sx + sw) > bitmap.width) {
            sx = bitmap.width - sw
        }
        if ((sy + sh) > bitmap.height) {
            sy = bitmap.height - sh
        }
        if (sx < 0) {
            sx = 0
        }
        if (sy < 0) {
            sy = 0
        }

        // A steady face reuses the converted buffer; conversion runs only when there is no cache
        // or the crop moved.
        if ((dataCaches[streamIdx].bbBgYuvImage == null) ||
            (  sx != dataCaches[streamIdx].lastRect.left   || sy != dataCaches[streamIdx].lastRect.top   || sw != dataCaches[streamIdx].lastRect.width || sh != dataCaches[streamIdx].lastRect.height)
        ) {
            val rect = CropRect(sx, sy, sw, sh)

            // From here t and des_width are the final output width and height.
            t = privateHeader.imageWidth
            des_width = privateHeader.imageHeight

            val preScaleWidth: Int
            val preScaleHeight: Int

            // A 90 or 270 rotation swaps the crop's sides, so the scale factors use them swapped.
            // A 500x900 crop becomes 900x500 before being scaled to t by des_width.
            if (camIdx == 90 || camIdx == 270) {
                preScaleWidth = sh
                preScaleHeight = sw
            } else {
                preScaleWidth = sw
                preScaleHeight = sh
            }

            // Rotation by -camIdx comes first, then scaling to the output size.
            val matrix_s = Matrix()
            if (camIdx != 0) {
                matrix_s.preRotate(-camIdx.toFloat())
            }
            matrix_s.postScale(t.toFloat() / preScaleWidth, des_width.toFloat() / preScaleHeight)

            blogd("Crop/Scaling background image, ${bitmap.width} ${bitmap.height} $t $des_width")

            bitmap =
                Bitmap.createBitmap(
                    bitmap,
                    sx,
                    sy,
                    sw,
                    sh,
                    matrix_s,
                    false
                )

            blogd("Crop/Scaling background image done " + bitmap!!.width + "x"
                        + bitmap.height)

            // Forces the exact frame size, since the NV12 buffer length and plane split follow
            // from these dimensions.
            if ((bitmap.width != t) || (bitmap.height != des_width)) {
                Log.e(TAG, "??? Rescaling background image ???")
                bitmap =
                    Bitmap.createScaledBitmap(bitmap, t, des_width, true)
            }


            var bbBgNV12Image = convertRGB8888toNV12(bitmap.width, bitmap.height, bitmap)
            if (bbBgNV12Image != null) {
                // The cache keeps a separate direct buffer of the same capacity, filled by
                // rewindPutRewind.
                val bbBgNV12Image_c = ByteBuffer.allocateDirect(bbBgNV12Image.capacity())
                bbBgNV12Image_c.rewindPutRewind(bbBgNV12Image)
                bbBgNV12Image = bbBgNV12Image_c
                dataCaches[streamIdx] = BlurBgrDataCache(bbBgNV12Image, bitmap!!.width, bitmap!!.height, camIdx, rect)
            }
        }
    }

    /**
     * Also clears the background future and mirrored copy, which are shared by every instance;
     * bgrScene is left as it was.
     */
    override fun close() {
        blogd("close: instance $this")
        imgSubNdk?.close()
        imgSubNdk = null
        ndkInstance = 0

        bbFullBgBitmapFuture = null
        fullBgBitmapMirrored = null
    }

    /**
     * Returns a new direct buffer the size of plane 0 and leaves the source image unwritten. The
     * header is read from plane 0, and after a native success it is written into the output.
     */
    @Synchronized
    fun getBlurBgrOutputBuffer(
        image: Image,
        mirror: Int,
        rotation: Int,
        lvl: Int,
        autoLvl: Boolean
    ): ByteBuffer {
        val planes: Array<Image.Plane?> = image.planes
        val junkPrivateHeader = ImgSubPrivateHeader()
        junkPrivateHeader.readFromRawPrivateFrame(planes[0]!!.buffer)

        val c2dNodeId = junkPrivateHeader.c2dNodeId

        var bbBgYuvImage: ByteBuffer? = null
        var bbBgYuvWidth = 0
        var bbBgYuvHeight = 0

        // The background is used only with autoLvl; without a cached image, its size is reported
        // as 0 by 0.
        if (autoLvl) {
            rescaleBackground(junkPrivateHeader, mirror, rotation)
            bbBgYuvImage = dataCaches[c2dNodeId].bbBgYuvImage
            bbBgYuvWidth = dataCaches[c2dNodeId].bbBgYuvWidth
            bbBgYuvHeight = dataCaches[c2dNodeId].bbBgYuvHeight
            if (bbBgYuvImage == null) {
                bbBgYuvWidth = 0
                bbBgYuvHeight = 0
            }
        }

        var bbBgYuvPlane0: ByteBuffer? = null
        var bbBgYuvPlane1: ByteBuffer? = null
        // Splits the cached background into luma (w*h) and chroma (w*h/2) views; this moves the
        // cached buffer's position.
        if (autoLvl && (bbBgYuvImage != null)
        ) {
            bbBgYuvPlane0 = bbBgYuvImage.apply { position(0) }.slice().apply {
                limit(bbBgYuvWidth * bbBgYuvHeight)
            }
            bbBgYuvPlane1 = bbBgYuvImage.apply { position(bbBgYuvWidth * bbBgYuvHeight) }.slice().apply {
                limit(bbBgYuvWidth * bbBgYuvHeight / 2)
            }
        }

        // Source planes are slices at the header offsets, limited to stride times slice height.
        planes[0]!!.buffer.position(junkPrivateHeader.planeOffset0)
        var bbSrcPlane0: ByteBuffer? = planes[0]!!.buffer.slice().apply { position(0) }
        bbSrcPlane0!!.limit(junkPrivateHeader.planeStride0 * junkPrivateHeader.planeSliceHeight0)

        planes[0]!!.buffer.position(junkPrivateHeader.planeOffset1)
        var bbSrcPlane1: ByteBuffer? = planes[0]!!.buffer.slice().apply { position(0) }
        bbSrcPlane1!!.limit(junkPrivateHeader.planeStride1 * junkPrivateHeader.planeSliceHeight1)

        // Same capacity as the source, so the header offsets address the same planes in the
        // output.
        val blurredImage = ByteBuffer.allocateDirect(planes[0]!!.buffer.capacity())

        blurredImage.position(junkPrivateHeader.planeOffset0)
        var bbDesPlane0: ByteBuffer? = blurredImage.slice()
        bbDesPlane0!!.position(0)
        bbDesPlane0.limit( junkPrivateHeader.planeStride0 * junkPrivateHeader.planeSliceHeight0)

        blurredImage.position(junkPrivateHeader.planeOffset1)
        var bbDesPlane1: ByteBuffer? = blurredImage.slice().also { it.position(0) }
        bbDesPlane1!!.limit( junkPrivateHeader.planeStride1 * junkPrivateHeader.planeSliceHeight1)

        // 0, 1, 2 and 3 map to 0, 1, 3 and 6; any other level, negatives included, maps to 16.
        val blurLvl = when(lvl)  {
            0 -> 0
            1 -> 1
            2 -> 3
            3 -> 6
            else -> 16
        }

        // Chroma is skipped only when lvl is 0 or less and there is no background chroma. The
        // source chroma is then copied over after a native success.
        var applyUV = true
        if (lvl <= 0) {
            if (bbBgYuvPlane1 == null) {
                applyUV = false
            }
        }

        // The final argument is true only for autoLvl with lvl above 0.
        val success = imgSubNdk?.blurBgrHandleBuffer(
            bbSrcPlane0, if (applyUV) bbSrcPlane1 else null,
            bbDesPlane0, if (applyUV) bbDesPlane1 else null,
            junkPrivateHeader.imageWidth, junkPrivateHeader.imageHeight,
            junkPrivateHeader.planeStride0,
            bbBgYuvPlane0, bbBgYuvPlane1,
            bbBgYuvWidth,
            blurLvl, rotation, autoLvl && (lvl > 0)
        )

        // A null result (no native object) or false copies the whole source plane unchanged.
        if (success == true) {
            if (!applyUV) {
                bbDesPlane1.rewindPutRewind(bbSrcPlane1)
            }
            junkPrivateHeader.writeToRawPrivateFrame(blurredImage)
        } else {
            blurredImage.rewindPutRewind(planes[0]!!.buffer)
        }

        return blurredImage
    }

    fun initBlurBgrConfig(ctx: Context) {
        if (imgSubNdk != null) {
            blogd("initBlurBgrConfig: instance $this, ignored")
            return
        }

        blogd("initBlurBgrConfig: instance $this")

        val ndkBlurConfig = if (Util.deviceName == "") 0L else {
            (0x70L or 0x00L)
        }

        // Created once; later calls return early while imgSubNdk is set.
        imgSubNdk = ImgSubNdk(
            ctx.assets, ctx.cacheDir.absolutePath, ndkBlurConfig, false, true
        )
    }
}
