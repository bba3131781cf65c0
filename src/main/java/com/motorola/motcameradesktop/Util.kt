/*
 * Util is a singleton of device, display and settings helpers. It reads system properties, the
 * package manager and a vendor global setting (looked up by reflection) to describe the device and
 * its displays. It maps slider indexes and camera names to string resources. It keeps per-feature
 * toggles in one private SharedPreferences file. Every toggle getter except cli_dual_view first
 * passes through isPhoneModeAllowed, which computes once and then caches whether SettingsActivity
 * is enabled, so all those toggles read false whenever that activity is disabled.
 */
package com.motorola.motcameradesktop

import android.content.ComponentName
import android.content.ContentResolver
import android.content.Context
import android.content.SharedPreferences
import android.content.pm.ActivityInfo
import android.content.pm.PackageManager
import android.hardware.display.DisplayManager
import android.media.AudioDeviceInfo
import android.media.AudioManager
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.os.SystemProperties
import android.text.TextUtils
import android.util.Log
import android.view.Display
import androidx.annotation.StringRes
import java.util.Locale

object Util {
    val DEBUG = false

    private val TAG = Util::class.simpleName

    /**
     * Looked up once when the object loads; because the result is nullable, isWCCDisplayMode calls
     * it with a null receiver (a static call) and treats a null method as an absent setting.
     */
    private val motGlobalSettingGetString = getDeclaredMethodFromClass(
        "com.motorola.android.provider.MotorolaSettings\$Global",
        "getString", ContentResolver::class.java, String::class.java
    )

    /**
     * isCliDisplay rejects -1 explicitly, so a Display whose id happens to be -1 never counts as
     * the CLI display.
     */
    val CLI_DISPLAY_ID = Display::class.java.getDeclaredInt("CLI_DISPLAY", -1)
    /**
     * Read once when the object loads, so changing the property later has no effect until the
     * process restarts.
     */
    val enableTestAutomationBubbleHelp: Boolean = checkTestAutomationBubbleHelp()

    val deviceName: String

    /**
     * device is a getter with no backing field, so reading it here works even though it is
     * declared below; for example "oneli_g" strips to "oneli" and is then renamed to "li".
     */
    init {
        val strippedDevice = stripVariant(device)
        deviceName = if (strippedDevice == "oneli") {
            "li"
        } else {
            strippedDevice
        }
        if (DEBUG && strippedDevice != deviceName) Log.d(
            TAG, "Overriding device name: $strippedDevice -> $deviceName"
        )
    }

    /**
     * Null until the first isPhoneModeAllowed call and never cleared, so later changes to the
     * component's enabled state are not seen in this process.
     */
    private var phoneModeAllowed: Boolean? = null

    fun runOnMainThread(runnable: () -> Unit) {
        runOnMainThread(runnable, 0)
    }

    /**
     * Runs inline only when already on the main thread with zero delay; a zero-delay call from any
     * other thread is still posted and runs asynchronously.
     */
    fun runOnMainThread(runnable: () -> Unit, delayMillis: Long) {
        if (Looper.getMainLooper().isCurrentThread && delayMillis == 0L) {
            runnable()
        } else {
            Handler(Looper.getMainLooper()).postDelayed({ runnable() }, delayMillis)
        }
    }

    private fun checkTestAutomationBubbleHelp(): Boolean {
        return java.lang.Boolean.parseBoolean(
            SystemProperties.get(
                "motcameradesktop.bubble.darken", "false"
            )
        )
    }

    /**
     * Re-read on every access; Locale.US keeps the lowercase mapping independent of the user's
     * locale.
     */
    internal val device: String
        get() = SystemProperties.get("ro.product.device", "").lowercase(Locale.US)

    /**
     * Indexes 0 to 3 map to the slider steps; any other index yields an empty string rather than
     * an exception.
     */
    fun getTextForBlurStrength(context: Context, textIndex: Int): String {
        return when (textIndex) {
            0 -> context.getString(R.string.slider_blur_strength_none)
            1 -> context.getString(R.string.slider_blur_strength_low)
            2 -> context.getString(R.string.slider_blur_strength_medium)
            3 -> context.getString(R.string.slider_blur_strength_high)
            else -> ""
        }
    }

    fun isPRCDevice(): Boolean {
        val isPRC = SystemProperties.get("ro.product.is_prc", "").lowercase(Locale.US)
        return isPRC == "true"
    }

