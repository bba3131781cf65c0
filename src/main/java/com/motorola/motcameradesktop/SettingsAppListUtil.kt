/*
 * Decides which camera-and-microphone apps appear in the phone mode settings and which package
 * names are reported as enabled, using the app info table of SettingsDatabase and several string
 * resources. getListOfApps builds the rows a settings screen shows. updateApp saves a changed row
 * and copies its phoneMode to each alias package. getEnabledApps reads the stored modes back into
 * one delimited string. getAliasApps parses the alias resource once and keeps the map for the life
 * of the process, so every path sees the same aliases.
 */
package com.motorola.motcameradesktop

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.content.pm.Signature
import android.util.Log
import com.motorola.motcameradesktop.db.SettingsDatabase
import com.motorola.motcameradesktop.db.entity.AppInfo
import com.motorola.motcameradesktop.db.entity.PhoneMode
import com.motorola.motcameradesktop.vceffectsettings.SettingsAppInfoData
import org.json.JSONException
import org.json.JSONObject
import org.json.JSONTokener

object SettingsAppListUtil {
    private val TAG: String = this.javaClass.simpleName
    /**
     * Filled lazily by getAliasApps; maps a package name to the alias packages that updateApp
     * keeps on the same phone mode.
     */
    private var aliasApps: MutableMap<String, List<String>>? = null

    @Synchronized
    fun getAliasApps(context: Context, packageName: String): List<String>? {
        // The map is created before parsing, so a malformed resource leaves it empty rather than
        // null and parsing is never retried; @Synchronized keeps two first callers from filling it
        // twice.
        if(aliasApps == null) {
            aliasApps = LinkedHashMap()

            var tokener: JSONObject? = null
            try {
                // The resource must hold one JSON object whose keys are package names and whose
                // values are string arrays, e.g. {"p":["q","r"]} makes getAliasApps(ctx, "p")
                // return [q, r] and any other package return null.
                tokener = JSONTokener(context.resources.getString(R.string.phone_mode_alias_apps)).nextValue() as JSONObject
            } catch(ce: ClassCastException) {
                Log.e(TAG, "Unable to cast alias map json: $ce")
            } catch(je: JSONException) {
                Log.e(SettingsAppMgmtFragment.TAG, "Unable to parse alias map: $je")
            }

            tokener?.keys()?.also { keyIter ->
                keyIter.forEachRemaining { key ->
                    val jsonArray = tokener.getJSONArray(key)
                    val aliasApps = ArrayList<String>()
                    for (i in 0 until jsonArray.length()) {
                        aliasApps.add(jsonArray.getString(i))
                    }
                    this.aliasApps!![key] = aliasApps
                }
            }
        }

        return aliasApps?.get(packageName)
    }

    /**
     * Builds a string of packages, each followed by a semicolon. Example: stored enabled [a, b], b
     * disallowed, defaults [a, c]. Then a is added and dropped from the defaults, b is skipped,
     * and c is handled as a default, giving "a;c;" plus c's aliases.
     */
    fun getEnabledApps(ctx: Context) : String {
        var result = ""
        val db = SettingsDatabase.get(ctx)
        val dao = db.appInfoDao()
        val userEnabledApps = dao.getPhoneModeApps(PhoneMode.ENABLED)
        val appsToDisable = ctx.resources.getStringArray(R.array.phone_mode_disallow)
        val defaultApps = ctx.resources.getStringArray(R.array.phone_mode_default)
        val defaultAppsList = defaultApps.toMutableList()

        userEnabledApps.forEach{app ->
            if(!appsToDisable.contains(app.packageName)) {
                result += "${app.packageName};"
                // Removing it here keeps a default that the user already enabled from being
                // appended twice.
                defaultAppsList.remove(app.packageName)
            }
        }

        // Each remaining default is saved as enabled unless it is stored as DISABLED, so every
        // call also writes to the table; defaults are not checked against the disallow array.
        defaultAppsList.forEach{
            var app = dao.getAppInfoFromPackage(it)
            if(app == null) {
                app = AppInfo(0, it)
                app.phoneMode = PhoneMode.ENABLED
            } else if(app.phoneMode != PhoneMode.DISABLED){
                app.phoneMode = PhoneMode.ENABLED
            }

            updateApp(ctx, app)
            if (app.phoneMode == PhoneMode.ENABLED) {
                result += "$it;"
                // Aliases are appended only for defaults, not for the apps taken from
                // userEnabledApps.
                getAliasApps(ctx, it)?.run {
                    iterator().forEachRemaining { alias ->
                        result += "$alias;"
                    }
                }
            }
        }

        return result
    }

