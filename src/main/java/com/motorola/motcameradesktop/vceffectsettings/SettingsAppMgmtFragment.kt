/*
 * Shows the installed apps as a searchable, alphabetically sorted list and saves per-app changes
 * when the screen pauses. One single-thread executor runs loading, filtering and saving in the
 * order they are submitted, so a filter or save queued after the load sees the loaded list. The
 * list is built in onViewCreated, filtered on each query change and written back in onPause. An
 * optional package name from the arguments picks a row to highlight and scroll to once the list is
 * shown.
 */
package com.motorola.motcameradesktop.vceffectsettings

import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.SearchView
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import com.motorola.motcameradesktop.ModuleControl
import com.motorola.motcameradesktop.R
import com.motorola.motcameradesktop.Util
import com.motorola.motcameradesktop.databinding.SettingsAppManagementBinding
import java.util.Locale
import java.util.concurrent.Executors

class SettingsAppMgmtFragment : Fragment() {
    private var _binding: SettingsAppManagementBinding? = null
    private lateinit var adapter: SettingsAppInfoAdapter
    private val vb get() = _binding!!
    /**
     * With a single thread, tasks run one at a time in submit order, and appList is written and
     * read only inside tasks on it.
     */
    private val executor = Executors.newSingleThreadExecutor()
    private var packageName = ""
    private var isCliLivePreview = false
    private var appList = mutableListOf<SettingsAppInfoData>()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = SettingsAppManagementBinding.inflate(inflater, container, false)

        packageName = arguments?.getString("package_name") ?: ""
        // Bundle.getBoolean gives false for a missing key, so the saved state is consulted only
        // when there are no arguments at all.
        isCliLivePreview = arguments?.getBoolean("cli_live_preview") ?: savedInstanceState?.getBoolean("cli_live_preview") ?: false

        adapter = SettingsAppInfoAdapter(isCliLivePreview, requireContext())

        setUpSearchView()

        return vb.root
    }

    private fun setUpSearchView() {
        vb.searchView?.let {
            it.queryHint = requireContext().getString(R.string.settings_search_view_hint)
            it.setIconifiedByDefault(true)
            // The view is expanded at once even though it is iconified by default, and focus is
            // dropped so the field starts unfocused.
            it.isIconified = false
            it.clearFocus()
            it.setOnQueryTextListener(object : SearchView.OnQueryTextListener {
                override fun onQueryTextChange(newText: String?): Boolean {
                    filterList(newText)
                    return true
                }

                override fun onQueryTextSubmit(query: String?): Boolean {
                    // Returning false leaves submit to SearchView's default handling, since
                    // filtering already happens on each text change.
                    return false
                }
            })
            it.setOnQueryTextFocusChangeListener { _, hasFocus ->
                if (!hasFocus) {
                    // Leaving the field empties the query without submitting it.
                    vb.searchView?.setQuery("", false)
                    vb.searchView?.clearFocus()
                }
            }
            it.setOnCloseListener {
                vb.searchView?.clearFocus()
                // Returning true overrides SearchView's default close, which would clear the text
                // and collapse the view.
                true
            }
        }
    }

    private fun filterList(query: String?) {
        // A null query does nothing, while an empty one matches every label and so restores the
        // full list.
        query?.let {
            // Routed through the executor so the match runs on the loaded list and the result is
            // submitted after any pending full-list load.
            executor.submit {
                val filteredList = mutableListOf<SettingsAppInfoData>()

                for (data in appList) {
                    val searchValue = data.appInfo.labelName.lowercase(Locale.ROOT)
                    val queryValue = query.lowercase(Locale.ROOT)
                    // The match is a case-insensitive substring test, so the query "cam" keeps
                    // both "Camera" and "MotCam".
                    if (searchValue.contains(queryValue)) {
                        filteredList.add(data)
                    }
                }
                submitFilteredList(filteredList)
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    override fun onDestroy() {
        super.onDestroy()
        // shutdown lets queued tasks, such as the save from onPause, finish but rejects any new
        // ones.
        executor.shutdown()
    }

    override fun onPause() {
        super.onPause()
        // Read on the executor: it saves the full app list, whatever filter is shown.
        // With no attached context, nothing is saved.
        context?.let { executor.submit { saveUpdatedApps(appList, it) } }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putBoolean("cli_live_preview", isCliLivePreview)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        if (isCliLivePreview) vb.textAppMgmt.text = getString(R.string.settings_app_management_live_preview_desc)
        // An empty list is submitted before the adapter is attached, so the view starts empty
        // until the load task submits the apps.
        adapter.submitList(listOf())
        vb.appList.adapter = adapter
        // On Android 13 (API 33) and later the window background is replaced: a drawable when
        // Util.isSensiUI() is true, a theme-resolved color otherwise.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            val colorDrawable: Drawable? = if (Util.isSensiUI()) {
                ContextCompat.getDrawable(requireContext(), R.drawable.settings_live_preview_background)
            } else {
                ColorDrawable(requireActivity().resources.getColor(R.color.app_management_background, activity?.theme))
            }
            requireActivity().window.setBackgroundDrawable(colorDrawable)
        }
        createAppList(requireContext())
    }

    private fun createAppList(context: Context) {
        executor.submit {
            appList = SettingsAppListUtil.getListOfApps(context)
            appList.apply {
                // Because appList is sorted by label here, search results taken from it keep
                // alphabetical order too.
                if (size > 1) sortBy { it.appInfo.labelName }
            }
            var selectedPosition = -1
            if (packageName.isNotEmpty()) {
                // If several entries share the package, the last one wins; no match leaves -1.
                for ((position, data) in appList.withIndex()) {
                    if (data.appInfo.packageName == packageName) {
                        selectedPosition = position
                    }
                }
            }
            // The callback runs after the diff is committed, so the target row exists when
            // scrolling. For example, sorted labels A, B and C with B's package give position 1.
            adapter.submitList(appList) { scrollToHighlighted(selectedPosition) }
        }
    }

    private fun scrollToHighlighted(position: Int) {
        if (position != -1) {
            adapter.setHighlightPosition(position)
            // _binding is read null-safely because the commit callback may arrive after
            // onDestroyView.
            _binding?.appList?.scrollToPosition(position)
        }
    }

    private fun submitFilteredList(filteredAppList: List<SettingsAppInfoData>) {
        // An empty result is ignored, so when nothing matches, the previous list stays on screen.
        if (filteredAppList.isNotEmpty()) adapter.submitList(filteredAppList)
    }

    companion object {
        val TAG = SettingsAppMgmtFragment::class.simpleName
        private fun saveUpdatedApps(list: List<SettingsAppInfoData>, context: Context) {
            for (data in list) {
                // Only entries flagged updated are written, and the allowlist update below is
                // called even when none were.
                if (data.updated) SettingsAppListUtil.updateApp(context, data.appInfo)
            }
            ModuleControl.phoneAllowlistUpdate(context)
        }
    }
}
