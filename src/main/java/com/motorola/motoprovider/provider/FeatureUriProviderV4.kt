package com.motorola.motoprovider.provider

import com.motorola.motoprovider.model.UriData

/**
 * The v4 features uris: all features, and one per feature (named by its _ID). All share one code,
 * and FeatureLoader tells them apart.
 */
class FeatureUriProviderV4 {
    val uriData = UriData(FeatureUriProvider.AUTHORITY, "v4/features", 4)
    val uriDataVcEffects = UriData(FeatureUriProvider.AUTHORITY, "v4/features/video_call_effects", 4)
    val uriDataCliLivePreview = UriData(FeatureUriProvider.AUTHORITY, "v4/features/cli_live_preview", 4)
}
