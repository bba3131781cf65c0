/*
 * Builds in-memory cursors of feature rows for the family "entertainment", each row describing one
 * launchable feature with its on/off value, text, icons and launch action. getFeatureCursor
 * supplies the shared 21-column schema. getFeature always returns one row. getFeatureV4 and
 * getFeatureV5 compare the requested Uri's string form against URIs built once in the companion
 * object, and add a row only for the features that URI selects. The VALUE cell is read from Util
 * during each call, so every query reflects the current setting rather than a cached one.
 */
package com.motorola.motoprovider.loader

import android.content.Context
import android.database.MatrixCursor
import android.net.Uri
import com.motorola.motcameradesktop.R
import com.motorola.motcameradesktop.Util
import com.motorola.motoprovider.provider.FeatureUriProvider
import com.motorola.motoprovider.provider.FeatureUriProviderV4
import com.motorola.motoprovider.v5.FeatureUriProviderV5

class FeatureLoader {

    private fun getFeatureCursor(): MatrixCursor {
        return MatrixCursor(arrayOf(
            "_ID",
            "FAMILY_ID",
            "PRIORITY",
            "VERSION",
            "URI",
            "TITLE",
            "ENABLED",
            "TYPE",
            "DESCRIPTION",
            "VALUE",
            "STYLE",
            "FEATURE_ICON",
            "FEATURE_CARD_ICON",
            "ACTION_INTENT",
            "ACTION_PACKAGE",
            "ACTION_EXTRA",
            "ACTION_EXTRA_VALUE",
            "DISPLAY_TYPE",
            "SECTION_ID",
            "FEATURE_SECTION_PRIORITY",
            "FEATURE_COLOR"
        ))
    }

    /**
     * Ignores any requested Uri and always returns exactly one row, whose URI cell is VALUE_URI.
     * It is the only variant that fills FEATURE_COLOR.
     */
    fun getFeature(context: Context): MatrixCursor {
        return getFeatureCursor().apply {
            // VALUE is 1 when Util.isPhoneModeEnabled reports true for this context and 0
            // otherwise, evaluated every time the method runs.
            newRow()
                .add("_ID", "video_call_effects")
                .add("FAMILY_ID", "entertainment")
                .add("VERSION", 1)
                .add("PRIORITY", 11)
                .add("URI", VALUE_URI)
                .add("TITLE", R.string.settings_name)
                .add("ENABLED", 1)
                .add("TYPE", 1)
                .add("DESCRIPTION", R.string.moto_feature_desc)
                .add("VALUE", if (Util.isPhoneModeEnabled(context)) 1 else 0)
                .add("STYLE", 0)
                .add("FEATURE_ICON", R.drawable.ic_moto_app_video_effect_icon)
                .add("FEATURE_CARD_ICON", R.drawable.ic_tips_vc_effects)
                .add("ACTION_INTENT", "com.motorola.video.effects.START")
                .add("ACTION_PACKAGE", "com.motorola.motcameradesktop")
                .add("ACTION_EXTRA", "")
                .add("ACTION_EXTRA_VALUE", "")
                .add("DISPLAY_TYPE", 3)
                .add("SECTION_ID", "")
                .add("FEATURE_SECTION_PRIORITY", 1)
                .add("FEATURE_COLOR", R.color.feature_provider_color)
        }
    }

