/*
 * Starts the tutorial activity from its action the way the platform resolves it, presses forward
 * through every page while checking each title against the string array, and then checks that one
 * more forward press finishes the activity with RESULT_OK and tutorial id 5 in the result intent.
 */
package com.motorola.motcameradesktop

import android.app.Activity
import android.content.ComponentName
import android.content.Intent
import android.view.View
import android.widget.TextView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class TutorialTest {
    @Test
    fun forwardThroughThePagesReturnsTheTutorialId() {
        Device.setUp()
        // As Android starts it: the action resolves to the activity through its intent-filter.
        val intent = Intent("com.motorola.motcameradesktop.motoapp.action.START_TUTORIAL")
        // resolveActivity gives null when no intent-filter matches the action, and the !! turns
        // that into a NullPointerException, so a manifest that drops the filter fails here rather
        // than later.
        val info = Device.context.packageManager.resolveActivity(intent, 0)!!.activityInfo
        // Setting the resolved component makes the intent explicit, so the activity receives the
        // same action and component it would get when launched on a device.
        intent.component = ComponentName(info.packageName, info.name)
        @Suppress("UNCHECKED_CAST")
        val activity = Robolectric.buildActivity(Class.forName(info.name) as Class<Activity>, intent).setup().get()
        Device.idle()

        // A berlin phone on API 35 without a CLI display gets tutorial 5: a Lottie page, then a picture.
        val titles = activity.resources.getStringArray(R.array.tutorial_creator_titles)
        val title = { activity.findViewById<TextView>(R.id.textTitle).text.toString() }
        assertEquals(titles[0], title())
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.imageLottie).visibility)
        // Page 0 was checked above, so the loop presses forward titles.size - 1 times: with three
        // titles it clicks twice and checks titles[1], then titles[2].
        for (page in 1 until titles.size) {
            activity.findViewById<View>(R.id.buttonForward).performClick()
            assertEquals(titles[page], title())
        }
        // After the loop the last page is showing, which is the picture page with a back button.
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.image).visibility)
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.buttonBack).visibility)

        // A forward press on the last page ends the tutorial instead of moving on.
        activity.findViewById<View>(R.id.buttonForward).performClick()
        assertTrue(activity.isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        // The default of -1 means a missing extra fails this assertion just as a wrong id does.
        assertEquals(5, shadowOf(activity).resultIntent.getIntExtra("tutorialResult", -1))
    }
}
