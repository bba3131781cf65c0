// Stand-in for androidx.navigation (navigation-fragment): only what this app calls.
package androidx.navigation.fragment

import android.content.Context
import android.os.Bundle
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.fragment.app.Fragment
import androidx.navigation.NavController

/**
 * Hosts a NavController; its view holds the destination fragments. app:navGraph in the layout
 * (found by name) is set as the graph when the fragment is created; code may set another.
 */
open class NavHostFragment : Fragment() {
    private var graphResId = 0
    private var controller: NavController? = null

    val navController: NavController
        get() = controller ?: NavController(this).also { controller = it }

    override fun onInflate(context: Context, attrs: AttributeSet, savedInstanceState: Bundle?) {
        super.onInflate(context, attrs, savedInstanceState)
        for (i in 0 until attrs.attributeCount) {
            if (attrs.getAttributeName(i) == "navGraph") graphResId = attrs.getAttributeResourceValue(i, 0)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (graphResId != 0) navController.setGraph(graphResId)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        NavHostView(inflater.context, navController).also { it.id = id }
}

/** The NavHostFragment's view, through which views find their NavController. */
internal class NavHostView(context: Context, val navController: NavController) : FrameLayout(context)
