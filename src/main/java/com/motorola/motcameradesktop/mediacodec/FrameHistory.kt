/*
 * Keeps a short rolling history of camera frames by compressing them to AVC, and replays that
 * history as decoded frames, backwards and then forwards in a loop. encodeAndSaveFrame sets up an
 * encoder on a single-thread executor, then copies each raw YUV frame into a one-slot queue that
 * the encoder's input callback drains. Encoded output is copied into a pending list and folded
 * into a history capped at 180 frames and six seconds, and the encoder's format change builds a
 * matching decoder. getNextSavedFrame switches from recording to playback, picks the frame due by
 * wall-clock time, queues it for the decoder and returns the latest decoded copy. The class is its
 * own lock, which both entry points, the setup task and the encoder callbacks take.
 */
package com.motorola.motcameradesktop.mediacodec

import android.media.MediaCodec
import android.media.MediaCodecInfo
import android.media.MediaFormat
import android.util.Log
import androidx.core.util.Pair
import com.motorola.motcameradesktop.Util
import com.motorola.motcameradesktop.rewindPutRewind
import java.nio.ByteBuffer
import java.util.concurrent.Callable
import java.util.concurrent.Executors
import java.util.concurrent.Future
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit
import java.util.concurrent.locks.ReentrantLock
import kotlin.concurrent.withLock

/**
 * Extends ReentrantLock so the object is its own lock; methods named ...Locked are called with it
 * held.
 */
class FrameHistory : ReentrantLock() {
    private val TAG = FrameHistory::class.simpleName

    private var videoDecoderHelper: MediaCodecHelper? = null
    private var mVideoEncoderHelper: MediaCodecHelper? = null
    /**
     * One-slot hand-off from getNextSavedFrame to the decoder's input callback, which blocks in
     * take() until an item arrives; a Pair with a null first makes that callback return no input.
     */
    private val mDecodeImageInputQueue = LinkedBlockingQueue<Pair<BufferChunk?, Boolean>>(1)
    /**
     * Same one-slot hand-off for raw frames going to the encoder; while a frame is still waiting,
     * offer() drops the next one.
     */
    private val mEncodeImageInputQueue = LinkedBlockingQueue<Pair<BufferChunk?, Boolean>>(1)
    private var mTrimEndCompleted = true
    private var mWidth: Int = 0
    private var mHeight: Int = 0
    /**
     * True while frames are being recorded; the switch to playback sets it false, and the encoder
     * callback discards output while it is false.
     */
    private var mNowEncoding: Boolean = false

    /**
     * Result of the encoder setup task; null means none was requested, so the next frame starts
     * one.
     */
    private var mFutureSetupVidEnc: Future<Boolean>? = null
    private val mExecutor = Executors.newSingleThreadExecutor()

    /**
     * Copy of the newest decoder output, written by the decoder callback and handed out by
     * getNextSavedFrame.
     */
    private var mDecodeBuffer: ByteBuffer? = null
    enum class PlaybackDirection {REVERSE, FORWARD}
    private var mPlaybackDirection: PlaybackDirection = PlaybackDirection.REVERSE
    /**
     * Index into mBufferChunkHistList of the next frame to consider for playback; -1 means
     * playback has not started.
     */
    private var mNextPlaybackIndex: Int = -1
    /**
     * timeStart is the wall-clock start (ms) of the current playback sweep and firstTime the
     * timestamp (µs) of the frame the sweep began at; their gaps pace the frames.
     */
    private var timeStart: Long = 0
    private var firstTime: Long = 0
    private var lastTime: Long = 0

