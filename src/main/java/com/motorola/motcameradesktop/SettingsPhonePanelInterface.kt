package com.motorola.motcameradesktop

import android.content.Context

/**
 * The floating panel ModuleService opens over an app that uses the camera in phone mode.
 */
interface SettingsPhonePanelInterface {
    fun openPanel(context: Context, displayId: Int)
    fun closePanel()
    fun handleConfigChange(ctx: Context, diff: Int)
    fun isLiveViewOnly(ctx: Context): Boolean
}
