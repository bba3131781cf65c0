/*
 * Builds the per-app camera effect settings handed to the HAL and the list of apps shown in
 * settings, both backed by the app-info table of SettingsDatabase. getEnabledApps merges stored
 * app modes with resource default lists and drops hidden packages. It maps each mode through
 * getHalPhoneMode and getHalPhoneModeWithExtras into HAL text, and saves first-time defaults
 * through updateApp. updateApp saves a row and copies its mode to each alias package, which
 * getAliasApps reads from a JSON string resource parsed once and cached in aliasApps.
 * getListOfApps separately lists installed non-platform apps that request both camera and
 * microphone.
 */
package com.motorola.motcameradesktop.vceffectsettings

import android.Manifest
import android.content.Context
import android.content.pm.ApplicationInfo
import android.content.pm.PackageManager
import android.util.Log

import com.motorola.motcameradesktop.R
import com.motorola.motcameradesktop.Util
import com.motorola.motcameradesktop.db.SettingsDatabase
import com.motorola.motcameradesktop.db.entity.AppInfo
import com.motorola.motcameradesktop.db.entity.PhoneMode

import org.json.JSONException
import org.json.JSONObject
import org.json.JSONTokener

object SettingsAppListUtil {
    private val TAG = SettingsAppListUtil::class.simpleName
    /**
     * Cache of package name to alias package names. It is null until the first getAliasApps call,
     * then stays set for the life of the process, even as an empty map when the resource fails to
     * parse.
     */
    private var aliasApps: Map<String, List<String>>? = null

    @Synchronized
    private fun getAliasApps(context: Context, packageName: String): List<String>? {
        if (null == aliasApps) {
            // This local map shadows the cached field until it is published below.
            val aliasApps = mutableMapOf<String, List<String>>()
            var json: JSONObject? = null
            try {
                val aliasAppInfoJson =
                    JSONTokener(context.resources.getString(R.string.phone_mode_alias_apps)).nextValue()
                // A top-level value that is not an object throws ClassCastException here and
                // leaves json null, so the cache ends up empty.
                json = aliasAppInfoJson as JSONObject
            } catch (ce: ClassCastException) {
                Log.e(TAG, "Unable to cast alias map json: $ce")
            } catch (je: JSONException) {
                Log.e(SettingsAppMgmtFragment.TAG, "Unable to parse alias map: $je")
            }

            // Each key becomes one map entry, and its array is copied element by element into a
            // list.
            json?.keys()?.forEachRemaining {
                val aliases = mutableListOf<String>()

                val packageAliases = json.getJSONArray(it)
                for (j in 0 until packageAliases.length()) {
                    val name = packageAliases.getString(j)
                    aliases.add(name)
                }
                aliasApps[it] = aliases
            }
            // Assigned only after the whole map is filled, so later calls skip parsing.
            SettingsAppListUtil.aliasApps = aliasApps
        }

        // Outside the block this name refers to the cached field again.
        return aliasApps?.get(packageName)
    }

    /*
    Map PhoneMode to the mode the HAL should use given the enabled settings
    */
    private fun getHalPhoneMode(context: Context, phoneMode: PhoneMode): PhoneMode{
        // Only the three effect modes can survive, and only when phone mode or CLI dual view is
        // on. Every other mode, or both settings off, maps to ALL_DISABLED.
        if ((phoneMode == PhoneMode.CLI_PREVIEW_WITH_VC_EFFECTS_ENABLED ||
                    phoneMode == PhoneMode.VC_EFFECTS_ENABLED
                    || phoneMode == PhoneMode.CLI_PREVIEW_ENABLED)
            && (Util.isPhoneModeEnabled(context) || Util.isCliDualViewEnabled(context))) {

            // With both settings on, the stored mode passes through unchanged. With only one on,
            // the mode is cut down to the part that setting supports.
            if(!Util.isPhoneModeEnabled(context) || !Util.isCliDualViewEnabled(context)){
                // With phone mode alone, the combined mode drops to VC_EFFECTS_ENABLED, and
                // preview-only has nothing left, so it becomes ALL_DISABLED.
                if(Util.isPhoneModeEnabled(context)) {
                    if (phoneMode == PhoneMode.CLI_PREVIEW_ENABLED){
                        return PhoneMode.ALL_DISABLED
                    }
                    return PhoneMode.VC_EFFECTS_ENABLED
                }
                // With dual view alone, the combined mode drops to CLI_PREVIEW_ENABLED, and
                // effects-only becomes ALL_DISABLED.
                if(Util.isCliDualViewEnabled(context)) {
                    if (phoneMode == PhoneMode.VC_EFFECTS_ENABLED) {
                        return PhoneMode.ALL_DISABLED
                    }
                    return PhoneMode.CLI_PREVIEW_ENABLED
                }
            }
            return phoneMode
        }
        return PhoneMode.ALL_DISABLED
    }

