/*
 * Shows a screen of on/off switches for camera effect features and a list of apps filtered by
 * phone mode. onCreateView reads the arguments and checks whether a CLI display is available, then
 * builds the adapter. onViewCreated wires each row to toggle its switch, routes all switches to
 * one shared listener and loads the app list on a single background thread. onResume re-reads
 * every switch from Util. Each switch change is stored through Util and, while any camera is open,
 * sent to ModuleService.
 */
package com.motorola.motcameradesktop.vceffectsettings

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.navigation.findNavController
import com.motorola.motcameradesktop.CameraStatus
import com.motorola.motcameradesktop.ModuleControl
import com.motorola.motcameradesktop.ModuleService
import com.motorola.motcameradesktop.R
import com.motorola.motcameradesktop.Util
import com.motorola.motcameradesktop.databinding.SettingsFeaturesManagementBinding
import com.motorola.motcameradesktop.db.entity.PhoneMode
import java.util.concurrent.Executors

class SettingsFeaturesMgmtFragment : Fragment() {
    private var _binding: SettingsFeaturesManagementBinding? = null
    /**
     * Valid only between onCreateView and onDestroyView; any access outside that window throws,
     * which is why the background callback in createAppList reads _binding directly instead.
     */
    private val vb get() = _binding!!

    private var isCliLivePreview = false
    private var isCliDisplayAvailable = false
    private var packageName = ""
    private lateinit var adapter: SettingsFeatureMgmtAdapter
    /**
     * One thread, so app list loads run one after another; it is shut down in onDestroy.
     */
    private val executor = Executors.newSingleThreadExecutor()

