/*
 * Exposes read-only video effects data through a content provider. onCreate fills uriMatcher from
 * UriDataLoader's entries. query then sends each matched code to the family, feature or hero
 * loader, in a base, V4 or V5 form. query answers only when three checks all pass: a system
 * property is "1", the device runs Android S or later, and Util allows phone mode. If any check
 * fails, query returns an empty cursor. update is the only write: it turns phone mode on or off
 * and refreshes the allowlist. delete, insert and getType only log and return nothing.
 */
package com.motorola.motoprovider

import android.content.ContentProvider
import android.content.ContentValues
import android.content.UriMatcher
import android.database.Cursor
import android.database.MatrixCursor
import android.net.Uri
import android.os.Build
import android.util.Log
import com.motorola.motcameradesktop.ModuleControl
import android.os.SystemProperties
import com.motorola.motcameradesktop.Util
import com.motorola.motoprovider.loader.FamilyLoader
import com.motorola.motoprovider.loader.FeatureLoader
import com.motorola.motoprovider.loader.HeroLoader
import com.motorola.motoprovider.loader.UriDataLoader

class VideoEffectsProvider : ContentProvider() {

    companion object {
        private const val TAG = "VideoEffectsProvider"

        // Codes registered with the uri matcher
        private const val FAMILIES_MATCH = 1
        /**
         * These values must equal the codes that UriDataLoader registers, or query falls through
         * to its NO MATCH branch.
         */
        private const val FEATURES_MATCH = 2
        private const val FAMILIES_MATCH_V4 = 3
        private const val FEATURES_MATCH_V4 = 4
        private const val HERO_MATCH_V4 = 5
        private const val FAMILIES_MATCH_V5 = 6
        private const val FEATURES_MATCH_V5 = 7
        private const val HERO_MATCH_V5 = 8
    }

    /**
     * The loaders are created with the provider and are reused for every query.
     */
    private val uriDataLoader = UriDataLoader()
    private val featureLoader = FeatureLoader()
    private val familyLoader = FamilyLoader()
    private val heroLoader = HeroLoader()

    /**
     * A URI with no registered pattern matches as NO_MATCH (-1). update relies on this with its
     * match < 0 check.
     */
    private val uriMatcher = UriMatcher(UriMatcher.NO_MATCH)

    /**
     * Reports 0 rows deleted.
     */
    override fun delete(uri: Uri, selection: String?, selectionArgs: Array<out String>?): Int {
        Log.w(TAG, "Wrong call on delete, ignoring")
        return 0
    }

    override fun getType(uri: Uri): String? {
        Log.w(TAG, "Wrong call on getType, ignoring")
        return null
    }

    override fun insert(uri: Uri, values: ContentValues?): Uri? {
        Log.w(TAG, "Wrong call on insert, ignoring")
        return null
    }

    override fun onCreate(): Boolean {
        Log.d(TAG, "onCreate")
        // Each entry adds an authority, a path pattern and the code that uriMatcher.match later
        // returns for it.
        uriDataLoader.getUriData().forEach {
            uriMatcher.addURI(it.uri, it.path, it.code)
        }
        return true
    }

    override fun query(uri: Uri, projection: Array<out String>?, selection: String?, selectionArgs: Array<out String>?, sortOrder: String?): Cursor? {
        Log.d(TAG, "query - uri = $uri")
        // The property defaults to "0" when unset, and only the exact string "1" passes. For
        // example, "true" fails.
        if (SystemProperties.get("ro.product.motcameradesktop", "0").equals("1")) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                // requireContext throws IllegalStateException if the provider has no context.
                if (Util.isPhoneModeAllowed(requireContext())) {
                    when (uriMatcher.match(uri)) {
                        FAMILIES_MATCH -> {
                            if (Util.DEBUG) Log.d(TAG, "query - match = FAMILIES")
                            return familyLoader.getFamily()
                        }
                        FEATURES_MATCH -> {
                            if (Util.DEBUG) Log.d(TAG, "query - match = FEATURES")
                            return featureLoader.getFeature(requireContext())
                        }
                        FAMILIES_MATCH_V4 -> {
                            if (Util.DEBUG) Log.d(TAG, "query - match = FAMILIES_V4")
                            return familyLoader.getFamilyV4()
                        }
                        FEATURES_MATCH_V4 -> {
                            if (Util.DEBUG) Log.d(TAG, "query - match = FEATURES_V4")
                            // The V4 and V5 feature loaders also receive the URI. The other
                            // loaders do not.
                            return featureLoader.getFeatureV4(requireContext(), uri)
                        }
                        HERO_MATCH_V4 -> {
                            if (Util.DEBUG) Log.d(TAG, "query - match = HERO_V4")
                            return heroLoader.getHeroV4()
                        }
                        FAMILIES_MATCH_V5 -> {
                            if (Util.DEBUG) Log.d(TAG, "query - match = FAMILIES_V5")
                            return familyLoader.getFamilyV5()
                        }
                        FEATURES_MATCH_V5 -> {
                            if (Util.DEBUG) Log.d(TAG, "query - match = FEATURES_V5")
                            return featureLoader.getFeatureV5(requireContext(), uri)
                        }
                        HERO_MATCH_V5 -> {
                            if (Util.DEBUG) Log.d(TAG, "query - match = HERO_V5")
                            return heroLoader.getHeroV5()
                        }
                        else -> {
                            // Leaves the when block and reaches the final return null.
                            Log.w(TAG, "query - match = NO MATCH")
                        }
                    }
                } else {
                    // A cursor with no columns and no rows means the feature is unavailable. This
                    // differs from the null returned for an unmatched URI.
                    return MatrixCursor(emptyArray<String>())
                }
            } else {
                return MatrixCursor(emptyArray<String>())
            }
        } else {
            return MatrixCursor(emptyArray<String>())
        }
        // Reached only for an unmatched URI after all three checks pass.
        return null
    }

    /**
     * Returns 1 when the phone mode setting was applied, otherwise 0. Unlike query, this method
     * does not check the system property or the SDK level.
     */
    override fun update(uri: Uri, values: ContentValues?, selection: String?, selectionArgs: Array<out String>?): Int {
        Log.d(TAG, "update - uri = $uri")
        try {
            val match = uriMatcher.match(uri)
            // Any registered URI is accepted. The match code is only logged.
            if (match < 0) {
                Log.d(TAG, "Could not match uri $uri")
                return 0
            }

            if (values != null) {
                // A value that is not a Boolean gives null and changes nothing. For example,
                // put("ENABLED", 1) returns 0, while put("ENABLED", true) enables phone mode and
                // returns 1.
                val status = values.get("ENABLED") as? Boolean
                if (Util.DEBUG) Log.d(TAG, "Match uri $uri, with id: $match and status $status")

                if (status != null) {
                    Util.setPhoneModeEnabled(requireContext(), status)
                    // Runs after the new setting has been stored.
                    ModuleControl.phoneAllowlistUpdate(requireContext())
                    return 1
                }
            }
            return 0
        } catch (t: Throwable) {
            Log.e(TAG, "Error handling query", t)
            return 0
        }
    }
}
