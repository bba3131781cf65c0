@file:JvmName("ImageSubstitutionModuleKt")

package com.motorola.motcameradesktop

import java.nio.Buffer
import java.nio.ByteBuffer

/** Rewinds this buffer and [src], puts [src] into this buffer, then rewinds both buffers. */
fun ByteBuffer.rewindPutRewind(src: ByteBuffer) {
    (this as Buffer).position(0)
    (src as Buffer).position(0)
    // Copies src's remaining bytes, from 0 to its limit. Example: src limit 100 into a 200-byte
    // buffer copies 100 bytes and leaves bytes 100 to 199 unchanged. A src larger than this
    // buffer's limit throws BufferOverflowException.
    this.put( src )
    (this as Buffer).position(0)
    (src as Buffer).position(0)
}