    /*
   Convert PhoneMode to CamalgoHal text format
   */
    private fun getHalPhoneModeWithExtras(context: Context, appInfo: AppInfo): String {
        // An empty return means getEnabledApps leaves the app out.
        val phoneModeText = getHalPhoneMode(context, appInfo.phoneMode)
        if (phoneModeText == PhoneMode.ALL_DISABLED){
            return ""
        }

        // Starts from the mapped mode's toString and appends suffixes. CLI_PREVIEW_ENABLED gets
        // _NO_OVERRIDE_NO_FRONT_LOWRESC2Dx1, and both effect modes get _LOWRESC2Dx2.
        var modestr = phoneModeText.toString()
        if(phoneModeText == PhoneMode.CLI_PREVIEW_ENABLED){
            modestr += "_NO_OVERRIDE"
            modestr += "_NO_FRONT"
            modestr += "_LOWRESC2Dx1"
        }

        if (phoneModeText == PhoneMode.VC_EFFECTS_ENABLED || phoneModeText == PhoneMode.CLI_PREVIEW_WITH_VC_EFFECTS_ENABLED) {
            modestr += "_LOWRESC2Dx2"
        }

        return modestr
    }

    /**
     * Returns two parallel strings, packages first and HAL modes second, each entry ended by a
     * semicolon; the nth package goes with the nth mode. For example, app a in effects mode and
     * app b in preview mode give "a;b;" and "<effects text>;<preview text>;". Empty strings mean
     * no app is enabled. Default apps still UNSET get a mode written to the database as a side
     * effect.
     */
    fun getEnabledApps(ctx: Context): Pair<String, String> {
        val appInfoDao = SettingsDatabase.get(ctx).appInfoDao()
        // Only rows already in one of the three effect modes are read here. UNSET and ALL_DISABLED
        // rows are reached only through the default lists below.
        val dbApps = appInfoDao.getPhoneModeApps(listOf(PhoneMode.VC_EFFECTS_ENABLED,
            PhoneMode.CLI_PREVIEW_ENABLED, PhoneMode.CLI_PREVIEW_WITH_VC_EFFECTS_ENABLED))
        val disallowApps = ctx.resources.getStringArray(R.array.phone_mode_disallow)
        var hiddenApps = ctx.resources.getStringArray(R.array.phone_mode_hidden)
        if (Util.deviceName == "rtwo") {
            hiddenApps += ctx.resources.getStringArray(R.array.phone_mode_hidden_rtwo)
        }
        // Effect defaults. With a CLI display under SensiUI this is the same list as the dual view
        // defaults.
        val appsToAdd: MutableList<String> = if (Util.isCliDisplayAvailable(ctx) && Util.isSensiUI()) {
            ctx.resources.getStringArray(R.array.phone_mode_cli_preview_default).toMutableList()
        } else {
            ctx.resources.getStringArray(R.array.phone_mode_default).toMutableList()
        }
        // Dual view defaults exist only when a CLI display is available.
        val dualViewAppsToAdd: MutableList<String> = if (Util.isCliDisplayAvailable(ctx)) {
            ctx.resources.getStringArray(R.array.phone_mode_cli_preview_default).toMutableList()
        } else {
            mutableListOf<String>()
        }

        var packages = ""
        var phoneModes = ""
        // Stored apps come first. Each emitted app is removed from both default lists so the loops
        // below do not add it twice.
        for (app in dbApps) {
            if (!disallowApps.contains(app.packageName) && !hideSnapchatOnArcfox(app.packageName) && !hiddenApps.contains(app.packageName)) {
                val phoneMode = getHalPhoneModeWithExtras(ctx, app)
                if(phoneMode.isNotEmpty()) {
                    packages += app.packageName + ";"
                    phoneModes += "$phoneMode;"
                    appsToAdd.remove(app.packageName)
                    dualViewAppsToAdd.remove(app.packageName)
                }
            }
        }
        // Handles the remaining effect defaults. An UNSET app that is also on the dual view list
        // gets the combined mode and is taken off that list, so the last loop skips it. Aliases of
        // each emitted app are appended with the same mode text.
        for (app in appsToAdd) {
            if (!hideSnapchatOnArcfox(app) && !hiddenApps.contains(app)) {
                // A missing row becomes a new AppInfo with id 0, which updateApp inserts.
                val dbApp = appInfoDao.getAppInfoFromPackage(app) ?: AppInfo(0, app)
                if (dbApp.phoneMode == PhoneMode.UNSET) {
                    dbApp.phoneMode = if(dualViewAppsToAdd.contains(app)){
                        dualViewAppsToAdd.remove(app)
                        PhoneMode.CLI_PREVIEW_WITH_VC_EFFECTS_ENABLED
                    }else{
                        PhoneMode.VC_EFFECTS_ENABLED
                    }
                    // Saving also copies the new mode to the app's aliases.
                    updateApp(ctx, dbApp)
                }
                // A mode that is not UNSET is kept as stored, and ALL_DISABLED apps are left out.
                if (dbApp.phoneMode != PhoneMode.ALL_DISABLED){
                    val phoneMode = getHalPhoneModeWithExtras(ctx, dbApp)
                    if (phoneMode.isNotEmpty()) {
                        packages += app + ";"
                        phoneModes += "$phoneMode;"
                        getAliasApps(ctx, app)?.forEach { packages += it + ";" ; phoneModes += "$phoneMode;" }
                    }
                }
            }
        }
        // Handles the dual view defaults still left. An UNSET app here defaults to preview only.
        for (app in dualViewAppsToAdd) {
            if (!hideSnapchatOnArcfox(app) && !hiddenApps.contains(app)) {
                val dbApp = appInfoDao.getAppInfoFromPackage(app) ?: AppInfo(0, app)
                if (dbApp.phoneMode == PhoneMode.UNSET) {
                    dbApp.phoneMode = PhoneMode.CLI_PREVIEW_ENABLED
                    updateApp(ctx, dbApp)
                }
                if (dbApp.phoneMode != PhoneMode.ALL_DISABLED) {
                    val phoneMode = getHalPhoneModeWithExtras(ctx, dbApp)
                    if (phoneMode.isNotEmpty()) {
                        packages += app + ";"
                        phoneModes += "$phoneMode;"
                        getAliasApps(ctx, app)?.forEach{
                            packages += it + ";"; phoneModes += "$phoneMode;"
                        }
                    }
                }
            }
        }
        return Pair(packages, phoneModes)
    }

