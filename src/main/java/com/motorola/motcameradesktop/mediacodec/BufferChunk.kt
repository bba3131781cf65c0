package com.motorola.motcameradesktop.mediacodec

import android.media.MediaCodec
import java.nio.ByteBuffer

/**
 * A buffer with its MediaCodec.BufferInfo. A chunk that MediaCodecHelper hands out holds a codec
 * output buffer until release() gives it back; a chunk built by a caller holds its own copy.
 */
class BufferChunk(
    var buffer: ByteBuffer? = null,
    var bufInfo: MediaCodec.BufferInfo = MediaCodec.BufferInfo(),
) {
    private var codec: MediaCodec? = null
    private var index = -1

    internal constructor(buffer: ByteBuffer?, bufInfo: MediaCodec.BufferInfo, codec: MediaCodec, index: Int) :
        this(buffer, bufInfo) {
        this.codec = codec
        this.index = index
    }

    val presentationTimeUs: Long
        get() = bufInfo.presentationTimeUs

    /** Returns a codec output buffer to its codec (rendering it to the codec's surface if asked). */
    fun release(render: Boolean) {
        codec?.releaseOutputBuffer(index, render)
        codec = null
    }
}
