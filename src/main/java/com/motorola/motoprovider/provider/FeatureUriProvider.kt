package com.motorola.motoprovider.provider

import com.motorola.motoprovider.model.UriData

/**
 * The features uri of the first version of VideoEffectsProvider.
 */
class FeatureUriProvider {
    val uriData = UriData(AUTHORITY, "features", 2)

    companion object {
        /** VideoEffectsProvider's authority, as the manifest declares it. */
        const val AUTHORITY = "com.motorola.motoprovider.VideoEffectsProvider"
    }
}
