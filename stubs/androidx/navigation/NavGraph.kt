// Stand-in for androidx.navigation: only what this app calls.
package androidx.navigation

/** The destinations of a navigation resource: fragment class and actions by id. */
class NavGraph internal constructor(val id: Int) {
    internal class Destination(val className: String) {
        val actions = HashMap<Int, Int>()
    }

    internal val destinations = HashMap<Int, Destination>()
    internal val actions = HashMap<Int, Int>()
    internal var startDestId = 0

    fun setStartDestination(startDestId: Int) {
        this.startDestId = startDestId
    }
}
