package com.motorola.motcameradesktop.mediacodec

import android.media.MediaCodec
import android.util.Log

/**
 * Runs a configured MediaCodec in synchronous mode: one thread feeds it from the callback's
 * handleInput (when feedInput is set; otherwise its input comes from a surface), another hands
 * every output buffer to handleOutput and format changes to handleFormatChanged. Failures go to
 * handleError.
 */
class MediaCodecHelper(
    private val codec: MediaCodec,
    private val callback: MediaCodecHelperCallback?,
    private val feedInput: Boolean,
) {
    @Volatile
    private var running = false

    /** Counts flushes, so an input buffer taken before a flush is not queued after it. */
    @Volatile
    private var flushCount = 0
    private var inputThread: Thread? = null

    fun start() {
        running = true
        codec.start()
        if (feedInput) {
            inputThread = Thread({ runTask(this) }, "$TAG-input").also { it.start() }
        }
        Thread(::drainOutput, "$TAG-output").start()
    }

    /** Stops both threads, then stops and releases the codec. */
    fun stop() {
        running = false
        // The input thread may be waiting in handleInput; the interrupt ends that wait.
        inputThread?.interrupt()
        inputThread = null
        try {
            codec.stop()
        } finally {
            codec.release()
        }
    }

    /** Drops every buffer in the codec; the threads go on with the next input and output. */
    fun flush() {
        flushCount++
        codec.flush()
    }

    private fun feed() {
        while (running) {
            val flushes = flushCount
            try {
                val index = codec.dequeueInputBuffer(TIMEOUT_US)
                if (index < 0) continue
                val chunk = callback?.handleInput(codec.getInputBuffer(index)) ?: break
                if (flushes != flushCount) continue
                val info = chunk.bufInfo
                codec.queueInputBuffer(index, info.offset, info.size, info.presentationTimeUs, info.flags)
            } catch (e: InterruptedException) {
                break
            } catch (e: Exception) {
                // A flush in between invalidates the buffer taken before it; the next one is good.
                if (flushes != flushCount) continue
                if (running) callback?.handleError("Codec input failed", e)
                break
            }
        }
    }

    private fun drainOutput() {
        val info = MediaCodec.BufferInfo()
        while (running) {
            val flushes = flushCount
            try {
                val index = codec.dequeueOutputBuffer(info, TIMEOUT_US)
                if (index == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                    callback?.handleFormatChanged(codec)
                } else if (index >= 0) {
                    val chunkInfo = MediaCodec.BufferInfo()
                    chunkInfo.set(info.offset, info.size, info.presentationTimeUs, info.flags)
                    val chunk = BufferChunk(codec.getOutputBuffer(index), chunkInfo, codec, index)
                    if (callback != null) callback.handleOutput(chunk) else chunk.release(false)
                }
            } catch (e: Exception) {
                if (flushes != flushCount) continue
                if (running) callback?.handleError("Codec output failed", e)
                break
            }
        }
        Log.d(TAG, "output stopped")
    }

    companion object {
        private const val TAG = "MediaCodecHelper"
        private const val TIMEOUT_US = 10_000L

        /** The input thread's task: feeds the helper's codec until it stops. */
        @JvmStatic
        fun runTask(helper: MediaCodecHelper) {
            helper.feed()
        }
    }
}
