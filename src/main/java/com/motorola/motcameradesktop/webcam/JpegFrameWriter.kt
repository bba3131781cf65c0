/*
 * Writes one JPEG frame into the caller's buffer. It compresses the YuvImage it was built with,
 * over the paired Image's full size at quality 65, and copies that Image's timestamp onto
 * writeImage.
 */
package com.motorola.motcameradesktop.webcam

import android.graphics.Rect
import android.graphics.YuvImage
import android.media.Image
import java.io.ByteArrayOutputStream
import java.nio.ByteBuffer

internal class JpegFrameWriter(
    private val yuv: YuvImage,
    private val image: Image
) : (Image, ByteBuffer) -> Unit {
    override fun invoke(writeImage: Image, writeBuffer: ByteBuffer) {
        val os = ByteArrayOutputStream(writeBuffer.capacity())
        yuv.compressToJpeg(Rect(0, 0, image.width, image.height), 65, os)
        writeBuffer.put(os.toByteArray())
        writeImage.timestamp = image.timestamp
    }
}
