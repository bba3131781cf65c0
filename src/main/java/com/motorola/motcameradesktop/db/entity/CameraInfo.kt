package com.motorola.motcameradesktop.db.entity

import android.graphics.RectF
import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.ForeignKey
import androidx.room.PrimaryKey
import com.motorola.motcameradesktop.CameraStatus

/**
 * Deleting an AppInfo row also deletes its cameras.
 */
@Entity(
    foreignKeys = [
        ForeignKey(entity = AppInfo::class, parentColumns = ["id"], childColumns = ["appId"], onDelete = ForeignKey.CASCADE)
    ]
)
data class CameraInfo(
    val cameraName: String,
    @PrimaryKey(autoGenerate = true) var id: Long = 0,
    @ColumnInfo(index = true) var appId: Long = 0,
    var cameraOpenCount: Long = 0,
    // Camera settings
    @Volatile var selectedSensor: CameraStatus.SensorType = CameraStatus.SensorType.SENSOR_MAIN,
    @Volatile var rotation: Int = 0,
    @Volatile var audioSuppression: Boolean =
        false, // Default audio suppression unselected for all cameras for first time
    @Volatile var trackingEn: Boolean = false, // Default tracking for all cameras disabled

    // Tracking config
    @Volatile var subjectMovement: Int = 20,
    @Volatile var subjectRoi: Int = 50,

    // manual zoom
    val DONT_USE_manualZoomVal: Int = 0,
    val DONT_USE_manualZoomRect: RectF = RectF(),
)
