/*
 * A mutable holder for a region count, a tracking flag, two RegionDetails lists and a zoom index
 * that defaults to -1.
 */
package com.motorola.motcameradesktop

data class RegionInfo (
    var maxRegions: Int = 0,
    var trackingEn: Boolean = false,
    val info: MutableList<RegionDetails> = ArrayList(),
    val lastAppInfo: MutableList<RegionDetails> = ArrayList(),
    var lastZoomLevelIndex: Int = -1,
)
