// Stand-in for androidx.navigation: only what this app calls.
package androidx.navigation

import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.navigation.fragment.NavHostFragment

/**
 * Navigates among a graph's fragment destinations inside its NavHostFragment: the shown
 * fragment is the top of a back stack; the ones under it keep their instance but not their view.
 */
class NavController internal constructor(private val host: NavHostFragment) {
    private var graph: NavGraph? = null
    private val backStack = ArrayList<Pair<Int, Fragment>>()

    val navInflater: NavInflater
        get() = NavInflater(host.requireContext())

    fun setGraph(graphResId: Int) = setGraph(navInflater.inflate(graphResId), null)

    /** Drops the back stack and opens the graph's start destination with these arguments. */
    fun setGraph(graph: NavGraph, startDestinationArgs: Bundle?) {
        while (backStack.isNotEmpty()) host.childFragmentManager.remove(backStack.removeAt(backStack.size - 1).second)
        this.graph = graph
        open(graph.startDestId, startDestinationArgs)
    }

    fun navigate(resId: Int) = navigate(resId, null)

    /** resId is an action of the current destination, a global action, or a destination. */
    fun navigate(resId: Int, args: Bundle?) {
        val graph = graph ?: throw IllegalStateException("You must call setGraph() before calling navigate()")
        val current = backStack.lastOrNull()?.let { graph.destinations[it.first] }
        open(current?.actions?.get(resId) ?: graph.actions[resId] ?: resId, args)
    }

    /** Removes the shown destination and shows the one under it; false when none is left to show. */
    fun popBackStack(): Boolean {
        if (backStack.isEmpty()) return false
        val fragments = host.childFragmentManager
        fragments.remove(backStack.removeAt(backStack.size - 1).second)
        backStack.lastOrNull()?.let { fragments.setMaxLifecycle(it.second, Lifecycle.State.RESUMED) }
        return backStack.isNotEmpty()
    }

    private fun open(destId: Int, args: Bundle?) {
        val destination = graph!!.destinations[destId]
            ?: throw IllegalArgumentException("Navigation destination $destId is unknown to this NavController")
        val fragment = host.requireContext().classLoader.loadClass(destination.className)
            .getConstructor().newInstance() as Fragment
        fragment.arguments = args
        val fragments = host.childFragmentManager
        backStack.lastOrNull()?.let { fragments.setMaxLifecycle(it.second, Lifecycle.State.CREATED) }
        backStack.add(destId to fragment)
        fragments.add(fragment, null, host.id, "nav:$destId")
    }
}
