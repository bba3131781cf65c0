/*
 * Builds a one-row, in-memory cursor describing a hero entry for the feature id
 * video_call_effects. The row holds header, body and call-to-action text as resource ids, a
 * background drawable, and the launch action and package. getHeroCursor supplies the eleven-column
 * schema. Both public methods add one row to a fresh cursor on each call, with no shared state.
 */
package com.motorola.motoprovider.loader

import android.database.MatrixCursor
import com.motorola.motcameradesktop.R

class HeroLoader {

    private fun getHeroCursor(): MatrixCursor {
        return MatrixCursor(arrayOf(
            "HERO_ID",
            "HERO_PRIORITY",
            "HERO_VERSION",
            "HERO_HEADER_TEXT",
            "HERO_SUPPORT_TEXT",
            "HERO_CTA_TEXT",
            "HERO_BACKGROUND",
            "HERO_ACTION",
            "HERO_ACTION_PACKAGE",
            "HERO_IS_ENABLED",
            "DISPLAY_TYPE"
        ))
    }

    /**
     * HERO_ID and HERO_ACTION hold the same id and action string as the effects row in
     * FeatureLoader, so editing one without the other makes them disagree.
     */
    fun getHeroV4(): MatrixCursor {
        return getHeroCursor().apply {
            newRow()
                .add("HERO_ID", "video_call_effects")
                .add("HERO_PRIORITY", 11)
                .add("HERO_VERSION", 1)
                .add("HERO_HEADER_TEXT", R.string.moto_hero_header_text_v4)
                .add("HERO_SUPPORT_TEXT", R.string.moto_hero_body_v4)
                .add("HERO_CTA_TEXT", R.string.moto_feature_CTA_v4)
                .add("HERO_BACKGROUND", R.drawable.ic_hero_videocall_effects_v4_foreground)
                .add("HERO_ACTION", "com.motorola.video.effects.START")
                .add("HERO_ACTION_PACKAGE", "com.motorola.motcameradesktop")
                .add("HERO_IS_ENABLED", 1)
                .add("DISPLAY_TYPE", 3)
        }
    }

    /**
     * Fills every column with the same values as getHeroV4, so both methods return identical
     * content.
     */
    fun getHeroV5(): MatrixCursor {
        return getHeroCursor().apply {
            newRow()
                .add("HERO_ID", "video_call_effects")
                .add("HERO_PRIORITY", 11)
                .add("HERO_VERSION", 1)
                .add("HERO_HEADER_TEXT", R.string.moto_hero_header_text_v4)
                .add("HERO_SUPPORT_TEXT", R.string.moto_hero_body_v4)
                .add("HERO_CTA_TEXT", R.string.moto_feature_CTA_v4)
                .add("HERO_BACKGROUND", R.drawable.ic_hero_videocall_effects_v4_foreground)
                .add("HERO_ACTION", "com.motorola.video.effects.START")
                .add("HERO_ACTION_PACKAGE", "com.motorola.motcameradesktop")
                .add("HERO_IS_ENABLED", 1)
                .add("DISPLAY_TYPE", 3)
        }
    }

    private companion object
}
