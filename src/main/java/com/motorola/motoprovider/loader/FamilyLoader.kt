/*
 * Builds single-row, in-memory cursors that describe one feature family keyed "entertainment".
 * Each public method takes a fresh, empty cursor with the shared sixteen-column schema from
 * getFamilyCursor and fills one row. No state is kept between calls, so every call returns a new,
 * independent cursor. Text, colour and image cells hold Android resource ids as integers, not
 * resolved strings or drawables.
 */
package com.motorola.motoprovider.loader

import android.database.MatrixCursor
import com.motorola.motcameradesktop.R

class FamilyLoader {

    /**
     * Only the column names are fixed here, and the cursor starts with zero rows. Any column a
     * method does not add to stays null in its row, which is how each variant leaves fields out.
     */
    private fun getFamilyCursor(): MatrixCursor {
        return MatrixCursor(arrayOf(
            "_ID",
            "PRIORITY",
            "VERSION",
            "TITLE",
            "DESCRIPTION",
            "ENABLED",
            "FAMILY_COLOUR",
            "FAMILY_IMAGE",
            "ICON",
            "FAMILY_HEADER_TEXT",
            "FAMILY_SUPPORT_TEXT",
            "SETTINGS_SUBTITLE",
            "ACTION_INTENT",
            "VALUE_PROP_TITLE",
            "VALUE_PROP_DESC",
            "VALUE_PROP_IMAGE"
        ))
    }

    fun getFamily(): MatrixCursor {
        // apply returns the cursor itself after the row is added, so the caller gets a count of 1
        // with the position before the first row.
        return getFamilyCursor().apply {
            // FAMILY_COLOUR is never added here, so it reads as null. ACTION_INTENT holds an empty
            // string rather than null.
            newRow()
                .add("_ID", "entertainment")
                .add("PRIORITY", 5)
                .add("VERSION", 1)
                .add("TITLE", R.string.play_family_name)
                .add("DESCRIPTION", R.string.play_family_description)
                .add("ENABLED", 1)
                .add("FAMILY_IMAGE", R.drawable.ic_moto_family_image)
                .add("ICON", R.drawable.ic_logo_v3)
                .add("FAMILY_HEADER_TEXT", R.string.moto_family_header_text)
                .add("FAMILY_SUPPORT_TEXT", R.string.moto_family_support_text)
                .add("SETTINGS_SUBTITLE", R.string.play_family_description)
                .add("ACTION_INTENT", "")
                .add("VALUE_PROP_TITLE", R.string.play_value_prop_title)
                .add("VALUE_PROP_DESC", R.string.play_value_prop_description)
                .add("VALUE_PROP_IMAGE", R.drawable.ic_play_value_prop_image)
        }
    }

    /**
     * Differs from getFamily in three ways: it uses the _v4 text and image resources, it sets
     * FAMILY_COLOUR, and it leaves the three VALUE_PROP columns null.
     */
    fun getFamilyV4(): MatrixCursor {
        return getFamilyCursor().apply {
            newRow()
                .add("_ID", "entertainment")
                .add("PRIORITY", 5)
                .add("VERSION", 1)
                .add("TITLE", R.string.play_family_name_v4)
                .add("DESCRIPTION", R.string.play_family_description_v4)
                .add("ENABLED", 1)
                .add("FAMILY_IMAGE", R.drawable.ic_logo_play_family_v4)
                .add("ICON", R.drawable.ic_logo_play_v4)
                .add("FAMILY_HEADER_TEXT", R.string.moto_family_header_text_v4)
                .add("FAMILY_SUPPORT_TEXT", R.string.moto_family_support_text_v4)
                .add("SETTINGS_SUBTITLE", R.string.play_family_description_v4)
                .add("ACTION_INTENT", "")
                .add("FAMILY_COLOUR", R.color.quinary_vc_effects)
        }
    }

    /**
     * Adds the same cells with the same values as getFamilyV4, so the two cursors match in
     * content. Editing one method does not change the other.
     */
    fun getFamilyV5(): MatrixCursor {
        return getFamilyCursor().apply {
            newRow()
                .add("_ID", "entertainment")
                .add("PRIORITY", 5)
                .add("VERSION", 1)
                .add("TITLE", R.string.play_family_name_v4)
                .add("DESCRIPTION", R.string.play_family_description_v4)
                .add("ENABLED", 1)
                .add("FAMILY_IMAGE", R.drawable.ic_logo_play_family_v4)
                .add("ICON", R.drawable.ic_logo_play_v4)
                .add("FAMILY_HEADER_TEXT", R.string.moto_family_header_text_v4)
                .add("FAMILY_SUPPORT_TEXT", R.string.moto_family_support_text_v4)
                .add("SETTINGS_SUBTITLE", R.string.play_family_description_v4)
                .add("ACTION_INTENT", "")
                .add("FAMILY_COLOUR", R.color.quinary_vc_effects)
        }
    }

    private companion object
}