    /**
     * Encoded frames in timestamp order, oldest first, that playback walks through.
     */
    private val mBufferChunkHistList = ArrayList<BufferChunk>()
    /**
     * Encoded frames copied by the encoder callback, waiting to be moved into
     * mBufferChunkHistList.
     */
    private val mEncoderBufferChunkHistList = ArrayList<BufferChunk>()
    private val encoderCallback = object : MediaCodecHelperCallback() {
        // Builds the decoder from the encoder's output format so it can read that stream,
        // replacing any earlier decoder; stale decode requests are cleared before it starts.
        override fun handleFormatChanged(mediaCodec: MediaCodec) {
            withLock {
                videoDecoderHelper?.let {
                    it.stop()
                    videoDecoderHelper = null
                }

                val newVideomediaFormat = mediaCodec.outputFormat!!
                val videoDecoder: MediaCodec = createDecoder(newVideomediaFormat)!!
                videoDecoderHelper = MediaCodecHelper(videoDecoder, decoderCallback, true)
                mDecodeImageInputQueue.clear()
                videoDecoderHelper!!.start()
            }
        }

        override fun handleInput(buffer: ByteBuffer?): BufferChunk? {
            return handleInputWithQueue(buffer, mEncodeImageInputQueue)
        }

        // Keeps a heap copy of each encoded frame with its timestamp and size, because the codec
        // chunk is released right after. Output arriving while not recording is released unsaved.
        override fun handleOutput(buf: BufferChunk) {
            withLock {
            try {
                if (!mNowEncoding) {
                    buf.release(false)
                    return
                }
                if (buf.buffer == null) {
                    return
                }
                val buf2 = ByteBuffer.allocate(buf.buffer!!.limit())
                buf2.rewindPutRewind(buf.buffer!!)
                val bufchunk2 = BufferChunk()
                bufchunk2.buffer = buf2
                bufchunk2.bufInfo.presentationTimeUs = buf.presentationTimeUs
                bufchunk2.bufInfo.size = buf.bufInfo.size
                mEncoderBufferChunkHistList.add(bufchunk2)
                buf.release(false)
            } catch (e: Exception) {
                Log.e(TAG, "Error in processing of encoded buffer")
            }
            }
        }

        override fun handleError(msg: String, e: Exception?) {}
    }

    private val decoderCallback = object : MediaCodecHelperCallback() {
        override fun handleFormatChanged(mediaCodec: MediaCodec) {}

        override fun handleInput(buffer: ByteBuffer?): BufferChunk? {
            return handleInputWithQueue(buffer, mDecodeImageInputQueue)
        }

        // Copies only the first width*height*1.5 bytes of decoded output, one YUV 4:2:0 frame; for
        // 1920x1080 that is 3,110,400 bytes. Each copy replaces mDecodeBuffer, so only the newest
        // frame is kept.
        override fun handleOutput(buf: BufferChunk) {
            try {
                if (buf.buffer == null) {
                    return
                }
                buf.buffer!!.limit((mWidth*mHeight*1.5).toInt())
                val buf2 = ByteBuffer.allocate(buf.buffer!!.limit())
                buf2.rewindPutRewind(buf.buffer!!)
                mDecodeBuffer = buf2
                buf.release(false)
            } catch (e: Exception) {
                Log.e(TAG, "Error in processing of decoded buffer")
            }
        }

        override fun handleError(msg: String, e: Exception?) {}
    }

    /**
     * Acts only on the first playback call after recording: flushes both codecs, puts a
     * placeholder in each queue, folds pending encoded frames into the history and starts a
     * reverse sweep from the newest frame, timed from now.
     */
    private fun checkForEncodeToDecodeSwitchLocked() {
        if (mNowEncoding) {
            mVideoEncoderHelper?.flush()
            videoDecoderHelper?.flush()
            mDecodeImageInputQueue.clear()
            mEncodeImageInputQueue.clear()
            val info = MediaCodec.BufferInfo()
            // A chunk with no buffer, which handleInputWithQueue turns into a zero-size input, so
            // each codec input callback has an item to take after the queues are cleared.
            info.flags = -1
            val bufchunk = BufferChunk(null, info)
            mDecodeImageInputQueue.put(Pair(bufchunk, false))
            mEncodeImageInputQueue.put(Pair(bufchunk, false))
            updateBufferChunkHistoryLocked()
            mPlaybackDirection = PlaybackDirection.REVERSE
            mNextPlaybackIndex = mBufferChunkHistList.size - 1
            timeStart = System.currentTimeMillis()
            // With an empty history, mNextPlaybackIndex is -1 and firstTime 0, so
            // getNextSavedFrame returns null.
            firstTime = mBufferChunkHistList.lastOrNull()?.presentationTimeUs ?: 0
            mTrimEndCompleted = false
            mDecodeBuffer = null
            mNowEncoding = false
        }
    }

