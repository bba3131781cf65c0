// Stand-in for androidx.navigation: only what this app calls.
package androidx.navigation

import android.content.Context
import android.content.res.XmlResourceParser
import org.xmlpull.v1.XmlPullParser

/**
 * Reads res/navigation: the root <navigation android:id app:startDestination>, its
 * <fragment android:id android:name> destinations and <action android:id app:destination>
 * (inside a fragment, or global under the root). Attributes are found by name.
 */
class NavInflater internal constructor(private val context: Context) {
    fun inflate(graphResId: Int): NavGraph {
        val parser = context.resources.getXml(graphResId)
        var graph: NavGraph? = null
        var destination: NavGraph.Destination? = null
        try {
            while (true) {
                when (parser.next()) {
                    XmlPullParser.END_DOCUMENT -> break
                    XmlPullParser.END_TAG -> if (parser.name == "fragment") destination = null
                    // Only these three tags are read here: a nested <navigation> is skipped by the
                    // null check below instead of becoming a nested graph, and <include>,
                    // <argument> and <deepLink>, which the library's NavInflater inflates, are
                    // ignored.
                    XmlPullParser.START_TAG -> when (parser.name) {
                        "navigation" -> if (graph == null) {
                            graph = NavGraph(reference(parser, true, "id"))
                            graph.setStartDestination(reference(parser, false, "startDestination"))
                        }
                        "fragment" -> {
                            var className = parser.getAttributeValue(ANDROID, "name")
                            if (className.startsWith(".")) className = context.packageName + className
                            destination = NavGraph.Destination(className)
                            graph!!.destinations[reference(parser, true, "id")] = destination
                        }
                        "action" -> (destination?.actions ?: graph!!.actions)[reference(parser, true, "id")] =
                            reference(parser, false, "destination")
                    }
                }
            }
        } finally {
            parser.close()
        }
        return graph ?: throw IllegalArgumentException("No <navigation> in resource $graphResId")
    }

    private fun reference(parser: XmlResourceParser, android: Boolean, name: String): Int {
        for (i in 0 until parser.attributeCount) {
            if (parser.getAttributeName(i) == name && (parser.getAttributeNamespace(i) == ANDROID) == android) {
                return parser.getAttributeResourceValue(i, 0)
            }
        }
        return 0
    }

    private companion object {
        const val ANDROID = "http://schemas.android.com/apk/res/android"
    }
}
