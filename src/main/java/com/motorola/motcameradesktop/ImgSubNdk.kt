/*
 * Wraps a native library behind a single handle. The constructor loads the library and creates the
 * handle, each public call forwards to its native counterpart with that handle, and close releases
 * it. Every public method is synchronized on the instance, so native calls never overlap each
 * other or close. A zero handle means init failed or close has run, and calls then return false or
 * do nothing instead of reaching native code.
 */
package com.motorola.motcameradesktop

import android.content.res.AssetManager
import android.util.Log

import java.io.Closeable
import java.nio.ByteBuffer

class ImgSubNdk(
    mgr: AssetManager,
    cacheDir: String,
    debugFlags: Long,
    enableDumpNdk: Boolean,
    enableDumpNdkDiffs: Boolean
): Closeable {

    private val TAG = ImgSubNdk::class.simpleName

    /**
     * A value of 0 means the native state was never created or has been released; every wrapper
     * checks this before calling native code.
     */
    private var nativeHandle: Long = 0
    init {
        Log.e(TAG, "calling init")
        try {
            // A failed load is only logged. If the symbols are then missing, nativeInit below
            // throws, the error is caught, and the handle stays at 0.
            System.loadLibrary("native-lib")
        } catch (error: UnsatisfiedLinkError) {
            Log.e(TAG, "lib not found or already loaded" )
        }
        Log.e(TAG, "calling init complete")
        try {
            // Any UnsatisfiedLinkError or Exception from this call is logged and swallowed, so
            // construction still completes with nativeHandle left at 0.
            nativeHandle = nativeInit(mgr, debugFlags, enableDumpNdk, enableDumpNdkDiffs, cacheDir)
            if(nativeHandle == 0L) Log.e(TAG, "nativeInit failed")
        } catch (error: UnsatisfiedLinkError) {
            Log.e(TAG, "Library not loaded or some other unknown error" )
        } catch (error: Exception) {
            Log.e(TAG, "Library not loaded or some other unknown error" )
        }
    }

    /**
     * Runs the native segmentation of [bbInY] into [bbOutY].
     * Returns false when the native side has not been initialised.
     */
    @Synchronized
    fun blurBgrGetSegmentedBuffer(
        bbInY: ByteBuffer,
        bbOutY: ByteBuffer,
        alignLeft: Int,
        alignUp: Int,
        windowWidth: Int,
        windowHeight: Int
    ) = nativeHandle != 0L && nativeBlurBgrGetSegmentedBuffer(
        nativeHandle,
        bbInY,
        bbOutY,
        alignLeft,
        alignUp,
        windowWidth,
        windowHeight
    )

    /**
     * This uses the same gating as the segmented-buffer call: it returns false without touching
     * native code when the handle is 0, and otherwise returns the native result.
     */
    @Synchronized
    fun blurBgrHandleBuffer(
        bbInY: ByteBuffer,
        bbInUV: ByteBuffer?,
        bbOutY: ByteBuffer,
        bbOutUV: ByteBuffer?,
        width: Int,
        height: Int,
        stride: Int,
        bbMask: ByteBuffer?,
        bbMaskOut: ByteBuffer?,
        maskWidth: Int,
        maskHeight: Int,
        maskStride: Int,
        cached: Boolean
    ) =
        nativeHandle != 0L && nativeBlurBgrHandleBuffer(
            nativeHandle,
            bbInY,
            bbInUV,
            bbOutY,
            bbOutUV,
            width,
            height,
            stride,
            bbMask,
            bbMaskOut,
            maskWidth,
            maskHeight,
            maskStride,
            cached
        )

    @Synchronized
    override fun close() {
        // Releases the native state once. Resetting the handle to 0 makes a second close a no-op
        // and turns later calls into no-ops or false returns.
        if (nativeHandle != 0L) {
            nativeCleanup(nativeHandle)
            nativeHandle = 0L
        }
    }

    @Synchronized
    fun resizeNV12(
        srcY: ByteBuffer?,
        srcUV: ByteBuffer?,
        srcWidth: Int,
        srcHeight: Int,
        srcStride: Int,
        dstY: ByteBuffer?,
        dstUV: ByteBuffer?,
        dstWidth: Int,
        dstHeight: Int,
        dstStride: Int
    ) {
        // With a zero handle this returns silently, so the destination buffers are left as they
        // were and the caller cannot tell that the resize was skipped.
        if (nativeHandle == 0L) return
        nativeResizeNV12(
            nativeHandle, srcY, srcUV, srcWidth, srcHeight, srcStride, dstY, dstUV, dstWidth, dstHeight, dstStride
        )
    }

    @Synchronized
    fun rgba8888ToNV12(
        rgba: ByteBuffer?, srcWidth: Int, srcHeight: Int, srcStride: Int, dstY: ByteBuffer?, dstUV: ByteBuffer?, dstStride: Int
    ) {
        // The same silent skip applies here: with no handle the RGBA data is not converted, and
        // dstY and dstUV keep their previous contents.
        if (nativeHandle == 0L) return
        nativeRGBA8888ToNV12(
            nativeHandle, rgba, srcWidth, srcHeight, srcStride, dstY, dstUV, dstStride
        )
    }

    private external fun nativeInit(mgr: AssetManager, debugFlags: Long, enableDumpNdk: Boolean, enableDumpNdkDiffs: Boolean, assetCacheDir: String): Long
    private external fun nativeBlurBgrGetSegmentedBuffer(
        handle: Long,
        bbInY: ByteBuffer,
        bbOutY: ByteBuffer,
        alignLeft: Int,
        alignUp: Int,
        windowWidth: Int,
        windowHeight: Int
    ): Boolean
    private external fun nativeBlurBgrHandleBuffer(
        handle: Long,
        bbInY: ByteBuffer,
        bbInUV: ByteBuffer?,
        bbOutY: ByteBuffer,
        bbOutUV: ByteBuffer?,
        width: Int,
        height: Int,
        stride: Int,
        bbMask: ByteBuffer?,
        bbMaskOut: ByteBuffer?,
        maskWidth: Int,
        maskHeight: Int,
        maskStride: Int,
        cached: Boolean
    ): Boolean
    /**
     * Called only from close, and only with a non-zero handle.
     */
    private external fun nativeCleanup(handle: Long)
    private external fun nativeResizeNV12(
        handle: Long,
        srcY: ByteBuffer?,
        srcUV: ByteBuffer?,
        srcWidth: Int,
        srcHeight: Int,
        srcStride: Int,
        dstY: ByteBuffer?,
        dstUV: ByteBuffer?,
        dstWidth: Int,
        dstHeight: Int,
        dstStride: Int
    )
    private external fun nativeRGBA8888ToNV12(
        handle: Long,
        rgba: ByteBuffer?,
        srcWidth: Int,
        srcHeight: Int,
        srcStride: Int,
        dstY: ByteBuffer?,
        dstUV: ByteBuffer?,
        dstStride: Int
    )
}
