package com.motorola.motcameradesktop

import android.graphics.ImageFormat
import android.hardware.HardwareBuffer
import android.media.Image
import android.media.ImageReader
import android.media.ImageWriter
import android.os.Handler
import android.os.HandlerThread
import android.os.Process
import android.util.Log
import android.view.Surface
import java.nio.ByteBuffer
import java.nio.ByteOrder

/**
 * This class manages a two way buffer channel.
 */
class SurfaceDataIO : AutoCloseable, ImageReader.OnImageAvailableListener {
  /**
   * Interface to implement for receiving a call
   */
  interface ReaderCallback {
    /**
     * Called when we have a new image. The buffer may be none.
     * @param image the image that we received from the image reader
     * @param buffer the buffer with the message payload.
     */
    fun onFrameAvailable(image: Image, buffer: ByteBuffer?)
  }
  companion object {
    private val TAG = SurfaceDataIO::class.java.simpleName
  }
  /**
   * The thread is created here but started only by createReceiver, and close() drops it to null.
   */
  private var handlerThread: HandlerThread? = HandlerThread(TAG, Process.THREAD_PRIORITY_URGENT_DISPLAY)
  private var handler: Handler? = null
  private var imageReader: ImageReader? = null
  private var imageWriter: ImageWriter? = null
  private var readerCallback: ReaderCallback? = null
  private var aquireLatest: Boolean = true
  private var selfCloseImage: Boolean = true

  /**
   * Runs under the same lock as sendData and onImageAvailable, so the writer or reader can't be
   * closed while a frame is in use. Pending deliveries are removed before quitSafely, which still
   * lets messages already due finish.
   */
  @Synchronized
  override fun close() {
    Log.d(TAG, "Closing out image writer: $imageWriter, image reader $imageReader")
    imageWriter?.close()
    imageWriter = null
    imageReader?.close()
    imageReader = null
    handler?.removeCallbacksAndMessages(null)
    handlerThread?.quitSafely()
    handler = null
    handlerThread = null
  }

  /**
   * creates a receiver to listen to image buffers.
   * @param w the width of the buffers
   * @param h the height of the buffers
   * @param length the length of the queue.
   * @param format the format of the buffers
   * @param aquireLatest to request and get to just the latest (true), or get in FIFO (false)
   * @param selfCloseImage should the image be closed after processing (true), or left open (false)
   * @param callback the callback to receive events.
   */
  @Synchronized
  fun createReceiver(
    w: Int,
    h: Int,
    length: Int,
    callback: ReaderCallback,
    format: Int = ImageFormat.JPEG,
    aquireLatest: Boolean = true,
    selfCloseImage: Boolean = true
  ): Surface? {
    // A HandlerThread can be started only once, so a second createReceiver reuses the running
    // thread.
    if (!handlerThread?.isAlive!!) {
      handlerThread?.start()
    }
    imageReader?.close()
    // CPU read usage lets the callback read the planes directly.
    imageReader = ImageReader.newInstance(w, h, format, length, HardwareBuffer.USAGE_CPU_READ_OFTEN)
    // The listener is bound to this thread's looper, so onImageAvailable never runs on the
    // caller's thread.
    handler = handlerThread?.looper?.let { Handler(it) }
    imageReader?.setOnImageAvailableListener(this, handler)
    readerCallback = callback
    this.aquireLatest = aquireLatest
    this.selfCloseImage = selfCloseImage
    return imageReader?.surface
  }

  /**
   * Create a sender to send buffers over.
   * @param producer the surface to set up the sender to.
   * @param length the length of the queue.
   * @param format the format of the buffers
   *
   * @return true if we succeeded, false otherwise
   */
  fun createSender(producer: Surface, length: Int, format: Int = ImageFormat.JPEG): Boolean {
    synchronized(this) {
      try {
        imageWriter = ImageWriter.newInstance(producer, length, format)
      } catch (e: Exception) {
        Log.e(TAG, "Unable to create ImageWriter: $e")
        return false
      }
      Log.d(TAG, "created imagewriter with format ${imageWriter?.format}")
      return true
    }
  }

  /**
   * Sends a message with the given buffer
   * @param process fills the dequeued image through its buffer.
   */
  fun sendData(process: (Image, ByteBuffer) -> Unit): Boolean {
    synchronized(this) {
      val image = imageWriter?.dequeueInputImage()
      if (image != null) {
        val buffer = image.planes[0].buffer
        try {
          if (image.format == ImageFormat.RAW_PRIVATE) {
            process(image, buffer)
          } else if (image.format == ImageFormat.JPEG){
            process(image, buffer)
            // Trailer at the end of the buffer: marker followed by the payload length.
            val len = buffer.position()
            val data = 0x0000F0FF
            val position = buffer.capacity() - 8
            buffer.position(position)
            // The order is set only after process, so it affects the trailer writes.
            buffer.order(ByteOrder.LITTLE_ENDIAN)
            buffer.putInt(data)
            buffer.putInt(len)
          }
        } catch (e: Exception) {
          Log.w(TAG, "Failed to process image, $e")
          // Closing gives the dequeued image back rather than leaving it held.
          image.close()
          return false
        }
        try {
          // On success the writer owns the image, so it is not closed here.
          imageWriter?.queueInputImage(image)
          return true
        } catch (e: Exception) {
          Log.w(TAG, "Unable to queue data, $e")
          image.close()
          return false
        }
      } else {
        Log.d(TAG, "Unable to get buffer to fill")
        return false
      }
    }
  }

  @Synchronized
  override fun onImageAvailable(reader: ImageReader?) {
    var image: Image? = null
    // Latest drops older queued frames; otherwise frames arrive in FIFO order.
    if (aquireLatest) {
      image = reader?.acquireLatestImage()
    } else {
      image = reader?.acquireNextImage()
    }
    if (image != null) {
      // No payload buffer is passed here; the callback reads the image.
      readerCallback?.onFrameAvailable(image, null)
      // When false, the callback owns the image and must close it, or the reader runs out of its
      // `length` slots.
      if (selfCloseImage) {
        image.close()
      }
    }
  }
}
