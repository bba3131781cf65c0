package com.motorola.motcameradesktop.db.entity

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * package name: "android.some.app"
 */
@Entity
data class AppInfo(
    @PrimaryKey(autoGenerate = true) var id: Long = 0,
    var packageName: String = "",
    var autoOpenCount: Long = 0,
    var labelName: String = "",
    var phoneMode: PhoneMode = PhoneMode.UNSET,
    var bubbleX: Int = 0,
    var bubbleY: Int = 0,
)