    private val onCheckChanged = CompoundButton.OnCheckedChangeListener { v, isChecked ->
        val featureName = v.resources.getResourceName(v.id)
        Log.d(TAG, "onCheckChanged: featureName=$featureName enabled=$isChecked")
        when {
            featureName.contains("blurSwitch") -> Util.setFeatureEnabled(v.context, "blur", isChecked)
            featureName.contains("sbjTrackSwitch") -> Util.setFeatureEnabled(v.context, "sbjTrack", isChecked)
            featureName.contains("bckgrndSwitch") -> Util.setFeatureEnabled(v.context, "background", isChecked)
            featureName.contains("camSelectSwitch") -> Util.setFeatureEnabled(v.context, "camSelect", isChecked)
            featureName.contains("looperSwitch") -> Util.setFeatureEnabled(v.context, "looper", isChecked)
            featureName.contains("freezeFrameSwitch") -> Util.setFeatureEnabled(v.context, "freezeFrame", isChecked)
            featureName.contains("livePreviewSwitch") -> Util.setCliDualViewEnabled(v.context, isChecked)
        }

        // Let the running service pick up the changed settings.
        if (!CameraStatus.allCamerasClosed()) {
            // Command 7 is passed as an extra; the service is started only when at least one
            // camera is open.
            val intent = Intent(context, ModuleService::class.java)
            intent.putExtra("command", 7)
            v.context.startForegroundService(intent)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = SettingsFeaturesManagementBinding.inflate(inflater, container, false)

        packageName = arguments?.getString("package_name") ?: ""

        // Bundle.getBoolean returns false for a missing key, so saved state is consulted only when
        // arguments is null, not when the key is absent.
        isCliLivePreview = arguments?.getBoolean("cli_live_preview")
            ?: savedInstanceState?.getBoolean("cli_live_preview")
                    ?: false

        // Read once per view; it decides whether the live preview row is shown, given a listener
        // and synced in onResume.
        isCliDisplayAvailable = Util.isCliDisplayAvailable(requireContext())

        // In RTL layouts the feature descriptions are aligned to the end.
        if (resources.configuration.layoutDirection == View.LAYOUT_DIRECTION_RTL) {
            vb.run {
                blurDescription.gravity = Gravity.END
                sbjTrackDescription.gravity = Gravity.END
                bckgrndDescription.gravity = Gravity.END
                camSelectDescription.gravity = Gravity.END
                looperDescription.gravity = Gravity.END
                freezeFrameDescription.gravity = Gravity.END
                livePreviewDescription.gravity = Gravity.END
            }
        }

        // Built here because onViewCreated submits lists to it; touching the lateinit adapter
        // before this throws.
        adapter = SettingsFeatureMgmtAdapter(isCliLivePreview)

        return vb.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    override fun onDestroy() {
        executor.shutdown()
        super.onDestroy()
    }

    override fun onPause() {
        // Runs on every pause, so the allowlist update also happens when navigating to the app
        // management screen.
        ModuleControl.phoneAllowlistUpdate(requireContext())
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        val context = requireContext()

        // We update the switch state here to make sure it's always synced with the stored settings.
        vb.run {
            // Listeners are attached in onViewCreated, before onResume, so any value that differs
            // fires onCheckChanged, which writes the stored value back and may notify the service.
            blurSwitch.isChecked = Util.isFeatureEnabled(context, "blur")
            sbjTrackSwitch.isChecked = Util.isFeatureEnabled(context, "sbjTrack")
            bckgrndSwitch.isChecked = Util.isFeatureEnabled(context, "background")
            camSelectSwitch.isChecked = Util.isFeatureEnabled(context, "camSelect")
            looperSwitch.isChecked = Util.isFeatureEnabled(context, "looper")
            freezeFrameSwitch.isChecked = Util.isFeatureEnabled(context, "freezeFrame")
            // Without a CLI display the live preview switch keeps its layout default and has no
            // listener.
            if (isCliDisplayAvailable) {
                livePreviewSwitch.isChecked = Util.isCliDualViewEnabled(context)
            }
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)

        // Lets a recreated fragment without arguments keep the flag (see onCreateView).
        outState.putBoolean("cli_live_preview", isCliLivePreview)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        vb.run {
            // Dualview feature is shown only when has connected external display.
            externalDisplayContainer.visibility = if (isCliDisplayAvailable) View.VISIBLE else View.GONE

            // First let's set the click listeners.
            blurContainer.setOnClickListener { vb.blurSwitch.toggle() }
            sbjTrackContainer.setOnClickListener { vb.sbjTrackSwitch.toggle() }
            bckgrndContainer.setOnClickListener { vb.bckgrndSwitch.toggle() }
            camSelectContainer.setOnClickListener { vb.camSelectSwitch.toggle() }
            looperContainer.setOnClickListener { vb.looperSwitch.toggle() }
            freezeFrameContainer.setOnClickListener { vb.freezeFrameSwitch.toggle() }
            livePreviewContainer.setOnClickListener { vb.livePreviewSwitch.toggle() }

            // Now the checked changed listeners for the switches
            blurSwitch.setOnCheckedChangeListener(onCheckChanged)
            sbjTrackSwitch.setOnCheckedChangeListener(onCheckChanged)
            bckgrndSwitch.setOnCheckedChangeListener(onCheckChanged)
            camSelectSwitch.setOnCheckedChangeListener(onCheckChanged)
            looperSwitch.setOnCheckedChangeListener(onCheckChanged)
            freezeFrameSwitch.setOnCheckedChangeListener(onCheckChanged)
            if (isCliDisplayAvailable) {
                livePreviewSwitch.setOnCheckedChangeListener(onCheckChanged)
            }

            // The list starts empty, and the real apps appear when the background load in
            // createAppList finishes.
            adapter.submitList(emptyList())
            appList.adapter = adapter

            createAppList(requireContext())

            val background = ContextCompat.getDrawable(requireContext(), R.drawable.settings_live_preview_background)
            // Changes the whole activity's window background; nothing here restores it.
            requireActivity().window.setBackgroundDrawable(background)

            manageApps.setOnClickListener { clickedView ->
                Bundle().apply {
                    putBoolean("cli_live_preview", isCliLivePreview)
                }.also {
                    // Only the live preview flag is forwarded; the highlighted package name is
                    // not.
                    clickedView.findNavController().navigate(R.id.action_settings_features_mgmt_screen_to_settings_app_mgmt_screen, it)
                }
            }
        }
    }

    private fun createAppList(context: Context) {
        executor.submit {
            // Runs on the executor thread and reads isCliLivePreview and packageName, which were
            // set on the main thread during onCreateView.
            val apps = SettingsAppListUtil.getListOfApps(context).filterTo(ArrayList()) { isAppEnabled(it) }
            apps.sortBy { it.appInfo.labelName }

            // Highlight the app that was passed in the arguments, if any.
            var appIndex = -1
            // The loop does not stop at the first match, so if the package appears at indices 2
            // and 5, index 5 is highlighted.
            if (packageName.isNotEmpty()) {
                apps.forEachIndexed { index, data ->
                    if (data.appInfo.packageName == packageName) {
                        appIndex = index
                    }
                }
            }

            // The callback runs after the list is committed, so the highlight position and scroll
            // target refer to the sorted list; _binding? covers a view destroyed during the load.
            adapter.submitList(apps) {
                if (appIndex != -1) {
                    adapter.setHighlightPosition(appIndex)
                    _binding?.appList?.scrollToPosition(appIndex)
                }
            }
        }
    }

    private fun isAppEnabled(data: SettingsAppInfoData): Boolean {
        // With isCliLivePreview true, CLI_PREVIEW_ENABLED and CLI_PREVIEW_WITH_VC_EFFECTS_ENABLED
        // apps are shown and VC_EFFECTS_ENABLED apps are hidden; with it false the first two swap.
        // Every other mode is always hidden.
        return when (data.appInfo.phoneMode) {
            PhoneMode.CLI_PREVIEW_ENABLED -> {
                isCliLivePreview
            }
            PhoneMode.VC_EFFECTS_ENABLED -> {
                !isCliLivePreview
            }
            PhoneMode.CLI_PREVIEW_WITH_VC_EFFECTS_ENABLED -> {
                // Apps with this phone mode should be always visible on the lists
                true
            }
            else -> false
        }
    }

    companion object {
        private val TAG = SettingsFeaturesMgmtFragment::class.simpleName
    }
}
