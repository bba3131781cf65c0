package com.motorola.motcameradesktop

import android.app.Activity
import android.app.Service
import android.content.BroadcastReceiver
import android.content.ContentProvider
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Rect
import android.hardware.display.DisplayManager
import android.net.Uri
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.Checkable
import android.widget.TextView
import org.robolectric.RuntimeEnvironment
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ServiceController
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowDisplayManager
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowSystemProperties
import org.robolectric.shadows.ShadowWindowManagerImpl
import com.motorola.mobiledesktop.WirelessWebcamService
import com.motorola.systemui.desk.SystemIconProvider
import java.io.File

/**
 * Start driver: does the host's part of starting one component, the way Android starts it, and prints
 * what came of it. Not a test; run it by name (README):
 *   mvn -q test -Dtest=Start -Dcomponent=.ModuleService -Daction=... -Dextras=key=value,... -Duris=...
 * Extras: plain values are strings; i:5, l:5, b:true give an int, a long or a boolean. -Dlog prints logcat;
 * -Ddevice plays the tests' device (Device.kt: cameras, HAL and camera service); -Dprops=key=value,...
 * sets system properties as the device would have them; -Ddesktop adds a desktop display with the camera
 * and webcam icons on it; -Dwireless='{"cmd":3};...' binds the desktop host's wireless-webcam service to
 * an activity and sends it those peer commands; -Dwait=ms is how long the loopers run after a start (2000 by default);
 * -Dclick=name,... then taps views by id name, or a desktop icon as icon:<slot>, printing what each tap opened.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = [DesktopPanelTest.SystemUiIcons::class]) // the desktop icons, for -Dclick=icon:<slot>
class Start {
    private val context: Context = RuntimeEnvironment.getApplication()
    private val services = HashMap<String, ServiceController<out Service>>()

    @Test
    fun start() {
        val name = System.getProperty("component") ?: error("-Dcomponent=<class> is required")
        if (System.getProperty("log") != null) ShadowLog.stream = System.out
        if (System.getProperty("device") != null) Device.setUp()
        System.getProperty("props")?.split(",")?.filter { it.contains("=") }?.forEach {
            val (key, value) = it.split("=", limit = 2)
            ShadowSystemProperties.override(key, value)
        }
        if (System.getProperty("desktop") != null) {
            // The desktop host's part: a desktop display and the icons its SystemUI placed on it.
            val desktop = ShadowDisplayManager.addDisplay("w1920dp-h1080dp-mdpi")
            shadowOf(context.getSystemService(DisplayManager::class.java).getDisplay(desktop)).setFlags(0x40)
            val systemUi = Robolectric.setupContentProvider(SystemIconProvider::class.java, SystemIconProvider.AUTHORITY)
            systemUi.setIconPosition("camera", desktop, Rect(1000, 1040, 1040, 1080))
            systemUi.setIconPosition("webcam", desktop, Rect(900, 1040, 940, 1080))
        }
        val cls = Class.forName(if (name.startsWith(".")) "com.motorola.motcameradesktop$name" else name)
        val intent = Intent(System.getProperty("action")).setComponent(ComponentName(context, cls))
        System.getProperty("extras")?.split(",")?.filter { it.contains("=") }?.forEach {
            val (key, value) = it.split("=", limit = 2)
            when {
                value.startsWith("i:") -> intent.putExtra(key, value.substring(2).toInt())
                value.startsWith("l:") -> intent.putExtra(key, value.substring(2).toLong())
                value.startsWith("b:") -> intent.putExtra(key, value.substring(2).toBoolean())
                else -> intent.putExtra(key, value)
            }
        }
        when {
            Activity::class.java.isAssignableFrom(cls) -> {
                System.setProperty("robolectric.createActivityContexts", "true")
                val peer = System.getProperty("wireless")?.let { wirelessHost() }
                @Suppress("UNCHECKED_CAST")
                val activity = Robolectric.buildActivity(cls as Class<Activity>, intent).setup().get()
                idle()
                println("activity ${cls.simpleName} resumed, finishing=${activity.isFinishing}")
                printViews(activity.window.decorView, "")
                png(activity.window.decorView, cls.simpleName)
                click(activity)
                peer?.let { host ->
                    host.sent.forEach { println("app -> peer: $it") }
                    System.getProperty("wireless").split(";").filter { it.isNotBlank() }.forEach {
                        println("peer -> app: $it\napp -> peer: ${host.command(it)}")
                        idle()
                    }
                }
            }
            Service::class.java.isAssignableFrom(cls) -> startService(intent).also { click(null) }
            BroadcastReceiver::class.java.isAssignableFrom(cls) -> {
                context.sendBroadcast(intent)
                idle()
                println("broadcast ${intent.action} delivered to ${cls.simpleName}")
                // Android starts the services the receiver asked for.
                while (true) startService(shadowOf(context as android.app.Application).nextStartedService ?: break)
                click(null)
            }
            ContentProvider::class.java.isAssignableFrom(cls) -> {
                @Suppress("UNCHECKED_CAST")
                val info = context.packageManager.getProviderInfo(ComponentName(context, cls), 0)
                Robolectric.setupContentProvider(cls as Class<ContentProvider>, info.authority)
                System.getProperty("uris").orEmpty().split(",").filter { it.isNotBlank() }.forEach { query(it) }
            }
            else -> error("${cls.name} is not an Android component")
        }
    }

    /** The desktop host's part for a wireless webcam: its service (the stand-in), bound by the app. */
    private fun wirelessHost() = WirelessWebcamService().also {
        shadowOf(context as android.app.Application).setComponentNameAndServiceForBindService(
            ComponentName("com.motorola.mobiledesktop", WirelessWebcamService::class.java.name), it)
    }

    private fun startService(intent: Intent) {
        val cls = Class.forName(intent.component!!.className)
        @Suppress("UNCHECKED_CAST")
        val controller = services.getOrPut(cls.name) {
            Robolectric.buildService(cls as Class<Service>, intent).create()
        }
        controller.withIntent(intent).startCommand(0, services.size)
        idle()
        println("service ${cls.simpleName} started with ${intent.extras?.keySet()?.associateWith { intent.extras?.get(it) }}")
        val notification = shadowOf(controller.get()).lastForegroundNotification
        println("foreground notification: " + (notification?.let {
            "channel=${it.channelId} title=${it.extras.getCharSequence("android.title")} text=${it.extras.getCharSequence("android.text")}"
        } ?: "none"))
        printWindows(cls.simpleName)
    }

    /** The windows the app added on each display, printed and drawn to target/start/<name>-display<id>-<n>.png. */
    private fun printWindows(name: String) = windows().forEach { (displayId, views) ->
        views.forEachIndexed { i, view ->
            println("window on display $displayId: ${view.javaClass.simpleName}")
            printViews(view, "  ")
            png(view, "$name-display$displayId-$i")
        }
    }

    private fun windows() = context.getSystemService(DisplayManager::class.java).displays.map { display ->
        val wm = context.createDisplayContext(display).getSystemService(WindowManager::class.java)
        display.displayId to Shadow.extract<ShadowWindowManagerImpl>(wm).views
    }

    /** -Dclick: taps in order, each on a view by its id name (windows first, then the activity) or on icon:<slot>. */
    private fun click(activity: Activity?) = System.getProperty("click").orEmpty().split(",").filter { it.isNotBlank() }.forEachIndexed { step, name ->
        if (name.startsWith("icon:")) DesktopPanelTest.SystemUiIcons.icons.getValue(name.removePrefix("icon:")).send()
        else (windows().flatMap { it.second } + listOfNotNull(activity?.window?.decorView))
            .firstNotNullOf { it.findViewById<View>(context.resources.getIdentifier(name, "id", context.packageName)) }.performClick()
        idle()
        println("clicked $name")
        shadowOf(context as android.app.Application).nextStartedActivity?.let {
            val info = context.packageManager.resolveActivity(it, 0)?.activityInfo
            println("activity started: ${it.action} -> ${info?.name} exported=${info?.exported}")
        }
        printWindows("click${step + 1}-$name".replace(":", "-"))
    }

    private fun query(uri: String) {
        println("query $uri")
        context.contentResolver.query(Uri.parse(uri), null, null, null, null)?.use { c ->
            println("  columns: ${c.columnNames.joinToString()}")
            while (c.moveToNext()) println("  " + (0 until c.columnCount).joinToString { "${c.getString(it)}" })
        } ?: println("  null cursor")
    }

    private fun printViews(view: View, indent: String) {
        if (view.visibility != View.VISIBLE) return
        val id = if (view.id != View.NO_ID) runCatching { view.resources.getResourceEntryName(view.id) }.getOrNull() else null
        val text = (view as? TextView)?.text?.let { " text=\"$it\"" } ?: ""
        val checked = (view as? Checkable)?.let { " checked=${it.isChecked}" } ?: ""
        println("$indent${view.javaClass.simpleName}${id?.let { " id=$it" } ?: ""}$text$checked enabled=${view.isEnabled}")
        if (view is ViewGroup) for (i in 0 until view.childCount) printViews(view.getChildAt(i), "$indent  ")
    }

    private fun png(view: View, name: String) {
        if (view.width <= 0 || view.height <= 0) {
            view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.AT_MOST),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST))
            view.layout(0, 0, view.measuredWidth.coerceAtLeast(1), view.measuredHeight.coerceAtLeast(1))
        }
        val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
        view.draw(Canvas(bitmap))
        val file = File("target/start/$name.png").apply { parentFile?.mkdirs() }
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("wrote ${file.path}")
    }

    /** Runs the main looper while the app's background threads work (-Dwait ms, 2000 by default). */
    private fun idle() = Device.idle(System.getProperty("wait")?.toLong() ?: 2000)
}
