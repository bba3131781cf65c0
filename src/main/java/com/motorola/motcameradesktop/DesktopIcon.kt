/*
 * Manages the "camera" desktop icon slot through the inherited helper, adding it with an intent
 * that opens or closes the settings panel, or removing it. A private flag records whether the icon
 * was added: addIconForOpen sets it, removeIcon clears it, and addIconForClose only re-adds the
 * icon while it is set. All three are synchronized on the object and return early when the current
 * package matches the listed one.
 */
package com.motorola.motcameradesktop

import android.content.Context
import android.util.Log

object DesktopIcon: IconManagerBase("camera") {
    private val TAG = DesktopIcon::class.java.simpleName
    private var isIconVisible = false

    /**
     * A package match makes the add and remove methods return without touching the icon or the
     * flag.
     */
    private fun isPackageBlacklisted(): Boolean {
        val currPackage = PersistSettings.appInfo.packageName
        return arrayOf("com.motorola.motcameradesktop").contains(currPackage)
    }

    @Synchronized
    fun addIconForClose(context: Context) {
        if (Util.DEBUG) {
            Log.d(TAG, "addIconForClose, isVisible: $isIconVisible")
        }
        if (isPackageBlacklisted()) return
        // Swaps an already added icon to the close intent; if none was added, nothing is shown.
        if (isIconVisible) {
            val pendingIntent = SettingsPanel.getPendingIntentForClose(context)
            // Re-add the visible icon with the close intent
            context.let {
                cdh.addDesktopIcon(
                    it, iconSlotName,
                    -1,
                    R.drawable.ic_camera_settings_icon,
                    0,
                    context.resources?.getString(R.string.icon_slot_description),
                    pendingIntent)
            }
        }
    }

    @Synchronized
    fun addIconForOpen(context: Context) {
        if (Util.DEBUG) {
            Log.d(TAG, "addIconForOpen, isVisible: $isIconVisible")
        }
        if (isPackageBlacklisted()) return
        val pendingIntent = SettingsPanel.getPendingIntentForOpen(context)
        context.let {
            cdh.addDesktopIcon(
                it, iconSlotName,
                -1,
                R.drawable.ic_camera_settings_icon,
                0,
                context.resources?.getString(R.string.icon_slot_description),
                pendingIntent)
        }
        // Set only after the add call returns, so the flag stays false if addDesktopIcon throws.
        isIconVisible = true
    }

    fun isIconVisible(): Boolean {
        return isIconVisible
    }

    @Synchronized
    fun removeIcon(context: Context) {
        if (Util.DEBUG) {
            Log.d(TAG, "removeIcon, isVisible: $isIconVisible")
        }
        if (isPackageBlacklisted()) return
        // Cleared before the removal call, so the flag reads false even if removeDesktopIcon
        // throws.
        isIconVisible = false
        // Remove the icon from the desktop
        context.let {
            cdh.removeDesktopIcon(
                it, iconSlotName,
                -1
            )
        }
    }
}
