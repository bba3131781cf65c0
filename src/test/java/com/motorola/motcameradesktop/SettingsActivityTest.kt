/*
 * Drives SettingsActivity through its entry intents, with Device.setUp run before each test.
 * Helpers install apps in the package manager, read the rows of the app list, and replay a camera
 * open or close. A replay is a broadcast to CameraUpdateIntent, after which the ModuleService the
 * receiver started is built and its command is run by hand. The tests check what the screens write
 * to preferences, the settings database and the camera service's record, and which command the
 * next started service carries. Each test that replays an open also replays the matching close at
 * its end.
 */
package com.motorola.motcameradesktop

import android.Manifest
import android.app.Activity
import android.app.Application
import android.content.ComponentName
import android.content.Intent
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.os.Build
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.CheckBox
import android.widget.SearchView
import android.widget.TextView
import android.widget.Toolbar
import com.motorola.motcameradesktop.db.SettingsDatabase
import com.motorola.motcameradesktop.db.entity.AppInfo
import com.motorola.motcameradesktop.db.entity.PhoneMode
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.util.ReflectionHelpers

/** The settings screens as SettingsActivity starts them; installed apps are given to the package manager. */
@RunWith(RobolectricTestRunner::class)
class SettingsActivityTest {
    /**
     * Cast to Application because the shadow calls for started services need it.
     */
    private val app get() = Device.context as Application

    @Before
    fun setUp() = Device.setUp()

    /**
     * Sets the component on the given intent, so only the action and extras vary; setup runs the
     * activity through to resumed, then 300 ms of idling lets the first screen settle.
     */
    private fun start(intent: Intent) = Robolectric.buildActivity(SettingsActivity::class.java,
        intent.setComponent(ComponentName(app, SettingsActivity::class.java))).setup().also { Device.idle(300) }

    /** A camera opened or closed the way the camera service tells the app. */
    private fun camera(action: String, pkg: String, phoneMode: Boolean = false) {
        app.sendBroadcast(Intent("com.motorola.motcameradesktop.action.$action")
            .setComponent(ComponentName(app, CameraUpdateIntent::class.java))
            .putExtra("cameraId", "0").putExtra("package", pkg).putExtra("desktopPhoneMode", phoneMode))
        // Delivers the broadcast; the receiver is expected to have started ModuleService, whose
        // intent is taken next.
        Device.idle()
        // Robolectric only records started services, so the service is built from that intent and
        // its command is run here.
        Robolectric.buildService(ModuleService::class.java, shadowOf(app).nextStartedService).create().startCommand(0, 1)
        Device.idle(1000)
        // Empties the started-service queue, so startedCommand sees only services started later by
        // the test.
        shadowOf(app).clearStartedServices()
    }

    private fun install(pkg: String, label: String, vararg permissions: String) =
        shadowOf(app.packageManager).installPackage(PackageInfo().apply {
            packageName = pkg
            requestedPermissions = arrayOf(*permissions)
            applicationInfo = ApplicationInfo().apply { packageName = pkg; nonLocalizedLabel = label }
        })

    /**
     * The list's child views, in list order.
     */
    private fun Activity.rows() = findViewById<ViewGroup>(R.id.appList).let { list ->
        (0 until list.childCount).map { list.getChildAt(it) } }

    private fun Activity.names() = rows().map { it.findViewById<TextView>(R.id.name).text.toString() }

    /**
     * The "command" extra of the next started service: -1 if the extra is absent, null if no
     * service was started; each read takes that service off the queue.
     */
    private fun startedCommand() = shadowOf(app).nextStartedService?.getIntExtra("command", -1)

    @Test
    fun overviewSwitchOffWritesPhoneModeAndClosesTheOpenCamera() {
        // A camera is opened first, so turning the toggle off has an open camera to close.
        camera("OPEN", "com.example.app")
        val activity = start(Intent("com.motorola.video.effects.START")).get()
        activity.findViewById<View>(R.id.viewEnableToggle).performClick()
        // The default of true makes the check fail if the key was never written.
        assertFalse(Util.getAppPreferences(app).getBoolean("phone_mode_enable", true))
        assertEquals(1, startedCommand())
        camera("CLOSE", "com.example.app")
    }

    @Test
    fun tutorialResultOverOneOpensFeaturesAndUpAndBackPopBeforeClosing() {
        val activity = start(Intent("com.motorola.camera.cli.livepreview.START")).get() // SensiUI: video call effects
        activity.findViewById<View>(R.id.buttonTutorial).performClick()
        val tutorial = shadowOf(activity).nextStartedActivityForResult
        assertEquals("com.motorola.motcameradesktop.motoapp.action.START_TUTORIAL", tutorial.intent.action)
        // A tutorialResult of 2 leads to the features screen holding blurSwitch; up then pops that
        // screen while the activity stays, and back finishes it.
        shadowOf(activity).receiveResult(tutorial.intent, Activity.RESULT_OK, Intent().putExtra("tutorialResult", 2))
        Device.idle(300)
        assertNotNull(activity.findViewById(R.id.blurSwitch))
        shadowOf(activity).clickMenuItem(android.R.id.home)
        assertNull(activity.findViewById(R.id.blurSwitch))
        assertFalse(activity.isFinishing)
        activity.onBackPressed()
        assertTrue(activity.isFinishing)
    }

