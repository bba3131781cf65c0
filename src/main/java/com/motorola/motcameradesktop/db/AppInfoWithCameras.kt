/*
 * Room result type pairing one AppInfo row with every CameraInfo row whose appId equals that
 * AppInfo's id.
 */
package com.motorola.motcameradesktop.db

import androidx.room.Embedded
import androidx.room.Relation
import com.motorola.motcameradesktop.db.entity.AppInfo
import com.motorola.motcameradesktop.db.entity.CameraInfo

class AppInfoWithCameras {
    @Embedded
    var appInfo: AppInfo = AppInfo()

    @Relation(parentColumn = "id", entityColumn = "appId", entity = CameraInfo::class)
    var cameraInfoList: MutableList<CameraInfo> = mutableListOf()
}
