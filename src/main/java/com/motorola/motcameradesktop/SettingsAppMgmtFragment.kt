/*
 * Shows the installed apps as a sorted list and saves the user's per-app changes. After the view
 * is created, createAppList reads and sorts the apps on a background thread. It then hands them to
 * the adapter, highlighting and scrolling to the app named by the "package_name" argument if there
 * is one. onPause takes the adapter's current list and, on the same thread, writes back each entry
 * marked updated, then refreshes the phone allowlist. Both jobs share one single-thread executor,
 * so a save never overlaps a load.
 */
package com.motorola.motcameradesktop

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import com.motorola.motcameradesktop.databinding.SettingsAppManagementBinding
import com.motorola.motcameradesktop.vceffectsettings.SettingsAppInfoAdapter
import java.util.concurrent.Executors

class SettingsAppMgmtFragment : Fragment() {
    companion object {
        val TAG = SettingsAppMgmtFragment::class.simpleName;
    }

    /**
     * One worker thread, so list loading and saving run one at a time in submission order.
     */
    private val executor = Executors.newSingleThreadExecutor()
    private var _binding: SettingsAppManagementBinding? = null
    /**
     * Valid only between onCreateView and onDestroyView; it throws while _binding is null.
     */
    private val vb get() = _binding!!;
    private val adapter: SettingsAppInfoAdapter = SettingsAppInfoAdapter()

    /**
     * Empty means no app is highlighted.
     */
    private var packageName :String = ""  // used when loading to highlight an app

    private fun createAppList(ctx: Context) {

        // Read the list of apps
        executor.submit {
            val listOfApps = SettingsAppListUtil.getListOfApps(ctx)

            // Sort the list
            val listSize = listOfApps.size
            if (listSize > 1) {
                // Sort it
                listOfApps.sortWith(Comparator { l, r -> compareValues(l.appInfo.labelName, r.appInfo.labelName) })
            }

            // Do we need to highlight one app
            var highlightPos: Int = -1
            if (packageName.length > 0) {
                // If several entries share the package, the last index wins; e.g. sorted labels A,
                // B, C with B matching gives position 1.
                listOfApps.forEachIndexed { i, app ->
                    if (app.appInfo.packageName == this.packageName) {
                        highlightPos = i;
                    }
                }
            }

            // And make it the adapter list
            adapter.submitList(listOfApps, {
                if (highlightPos!=-1) {
                    adapter.setHighlightPosition(highlightPos)
                    // Scroll to position
                    _binding?.appList?.scrollToPosition(highlightPos)
                }
            })
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = SettingsAppManagementBinding.inflate(inflater, container, false)


        // Read here, before onViewCreated calls createAppList, which depends on it.
        packageName =  arguments?.getString("package_name") ?: ""


        return vb.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    override fun onDestroy() {
        super.onDestroy()
        // shutdown lets already queued saves finish but accepts no new tasks.
        executor.shutdown()
    }

    override fun onPause() {
        super.onPause()
        // update packages last
        val newPackages = adapter.currentList
        // update apps on list
        context?.let { ctx ->
            executor.submit {
                newPackages.filter { pkg ->
                    pkg.updated
                }.forEach { pkg ->
                    SettingsAppListUtil.updateApp(ctx, pkg.appInfo)
                }

                ModuleControl.phoneAllowlistUpdate(ctx)
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Set the adapter
        adapter.submitList(listOf())// Preload list (to not block)
        vb.appList.adapter = adapter

        (activity as AppCompatActivity?)?.supportActionBar?.setTitle(getString(R.string.settings_app_mgmt))

        // And load the apps/refresh
        val ctx = requireContext()
        createAppList(ctx)
    }
}
