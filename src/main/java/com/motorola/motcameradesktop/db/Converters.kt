/*
 * Room type converters that each come as an inverse pair. SensorType and PhoneMode are stored as
 * their ordinal and read back by index, so reordering enum constants changes the meaning of stored
 * rows. RectF is stored as a flattened Rect string whose sides are scaled by one million.
 */
package com.motorola.motcameradesktop.db

import android.graphics.Rect
import android.graphics.RectF
import androidx.room.TypeConverter
import com.motorola.motcameradesktop.CameraStatus.SensorType
import com.motorola.motcameradesktop.db.entity.PhoneMode

class Converters {
    @TypeConverter
    fun sensorTypeToInt(type: SensorType?): Int? {
        return type?.ordinal
    }

    @TypeConverter
    fun fromSensorType(integer: Int?): SensorType? {
        // getOrNull turns an out-of-range stored ordinal into null instead of throwing.
        return integer?.let { SensorType.values().getOrNull(it) }
    }

    @TypeConverter
    fun phoneModeToInt(mode: PhoneMode?): Int? = mode?.ordinal

    @TypeConverter
    fun fromPhoneModeType(integer: Int?): PhoneMode? {
        return integer?.let { PhoneMode.values().getOrNull(it) }
    }

    @TypeConverter
    fun stringToRectF(s: String?): RectF? {
        // Reverse the storage converter, from string to RectF
        val rect = if (s.isNullOrEmpty()) RectF()
                        else Rect.unflattenFromString(s)?.let { r ->
                            RectF(r).let {
                                it.top = it.top * 1e-6f
                                it.left = it.left * 1e-6f
                                it.right = it.right * 1e-6f
                                it.bottom = it.bottom * 1e-6f
                                it
                            }
                        }
        // Null or empty input gives an empty RectF rather than null, while a string Rect cannot
        // parse gives null; for example, "1227133,513039,1588314,1072477" becomes left 1.227133,
        // top 0.513039.
        return rect
    }

    @TypeConverter
    fun rectFToString(f: RectF?): String {
        // Scale each side of the RectF by 10^6 and save it as a Rect. Rect::flattenToString will print as
        // "1227133,513039,1588314,1072477" and Rect::unflattenFromString will do the inverse.
        val rect = f?.let { rf ->
            RectF(rf).let {
                it.top = it.top * 1e6f
                it.left = it.left * 1e6f
                it.right = it.right * 1e6f
                it.bottom = it.bottom * 1e6f
                // roundOut floors left/top and ceils right/bottom, so a right of 0.7500004 scales
                // to 750000.4 and is stored as 750001; a round trip can grow each side by up to
                // 1e-6.
                Rect().also { r ->
                    it.roundOut(r)
                }
            }
        }
        // A null RectF becomes "", which stringToRectF reads back as an empty RectF rather than
        // null.
        return rect?.flattenToString() ?: ""
    }

    companion object {
    }
}