    /**
     * Starts a new encoder when the frame size changes or no setup was requested. The task runs on
     * mExecutor and takes this lock, so it waits while the caller holds it; frames arriving before
     * it finishes are skipped by sendToEncoderLocked. Its closeLocked call stops both codecs and
     * clears the history, so a size change discards saved frames.
     */
    private fun checkRestartVideoEncoderLocked(width: Int, height: Int) {
        try {
            if (mWidth != width || mHeight != height || mFutureSetupVidEnc == null) {
                mFutureSetupVidEnc = mExecutor.submit(Callable {
                    withLock {
                        closeLocked()
                        // A null from createEncoder makes !! throw; the future then fails, get()
                        // in sendToEncoderLocked throws, and mWidth and mHeight stay zero from
                        // closeLocked, so the next frame resubmits setup.
                        val videoEncoder = createEncoder(width, height)!!
                        mVideoEncoderHelper = MediaCodecHelper(videoEncoder, encoderCallback, true)
                        mWidth = width
                        mHeight = height
                        mEncodeImageInputQueue.clear()
                        mVideoEncoderHelper!!.start()
                    }
                    true
                })
            }
        } catch (e: Exception) {
            Log.e(TAG, "Exception in checkRestartVideoEncoderLocked: " + e.message)
        }
    }

    /**
     * Changes the given format to ask for YUV 4:2:0 semi-planar output in full range with BT.601
     * colours, the same as the encoder; with no surface, output comes back as buffers. Returns
     * null when no codec can be made.
     */
    private fun createDecoder(videomediaFormat: MediaFormat): MediaCodec? {
        val mime = videomediaFormat.getString(MediaFormat.KEY_MIME, "")
        videomediaFormat.setInteger(MediaFormat.KEY_COLOR_FORMAT, MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar)
        videomediaFormat.setInteger(MediaFormat.KEY_COLOR_RANGE, MediaFormat.COLOR_RANGE_FULL)
        videomediaFormat.setInteger(MediaFormat.KEY_COLOR_STANDARD, MediaFormat.COLOR_STANDARD_BT601_NTSC)
        return try {
            val codecInfo = CodecUtil.selectCodec(mime, false)
            val decoder = MediaCodec.createByCodecName(codecInfo.name)
            decoder.configure(videomediaFormat, null, null, 0)
            if (Util.DEBUG) Log.d(TAG, "decoder configured")
            decoder
        } catch (e: Exception) {
            Log.e(TAG, "Can't create decoder: $mime")
            null
        }
    }

    /**
     * Builds an AVC encoder for byte-buffer input of the given size at 30 fps and 30,000,000 bit/s
     * variable rate, High profile, with the level from CodecUtil.getProfileLevel. Returns null if
     * creation or configuration fails.
     */
    private fun createEncoder(videoWidth: Int, videoHeight: Int): MediaCodec? {
        if (Util.DEBUG) Log.d(TAG, "Prepare video encoder")
        val VIDEO_FRAME_RATE = 30
        // An I-frame interval of 0 asks for every frame to be a key frame, so any saved frame
        // decodes without those before it, as reverse playback needs.
        val VIDEO_I_FRAME_INTERVAL = 0
        val VIDEO_BIT_RATE = (30.0f * 1000000).toInt()

        val mime = MediaFormat.MIMETYPE_VIDEO_AVC
        val format = MediaFormat.createVideoFormat(mime, videoWidth, videoHeight)
        format.setInteger(MediaFormat.KEY_BIT_RATE, VIDEO_BIT_RATE)
        format.setInteger(MediaFormat.KEY_FRAME_RATE, VIDEO_FRAME_RATE)
        format.setInteger(MediaFormat.KEY_COLOR_FORMAT, MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar)
        format.setInteger(MediaFormat.KEY_COLOR_RANGE, MediaFormat.COLOR_RANGE_FULL)
        format.setInteger(MediaFormat.KEY_COLOR_STANDARD, MediaFormat.COLOR_STANDARD_BT601_NTSC)
        format.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, VIDEO_I_FRAME_INTERVAL)
        format.setInteger(MediaFormat.KEY_BITRATE_MODE, MediaCodecInfo.EncoderCapabilities.BITRATE_MODE_VBR)
        format.setInteger(MediaFormat.KEY_PROFILE, MediaCodecInfo.CodecProfileLevel.AVCProfileHigh)
        val VIDEO_AVC_LEVEL41 = CodecUtil.getProfileLevel(mime, true)
        format.setInteger(MediaFormat.KEY_LEVEL, VIDEO_AVC_LEVEL41)
        if (Util.DEBUG) Log.d(TAG, "MediaFormat $format")