    fun getFeatureV4(context: Context, uri: Uri?): MatrixCursor {
        // style and featureIcon serve both rows, and featureIcon fills both icon columns of the
        // first row.
        val style = 0
        val featureIcon = R.drawable.ic_moto_app_video_effect_icon_v4

        return getFeatureCursor().apply {
            // Accepts the general URI or the effects-specific one. Either way the row's URI cell
            // is the specific VALUE_V4_URI_VC_EFFECTS, so a caller can query that feature on its
            // own with it.
            if ("$uri" == VALUE_V4_URI || "$uri" == VALUE_V4_URI_VC_EFFECTS) {
                newRow()
                    .add("_ID", "video_call_effects")
                    .add("FAMILY_ID", "entertainment")
                    .add("VERSION", 1)
                    .add("PRIORITY", 11)
                    .add("URI", VALUE_V4_URI_VC_EFFECTS)
                    .add("TITLE", R.string.settings_name)
                    .add("ENABLED", 1)
                    .add("TYPE", 1)
                    .add("DESCRIPTION", R.string.moto_feature_desc)
                    .add("VALUE", if (Util.isPhoneModeEnabled(context)) 1 else 0)
                    .add("STYLE", style)
                    .add("FEATURE_ICON", featureIcon)
                    .add("FEATURE_CARD_ICON", featureIcon)
                    .add("ACTION_INTENT", "com.motorola.video.effects.START")
                    .add("ACTION_PACKAGE", "com.motorola.motcameradesktop")
                    .add("ACTION_EXTRA", "")
                    .add("ACTION_EXTRA_VALUE", "")
                    .add("DISPLAY_TYPE", 3)
                    .add("SECTION_ID", "")
                    .add("FEATURE_SECTION_PRIORITY", 1)
            }

            // Needs both a CLI display reported by Util and a URI match; VALUE then comes from
            // isCliDualViewEnabled. Example: where isCliDisplayAvailable is false, querying
            // VALUE_V4_URI yields only the effects row, and querying VALUE_V4_URI_CLI_LIVE_PREVIEW
            // yields an empty cursor. The display check runs first, so the strings are compared
            // only when it is true.
            if (Util.isCliDisplayAvailable(context) && (("$uri" == VALUE_V4_URI) || ("$uri" == VALUE_V4_URI_CLI_LIVE_PREVIEW))) {
                newRow()
                    .add("_ID", "cli_live_preview")
                    .add("FAMILY_ID", "entertainment")
                    .add("VERSION", 1)
                    .add("PRIORITY", 12)
                    .add("URI", VALUE_V4_URI_CLI_LIVE_PREVIEW)
                    .add("TITLE", R.string.cli_preview_name)
                    .add("ENABLED", 1)
                    .add("TYPE", 1)
                    .add("DESCRIPTION", R.string.moto_feature_desc_live_preview)
                    .add("VALUE", if (Util.isCliDualViewEnabled(context)) 1 else 0)
                    .add("STYLE", style)
                    .add("FEATURE_ICON", R.drawable.ic_live_preview)
                    .add("FEATURE_CARD_ICON", R.drawable.ic_live_preview)
                    .add("ACTION_INTENT", "com.motorola.camera.cli.livepreview.START")
                    .add("ACTION_PACKAGE", "com.motorola.motcameradesktop")
                    .add("ACTION_EXTRA", "")
                    .add("ACTION_EXTRA_VALUE", "")
                    .add("DISPLAY_TYPE", 3)
                    .add("SECTION_ID", "")
                    .add("FEATURE_SECTION_PRIORITY", 1)
            }

        }
    }