    @Test
    fun appManagementListsCallAppsAndTheTickedOneIsLetThroughAPhoneModeOpen() {
        install("com.example.call", "Call", Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO)
        install("com.example.meet", "Meet", Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA)
        // Photo asks only for the camera and is expected to be left out of the list.
        install("com.example.photo", "Photo", Manifest.permission.CAMERA)
        val controller = start(Intent("com.motorola.video.effects.START"))
        val activity = controller.get()
        activity.findViewById<View>(R.id.buttonAppManagement).performClick() // SensiUI: features management
        Device.idle(300)
        activity.findViewById<View>(R.id.manageApps).performClick()
        Device.idle(300)
        assertEquals(listOf("Call", "Meet"), activity.names())
        activity.rows()[0].findViewById<CheckBox>(R.id.checkbox).performClick()
        // Ticked, then hidden by the search: the tick is saved all the same.
        val search = activity.findViewById<SearchView>(R.id.searchView)
        // "MEE" still matches Meet, so the filter is expected to ignore case.
        search.setQuery("MEE", false)
        Device.idle(300)
        assertEquals(listOf("Meet"), activity.names())
        // The tick is expected to be stored once the activity pauses; 1000 ms of idling lets the
        // database and camera service updates finish.
        controller.pause()
        Device.idle(1000)
        val stored = SettingsDatabase.get(app).appInfoDao().getAppInfoFromPackage("com.example.call")
        assertEquals(PhoneMode.VC_EFFECTS_ENABLED, stored?.phoneMode)
        // The camera service's record must hold the ticked package followed by a semicolon; on
        // failure, the message shows the whole record.
        assertTrue(Device.cameraService.toString(), Device.cameraService.any { it.contains("com.example.call;") })
        // A phone-mode open from the ticked app is expected to open the back camera.
        camera("OPEN", "com.example.call", phoneMode = true)
        assertTrue(CameraStatus.isBackCameraOpen())
        camera("CLOSE", "com.example.call")
    }

    @Test
    fun featuresManagementSwitchWritesItsFlagAndTheAllowedRowOpensAppManagement() {
        install("com.example.talk", "Talk", Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO)
        // The app is stored as allowed beforehand, so the features screen shows it in its allowed
        // row.
        SettingsDatabase.get(app).appInfoDao().insert(AppInfo(packageName = "com.example.talk", phoneMode = PhoneMode.VC_EFFECTS_ENABLED))
        camera("OPEN", "com.example.app")
        // An intent with no action but a list_package_name extra; the row for that package is
        // expected to be marked as hovered.
        val activity = start(Intent().putExtra("list_package_name", "com.example.talk")).get() // SensiUI: features
        val row = activity.findViewById<View>(R.id.appListItemAllowed)
        assertTrue(row.isHovered)
        activity.findViewById<View>(R.id.blurContainer).performClick()
        assertFalse(Util.isFeatureEnabled(app, "blur"))
        assertEquals(7, startedCommand())
        // Tapping the allowed row opens app management, listing only Talk.
        row.performClick()
        Device.idle(300)
        assertEquals(listOf("Talk"), activity.names())
        camera("CLOSE", "com.example.app")
    }

    @Test
    fun belowApi34PackageNameOpensAppManagementAndTheMenuShowsLicences() {
        install("com.example.chat", "Chat", Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO)
        // SDK_INT is set by reflection for this test only, and the finally block sets it to 35 so
        // later tests in the same JVM see that level.
        ReflectionHelpers.setStaticField(Build.VERSION::class.java, "SDK_INT", 33)
        try {
            val activity = start(Intent("com.motorola.video.effects.START").putExtra("list_package_name", "com.example.chat")).get()
            assertEquals(listOf("Chat"), activity.names())
            assertTrue(activity.findViewById<View>(R.id.appListItem).isHovered)
            // The licence menu item is expected to open a dialog whose view is a WebView loading
            // the bundled licences page.
            activity.findViewById<Toolbar>(R.id.settingsAppTopbar).menu.performIdentifierAction(R.id.ossLicense, 0)
            val web = shadowOf(ShadowAlertDialog.getLatestAlertDialog()).view as WebView
            assertEquals("file:///android_asset/licenses.html", shadowOf(web).lastLoadedUrl)
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION::class.java, "SDK_INT", 35)
        }
    }
}
