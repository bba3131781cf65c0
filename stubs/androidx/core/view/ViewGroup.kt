// Stand-in for androidx.core (core-ktx): only what this app calls.
package androidx.core.view

import android.view.View
import android.view.ViewGroup

/** The group's children in order. */
val ViewGroup.children: Sequence<View>
    get() = (0 until childCount).asSequence().map { getChildAt(it) }
