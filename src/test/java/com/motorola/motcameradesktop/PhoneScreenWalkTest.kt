/*
 * Walks the settings activity by touch on a phone-sized screen. On each screen it checks that the
 * shown controls and texts lie on the screen, then reaches the next screen with a tap sent through
 * the window rather than with performClick. The package manager is given one app that asks for
 * camera and microphone, and it then shows as the first row of the app list. After the row is
 * ticked, the toolbar's up button goes back twice. The tutorial that settings starts for a result
 * is built from its intent, and forward is tapped once per tutorial title until the tutorial
 * finishes with RESULT_OK.
 */
package com.motorola.motcameradesktop

import android.Manifest
import android.app.Activity
import android.content.ComponentName
import android.content.Intent
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.graphics.Rect
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.ImageButton
import android.widget.TextView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

/** The settings screens and the tutorial on a 360 x 740 dp phone, walked from the start by touch alone. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h740dp")
class PhoneScreenWalkTest {
    /**
     * Names a view in failure messages by its resource entry name; a view without an id, or whose
     * id has no entry, makes getResourceEntryName throw, so its class name is used instead.
     */
    private fun View.name() = runCatching { resources.getResourceEntryName(id) }.getOrDefault(javaClass.simpleName)

    /** Brings [view] into [area] by scrolling; it must have a size and then lie wholly inside the area. */
    private fun assertOnScreen(area: View, view: View) {
        if (view.width <= 0 || view.height <= 0) fail("${view.name()} is 0 px")
        // With immediate set to true, the scrolling parents bring the view's own rectangle into
        // sight at once, in the view's local coordinates (hence the 0,0 origin), so the location
        // read next is taken after the scroll.
        view.requestRectangleOnScreen(Rect(0, 0, view.width, view.height), true)
        val bounds = Rect().also { area.getGlobalVisibleRect(it) }
        val at = IntArray(2).also { view.getLocationInWindow(it) }
        // The view passes only if its whole rectangle, built from its window location and size,
        // fits inside the area's visible rectangle; a 40 px wide view at x 340 in an area ending
        // at 360 overshoots by 20 px and fails.
        if (!bounds.contains(Rect(at[0], at[1], at[0] + view.width, at[1] + view.height)))
            fail("${view.name()} at ${at.toList()} ${view.width}x${view.height} is outside $bounds")
    }

    /** Every shown control and text of the screen the code fills has a size and can be brought onto the screen. */
    private fun assertUsable(area: View) {
        // Collects the area and every descendant, depth first, each parent before its children.
        fun all(view: View): List<View> =
            listOf(view) + ((view as? ViewGroup)?.let { group -> (0 until group.childCount).flatMap { all(group.getChildAt(it)) } } ?: emptyList())
        // Only shown views with an id that are clickable or are TextViews are checked, so hidden
        // views and id-less containers are skipped; the first view off the screen stops the test.
        all(area).filter { it.isShown && it.id != View.NO_ID && (it.isClickable || it is TextView) }.forEach { assertOnScreen(area, it) }
    }

    /** A finger's tap in the middle of [view]: the window hands it to whichever view lies there. */
    private fun tap(area: View, view: View) {
        // The view is first scrolled into the area and checked, so the tap point cannot fall
        // outside the area.
        assertOnScreen(area, view)
        val at = IntArray(2).also { view.getLocationInWindow(it) }
        // The centre in window coordinates: a 200 x 48 view at (80, 300) is tapped at (180, 324).
        val x = at[0] + view.width / 2f
        val y = at[1] + view.height / 2f
        val time = SystemClock.uptimeMillis()
        // Dispatching from the root lets the window's hit testing pick the receiving view, so a
        // view lying on top would take the tap instead; the up event 50 ms later completes the
        // click.
        view.rootView.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, y, 0))
        view.rootView.dispatchTouchEvent(MotionEvent.obtain(time, time + 50, MotionEvent.ACTION_UP, x, y, 0))
        // Gives the main looper 300 ms for click handlers and screen changes to settle before the
        // caller looks for the next screen.
        Device.idle(300)
    }

    @Test
    fun eachScreenFromTheSettingsStartIsReachedByTouchWithItsControlsOnTheScreen() {
        Device.setUp()
        // The list of apps checked below expects this app as its first row, labelled Call.
        shadowOf(Device.context.packageManager).installPackage(PackageInfo().apply {
            packageName = "com.example.call"
            requestedPermissions = arrayOf(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO)
            applicationInfo = ApplicationInfo().apply { packageName = "com.example.call"; nonLocalizedLabel = "Call" }
        })
        val settings = Robolectric.buildActivity(SettingsActivity::class.java, Intent("com.motorola.video.effects.START")
            .setComponent(ComponentName(Device.context, SettingsActivity::class.java))).setup().get()
        Device.idle(300)
        // The screens lie below the toolbar, in the navigation host.
        val screen = settings.findViewById<View>(R.id.settings_nav_host_fragment)
        val toolbar = settings.findViewById<ViewGroup>(R.id.settingsAppTopbar)
        // The up button is taken as the toolbar's first ImageButton child.
        val up = (0 until toolbar.childCount).map { toolbar.getChildAt(it) }.first { it is ImageButton }
        assertUsable(screen)

        tap(screen, settings.findViewById(R.id.buttonAppManagement)) // SensiUI: features management
        assertNotNull("features management not reached", settings.findViewById(R.id.manageApps))
        assertUsable(screen)
        tap(screen, settings.findViewById(R.id.manageApps))
        assertNotNull("app management not reached", settings.findViewById(R.id.searchView))
        val call = settings.findViewById<ViewGroup>(R.id.appList).getChildAt(0)
        assertEquals("Call", call.findViewById<TextView>(R.id.name).text.toString())
        assertUsable(screen)
        tap(screen, call.findViewById(R.id.checkbox))
        // The checked state shows whether the tap reached the checkbox.
        assertTrue("the tick was not reached", call.findViewById<CheckBox>(R.id.checkbox).isChecked)

        tap(toolbar, up)
        assertNotNull("up did not return to features management", settings.findViewById(R.id.manageApps))
        assertUsable(screen) // now with the allowed app's icon
        // A second up leaves features management for the screen that holds the tutorial button.
        tap(toolbar, up)
        tap(screen, settings.findViewById(R.id.buttonTutorial))
        // The tutorial is only recorded as started for a result, so its intent is resolved to an
        // activity class that is then built directly with that component.
        val started = shadowOf(settings).nextStartedActivityForResult.intent
        val info = Device.context.packageManager.resolveActivity(started, 0)!!.activityInfo
        @Suppress("UNCHECKED_CAST")
        val tutorial = Robolectric.buildActivity(Class.forName(info.name) as Class<Activity>,
            started.setComponent(ComponentName(info.packageName, info.name))).setup().get()
        Device.idle(300)
        val page = tutorial.findViewById<View>(android.R.id.content)
        // One forward tap per tutorial title; the last one is expected to finish the tutorial.
        for (step in 0 until tutorial.resources.getStringArray(R.array.tutorial_creator_titles).size) {
            assertUsable(page)
            tap(page, tutorial.findViewById(R.id.buttonForward))
        }
        assertTrue("the tutorial's last forward was not reached", tutorial.isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(tutorial).resultCode)
    }
}
