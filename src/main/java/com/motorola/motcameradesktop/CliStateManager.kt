/*
 * Reports the flip device's CLI posture and lid state by reaching vendor classes through
 * reflection. Constants and methods are looked up by name once, each constant paired with a
 * default value. getCliDeviceState lazily caches a CLIManager instance and its free-rotation flag,
 * then reads device state and rotation. Without an instance it falls back to system properties.
 * Closed and tent postures are collapsed to 256. A closed device in free rotation at rotation 2
 * becomes 512 first and keeps that value. getLidState reads the lid setting only for a fixed list
 * of device names, and isFlipClosed treats lid state 0 as closed.
 */
package com.motorola.motcameradesktop

import android.content.ContentResolver
import android.content.Context
import android.os.SystemProperties
import android.util.Log
import java.lang.reflect.InvocationTargetException

object CliStateManager {
    private val TAG = CliStateManager::class.java.simpleName

    // Reflection with these classes
    // motorola.core_services.cli.CLIManager
    // com.motorola.android.provider.MotorolaSettings$Global
    // com.motorola.android.provider.MotorolaSettings$System
    val FLIP_DEVICE_UNKNOWN = getDeclaredIntFromClass(
        "motorola.core_services.cli.CLIManager", "DEVICE_UNKNOWN", -1
    )

    private val FLIP_DEVICE_CLOSED_HALL = getDeclaredIntFromClass(
        "motorola.core_services.cli.CLIManager", "DEVICE_CLOSED_HALL", 0
    )

    private val FLIP_DEVICE_CLOSED = getDeclaredIntFromClass(
        "motorola.core_services.cli.CLIManager", "DEVICE_CLOSED", 1
    )

    private val FLIP_DEVICE_TENT = getDeclaredIntFromClass(
        "motorola.core_services.cli.CLIManager", "DEVICE_TENT", 2
    )

    val FLIP_DEVICE_STAND = getDeclaredIntFromClass(
        "motorola.core_services.cli.CLIManager", "DEVICE_STAND", 3
    )

    val FLIP_DEVICE_LAPTOP = getDeclaredIntFromClass(
        "motorola.core_services.cli.CLIManager", "DEVICE_LAPTOP", 4
    )

    // Feature id queried from CLIManager
    private val FEATURE_FREE_ROTATION = getDeclaredIntFromClass(
        "motorola.core_services.cli.CLIManager", "FEATURE_FREE_ROTATION", 4
    )

    private val LID_STATE = getDeclaredStringFromClass(
        "com.motorola.android.provider.MotorolaSettings\$Global", "LID_STATE", "lid_state"
    )

    /**
     * Every reflected method here may be null, which is why calls use ?.invoke. A null method
     * makes the invocation yield null.
     */
    private val motGlobalSettingGetInt =
        getDeclaredMethodFromClass(
            "com.motorola.android.provider.MotorolaSettings\$Global",
            "getInt",
            *arrayOf(
                ContentResolver::class.java,
                String::class.java,
                Int::class.javaPrimitiveType
            )
        )

    private val CLI_ACCELEROMETER_ROTATION = getDeclaredStringFromClass(
        "com.motorola.android.provider.MotorolaSettings\$System",
        "CLI_ACCELEROMETER_ROTATION",
        "cli_accelerometer_rotation"
    )

    private val motSystemSettingGetInt = getDeclaredMethodFromClass(
        "com.motorola.android.provider.MotorolaSettings\$System",
        "getInt",
        *arrayOf(
            ContentResolver::class.java,
            String::class.java, Int::class.javaPrimitiveType
        )
    )

    private val motCliManagerGetInstance =
        getDeclaredMethodFromClass(
            "motorola.core_services.cli.CLIManager",
            "getInstance",
            *arrayOf(Context::class.java)
        )

    private val motCliManagerHasFeature = getDeclaredMethodFromClass(
        "motorola.core_services.cli.CLIManager", "hasFeature", *arrayOf(
            Int::class.javaPrimitiveType
        )
    )

    private val motCliManagerGetDeviceState = getDeclaredMethodFromClass(
        "motorola.core_services.cli.CLIManager", "getDeviceState",
    )

    private val motCliManagerGetCliRealRotation = getDeclaredMethodFromClass(
        "motorola.core_services.cli.CLIManager",
        "getCliRealRotation",
    )