        return try {
            val codecInfo = CodecUtil.selectCodec(mime, true)
            val encoder  = MediaCodec.createByCodecName(codecInfo.name)
            encoder.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE)
            if (Util.DEBUG) Log.d(TAG, "encoder configured")
            encoder
        } catch (e: Exception) {
            Log.e(TAG, "Can't create encoder: $mime")
            null
        }
    }

    /**
     * Input step shared by both codecs: blocks until an item is queued, copies its bytes into the
     * codec's buffer and returns a chunk with the item's size and timestamp. The close marker, a
     * Pair with a null first, yields null; the flush placeholder yields a zero-size chunk.
     */
    private fun handleInputWithQueue(buffer: ByteBuffer?, q: LinkedBlockingQueue<Pair<BufferChunk?, Boolean>>): BufferChunk? {
        val item = try {
            q.take()
        } catch (e: InterruptedException) {
            Log.e(TAG, "Unable to get input image")
            // Rethrown rather than returning null, so an interrupt is not mistaken for the close
            // marker.
            throw(e)
        }
        // Reads the first byte; fails on an empty codec buffer
        buffer?.get(0)
        var result: BufferChunk? = null

        if (item?.first != null) {
            if (item.first!!.buffer != null && buffer != null) {
                buffer.rewindPutRewind(item.first!!.buffer!!)
            }
            val info = MediaCodec.BufferInfo()
            // Offset and flags are always 0, so the placeholder's -1 flags are not passed on.
            info.set(0, item.first!!.bufInfo.size, item.first!!.presentationTimeUs, 0)
            result = BufferChunk()
            result.bufInfo = info
            result.buffer = buffer
        }
        return result
    }

    /**
     * Does nothing until setup is done. The first frame after playback or reset flushes both
     * codecs, puts placeholders in the queues and discards the history, so recording starts a
     * fresh one.
     */
    private fun sendToEncoderLocked(buf: ByteBuffer, width: Int, height: Int, presentationTimeUs: Long) {
        try {
            if (mFutureSetupVidEnc != null && !mFutureSetupVidEnc!!.isCancelled && mFutureSetupVidEnc!!.isDone) {
                // Dropping the future makes the next checkRestartVideoEncoderLocked call resubmit
                // setup.
                if (mFutureSetupVidEnc!!.get() != true) {
                    mFutureSetupVidEnc = null
                    return
                }
                if (mVideoEncoderHelper == null) {
                    return
                }

                if (!mNowEncoding) {
                    mVideoEncoderHelper?.flush()
                    videoDecoderHelper?.flush()
                    mDecodeImageInputQueue.clear()
                    mEncodeImageInputQueue.clear()
                    val info = MediaCodec.BufferInfo()
                    info.flags = -1
                    val bufchunk = BufferChunk(null, info)
                    mDecodeImageInputQueue.put(Pair(bufchunk, false))
                    // The placeholder fills the one slot, so the offer below skips frames until
                    // the encoder's input callback has taken it.
                    mEncodeImageInputQueue.put(Pair(bufchunk, false))
                    mPlaybackDirection = PlaybackDirection.REVERSE
                    mNextPlaybackIndex = -1
                    mBufferChunkHistList.clear()
                    mEncoderBufferChunkHistList.clear()
                    mDecodeBuffer = null
                }
                // Copies exactly width*height*1.5 bytes from the start of buf into a new heap
                // buffer, so the caller may reuse buf; for 640x480 that is 460,800 bytes. A
                // smaller buf makes limit() throw, which the catch logs.
                buf.position(0)
                var buf2: ByteBuffer = buf.slice()
                buf2.limit((width*height*1.5).toInt())
                val buf3 = ByteBuffer.allocate(buf2.limit())
                buf3.rewindPutRewind(buf2)
                val bufchunk = BufferChunk()
                bufchunk.buffer = buf3
                bufchunk.bufInfo.presentationTimeUs = presentationTimeUs
                bufchunk.bufInfo.size = buf3.limit()
                mNowEncoding = true
                if (!mEncodeImageInputQueue.offer(Pair(bufchunk, true))) {
                    Log.w(TAG, "Input queue already full, skipping frame")
                }
                updateBufferChunkHistoryLocked()
            }
        } catch (e: Exception) {
            Log.e(TAG, "Exception in sendToEncoderLocked: " + e.message + " " + e.printStackTrace())
        }
    }

    /**
     * Appends pending encoded frames in arrival order, then drops the oldest until at most 180
     * remain and the first and last timestamps are at most six seconds apart; with frames from 0
     * to 6,500,000 µs, those below 500,000 µs go. The early return means the loops below always
     * see a frame, so last() and first() never fail.
     */
    private fun updateBufferChunkHistoryLocked() {
        if (mEncoderBufferChunkHistList.size == 0) {
            return
        }

        while (mEncoderBufferChunkHistList.size > 0) {
            mBufferChunkHistList.add(mEncoderBufferChunkHistList.first())
            mEncoderBufferChunkHistList.removeAt(0)
        }

        val saveFramesMaxCount = 180
        val skipTimeUs = 6*1000*1000L

        while (mBufferChunkHistList.size > saveFramesMaxCount) {
            mBufferChunkHistList.removeAt(0)
        }

        // Ends at the latest with one frame left, whose span is zero.
        while (true) {
            val lastFrameTimeUs = mBufferChunkHistList.last().presentationTimeUs
            val firstFrameTimeUs = mBufferChunkHistList.first().presentationTimeUs
            if (lastFrameTimeUs - firstFrameTimeUs > skipTimeUs) {
                mBufferChunkHistList.removeAt(0)
            }
            else {
                break
            }
        }
    }

    /**
     * Waits up to one second for a pending setup without holding the lock, because that task takes
     * the lock itself; a setup still running makes get() throw TimeoutException to the caller.
     * Then the future is cleared and everything torn down.
     */
    fun close() {
        val pendingSetup = withLock { mFutureSetupVidEnc }
        if (pendingSetup != null && !pendingSetup.isDone) {
            pendingSetup.get(1000, TimeUnit.MILLISECONDS)
        }
        withLock {
            mFutureSetupVidEnc = null
            closeLocked()
        }
    }

    /**
     * Called with the lock held. Each queue is cleared and given a close marker so a codec input
     * callback waiting in take() returns null; then both codecs stop and history, playback state
     * and frame size are reset.
     */
    fun closeLocked() {
        try {
            mEncodeImageInputQueue.clear()
            mEncodeImageInputQueue.put(Pair(null, false))
        }
        catch (e: Exception) {
            Log.e(TAG, "Exception " + e.printStackTrace())
        }
        try {
            mDecodeImageInputQueue.clear()
            mDecodeImageInputQueue.put(Pair(null, false))
        }
        catch (e: Exception) {
            Log.e(TAG, "close " + e.printStackTrace())
        }
        try {
            if (mVideoEncoderHelper != null) {
                mVideoEncoderHelper!!.stop()
                mVideoEncoderHelper = null
            }
        }
        catch (e: Exception) {}
        try {
            if (videoDecoderHelper != null) {
                videoDecoderHelper!!.stop()
                videoDecoderHelper = null
            }
        } catch (e: Exception) {}
        mPlaybackDirection = PlaybackDirection.REVERSE
        mNextPlaybackIndex = -1
        mTrimEndCompleted = true
        mBufferChunkHistList.clear()
        mEncoderBufferChunkHistList.clear()
        mDecodeBuffer = null
        mWidth = 0
        mHeight = 0
    }

    /**
     * Recording entry point: makes sure an encoder for this size exists, then queues the frame;
     * errors are logged, not thrown.
     */
    fun encodeAndSaveFrame(byteBuffer: ByteBuffer, width: Int, height: Int, presentationTimeUs: Long) {
        lock()
        try {
            checkRestartVideoEncoderLocked(width, height)
            sendToEncoderLocked(byteBuffer, width, height, presentationTimeUs)
        }
        catch (e: Exception) {
            Log.e(TAG, "Encoder related exception")
        } finally {
            unlock()
        }
    }

    fun getHeight() : Int {
        return mHeight
    }

    /**
     * Playback entry point: switches out of recording if needed, picks the frame due now, queues
     * it for the decoder and returns the latest decoded frame, which may come from an earlier
     * request. Returns null until a decoder exists, the history has frames and the decoder has
     * produced output.
     */
    fun getNextSavedFrame(): BufferChunk? {
        // Initialised on the first call; after that it is reset at the switch to playback and at
        // each change of direction.
        if (timeStart == 0.toLong()) {
            timeStart = System.currentTimeMillis()
        }

        try {
            lock()
            try {
                checkForEncodeToDecodeSwitchLocked()

                if (videoDecoderHelper == null) {
                    return null
                }

                if (mBufferChunkHistList.isEmpty() || mNextPlaybackIndex == -1) {
                    return null
                }

                // Walks the saved frames back and forth, paced by their timestamps
                var frameHistItem:BufferChunk?
                while (true) {
                    // Captured before the turnaround checks, so pacing uses the direction this
                    // frame was picked in.
                    val playbackDirection = mPlaybackDirection
                    frameHistItem = mBufferChunkHistList[mNextPlaybackIndex]
                    if (frameHistItem == null) {
                        if (Util.DEBUG) {
                            Log.w(TAG, "Invalid frameHistItem")
                        }
                        return null
                    }

                    if (mPlaybackDirection == PlaybackDirection.REVERSE) {
                        --mNextPlaybackIndex
                    } else {
                        ++mNextPlaybackIndex
                    }
                    // Reaching either end reverses direction and starts a new sweep: timeStart
                    // becomes now and firstTime the end frame's timestamp, so pacing restarts at
                    // zero.
                    if (mNextPlaybackIndex < 0) {
                        mNextPlaybackIndex = 0
                        mPlaybackDirection = PlaybackDirection.FORWARD
                        timeStart = System.currentTimeMillis()
                        firstTime = mBufferChunkHistList[mNextPlaybackIndex]?.presentationTimeUs ?: 0
                        lastTime = mBufferChunkHistList[mBufferChunkHistList.size -1]?.presentationTimeUs ?: 0
                    }
                    if (mNextPlaybackIndex >= mBufferChunkHistList.size) {
                        mNextPlaybackIndex = mBufferChunkHistList.size - 1
                        mPlaybackDirection = PlaybackDirection.REVERSE
                        timeStart = System.currentTimeMillis()
                        firstTime = mBufferChunkHistList[mNextPlaybackIndex]?.presentationTimeUs ?: 0
                        lastTime = mBufferChunkHistList[0]?.presentationTimeUs ?: 0
                    }
                    // A frame whose offset from firstTime, in ms, has already passed on the wall
                    // clock is skipped. The first frame not yet due is sent, and the index
                    // normally steps back onto it so later calls resend it until its time passes.
                    // Reverse example: firstTime 6,000,000 µs and a frame at 5,900,000 µs give 100
                    // ms; 150 ms after timeStart it is skipped.
                    if (playbackDirection == PlaybackDirection.FORWARD) {
                        val delta = frameHistItem.presentationTimeUs - firstTime
                        if (System.currentTimeMillis() - timeStart > delta/1000) {
                            continue
                        }
                        if (mNextPlaybackIndex > 0) {
                            --mNextPlaybackIndex
                        }
                    } else {
                        val delta = firstTime - frameHistItem.presentationTimeUs
                        if (System.currentTimeMillis() - timeStart > delta/1000) {
                            continue
                        }
                        if (mNextPlaybackIndex < mBufferChunkHistList.size-1) {
                            ++mNextPlaybackIndex
                        }
                    }

                    break
                }

                // The saved chunk's position is reset to 0 before it is queued; if the decoder's
                // slot is still full, the frame is skipped.
                if (videoDecoderHelper != null) {
                    if (frameHistItem!!.buffer != null) {
                        frameHistItem!!.buffer?.position(0)
                    }

                    if (!mDecodeImageInputQueue.offer(Pair(frameHistItem, true))) {
                        Log.w(TAG, "Input queue already full, skipping frame")
                    }
                }

                // Wraps the latest decoded copy itself, not a new copy, with size set to its
                // limit.
                if (mDecodeBuffer != null) {
                    val frameHist = BufferChunk()
                    frameHist.bufInfo.size = mDecodeBuffer!!.limit()
                    frameHist.buffer = mDecodeBuffer
                    mDecodeBuffer!!.position(0)
                    return frameHist
                }

            } finally {
                unlock()
            }
        } catch (e: Exception) {
            Log.e(TAG, "EXCEPTION " + e.message + " " + e.printStackTrace())
            throw(e)
        }
        return null
    }

    fun getWidth() : Int {
        return mWidth
    }

    /**
     * Clears the history and stops playback but leaves both codecs running; with mNowEncoding
     * false the next recorded frame flushes them, and getNextSavedFrame returns null until
     * recording has run again.
     */
    fun reset() {
        withLock {
            mNowEncoding = false
            mPlaybackDirection = PlaybackDirection.REVERSE
            mNextPlaybackIndex = -1
            mBufferChunkHistList.clear()
            mEncoderBufferChunkHistList.clear()
            mDecodeBuffer = null
        }
    }
}
