/*
 * Takes frames from the camera HAL, files each one by the C2D node ID read from its private
 * header, and posts processing to the module's image handler thread. Per node the module keeps
 * only the newest image, closing the one it replaces, along with the last timestamp. Both are
 * updated under the nodeImageArray lock, which the reset actions share.
 */
package com.motorola.motcameradesktop

import android.media.Image
import android.os.Handler
import android.util.Log
import java.nio.ByteBuffer

class HandleCameraHalDataCallback (private val module: ImageSubstitutionModule) : SurfaceDataIO.ReaderCallback {

    override fun onFrameAvailable(image: Image, bbOut: ByteBuffer?) {
        ImageSubstitutionModule.blogdd("onFrameAvailable")

        val imgPvt = ImgSubPrivateHeader()


        // read the private header from the first plane
        val planes = image.planes
        val bb = planes[0].buffer
        imgPvt.readFromRawPrivateFrame(bb)

        // Used directly as an array index, so it must be below the size of the per-node arrays.
        val node = imgPvt.c2dNodeId

        // With the handler thread stopped, nothing would process the frame, so it is closed at
        // once.
        if (!module.imageHandlerThread.isAlive) {
            image.close()
        } else {
            synchronized(module.nodeImageArray) {
                val img = module.nodeImageArray[node]
                if (img != null) {
                    img.close()
                }
                module.nodeImageArray[node] = image
                // Example: last timestamp 1000 and new frame 990 (or 1000). The frame is restamped
                // 1000, so the stored last timestamp stays 1000 and never moves backwards.
                if (module.nodeImageArrayLastTs[node] >= image.timestamp) {
                    // lets fix it up
                    val planes = image.planes
                    if (planes != null) {
                        val plane = planes[0]
                        if (plane != null) {
                            val bbIn = plane.buffer
                            if (bbIn != null) {
                                val bbPast = module.nodeImagePastBbArray[node]
                                // The saved buffer is copied only when capacities match. Otherwise
                                // the frame keeps its own pixels but still takes the older
                                // timestamp.
                                if (bbPast != null && bbPast.capacity() == bbIn.capacity()) {
                                    // we can copy
                                    module.nodeImagePastBbArray[node]?.let { bbIn.rewindPutRewind(it) }
                                }
                            }
                        }
                    }
                    // override the time
                    image.setTimestamp(module.nodeImageArrayLastTs[node])
                }
                module.nodeImageArrayLastTs[node] = image.timestamp
            }

            // Each frame posts one task, but processImage takes no arguments and works from the
            // module's stored state, not from this image.
            Handler(module.imageHandlerThread.looper).post { processImageSafely(module) }
        }
    }


    companion object {
        // Runs on the image handler thread; a failure stops its looper
        @JvmStatic
        fun processImageSafely(module: ImageSubstitutionModule) {
            try {
                // Holding surfaceDataSyncObject keeps processing from overlapping other code that
                // holds the same lock.
                synchronized(module.surfaceDataSyncObject) { module.processImage() }
            } catch (e: Exception) {
                Log.e(ImageSubstitutionModule.TAG, "Caught exception in processImage handler")
                // Once the looper quits the thread ends, isAlive turns false, and later frames are
                // simply closed.
                module.imageHandlerThread.looper.quit()
            }
        }
    }

}
