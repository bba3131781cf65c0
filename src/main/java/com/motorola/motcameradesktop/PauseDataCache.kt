/*
 * Per-camera cached pause output: the last NV12 frame and the background converted to NV12, each
 * with the dimensions (and rotation) it was built for.
 */
package com.motorola.motcameradesktop

import java.nio.ByteBuffer

data class PauseDataCache(
    var bbLastFrame: ByteBuffer? = null,
    var bbLastFrameImageWidth: Int = 0,
    var bbLastFrameImageHeight: Int = 0,
    var bbFullBgYuvImage: ByteBuffer? = null,
    var bbFullBgYuvWidth: Int = 0,
    var bbFullBgYuvHeight: Int = 0,
    var bbFullBgYuvRotation: Int = 0
)