    /**
     * Keeps installed apps that are not hidden, not signed like the platform package, and request
     * both CAMERA and RECORD_AUDIO. Stored rows keep their saved mode; others get a new AppInfo
     * with id 0, which is not saved here.
     */
    fun getListOfApps(context: Context) : MutableList<SettingsAppInfoData> {
        val db = SettingsDatabase.get(context)
        val dao = db.appInfoDao()
        val packageManager = context.packageManager

        var androidCert: Signature? = null
        try {
            // The first signer of the "android" package stands as the platform certificate; if it
            // cannot be read, androidCert stays null and no app is excluded by signature.
            val info = packageManager.getPackageInfo("android",  PackageManager.GET_SIGNING_CERTIFICATES)
            info.signingInfo?.run {
                androidCert = apkContentsSigners?.get(0)
            }
        } catch(e : PackageManager.NameNotFoundException) {
        }

        val installedApps = packageManager.getInstalledApplications(PackageManager.GET_META_DATA)
        val arrayOfAppInfoData = ArrayList<SettingsAppInfoData>()
        val listToIgnore = context.resources.getStringArray(R.array.phone_mode_hidden)

        installedApps.forEach{ app ->
            if(listToIgnore.contains(app.packageName)) {
                return@forEach
            }

            try {
                val pckgInfo = packageManager.getPackageInfo(app.packageName,
                        PackageManager.GET_SIGNING_CERTIFICATES or PackageManager.GET_PERMISSIONS)
                // Apps signed with the platform certificate are left out
                val appCert = androidCert?.run {
                    pckgInfo.signingInfo.let {
                        return@run it.apkContentsSigners[0] == androidCert
                    }
                } ?: false

                val requestedPermissions = pckgInfo.requestedPermissions

                if(!appCert && (requestedPermissions != null) && requestedPermissions.contains(Manifest.permission.CAMERA) &&
                        requestedPermissions.contains(Manifest.permission.RECORD_AUDIO)) {
                        val packageName = app.packageName
                        var appInfo : AppInfo? = dao.getAppInfoFromPackage(packageName)
                        if(appInfo == null) {
                            appInfo = AppInfo(0, packageName)
                        }
                        // The label is refreshed on every load but not written to the database
                        // here.
                        appInfo.labelName = app.loadLabel(packageManager).toString()
                        val icon = app.loadIcon(packageManager)
                        arrayOfAppInfoData.add(SettingsAppInfoData(appInfo, icon))
                }
            } catch(e : PackageManager.NameNotFoundException) {
                e.printStackTrace()
            }
        }

        return arrayOfAppInfoData
    }

    /**
     * An id of 0 marks an AppInfo not yet stored: it is inserted and keeps the returned row id, so
     * a later call updates it instead of inserting again. Afterwards each alias gets the same
     * phoneMode and is inserted when missing.
     */
    fun updateApp(ctx: Context, app: AppInfo) {
        val dao = SettingsDatabase.get(ctx).appInfoDao()
        if(Util.DEBUG) Log.d(TAG, "Update for ${app.packageName} with id: ${app.id} and mode: ${app.phoneMode}")
        if(app.id == 0L) {
            app.id = dao.insert(app)
        } else {
            dao.update(app)
        }

        val aliases  = getAliasApps(ctx, app.packageName)
        if(Util.DEBUG) Log.d(TAG, "Aliases for ${app.packageName}: $aliases")
        aliases?.let {
            it.iterator().forEachRemaining { alias ->
                val aliasApp = dao.getAppInfoFromPackage(alias)
                if(aliasApp == null) {
                    dao.insert(AppInfo(0, alias).also{
                        it.phoneMode = app.phoneMode
                    })
                } else {
                    aliasApp.phoneMode = app.phoneMode
                    dao.update(aliasApp)
                }
            }
        }
    }
}