    fun getTextForCurrentFacingButton(context: Context, cameraName: String): String {
        val strId = when (cameraName) {
            "front_main", "back_main" -> R.string.webcam_zoom_main
            "front_uw", "back_uw" -> R.string.webcam_zoom_uw
            "back_tele" -> {
                // The largest allowed zoom is taken as the tele factor, e.g. a list ending in 3.0f
                // gives the 3x label; a device missing from the map gives null, which is logged
                // and falls back to the main label.
                val currentDeviceSat = CameraStatus.satAllowedZoomValuesMap[deviceName]
                val currentSatZoom = currentDeviceSat?.last()
                when (currentSatZoom) {
                    2.0f -> R.string.webcam_zoom_tele_2x
                    3.0f -> R.string.webcam_zoom_tele_3x
                    5.0f -> R.string.webcam_zoom_tele_5x
                    else -> {
                        Log.e(TAG, "Unknown zoom value $currentSatZoom")
                        R.string.webcam_zoom_main
                    }
                }
            }
            else -> R.string.webcam_zoom_main
        }
        return context.getString(strId)
    }

    fun getTextForFaceMovement(context: Context, textIndex: Int): String {
        return when (textIndex) {
            0 -> context.getString(R.string.tracking_sensitivity_low)
            1 -> context.getString(R.string.tracking_sensitivity_medium)
            2 -> context.getString(R.string.tracking_sensitivity_high)
            else -> ""
        }
    }

    fun getTextForFaceOccupy(context: Context, textIndex: Int): String {
        return when (textIndex) {
            0 -> context.getString(R.string.slider_face_occupy_small)
            1 -> context.getString(R.string.slider_face_occupy_default)
            2 -> context.getString(R.string.slider_face_occupy_large)
            3 -> context.getString(R.string.slider_face_occupy_largest)
            else -> ""
        }
    }

    @StringRes
    fun getTextResForCamera(cameraName: String): Int {
        return when (cameraName) {
            "front_main" -> R.string.camera_select_front
            "back_main" -> R.string.camera_select_main
            "back_uw", "front_uw" -> R.string.camera_select_ultra_wide
            "back_tele" -> R.string.camera_select_tele
            else -> R.string.camera_select_main
        }
    }

    /**
     * Unlike getTextResForCamera, there is no front_main case, so front_main falls through to the
     * same-line main label.
     */
    @StringRes
    fun getTextResForCameraSameLine(cameraName: String): Int {
        return when (cameraName) {
            "back_main" -> R.string.camera_select_same_line_main
            "back_uw", "front_uw" -> R.string.camera_select_same_line_ultra_wide
            "back_tele" -> R.string.camera_select_same_line_tele
            else -> R.string.camera_select_same_line_main
        }
    }

    /**
     * True only on zeekr or arcfox, with a non-null context whose package manager reports the
     * stand_mode feature.
     */
    fun hasNaturalOrientationFeature(context: Context?): Boolean {
        val hasStandModFeature = listOf("zeekr", "arcfox").contains(deviceName)
        if (hasStandModFeature && context != null) {
            context.packageManager?.let {
                return it.hasSystemFeature("com.motorola.camera.stand_mode")
            }
        }
        return false
    }

    /**
     * Returns the part before the first underscore: "abc_x" gives "abc" and "_abc" gives "". If
     * every part is empty, as with "___", nothing is kept and the input is returned unchanged.
     */
    internal fun stripVariant(text: String): String {
        if (TextUtils.isEmpty(text)) return text
        // Limit 0 means no limit here, so trailing empty parts are kept and must be dropped by the
        // loop below.
        val split = "_".toRegex().split(text, 0)
        // drop trailing empty parts
        var strip: List<String> = emptyList()
        if (split.isNotEmpty()) {
            val iterator = split.listIterator(split.size)
            while (iterator.hasPrevious()) {
                if (iterator.previous().isNotEmpty()) {
                    // After previous(), nextIndex() equals the index of the element just returned,
                    // so take(index + 1) keeps everything up to the last non-empty part.
                    strip = split.take(iterator.nextIndex() + 1)
                    break
                }
            }
        }
        return strip.toTypedArray().let {
            if (it.isNotEmpty()) it[0] else text
        }
    }

    /**
     * Every toggle below shares this one file, named after the package with the _util_prefs
     * suffix.
     */
    fun getAppPreferences(context: Context): SharedPreferences {
        return context.getSharedPreferences(
            context.packageName + "_util_prefs", Context.MODE_PRIVATE
        )
    }

    /**
     * Returns the first display that passes isDesktopDisplay, or null when none does.
     */
    fun getDesktopDisplay(ctx: Context): Display? {
        val displayManager = ctx.getSystemService(Context.DISPLAY_SERVICE) as DisplayManager
        return displayManager.displays.find(::isDesktopDisplay)
    }

    fun isCliDisplay(display: Display?): Boolean {
        return display != null && display.displayId == CLI_DISPLAY_ID && CLI_DISPLAY_ID != -1
    }

