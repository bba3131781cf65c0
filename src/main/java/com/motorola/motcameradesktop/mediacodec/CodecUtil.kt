package com.motorola.motcameradesktop.mediacodec

import android.media.MediaCodecInfo
import android.media.MediaCodecList

object CodecUtil {
    /** The first codec of the device that encodes (or decodes) mime. */
    fun selectCodec(mime: String, encoder: Boolean): MediaCodecInfo {
        return MediaCodecList(MediaCodecList.REGULAR_CODECS).codecInfos.first { info ->
            info.isEncoder == encoder && info.supportedTypes.any { it.equals(mime, ignoreCase = true) }
        }
    }

    /**
     * The level to ask of that codec: level 4.1 (1080p at 30 fps), or the highest the codec lists
     * when that is lower.
     */
    fun getProfileLevel(mime: String, encoder: Boolean): Int {
        val levels = selectCodec(mime, encoder).getCapabilitiesForType(mime).profileLevels
        val highest = levels.maxOfOrNull { it.level } ?: MediaCodecInfo.CodecProfileLevel.AVCLevel41
        return minOf(highest, MediaCodecInfo.CodecProfileLevel.AVCLevel41)
    }
}
