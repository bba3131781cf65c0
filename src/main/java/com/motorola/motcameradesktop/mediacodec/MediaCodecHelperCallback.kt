package com.motorola.motcameradesktop.mediacodec

import android.media.MediaCodec
import java.nio.ByteBuffer

/**
 * What a MediaCodecHelper's owner does with its codec. Input and output are called on the
 * helper's own threads.
 */
abstract class MediaCodecHelperCallback {
    /** The codec's output format is known (or changed); read it from mediaCodec.outputFormat. */
    abstract fun handleFormatChanged(mediaCodec: MediaCodec)

    /**
     * Fills the codec's empty input buffer and returns its size and time, or null to stop
     * feeding the codec. May block until input is ready.
     */
    abstract fun handleInput(buffer: ByteBuffer?): BufferChunk?

    /** One output buffer; the callee releases it. */
    abstract fun handleOutput(buf: BufferChunk)

    abstract fun handleError(msg: String, e: Exception?)
}
