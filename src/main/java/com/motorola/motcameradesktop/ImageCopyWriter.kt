/*
 * Fills an output image from a prepared full buffer and gives it the source image's timestamp.
 */
package com.motorola.motcameradesktop

import android.media.Image
import java.nio.ByteBuffer

class ImageCopyWriter(
    private val bbOutFull: ByteBuffer,
    private val image: Image
) : (Image, ByteBuffer) -> Unit {
    override fun invoke(img: Image, bb: ByteBuffer) {
        bb.rewindPutRewind(bbOutFull)
        img.timestamp = image.timestamp
    }
}
