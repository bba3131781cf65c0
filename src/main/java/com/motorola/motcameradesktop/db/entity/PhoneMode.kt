package com.motorola.motcameradesktop.db.entity

/**
 * Stored in AppInfo.phoneMode as its ordinal (Converters), so new modes go at the end. UNSET is 0:
 * the value MIGRATION_1_2 gives rows saved before the column existed, which the settings code
 * then replaces with the app's default mode.
 */
enum class PhoneMode {
    UNSET,
    ENABLED,
    DISABLED,
    ALL_DISABLED,
    VC_EFFECTS_ENABLED,
    CLI_PREVIEW_ENABLED,
    CLI_PREVIEW_WITH_VC_EFFECTS_ENABLED,
}
