/*
 * Connects this app to a camera desktop service and routes commands between the camera HAL and a
 * set of per-camera modules, using the V2 helper when it reports support and the older helper
 * otherwise. All service and HAL work goes through one single-thread executor, so opening,
 * closing, allowlist pushes and override-id requests run one at a time in submission order. Camera
 * open connects the service, builds the modules and tells the HAL which metadata filters they
 * want. Camera close tears the modules down and disconnects once no camera stays open. Incoming
 * HAL commands reach `onCommand` on the caller's thread, which is why the module list is guarded
 * by a lock.
 */
package com.motorola.motcameradesktop

import android.content.Context
import android.util.Log
import android.view.Surface
import com.motorola.hardware.camera.desktop.CameraDesktopHelper
import com.motorola.hardware.camera.desktop.V2.CallbackHandler
import com.motorola.hardware.camera.desktop.V2.CameraDesktopHelperV2
import com.motorola.motcameradesktop.db.entity.PhoneMode
import com.motorola.motcameradesktop.vceffectsettings.SettingsAppListUtil
import java.util.ArrayList
import java.util.concurrent.Callable
import java.util.concurrent.CompletableFuture
import java.util.concurrent.Executors
import java.util.concurrent.Future
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import org.json.JSONTokener

object ModuleControl : CallbackHandler, CameraDesktopHelper.CameraCallback,
    CameraStatus.UpdateInterface {

    /**
     * Id of the executor thread, used by `setCommandToHal` to run inline there. It stays 0 until
     * the init task runs, but that task is queued first, so every later executor task sees the
     * real id.
     */
    private var executorTid: Long = 0
    private val TAG = ModuleControl::class.simpleName
    private val desktopHelper = CameraDesktopHelper()
    private val desktopHelperV2 = CameraDesktopHelperV2()
    /**
     * Written and read only inside executor tasks, so the single thread keeps connect and
     * disconnect from racing.
     */
    private var serviceConnected = false
    private val executor = Executors.newSingleThreadExecutor()
    /**
     * Built and cleared on the executor but iterated by `onCommand` on other threads, so every
     * access is inside `synchronized(modules)`.
     */
    private val modules = ArrayList<ModuleInterface>()

    /**
     * Read by `onCommand` off the executor thread; it is set only after `setupModules` finishes
     * and cleared before `clearModules` starts.
     */
    @Volatile
    private var areModulesReady: Boolean = false

    init {
        // Remember the executor thread so that commands issued from it run inline
        executor.submit(
            Runnable {
                val t = Thread.currentThread()
                executorTid = t.id
                t.name = "ModuleControl"
            },
        )
    }

    fun setSurface(
        type: Int,
        surface: Surface?,
    ): Future<Unit?> {
        // The future holds `Unit` when a helper received the surface and `null` when the older
        // helper is in use and the type is not the settings-app client, which is then ignored.
        return executor.submit(
            Callable<Unit?> {
                if (desktopHelperV2.isV2Supported) {
                    desktopHelperV2.setSurface(type, surface)
                    Unit
                } else if (type == CameraDesktopHelperV2.CLIENT_SETTINGS_APP) {
                    desktopHelper.setOutputSurface(surface)
                    Unit
                } else {
                    null
                }
            },
        )
    }

    /**
     * Returns `null` right away without the V2 helper, so callers must handle both a null future
     * and a null surface inside it.
     */
    fun getSurface(type: Int): Future<Surface?>? {
        if (desktopHelperV2.isV2Supported) {
            return executor.submit(Callable { desktopHelperV2.getSurface(type) })
        }

        return null
    }

    override fun onCameraOpen(ctx: Context, cameraId: String, packageName: String) {
        executor.submit(
            Runnable {
                // If connecting throws, the exception is held in the discarded future from
                // `submit`, so the modules are not built and `areModulesReady` stays false.
                connectService(ctx)
                setupModules(ctx, cameraId)
                areModulesReady = true
            },
        )
    }

    override fun onCameraClose(ctx: Context, cameraId: String) {
        executor.submit(
            Runnable {
                areModulesReady = false
                clearModules()
                // The disconnect check is queued again instead of run here, so it lands behind any
                // tasks submitted meanwhile, such as an `onCameraOpen` for another camera, and
                // judges `allCamerasClosed` after them.
                executor.submit(
                    Runnable {
                        if (CameraStatus.allCamerasClosed()) {
                            disconnectService()
                        }
                    },
                )
            },
        )
    }

    /**
     * Handles HAL notifications sent under an "event" key. These are processed even before the
     * modules are ready; only "sessionRestartDone" is recognised and it needs both camera ids.
     */
    private fun handleEventCommand(rootJson: JSONObject) {
        try {
            when (rootJson.getJSONObject("event").getString("type")) {
                "sessionRestartDone" -> {
                    val idPair = parseCameraIds(rootJson)
                    if (idPair != null) {
                        CameraStatus.onSessionRestartDone(idPair.first, idPair.second)
                    } else {
                        Log.e(TAG, "Camera ids are missing in event command from HAL")
                    }
                }
                else -> {
                    Log.e(TAG, "Unknown event command from HAL")
                }
            }
        } catch (e: JSONException) {
            Log.e(TAG, "Invalid event command from HAL")
        }
    }

    /**
     * Expects `{"cameraIds":{"originalId":"0","overrideId":"2"}}` and returns ("0","2"). If either
     * key is missing it returns null after logging; `getString` also converts numeric ids to
     * strings.
     */
    private fun parseCameraIds(json: JSONObject): Pair<String, String>? {
        try {
            val cameraIds = json.getJSONObject("cameraIds")
            val originalId = cameraIds.getString("originalId")
            val overrideId = cameraIds.getString("overrideId")

            return Pair(originalId, overrideId)

        } catch (e: JSONException) {
            Log.e(TAG, "Malformed cameraIds info from HAL")
        }

        return null
    }

    /**
     * Always answers with a JSON object string; null input, malformed input, an unready module set
     * or a filtered camera all give "{}". Each module adds its own keys to the one shared
     * `response`.
     */
    override fun onCommand(input: String?): String {
        val response = JSONObject()
        if (input == null) {
            Log.e(TAG, "Unable to handle null command")
            return response.toString()
        }
        val json: JSONObject? =
            try {
                // Valid JSON that is not an object, such as an array, fails this cast and is
                // dropped without a log.
                JSONTokener(input).nextValue() as JSONObject
            } catch (e: ClassCastException) {
                null
            } catch (e: JSONException) {
                Log.e(TAG, "Malformed string onCommand: $input")
                null
            }
        if (json != null) {
            if (json.has("event")) {
                handleEventCommand(json)
            }
            else if (areModulesReady) {
                if (json.has("cameraIds")) {
                    val idPair = parseCameraIds(json)
                    // Commands for an override camera that is not currently open are answered
                    // empty, so the modules do not act on a camera they were not set up for.
                    if (idPair != null && !CameraStatus.camerasOpened.contains(idPair.second)) {
                        return response.toString()
                    }
                }
                synchronized(modules) {
                    modules.forEach { mi ->
                        try {
                            mi.handleCommand(json, response)
                        } catch (e: Exception) {
                            Log.e(
                                TAG,
                                "Failed to process module(${mi::class.simpleName}) e: ${e.message}: with input: $input",
                            )
                            if (Util.DEBUG) e.printStackTrace()
                        }
                    }
                }
            }
        }

        return response.toString()
    }

    /**
     * Runs on the executor from `onCameraOpen`. With CLI dual preview chosen, only
     * `CliDualPreview` is built; otherwise the effect modules are built, each in its own try so
     * one failed constructor skips only that module.
     */
    private fun setupModules(context: Context, cameraId: String) {
        val runningMode = CameraStatus.getRunningMode(cameraId)
        // Dual preview is chosen only for a back camera in PHONE mode with a CLI display. For
        // example, with CLI_PREVIEW_WITH_VC_EFFECTS_ENABLED and phone mode enabled this is false,
        // so the effect branch runs instead.
        val useCliDualPreview =
            Util.isCliDisplayAvailable(context) &&
                CameraStatus.isBackCameraOpen() &&
                runningMode == CameraStatus.RunningMode.PHONE &&
                when (PersistSettings.appInfo.phoneMode) {
                    PhoneMode.CLI_PREVIEW_ENABLED -> Util.isCliDualViewEnabled(context)
                    PhoneMode.CLI_PREVIEW_WITH_VC_EFFECTS_ENABLED ->
                        !Util.isPhoneModeEnabled(context) && Util.isCliDualViewEnabled(context)
                    else -> false
                }
        synchronized(modules) {
        if (useCliDualPreview) {
            try {
                modules.add(CliDualPreview(context, cameraId))
            } catch (e: Exception) {
                Log.e(TAG, "Failed to create CliDualPreview")
            }
        } else {
            modules.add(MuteModule(context))
            if (ImageSubstitutionModule.isImgSubFeatureSupported()) {
                try {
                    modules.add(ImageSubstitutionModule(context))
                } catch (e: Exception) {
                    Log.e(TAG, "Failed to create ImageSubstitutionModule module")
                }
            }
            try {
                modules.add(SubjectTrackModule(context))
            } catch (e: Exception) {
                Log.e(TAG, "Failed to create SubjectTrack module")
            }
            try {
                modules.add(ManualZoomModule())
            } catch (e: Exception) {
                Log.e(TAG, "Failed to create ManualZoom module")
            }
            try {
                if (Util.supportsAudioZoom(context)) {
                    modules.add(AudioZoomModule(context))
                }
            } catch (e: Exception) {
                Log.e(TAG, "Failed to create AudioZoomModule")
            }
            try {
                // In the effect branch `CliDualPreview` can still be added next to the effect
                // modules, when the stored app is not this package and its phone mode is one of
                // the two CLI preview modes.
                if (Util.isCliDisplayAvailable(context) && CameraStatus.isBackCameraOpen() && Util.isCliDualViewEnabled(context) && runningMode == CameraStatus.RunningMode.PHONE) {
                    if (PersistSettings.appInfo.packageName != context.packageName && ((PersistSettings.appInfo.phoneMode == PhoneMode.CLI_PREVIEW_ENABLED) || (PersistSettings.appInfo.phoneMode == PhoneMode.CLI_PREVIEW_WITH_VC_EFFECTS_ENABLED))) {
                        modules.add(CliDualPreview(context, cameraId))
                    }
                }
            } catch (e: Exception) {
                Log.e(TAG, "Failed to create CliDualPreview")
            }
        }
        }
        // Every module appends its filters to the same two arrays, and the combined lists are sent
        // to the HAL in one command.
        val filterRequests = JSONArray()
        val filterResults = JSONArray()
        synchronized(modules) {
            modules.forEach {
                it.getMetadataFilters(filterRequests, filterResults)
            }
        }
        val json = JSONObject()
        json.put("filter-requests", filterRequests)
        json.put("filter-results", filterResults)
        val result = setCommandToHal(json.toString())
        // `get` does not deadlock here: this runs on the executor thread, so `setCommandToHal`
        // completes inline.
        Log.d(TAG, "setupModules Got result from command: ${result.get()}")
    }

    /**
     * Closes every module and then sends empty filter lists, so the HAL stops applying the filters
     * registered by `setupModules`.
     */
    private fun clearModules() {
        synchronized(modules) {
            modules.forEach { it.close() }
            modules.clear()
        }
        val filterRequests = JSONArray()
        val filterResults = JSONArray()
        val json = JSONObject()
        json.put("filter-requests", filterRequests)
        json.put("filter-results", filterResults)
        val result = setCommandToHal(json.toString())
        Log.d(TAG, "clearModules Got result from command: ${result.get()}")
    }

    /**
     * Pushes the enabled app packages and features to the camera service as two proxy messages.
     * When neither phone mode nor CLI dual view is enabled, both are sent as empty strings.
     */
    fun phoneAllowlistUpdate(ctx: Context) {
        if (!desktopHelperV2.isV2Supported) {
            return
        }
        executor.submit(
            Runnable {
                connectService(ctx)
                var packages = ""
                var features = ""
                if (Util.isPhoneModeEnabled(ctx) || Util.isCliDualViewEnabled(ctx)) {
                    val pairs = SettingsAppListUtil.getEnabledApps(ctx)
                    packages = pairs.first
                    features = pairs.second
                }
                val data = JSONObject()
                data.put("message", "desktop-phone-allowlist")
                data.put("extra", packages)

                val json = JSONObject()
                json.put("proxy-message", data)
                if (desktopHelperV2.setCommandsToClient(CameraDesktopHelperV2.CLIENT_CAMERA_SERVICE, json.toString()) == null) {
                    Log.e(TAG, "Unable to update phone whitelist")
                }

                // Push enabled camera features to the camera service
                val featuresData = JSONObject()
                featuresData.put("message", "desktop-phone-allow-featurelist")
                featuresData.put("extra", features)

                val featuresJson = JSONObject()
                featuresJson.put("proxy-message", featuresData)
                if (desktopHelperV2.setCommandsToClient(CameraDesktopHelperV2.CLIENT_CAMERA_SERVICE, featuresJson.toString()) == null) {
                    Log.e(TAG, "Unable to update phone whitelist")
                }

                // The connection may have been opened just for this update, so it is dropped again
                // when no camera needs it.
                if (CameraStatus.allCamerasClosed()) {
                    disconnectService()
                }
            },
        )
    }

    /**
     * The flag check makes repeated calls harmless and picks the same helper that `connectService`
     * used.
     */
    private fun disconnectService() {
        if (serviceConnected) {
            if (desktopHelperV2.isV2Supported) {
                desktopHelperV2.cleanupHelper()
            } else {
                desktopHelper.cleanupHelper()
            }
            serviceConnected = false
        }
    }

    /**
     * Throws when no helper connects. Inside executor tasks this ends up in the task's future
     * rather than on the calling thread.
     */
    private fun connectService(context: Context?) {
        if (!serviceConnected) {
            if (desktopHelperV2.isV2Supported) {
                serviceConnected = desktopHelperV2.setupHelperForClient(CameraDesktopHelperV2.CLIENT_SETTINGS_APP, this)
            }
            // The older helper has no connect result, so a "test-connection" round trip decides
            // whether the link works; a null reply counts as failure.
            if (!serviceConnected && desktopHelperV2.isV2Supported.not()) {
                desktopHelper.setupHelper(context, this)
                var json = JSONObject()
                json.put("test-connection", true)
                if (desktopHelper.setCommands(json.toString()) == null) {
                    Log.e(TAG, "Unable to connect to service")
                } else {
                    serviceConnected = true
                }
            }
            if (!serviceConnected) {
                Log.e(TAG, "Failed to connect service to hal")
                throw RuntimeException("Service connection failed")
            }
        }
    }

    /**
     * Sends the ids as numbers, for example "0" and "2" become
     * `{"general":{"originalId":0,"overrideId":2}}`. A non-numeric id is logged and nothing is
     * sent.
     */
    fun setNewOverrideIdToHal(
        originalId: String,
        overrideId: String,
    ) {
        executor.submit(
            Runnable {
                try {
                    val generalSettings = JSONObject()
                    generalSettings.put("originalId", originalId.toInt())
                    generalSettings.put("overrideId", overrideId.toInt())
                    val rootJson = JSONObject()
                    rootJson.put("general", generalSettings)
                    val result = setCommandToHal(rootJson.toString())
                    Log.d(TAG, "setNewOverrideIdToHal Got result from command: ${result.get()}")
                } catch (e: NumberFormatException) {
                    Log.e(TAG, "Camera ids are not numbers: \"$originalId\", \"$overrideId\"")
                }
            },
        )
    }

    /**
     * Blocks the caller until the executor task finishes, so it must not be called from the
     * executor thread. Any failure, including a failed connect, falls back to returning `cameraId`
     * unchanged.
     */
    fun getInitialOverrideIdFromHal(
        ctx: Context,
        cameraId: String,
        pkgName: String,
    ): String {
        val future =
            executor.submit(
                Callable<String> {
                    connectService(ctx)
                    try {
                        // Request shape:
                        // `{"get":{"what":"overrideId","originalId":0,"clientName":"<pkg>"}}`; a
                        // reply of `{"overrideId":2}` yields "2".
                        val requestJson = JSONObject()
                        val getJson = JSONObject()
                        getJson.put("what", "overrideId")
                        getJson.put("originalId", cameraId.toInt())
                        getJson.put("clientName", pkgName)
                        requestJson.put("get", getJson)
                        val commandResult = setCommandToHal(requestJson.toString())
                        commandResult.get()?.let {
                            var handle: JSONObject? = null
                            try {
                                handle = JSONTokener(it).nextValue() as JSONObject
                            } catch (e: ClassCastException) {}
                            catch (e: JSONException) {
                                Log.e(TAG, "Malformed string for override reply: $it")
                            }
                            handle?.let {
                                try {
                                    // This return ends the task before the `allCamerasClosed`
                                    // check below, so that check runs only when no override id was
                                    // parsed.
                                    return@Callable it.getInt("overrideId").toString()
                                } catch (e: JSONException) {
                                    Log.e(TAG, "Invalid reply from HAL: $handle")
                                }
                            }
                        }
                    } catch (e: NumberFormatException) {
                        Log.e(TAG, "Camera id is not a number: \"$cameraId\"")
                    }
                    if (CameraStatus.allCamerasClosed()) {
                        disconnectService()
                    }
                    cameraId
                },
            )
        return try {
            Log.d(TAG, "Waiting for the future")
            val result = future.get()
            Log.d(TAG, "The future has arrived: $result")
            result
        } catch (e: Exception) {
            Log.e(TAG, "Failed to get override id from HAL: ${e.message ?: ""}")
            cameraId
        }
    }

    /**
     * Called off the executor, it queues a task that calls itself again on the executor thread,
     * where it takes one of the inline branches. That keeps all HAL traffic on one thread and
     * avoids waiting on a task queued behind the current one. The future's value is null when the
     * helper returns null.
     */
    fun setCommandToHal(cmd: String): Future<String?> {
        return if (Thread.currentThread().id != executorTid) {
            executor.submit(Callable { setCommandToHal(cmd).get() })
        } else if (!desktopHelperV2.isV2Supported) {
            CompletableFuture.completedFuture(desktopHelper.setCommands(cmd))
        } else {
            CompletableFuture.completedFuture(
                desktopHelperV2.setCommandsToClient(
                    CameraDesktopHelperV2.CLIENT_CAMERA_HAL,
                    cmd,
                ),
            )
        }
    }
}
