/*
 * Lists the uri patterns the provider answers, pairing each path under the shared authority with
 * its match code. The families and hero paths are built here. The features paths come from the
 * per-version providers, so all v4 features paths share one code, and all v5 features paths share
 * another.
 */
package com.motorola.motoprovider.loader

import com.motorola.motoprovider.model.UriData
import com.motorola.motoprovider.provider.FeatureUriProvider
import com.motorola.motoprovider.provider.FeatureUriProviderV4
import com.motorola.motoprovider.v5.FeatureUriProviderV5

/**
 * Every uri VideoEffectsProvider answers, with the match codes its companion names (1 to 8).
 */
class UriDataLoader {

    fun getUriData(): List<UriData> {
        val authority = FeatureUriProvider.AUTHORITY
        val v4 = FeatureUriProviderV4()
        val v5 = FeatureUriProviderV5()
        return listOf(
            UriData(authority, "families", 1),
            FeatureUriProvider().uriData,
            UriData(authority, "v4/families", 3),
            v4.uriData,
            v4.uriDataVcEffects,
            v4.uriDataCliLivePreview,
            UriData(authority, "v4/hero", 5),
            UriData(authority, "v5/families", 6),
            v5.uriData,
            v5.uriDataVcEffects,
            v5.uriDataCliLivePreview,
            UriData(authority, "v5/hero", 8),
        )
    }
}
