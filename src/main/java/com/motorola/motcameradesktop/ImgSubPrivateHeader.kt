/*
 * Parses and writes a fixed 96-byte little-endian header kept in the last bytes of a raw frame
 * buffer. The header holds image size, two plane layouts, a relative crop rectangle, rotation and
 * node sizing values. readFromRawPrivateFrame slices the buffer's tail, fills every field through
 * readFromByteBuffer, then checks the key, version and size. writeToRawPrivateFrame slices the
 * same tail and writes the fields back through storeToByteBuffer, so both must keep the identical
 * positional field order.
 */
package com.motorola.motcameradesktop

import android.util.Log
import java.nio.Buffer
import java.nio.ByteBuffer
import java.nio.ByteOrder

class ImgSubPrivateHeader {
    // Header Body
    var bufferType:Int = 0

    var relativeCropTop:Float = 0.0f
    var relativeCropLeft:Float = 0.0f
    var relativeCropWidth:Float = 0.0f
    var relativeCropHeight:Float = 0.0f

    // Header Footer
    var headerVersion:Int = 0
    var headerKey:Int = 0

    var imageWidth:Int = 0
    var imageHeight:Int = 0
    var planeOffset0:Int = 0
    var planeOffset1:Int = 0
    var planeStride0:Int = 0
    var planeStride1:Int = 0
    var planeSliceHeight0:Int = 0
    var planeSliceHeight1:Int = 0
    var c2dNodeInputWidth:Int = 0
    var c2dNodeInputHeight:Int = 0
    var rotation:Int = 0
    var c2dNodeId:Int = 0

    private var imageFormat:Int = 0
    private var c2dNodeOutputWidth:Int = 0
    private var c2dNodeOutputHeight:Int = 0
    private var c2dNodeCnt:Int = 0
    private var headerSize:Int = 0

    companion object {
        private val TAG = ImgSubPrivateHeader::class.java.simpleName

        // Size of the private header stored at the end of the frame buffer
        private const val LENGTH_BYTES = 96;
    }

    /**
     * Reads 24 consecutive values from the current position in wire order, which differs from the
     * declaration order above (crop left comes before crop top); the caller must set byte order
     * first.
     */
    private fun readFromByteBuffer(buffer: ByteBuffer) {
        bufferType = buffer.getInt()

        imageWidth = buffer.getInt()
        imageHeight = buffer.getInt()

        imageFormat = buffer.getInt()
        planeOffset0 = buffer.getInt()
        planeStride0 = buffer.getInt()
        planeSliceHeight0 = buffer.getInt()
        planeOffset1 = buffer.getInt()
        planeStride1 = buffer.getInt()
        planeSliceHeight1 = buffer.getInt()
        relativeCropLeft = buffer.getFloat()
        relativeCropTop = buffer.getFloat()
        relativeCropWidth = buffer.getFloat()
        relativeCropHeight = buffer.getFloat()
        c2dNodeInputWidth = buffer.getInt()
        c2dNodeInputHeight = buffer.getInt()

        c2dNodeOutputWidth = buffer.getInt()
        c2dNodeOutputHeight = buffer.getInt()

        rotation = buffer.getInt()
        c2dNodeId = buffer.getInt()
        c2dNodeCnt = buffer.getInt()
        headerSize = buffer.getInt()
        headerVersion = buffer.getInt()
        headerKey = buffer.getInt()

    }

    fun readFromRawPrivateFrame(buffer: ByteBuffer) {
        (buffer as Buffer).position(buffer.capacity() - LENGTH_BYTES)
        // The slice shares the frame's content, with its offset 0 at the header start.
        val sliced : ByteBuffer = buffer.slice();
        sliced.order(ByteOrder.LITTLE_ENDIAN)
        (sliced as Buffer).position(0)

        readFromByteBuffer(sliced)

        // Each failed check only logs and returns; the fields keep the values already parsed.
        if (headerKey != 0xcafef00d.toInt()) {
            Log.e(TAG, "Bad headerKey received")
            return
        }

        if (headerVersion != 0x01) {
            Log.e(TAG, "Bad headerVersion received")
            return
        }

        if (headerSize != LENGTH_BYTES) {
            Log.e(TAG, "Bad headerSize received")
            return
        }
    }

    /**
     * Writes the same 24 values in readFromByteBuffer's order at the current position, advancing
     * 96 bytes; the caller sets byte order and needs 96 bytes remaining.
     */
    fun storeToByteBuffer(header : ByteBuffer) {
        header.putInt(bufferType)
        header.putInt(imageWidth)
        header.putInt(imageHeight)
        header.putInt(imageFormat)
        header.putInt(planeOffset0)
        header.putInt(planeStride0)
        header.putInt(planeSliceHeight0)
        header.putInt(planeOffset1)
        header.putInt(planeStride1)
        header.putInt(planeSliceHeight1)
        header.putFloat(relativeCropLeft)
        header.putFloat(relativeCropTop)
        header.putFloat(relativeCropWidth)
        header.putFloat(relativeCropHeight)
        header.putInt(c2dNodeInputWidth)
        header.putInt(c2dNodeInputHeight)
        header.putInt(c2dNodeOutputWidth)
        header.putInt(c2dNodeOutputHeight)
        header.putInt(rotation)
        header.putInt(c2dNodeId)
        header.putInt(c2dNodeCnt)
        header.putInt(headerSize)
        header.putInt(headerVersion)
        header.putInt(headerKey)
    }

    fun writeToRawPrivateFrame(buffer: ByteBuffer) {
        (buffer as Buffer).position(buffer.capacity() - LENGTH_BYTES)
        val sliced : ByteBuffer = buffer.slice();
        // Matches the reader's byte order, so a written header reads back unchanged.
        sliced.order(ByteOrder.LITTLE_ENDIAN)
        (sliced as Buffer).position(0)

        storeToByteBuffer(sliced)
    }


}
