/*
 * Wraps two alternative generated tutorial-screen bindings into one object with the same set of
 * views, so callers can use either layout through a single type.
 */
package com.motorola.motcameradesktop

import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.viewpager2.widget.ViewPager2

import com.motorola.motcameradesktop.databinding.TutorialActivityBinding
import com.motorola.motcameradesktop.databinding.TutorialActivityFullBinding

/**
 * Either argument may be null; each property takes its view from binding first and falls back to
 * fullBinding when that yields null, and the !! throws a NullPointerException if both do, for
 * example when both arguments are null.
 */
class TutorialActivityMerged(binding: TutorialActivityBinding?, fullBinding: TutorialActivityFullBinding?) {
    val root: ConstraintLayout = (binding?.root ?: fullBinding?.root)!!
    val tutorialPager: ViewPager2 = (binding?.tutorialPager ?: fullBinding?.tutorialPager)!!
    val textBack: TextView = (binding?.textBack ?: fullBinding?.textBack)!!
    val buttonBack: ImageButton = (binding?.buttonBack ?: fullBinding?.buttonBack)!!
    val buttonForward: ImageButton = (binding?.buttonForward ?: fullBinding?.buttonForward)!!
    val textForward: TextView = (binding?.textForward ?: fullBinding?.textForward)!!
    val tabDots: LinearLayout = (binding?.tabDots ?: fullBinding?.tabDots)!!
    val imageView: ImageView = (binding?.imageView ?: fullBinding?.imageView)!!
    val textViewDiscovery: TextView = (binding?.textViewDiscovery ?: fullBinding?.textViewDiscovery)!!
    val buttonClose: ImageButton = (binding?.buttonClose ?: fullBinding?.buttonClose)!!
}
