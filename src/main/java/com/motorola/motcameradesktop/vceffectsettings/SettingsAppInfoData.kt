/*
 * Pairs an app's stored settings with its icon; updated marks rows toggled in the list.
 */
package com.motorola.motcameradesktop.vceffectsettings

import android.graphics.drawable.Drawable
import com.motorola.motcameradesktop.db.entity.AppInfo

data class SettingsAppInfoData (
    val appInfo: AppInfo,
    val icon: Drawable,
    var updated: Boolean = false
)
