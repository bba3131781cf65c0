// Stand-in for androidx.navigation (runtime-ktx): only what this app calls.
package androidx.navigation

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import androidx.navigation.fragment.NavHostView

/** The NavController of the NavHostFragment whose view holds this view (or is its only child). */
fun View.findNavController(): NavController {
    var view: View? = this
    while (view != null) {
        if (view is NavHostView) return view.navController
        view = view.parent as? View
    }
    (this as? ViewGroup)?.getChildAt(0)?.let { if (it is NavHostView) return it.navController }
    throw IllegalStateException("View $this does not have a NavController set")
}

fun Activity.findNavController(viewId: Int): NavController = requireViewById<View>(viewId).findNavController()
