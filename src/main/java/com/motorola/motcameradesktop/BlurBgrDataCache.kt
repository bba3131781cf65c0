/*
 * Mutable holder for a background YUV buffer, its size, rotation and last crop.
 */
package com.motorola.motcameradesktop

import java.nio.ByteBuffer

internal data class BlurBgrDataCache(
    var bbBgYuvImage: ByteBuffer? = null,
    var bbBgYuvWidth: Int = 0,
    var bbBgYuvHeight: Int = 0,
    var bbFullBgYuvRotation: Int = 0,
    var lastRect: CropRect = CropRect()
)
