/*
 * Holds a region of interest with a visibility flag and priority.
 */
package com.motorola.motcameradesktop

data class RegionDetails (
    var roiRect: SubjectCommon.RoiRect = SubjectCommon.RoiRect(),
    private var useVisibleRegion: Boolean = false,
    var usePriority: Int = 0
)
