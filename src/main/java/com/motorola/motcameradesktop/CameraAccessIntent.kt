/*
 * Relays open and close broadcasts to ModuleService by starting it as a foreground service.
 * onReceive drops intents whose launch_mode extra is "other" and copies every extra onto an
 * explicit intent for the service. It adds a command extra: 0 for the OPEN_APP action and 1 for
 * CLOSE_APP; any other action is only logged.
 */
package com.motorola.motcameradesktop

import android.content.BroadcastReceiver
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.util.Log

// Service specific intent catcher
class CameraAccessIntent : BroadcastReceiver() {

    override fun onReceive(context: Context?, intent: Intent?) {
        if (context == null) {
            Log.e(TAG, "Context is null, skip update")
            return
        }
        val launchedFrom = intent?.extras?.getString("launch_mode")
        if (launchedFrom == "other") {
            if (Util.DEBUG) {
                Log.d(TAG, "Drop other intent")
            }
            return
        }

        // The package extra is used only in log lines.
        val component = intent?.extras?.getString("package") ?: ""

        val serviceName = ComponentName(context, ModuleService::class.java)
        val serviceIntent = Intent()
        serviceIntent.setComponent(serviceName)
        intent?.extras?.let {
            serviceIntent.putExtras(it)
        }
        val cmdLabel = when (intent?.action) {
            "com.motorola.motcameradesktop.action.OPEN_APP" -> {
                Log.d(TAG, "Received open with package: $component")
                0
            }
            "com.motorola.motcameradesktop.action.CLOSE_APP" -> {
                Log.d(TAG, "Received close with package $component")
                1
            }
            else -> {
                null
            }
        }
        if (cmdLabel == null) {
            Log.e(TAG, "Unknown intent received: ${intent?.action}")
        } else {
            serviceIntent.putExtra("command", cmdLabel)
            try {
                 // A returned component other than serviceName, null included, is logged. Only
                 // SecurityException is caught; other exceptions propagate to the caller.
                 var  service = context.startForegroundService(serviceIntent)
                if (service != serviceName) {
                    Log.e(TAG, "not able to start service")
                }
            } catch (e: SecurityException) {
                Log.e(TAG, "Failed to start service with ${e.message}")
            }
        }
    }

    companion object {
        private val TAG = CameraAccessIntent::class.java.simpleName
    }
}