    /**
     * Uses the same selection as getFeatureV4 but against the V5 URI constants. Util.isSensiUI
     * switches the effects row's title and icons and drops the live-preview row.
     */
    fun getFeatureV5(context: Context, uri: Uri?): MatrixCursor {
        val style = 0

        return getFeatureCursor().apply {
            // Read once per call, so the title, both icons and the live-preview check all use the
            // same answer.
            val isSensi = Util.isSensiUI()
            if (("$uri" == VALUE_V5_URI) || ("$uri" == VALUE_V5_URI_VC_EFFECTS)) {
                newRow()
                    .add("_ID", "video_call_effects")
                    .add("FAMILY_ID", "entertainment")
                    .add("VERSION", 1)
                    .add("PRIORITY", 11)
                    .add("URI", VALUE_V5_URI_VC_EFFECTS)
                    .add("TITLE",
                        if (isSensi) R.string.settings_name_creator_mode else R.string.settings_name)
                    .add("ENABLED", 1)
                    .add("TYPE", 1)
                    .add("DESCRIPTION", R.string.moto_feature_desc)
                    .add("VALUE",
                        if (Util.isPhoneModeEnabled(context)) 1 else 0)
                    .add("STYLE", style)
                    .add("FEATURE_ICON",
                        if (isSensi) R.drawable.ic_creator_mode else R.drawable.ic_moto_app_video_effect_icon_v4)
                    .add("FEATURE_CARD_ICON",
                        if (isSensi) R.drawable.ic_creator_mode else R.drawable.ic_moto_app_video_effect_icon_v4)
                    .add("ACTION_INTENT", "com.motorola.video.effects.START")
                    .add("ACTION_PACKAGE", "com.motorola.motcameradesktop")
                    .add("ACTION_EXTRA", "")
                    .add("ACTION_EXTRA_VALUE", "")
                    .add("DISPLAY_TYPE", 3)
                    .add("SECTION_ID", "")
                    .add("FEATURE_SECTION_PRIORITY", 1)
            }

            // Because of !isSensi, this method returns at most one row when isSensiUI is true,
            // even for VALUE_V5_URI on a device with a CLI display.
            if (Util.isCliDisplayAvailable(context) && (("$uri" == VALUE_V5_URI) || ("$uri" == VALUE_V5_URI_CLI_LIVE_PREVIEW)) && !isSensi) {
                newRow()
                    .add("_ID", "cli_live_preview")
                    .add("FAMILY_ID", "entertainment")
                    .add("VERSION", 1)
                    .add("PRIORITY", 12)
                    .add("URI", VALUE_V5_URI_CLI_LIVE_PREVIEW)
                    .add("TITLE", R.string.cli_preview_name)
                    .add("ENABLED", 1)
                    .add("TYPE", 1)
                    .add("DESCRIPTION", R.string.moto_feature_desc_live_preview)
                    .add("VALUE", if (Util.isCliDualViewEnabled(context)) 1 else 0)
                    .add("STYLE", style)
                    .add("FEATURE_ICON", R.drawable.ic_live_preview)
                    .add("FEATURE_CARD_ICON", R.drawable.ic_live_preview)
                    .add("ACTION_INTENT", "com.motorola.camera.cli.livepreview.START")
                    .add("ACTION_PACKAGE", "com.motorola.motcameradesktop")
                    .add("ACTION_EXTRA", "")
                    .add("ACTION_EXTRA_VALUE", "")
                    .add("DISPLAY_TYPE", 3)
                    .add("SECTION_ID", "")
                    .add("FEATURE_SECTION_PRIORITY", 1)
            }

        }
    }

    private companion object {
        private val VALUE_URI = FeatureUriProvider().uriData.let { "content://${it.uri}/${it.path}" }

        private val VALUE_V4_URI = FeatureUriProviderV4().uriData.let { "content://${it.uri}/${it.path}" }
        /**
         * A separate provider instance is created for each constant, and only the one uriData
         * field named on that line is read from it.
         */
        private val VALUE_V4_URI_VC_EFFECTS = FeatureUriProviderV4().uriDataVcEffects.let { "content://${it.uri}/${it.path}" }
        private val VALUE_V4_URI_CLI_LIVE_PREVIEW = FeatureUriProviderV4().uriDataCliLivePreview.let { "content://${it.uri}/${it.path}" }

        private val VALUE_V5_URI = FeatureUriProviderV5().uriData.let { "content://${it.uri}/${it.path}" }
        private val VALUE_V5_URI_VC_EFFECTS = FeatureUriProviderV5().uriDataVcEffects.let { "content://${it.uri}/${it.path}" }
        private val VALUE_V5_URI_CLI_LIVE_PREVIEW = FeatureUriProviderV5().uriDataCliLivePreview.let { "content://${it.uri}/${it.path}" }

    }
}