    /**
     * Shared across all calls on this object. It stays null until a non-null context yields an
     * instance, so the lookup is retried on each call until then.
     */
    private var cliManagerInstance: Any? = null
    /**
     * Only meaningful while cliManagerInstance is set. It is reset to false whenever the lookup
     * fails.
     */
    private var freeRotateFeatureEnabled = false

    private fun queryCliManagerInstanceAndFeatures(context: Context?) {
        try {
            // The lookup runs only while no instance is cached, so a successful lookup happens
            // once.
            if (cliManagerInstance == null && context != null) {
                cliManagerInstance = motCliManagerGetInstance?.invoke(null, context)
                cliManagerInstance?.let {
                    // A null result from hasFeature fails the Boolean cast and lands in the catch.
                    // That catch also discards the instance just obtained.
                    freeRotateFeatureEnabled = motCliManagerHasFeature?.invoke(
                        it, FEATURE_FREE_ROTATION
                    ) as Boolean
                }
            }
        } catch (e: Throwable) {
            // Clearing both fields makes the next call attempt the lookup again from scratch.
            cliManagerInstance = null
            freeRotateFeatureEnabled = false
        }
    }

    fun getCliDeviceState(context: Context?): Int {
        var deviceState = FLIP_DEVICE_UNKNOWN
        queryCliManagerInstanceAndFeatures(context)
        if (cliManagerInstance != null) {
            try {
                // If either reflective read fails, the error is logged and deviceState keeps
                // whatever value was assigned before the failure.
                deviceState = motCliManagerGetDeviceState?.invoke(
                    cliManagerInstance
                ) as Int
                var cliRotation = motCliManagerGetCliRealRotation?.invoke(
                    cliManagerInstance
                ) as Int
                if (freeRotateFeatureEnabled) {
                    // A closed device in free rotation with rotation 2 is reported as 512
                    if (cliRotation == 2) {
                        if (deviceState == FLIP_DEVICE_CLOSED_HALL
                            || deviceState == FLIP_DEVICE_CLOSED
                        ) {
                            deviceState = 512
                        }
                    }
                }
            } catch (e: Throwable) {
                Log.e(TAG, "Unexpected error querying CLIManager")
            }
        } else {
            // Without CLIManager, the persisted property is read only when the lid hardware
            // property is 1. Otherwise the state stays FLIP_DEVICE_UNKNOWN.
            val hasLid = SystemProperties.get("ro.vendor.mot.hw.lid", "0").toInt()
            if (hasLid == 1) {
                deviceState = SystemProperties.get("persist.sys.cli.devicestate", "-1").toInt()
            }
        }
        // For example, DEVICE_CLOSED (default 1) becomes 256. A 512 set above is not in this set
        // and survives, while stand and laptop pass through unchanged.
        if (deviceState == FLIP_DEVICE_TENT || deviceState == FLIP_DEVICE_CLOSED ||
            deviceState == FLIP_DEVICE_CLOSED_HALL
        ) {
            deviceState = 256
        }
        // Debug builds only. The auto-rotation setting is read purely for the log line and does
        // not affect the result.
        if (Util.DEBUG && context != null) {
            val autorot = motSystemSettingGetInt?.invoke(
                null,
                context.contentResolver,
                CLI_ACCELEROMETER_ROTATION,
                0
            ) as Int
            Log.d(TAG, "state: $deviceState, with auto rotation: $autorot")
        }
        return deviceState
    }

    fun getLidState(context: Context): Int {
        // The device name must match one of these entries exactly. Any other device gets -1
        // without reading settings.
        val availableDevices = listOf("li", "zeekr", "lynkco", "arcfox")
        val devices = Util.deviceName
        return if (availableDevices.contains(devices)) {
            // A null method or null result yields -1. IllegalAccessException and
            // InvocationTargetException also yield -1, and any other exception is rethrown.
            try {
                (motGlobalSettingGetInt?.invoke(
                    null,
                    context.contentResolver,
                    LID_STATE,
                    -1
                ) ?: -1) as Int
            } catch (e: Exception) {
                if (e is IllegalAccessException || e is InvocationTargetException) {
                    -1
                } else throw e
            }
        } else -1
    }

    fun isFlipClosed(context: Context): Boolean {
        // An unknown or unsupported state (-1) counts as not closed.
        return getLidState(context) == 0
    }
}
