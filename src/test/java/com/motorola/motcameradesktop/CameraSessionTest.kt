package com.motorola.motcameradesktop

import android.content.ComponentName
import android.content.Intent
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class CameraSessionTest {
    @Before
    fun setUp() = Device.setUp()

    private fun broadcast(action: String, vararg extras: Pair<String, Any>) {
        val intent = Intent(action).setComponent(ComponentName(Device.context, CameraUpdateIntent::class.java))
        extras.forEach { (k, v) -> if (v is Int) intent.putExtra(k, v) else intent.putExtra(k, v.toString()) }
        Device.context.sendBroadcast(intent)
        Device.idle()
        val started = shadowOf(Device.context as android.app.Application).nextStartedService
        Robolectric.buildService(ModuleService::class.java, started).create().startCommand(0, 1)
    }

    @Test
    fun openSendsTheModulesFiltersToTheHal() {
        broadcast("com.motorola.motcameradesktop.action.OPEN", "cameraId" to "0", "package" to "com.example.app")
        Device.idle(1000)
        assertTrue(Device.hal.toString(), Device.hal.any { it.contains("filter-requests") })
    }
}
