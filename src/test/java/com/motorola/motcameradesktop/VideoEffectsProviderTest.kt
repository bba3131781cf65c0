/*
 * Queries and updates the feature-card content provider through the app's ContentResolver, and
 * overrides the ro.product.motcameradesktop system property to decide whether the device counts as
 * one the provider serves. The helpers rows and enable build every URI under one authority: rows
 * reads each row of a cursor into a map from column name to string, and enable writes an ENABLED
 * value. The first test reads each card path, turns the feature off and waits for the camera
 * service to receive an allowlist command, then turns it back on. The second test checks for an
 * empty cursor and zero updated rows.
 */
package com.motorola.motcameradesktop

import android.content.ContentValues
import android.net.Uri
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowSystemProperties

/** The feature cards provider, asked the way the host settings app asks it. */
@RunWith(RobolectricTestRunner::class)
class VideoEffectsProviderTest {
    private val base = "content://com.motorola.motoprovider.VideoEffectsProvider"
    /**
     * A getter, so each use reads Device.context at call time, after setUp has run, and not when
     * the test class is constructed.
     */
    private val resolver get() = Device.context.contentResolver

    @Before
    fun setUp() = Device.setUp()

    /**
     * generateSequence stops at the first null, which a false moveToNext produces, so the list
     * holds one map per row in cursor order. Every value is read with getString, so numbers come
     * back as strings such as "1", and use closes the cursor.
     */
    private fun rows(path: String): List<Map<String, String?>> =
        resolver.query(Uri.parse("$base/$path"), null, null, null, null)!!.use { c ->
            generateSequence { if (c.moveToNext()) c.columnNames.associateWith { c.getString(c.getColumnIndex(it)) } else null }.toList()
        }

    private fun enable(path: String, value: Any) =
        resolver.update(Uri.parse("$base/$path"), ContentValues().apply {
            // ContentValues has no put(String, Any), so the branch picks the Boolean or the
            // Integer overload; any other type fails the cast with ClassCastException. The Int
            // path is what lets the second test offer 0 in place of a boolean.
            if (value is Boolean) put("ENABLED", value) else put("ENABLED", value as Int)
        }, null, null)

    @Test
    fun settingsAppReadsTheCardsAndTurnsPhoneModeOff() {
        ShadowSystemProperties.override("ro.product.motcameradesktop", "1")
        assertEquals(listOf("entertainment"), rows("families").map { it["_ID"] })
        assertEquals(listOf("video_call_effects"), rows("features").map { it["_ID"] })
        assertEquals(listOf("entertainment"), rows("v4/families").map { it["_ID"] })
        assertEquals(listOf("video_call_effects"), rows("v4/hero").map { it["HERO_ID"] })
        // SDK 35 is Sensi UI: the v5 card is creator mode, and no live-preview card without a CLI display.
        val card = rows("v5/features").single()
        // The card carries the resource id itself, as a decimal string, and not the resolved text.
        assertEquals(R.string.settings_name_creator_mode.toString(), card["TITLE"])
        assertEquals("com.motorola.video.effects.START", card["ACTION_INTENT"])
        assertEquals("1", card["VALUE"])

        assertEquals(1, enable("v5/features/video_call_effects", false))
        // The allowlist command reaches Device.cameraService only after update returns, so the
        // loop idles 50 ms at a time for up to 5 s. The assertion below prints the whole list if
        // the command never comes.
        val end = System.currentTimeMillis() + 5000
        while (Device.cameraService.none { it.contains("desktop-phone-allowlist") } && System.currentTimeMillis() < end) Device.idle(50)
        assertEquals("0", rows("v4/features/video_call_effects").single()["VALUE"])
        assertTrue(Device.cameraService.toString(), Device.cameraService.any { it.contains("desktop-phone-allowlist") })
        // Enabling through the plain features path and then reading through v5 shows that both
        // paths share one stored value.
        assertEquals(1, enable("features", true))
        assertEquals("1", rows("v5/features/video_call_effects").single()["VALUE"])
    }

    @Test
    fun answersNoRowsOffTheDevicesItIsMeantForAndTakesOnlyABoolean() {
        // "0" marks the device as one the provider does not serve.
        ShadowSystemProperties.override("ro.product.motcameradesktop", "0")
        resolver.query(Uri.parse("$base/v5/features"), null, null, null, null)!!.use {
            assertEquals(0, it.columnCount)
            assertEquals(0, it.count)
        }
        // An Int 0 is not a boolean, so no row is updated.
        assertEquals(0, enable("v5/features", 0))
        // An unknown version prefix also updates nothing, even with a proper boolean.
        assertEquals(0, enable("v6/features", false))
    }
}
