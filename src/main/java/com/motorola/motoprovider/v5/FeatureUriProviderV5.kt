/*
 * Declares the v5 features uris under the shared authority. All three use code 7, so a match by
 * code alone does not tell which feature was asked for.
 */
package com.motorola.motoprovider.v5

import com.motorola.motoprovider.model.UriData
import com.motorola.motoprovider.provider.FeatureUriProvider

/**
 * The v5 features uris, as in FeatureUriProviderV4.
 */
class FeatureUriProviderV5 {
    val uriData = UriData(FeatureUriProvider.AUTHORITY, "v5/features", 7)
    val uriDataVcEffects = UriData(FeatureUriProvider.AUTHORITY, "v5/features/video_call_effects", 7)
    val uriDataCliLivePreview = UriData(FeatureUriProvider.AUTHORITY, "v5/features/cli_live_preview", 7)
}
