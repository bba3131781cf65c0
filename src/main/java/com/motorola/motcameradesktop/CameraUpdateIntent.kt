/*
 * Turns open and close broadcasts into a foreground start of ModuleService. Every extra from the
 * broadcast is copied onto the service intent, and then an integer "command" is added based on the
 * action and the allowListUpdate flag. Broadcasts with any other action are logged and dropped
 * without starting the service.
 */
package com.motorola.motcameradesktop

import android.content.BroadcastReceiver
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.util.Log

class CameraUpdateIntent : BroadcastReceiver() {

    companion object {
        private val TAG = CameraUpdateIntent::class.java.simpleName
    }

    override fun onReceive(context: Context?, intent: Intent?) {
        if (context == null) {
            Log.e(TAG, "Context is null, skip update")
            return
        }

        // Missing extras fall back to an empty string or false. These values are used only for
        // logging and for choosing the CLOSE command.
        val cameraId = intent?.extras?.getString("cameraId") ?: ""
        val packageName = intent?.extras?.getString("package") ?: ""
        val allowListUpdate = intent?.extras?.getBoolean("allowListUpdate") ?: false
        val moduleService = ComponentName(context, ModuleService::class.java)
        val startModuleService = Intent().apply {
            component = moduleService
        }
        // The extras are copied before the command is set, so any "command" extra in the broadcast
        // is overwritten by the putExtra calls below.
        intent?.extras?.let { extras ->
            startModuleService.putExtras(extras)
        }

        when (intent?.action) {
            "com.motorola.motcameradesktop.action.OPEN" -> {
                Log.d(TAG, "Received open for $cameraId with package: $packageName")
                startModuleService.putExtra("command", 2)
            }
            "com.motorola.motcameradesktop.action.CLOSE" -> {
                // A CLOSE with allowListUpdate true sends command 6 instead of 3.
                if (allowListUpdate) {
                    Log.d(TAG, "Received proxy update")
                    startModuleService.putExtra("command", 6)
                } else {
                    startModuleService.putExtra("command", 3)
                    Log.d(TAG, "Received close for $cameraId")
                }
            }
            else -> {
                Log.e(TAG, "Unknown intent received: ${intent?.action}")
                return
            }
        }
        try {
            // startForegroundService returns the started component or null. Any result other than
            // ModuleService is only logged, and nothing is retried.
            val name = context.startForegroundService(startModuleService)
            if (name != moduleService) {
                Log.e(TAG, "not able to start service")
            }
        } catch (e: SecurityException) {
            Log.e(TAG, "Failed to start service with ${e.message}")
        }
    }
}
