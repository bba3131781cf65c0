/*
 * Keeps one desktop icon in the "webcam" slot in step with webcam state, using the add and remove
 * calls inherited from IconManagerBase. Tapping the icon sends a broadcast to WebcamIntent with
 * either the open-panel or the close-panel action. isIconVisible records whether the icon is
 * shown. addIconForOpen must run first: until it does, addIconForClose does nothing. All three
 * public methods synchronize on the object, so flag changes and icon calls never interleave.
 */
package com.motorola.motcameradesktop.webcam

import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.util.Log
import com.motorola.motcameradesktop.IconManagerBase
import com.motorola.motcameradesktop.R
import com.motorola.motcameradesktop.Util

object WebcamIcon : IconManagerBase("webcam") {

    private val TAG = WebcamIcon::class.simpleName

    var isIconVisible = false
        private set

    /**
     * Both builders use request code 0 and the same receiver and differ only in action, which is
     * enough for Android to keep two separate PendingIntents. FLAG_IMMUTABLE stops the holder from
     * changing the intent.
     */
    private fun getPendingIntentForClose(context: Context): PendingIntent {
        val intent = Intent(context, WebcamIntent::class.java).apply {
            action = "com.motorola.motcameradesktop.action.WEBCAM_CLOSE_PANEL"
        }
        return PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_IMMUTABLE)
    }

    private fun getPendingIntentForOpen(context: Context): PendingIntent {
        val intent = Intent(context, WebcamIntent::class.java).apply {
            action = "com.motorola.motcameradesktop.action.WEBCAM_OPEN_PANEL"
        }
        return PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_IMMUTABLE)
    }

    // Only swaps the icon's action when the icon is already shown
    @Synchronized
    fun addIconForClose(context: Context) {
        if (Util.DEBUG) Log.d(TAG, "addIconForClose, isVisible: $isIconVisible")
        // When the flag is false this does nothing, so a close icon can never reappear after
        // removeIcon.
        if (isIconVisible) {
            cdh.addDesktopIcon(
                context,
                iconSlotName,
                -1,
                R.drawable.ic_camera_on,
                0,
                context.resources?.getString(R.string.icon_slot_description_webcam),
                getPendingIntentForClose(context),
            )
        }
    }

    @Synchronized
    fun addIconForOpen(context: Context) {
        if (Util.DEBUG) Log.d(TAG, "addIconForOpen, isVisible: $isIconVisible")
        // Adding to an already filled slot replaces the icon's intent with the open action.
        cdh.addDesktopIcon(
            context,
            iconSlotName,
            -1,
            R.drawable.ic_camera_on,
            0,
            context.resources?.getString(R.string.icon_slot_description_webcam),
            getPendingIntentForOpen(context)
        )
        // Only this line sets the flag, so later addIconForClose calls take effect only after an
        // open icon has been placed.
        isIconVisible = true
    }

    @Synchronized
    fun removeIcon(context: Context) {
        if (Util.DEBUG) Log.d(TAG, "removeIcon, isVisible: $isIconVisible")
        // Clearing the flag makes addIconForClose a no-op until addIconForOpen runs again.
        isIconVisible = false
        cdh.removeDesktopIcon(context, iconSlotName, -1)
    }
}
