/*
 * Copies a source frame's first plane into an output buffer and writes the private header over it.
 * It can mark the header cancelled first, and it carries the source timestamp across.
 */
package com.motorola.motcameradesktop

import android.media.Image
import java.nio.ByteBuffer

class CancelledImageWriter(
    private val image: Image,
    private val markCancelled: Boolean,
    private val header: ImgSubPrivateHeader
) : (Image, ByteBuffer) -> Unit {
    override fun invoke(img: Image, bb: ByteBuffer) {
        val planes = image.planes
        val bbIn = planes[0].buffer
        bb.rewindPutRewind(bbIn)
        if (markCancelled) {
            // The header object is changed in place, so the cancelled buffer type stays on it for
            // any later write.
            header.bufferType = -1
        }
        // Written after the copy, so the header bytes win wherever they overlap the copied data.
        header.writeToRawPrivateFrame(bb)
        img.timestamp = image.timestamp
    }
}