    /**
     * Lists installed apps that request both CAMERA and RECORD_AUDIO, skipping hidden packages,
     * Snapchat on arcfox, and apps whose first signer matches the platform package. Each entry
     * pairs the stored AppInfo, or a new unsaved one with id 0, with its icon. The label is set on
     * that object but not saved.
     */
    fun getListOfApps(context: Context): MutableList<SettingsAppInfoData> {
        val appInfoDao = SettingsDatabase.get(context).appInfoDao()
        val packageManager: PackageManager = context.packageManager
        // If the platform package cannot be read, settingsSignature stays null and no app is
        // treated as a system app.
        val platformSigningInfo = try {
            packageManager.getPackageInfo("android", PackageManager.GET_SIGNING_CERTIFICATES)?.signingInfo
        } catch (e: PackageManager.NameNotFoundException) {
            null
        }
        val listInstApps = packageManager.getInstalledApplications(PackageManager.GET_META_DATA)
        val someAps = mutableListOf<SettingsAppInfoData>()
        // Same hidden list as getEnabledApps, extended on rtwo.
        var hiddenApps = context.resources.getStringArray(R.array.phone_mode_hidden)
        if (Util.deviceName == "rtwo") {
            hiddenApps += context.resources.getStringArray(R.array.phone_mode_hidden_rtwo)
        }

        for (appInfo: ApplicationInfo in listInstApps) {
            if (hiddenApps.contains(appInfo.packageName) || hideSnapchatOnArcfox(appInfo.packageName)) {
                continue
            }
            try {
                val packageInfo = packageManager.getPackageInfo(
                    appInfo.packageName,
                    PackageManager.GET_PERMISSIONS or PackageManager.GET_SIGNING_CERTIFICATES
                )
                var isSystemApp = false
                // Check if this app has the same platform signature as the "android" package.
                // If it does, ignore it.
                val settingsSignature = platformSigningInfo?.apkContentsSigners?.get(0)
                // Only the first signer of each package is compared.
                val appSignature = packageInfo.signingInfo?.apkContentsSigners?.get(0)
                if (settingsSignature != null && settingsSignature == appSignature) {
                    isSystemApp = true
                }
                val permissions = packageInfo.requestedPermissions

                if (!isSystemApp && permissions != null && permissions.contains(Manifest.permission.CAMERA)
                    && permissions.contains(Manifest.permission.RECORD_AUDIO)
                ) {
                    var dbAppInfo =
                        appInfoDao.getAppInfoFromPackage(appInfo.packageName) ?: AppInfo(
                            0,
                            appInfo.packageName
                        )

                    dbAppInfo.labelName = appInfo.loadLabel(packageManager).toString()
                    val icon = appInfo.loadIcon(packageManager)
                    someAps.add(
                        SettingsAppInfoData(
                            dbAppInfo,
                            icon
                        )
                    )
                }

            } catch (e: PackageManager.NameNotFoundException) {
                // A package that cannot be looked up is skipped and the loop continues.
                e.printStackTrace()
            }

        }
        return someAps
    }