    /**
     * A lid state of -1 from CliStateManager counts as no CLI display.
     */
    fun isCliDisplayAvailable(context: Context): Boolean {
        return CliStateManager.getLidState(context) != -1
    }

    fun isMiniCliDisplay(context: Context): Boolean {
        return deviceName == "lynkco" && CliStateManager.isFlipClosed(context)
    }

    /**
     * Defaults to true when the key was never written, but is forced false whenever phone mode is
     * not allowed.
     */
    fun isCliDualViewEnabled(context: Context): Boolean {
        return isPhoneModeAllowed(context) && getAppPreferences(context).getBoolean(
            "cli_dual_view_enable", true
        )
    }

    fun isDesktopDisplay(display: Display?): Boolean {
        return (display != null
                && (display.flags and 0x40) == 0x40)
    }

    /**
     * The feature names and preference keys must match those in setFeatureEnabled; each known
     * feature defaults to true, and an unknown name returns false.
     */
    fun isFeatureEnabled(context: Context, feature: String): Boolean {
        if (!isPhoneModeAllowed(context)) {
            return false
        }
        when (feature) {
            "sbjTrack" -> {
                return getAppPreferences(context).getBoolean("subject_tracking_enable", true)
            }

            "freezeFrame" -> {
                return getAppPreferences(context).getBoolean("freeze_frame_enable", true)
            }

            "background" -> {
                Log.d(
                    TAG,
                    "isFeatureEnabled: bckgrnd: ${
                        getAppPreferences(context).getBoolean(
                            "background_enable", true
                        )
                    }"
                )
                return getAppPreferences(context).getBoolean("background_enable", true)
            }

            "camSelect" -> {
                return getAppPreferences(context).getBoolean("cam_select_enable", true)
            }

            "looper" -> {
                return getAppPreferences(context).getBoolean("looper_enable", true)
            }

            "blur" -> {
                Log.d(
                    TAG,
                    "isFeatureEnabled: blur: ${getAppPreferences(context).getBoolean("blur_enable", true)}"
                )
                return getAppPreferences(context).getBoolean("blur_enable", true)
            }
        }
        return false;
    }

    /**
     * ENABLED gives true and DEFAULT defers to the manifest; every other state (the disabled ones)
     * gives false. The answer is cached in phoneModeAllowed, so only the first call reaches the
     * package manager.
     */
    fun isPhoneModeAllowed(context: Context): Boolean {
        var allowed = phoneModeAllowed
        if (allowed != null) return allowed

        val componentName = ComponentName(context, SettingsActivity::class.java)
        val packageManager = context.packageManager
        allowed = when (packageManager.getComponentEnabledSetting(componentName)) {
            // DEFAULT means the state was never changed at runtime, so the manifest's own enabled
            // flag decides. MATCH_DISABLED_COMPONENTS keeps a disabled activity in the list, and a
            // null activities array gives false.
            PackageManager.COMPONENT_ENABLED_STATE_DEFAULT -> try {
                packageManager.getPackageInfo(
                    context.packageName,
                    PackageManager.GET_ACTIVITIES or PackageManager.MATCH_DISABLED_COMPONENTS
                )
                    .activities?.any { activityInfo: ActivityInfo ->
                        activityInfo.name == componentName.className && activityInfo.isEnabled
                    } == true
            } catch (e: PackageManager.NameNotFoundException) {
                false
            }

            PackageManager.COMPONENT_ENABLED_STATE_ENABLED -> true
            else -> false
        }
        phoneModeAllowed = allowed
        return allowed
    }

    /**
     * Same gate as the other toggles: the stored value matters only while phone mode is allowed,
     * and it defaults to true.
     */
    fun isPhoneModeEnabled(context: Context): Boolean {
        return isPhoneModeAllowed(context) && getAppPreferences(context).getBoolean(
            "phone_mode_enable", true
        )
    }

    fun isSensiUI(): Boolean {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE
    }

    /**
     * Matching is by substring, so the order of checks decides: "qcom" wins over "mt" if both
     * appear. An unmatched hardware name is returned lowercased as is.
     */
    fun getChipsetManufacturer(): String {
        val hardware = Build.HARDWARE.lowercase()
        return if (hardware.contains("qcom")) {
            "qcom"
        } else if (hardware.contains("exynos")) {
            "exynos"
        } else if (hardware.contains("mt")) {
            "mt"
        } else
            hardware
    }

    /**
     * A setting value such as "2_win365" splits into display id 2 and mode win365; the result is
     * true only when that id equals displayId and the mode is win365.
     */
    fun isWCCDisplayMode(context: Context, displayId: Int): Boolean {
        return try {
            val wccDisplayModePrefs = motGlobalSettingGetString?.invoke(
                null, context.contentResolver, "taskbar_display_chooser_mode"
            ) as String?
            /*
            * Global setting taskbar_display_chooser_mode is in the format
            * int: display id
            * String: last chosen mode
            * */
            val wccDisplayModePref = wccDisplayModePrefs?.split("_") ?: listOf("")

            // A null setting becomes listOf(""), and a value with any number of underscores other
            // than one gives a size other than 2, so both cases return false.
            if (wccDisplayModePref.size == 2) {
                // first part is display id
                val prefDisplayId = wccDisplayModePref[0].toInt()
                // second part is mode
                val prefDisplayMode = wccDisplayModePref[1]

                val isRequestingDisplayMode = prefDisplayId == displayId
                // check win365 mode was last chosen
                val isPrefDisplayModeWin365 = prefDisplayMode == "win365"

                isRequestingDisplayMode && isPrefDisplayModeWin365
            } else {
                false
            }
        } catch (e: Exception) {
            Log.e(TAG, "Failed to check wcc display $e")
            false
        }
    }

    /**
     * Desktop mode is refused only on eqe.
     */
    fun isDesktopModeAllowed(): Boolean {
        return listOf("eqe").contains(deviceName).not()
    }

    /**
     * apply() commits to memory at once and writes to disk in the background.
     */
    fun setCliDualViewEnabled(context: Context, enabled: Boolean) {
        val editor = getAppPreferences(context).edit()
        editor.putBoolean("cli_dual_view_enable", enabled)
        editor.apply()
    }

    /**
     * An unknown feature name writes nothing; the keys here must stay in step with
     * isFeatureEnabled.
     */
    fun setFeatureEnabled(context: Context, feature: String, enabled: Boolean) {
        val editor = getAppPreferences(context).edit()
        when (feature) {
            "sbjTrack" -> {
                editor.putBoolean("subject_tracking_enable", enabled)
                editor.apply()
            }

            "freezeFrame" -> {
                editor.putBoolean("freeze_frame_enable", enabled)
                editor.apply()
            }

            "background" -> {
                Log.d(TAG, "setFeatureEnabled: bckgrnd $enabled")
                editor.putBoolean("background_enable", enabled)
                editor.apply()
            }

            "camSelect" -> {
                editor.putBoolean("cam_select_enable", enabled)
                editor.apply()
            }

            "looper" -> {
                editor.putBoolean("looper_enable", enabled)
                editor.apply()
            }

            "blur" -> {
                Log.d(TAG, "setFeatureEnabled: blur $enabled")
                editor.putBoolean("blur_enable", enabled)
                editor.apply()
            }
        }
    }

    fun setPhoneModeEnabled(context: Context, enabled: Boolean) {
        val editor = getAppPreferences(context).edit()
        editor.putBoolean("phone_mode_enable", enabled)
        editor.apply()
    }

    /**
     * Zoom is reported by the audio service through a non-empty audio_zoom_version, or assumed on
     * nio. Version v1.1 adds a second whitelist except on pstar. Any headset or Bluetooth input
     * turns zoom off. The result also needs this app's package in the whitelist and the front
     * camera closed.
     */
    fun supportsAudioZoom(context: Context): Boolean {
        val audioManager = context.getSystemService(Context.AUDIO_SERVICE) as AudioManager?
        var response = context.resources.getStringArray(R.array.audio_zoom_whitelist)
        val audioZoomVersion = audioManager?.getParameters("audio_zoom_version")

        var isZoomSupported = false
        // On nio with no audio manager, zoom still counts as supported before the headset and
        // whitelist checks.
        if (audioZoomVersion?.isNotEmpty() == true || deviceName == "nio") {
            isZoomSupported = true
        }
        if (isZoomSupported) {
            if (audioZoomVersion?.contains("v1.1") == true && deviceName != "pstar") {
                response += context.resources.getStringArray(
                    R.array.audio_zoom_whitelist_v1_1
                )
            }
            var useBTMic = false

            // The loop does not stop early; any one matching input device is enough to turn zoom
            // off.
            audioManager?.getDevices(AudioManager.GET_DEVICES_INPUTS)?.forEach {
                val type = it.type
                if (type == AudioDeviceInfo.TYPE_WIRED_HEADSET || type == AudioDeviceInfo.TYPE_USB_HEADSET || type == AudioDeviceInfo.TYPE_BLUETOOTH_SCO || type == AudioDeviceInfo.TYPE_BLUETOOTH_A2DP) {
                    useBTMic = true
                }
            }
            if (useBTMic) {
                isZoomSupported = false
            }
        }
        return isZoomSupported && PersistSettings.appInfo.packageName in response && !CameraStatus.isFrontCameraOpen
    }
}
