package com.motorola.motcameradesktop

import android.content.Context
import android.graphics.Rect
import android.net.Uri
import android.util.Log
import com.motorola.hardware.camera.desktop.CameraDesktopHelper

/**
 * The [AUTHORITY] constant represents the content authority of the system icon provider that is
 * queried for the position of the desktop icon.
 *
 * The [CONTENT_URI_ICON_POSITION] constant represents the content URI for the icon position in
 * the desktop.
 *
 * The [COLUMN_DISLAY_ID], [COLUMN_LEFT], [COLUMN_TOP], [COLUMN_RIGHT], and [COLUMN_BOTTOM]
 * constants represent the names of the columns used in the Cursor returned by querying
 * [CONTENT_URI_ICON_POSITION].
 */
abstract class IconManagerBase(val iconSlotName : String) {

    companion object {
        private val TAG = IconManagerBase::class.java.simpleName
    }

    private val AUTHORITY = "com.motorola.systemui.desk.SystemIconProvider"
    /**
     * Built during construction, so AUTHORITY must stay declared above it; otherwise the template
     * would read it before it is set.
     */
    private val CONTENT_URI_ICON_POSITION: Uri =
            Uri.parse("content://$AUTHORITY/IconPosition/$iconSlotName/-1")
    private val COLUMN_DISLAY_ID = "displayId"
    private val COLUMN_LEFT = "left"
    private val COLUMN_TOP = "top"
    private val COLUMN_RIGHT = "right"
    private val COLUMN_BOTTOM = "bottom"
    val cdh = CameraDesktopHelper()

    /**
     * Retrieves the position of the icon in the desktop.
     *
     * This method queries the content provider and reads the display id and the bounds of the icon
     * from the returned cursor.
     *
     * If the position of the icon is not ready yet, the method retries with a delay of
     * 100ms, up to a maximum of 3 retries.
     *
     * @param context The context used to query the content provider.
     * @param retry The number of retry attempts (default value is 0).
     * @return A [Pair] of the display id and the bounds of the icon.
     */
    fun queryIconPosition(context: Context, retry: Int = 0): Pair<Int, Rect> {
        val cursor = context.contentResolver.query(
                CONTENT_URI_ICON_POSITION,
                null,
                null,
                null)

        val rect = Rect()
        var displayId = -1
        // Every row is read and the last one wins. A row that fails to parse resets displayId but
        // may leave some rect sides from that row.
        while (cursor != null && cursor.moveToNext()) {
            try {
                displayId = cursor.getInt(cursor.getColumnIndexOrThrow(COLUMN_DISLAY_ID))
                rect.left = cursor.getInt(cursor.getColumnIndexOrThrow(COLUMN_LEFT))
                rect.top = cursor.getInt(cursor.getColumnIndexOrThrow(COLUMN_TOP))
                rect.right = cursor.getInt(cursor.getColumnIndexOrThrow(COLUMN_RIGHT))
                rect.bottom = cursor.getInt(cursor.getColumnIndexOrThrow(COLUMN_BOTTOM))
            } catch (e: Exception) {
                Log.e(TAG, "Failed to parse data: ${e.message}")
                displayId = -1
            }
        }
        cursor?.close()
        // Check if the position is ready, if not retry after a delay
        val isReady = (displayId != -1) && (rect.height() != 0) && (rect.width() != 0)
        if (!isReady && retry < 3) {
            Log.d(TAG, "Icon position not ready yet disp: $displayId, " +
                    "rect: $rect, " +
                    "waiting with retry($retry)")
            // Blocks the calling thread for at most four queries and 300 ms of sleep. After that
            // the last result is returned even if not ready, possibly with display id -1.
            Thread.sleep(100)
            return queryIconPosition(context, retry + 1)
        }
        return Pair(displayId, rect)
    }
}