    /**
     * This is a prefix match, so any package starting with com.snapchat.android is hidden, but
     * only when the device name is arcfox.
     */
    fun hideSnapchatOnArcfox(packageName: String): Boolean {
        return packageName.startsWith("com.snapchat.android") && Util.deviceName == "arcfox"
    }

    /**
     * Writes one app's row, then gives each alias package the same phoneMode, creating alias rows
     * that do not exist yet. Other alias fields keep their stored values.
     */
    fun updateApp(ctx: Context, appInfo: AppInfo) {
        val appInfoDao =
            SettingsDatabase.get(ctx).appInfoDao()
        if (Util.DEBUG) {
            Log.d(TAG, "Update for ${appInfo.packageName} with id: ${appInfo.id} and mode: ${appInfo.phoneMode}")
        }
        // An id of 0 marks an unsaved row. The id returned by insert is stored back into appInfo,
        // so a later call updates the row instead of inserting it again.
        if (appInfo.id == 0L) {
            appInfo.id = appInfoDao.insert(appInfo)
        } else {
            appInfoDao.update(appInfo)
        }

        val aliases = getAliasApps(ctx, appInfo.packageName)
        if (Util.DEBUG) {Log.d(TAG, "Aliases for ${appInfo.packageName}: $aliases")}
        aliases?.forEach {
            var packageInfo = appInfoDao.getAppInfoFromPackage(it)
            if (packageInfo == null) {
                packageInfo = AppInfo(0, it)
                packageInfo.phoneMode = appInfo.phoneMode
                packageInfo.id = appInfoDao.insert(packageInfo)
            } else {
                packageInfo.phoneMode = appInfo.phoneMode
                appInfoDao.update(packageInfo)
            }
        }
    }
}
