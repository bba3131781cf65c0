/*
 * Settings screen with one on/off switch that controls either phone mode or the cli dual view,
 * depending on the "cli_live_preview" flag, plus buttons for app management and a tutorial. The
 * flag is read in onCreateView from the arguments or the saved state, saved again in
 * onSaveInstanceState, and passed in the bundle of every navigation. onViewCreated loads the
 * stored value into the switches and sets up views by SDK level and device checks. onCheckChanged
 * repeats the same enabling logic when the user flips the switch, so the two must be kept in step.
 */
package com.motorola.motcameradesktop.vceffectsettings

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.text.method.ScrollingMovementMethod
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.navigation.findNavController
import com.motorola.motcameradesktop.CameraStatus
import com.motorola.motcameradesktop.ModuleControl
import com.motorola.motcameradesktop.ModuleService
import com.motorola.motcameradesktop.R
import com.motorola.motcameradesktop.Util
import com.motorola.motcameradesktop.databinding.SettingsOverviewBinding

class SettingsOverviewFragment : Fragment() {
    companion object {
        private val TAG: String? = SettingsOverviewFragment::class.simpleName
    }

    private var _binding: SettingsOverviewBinding? = null
    /**
     * Chooses which stored setting the switch reads and writes; false means phone mode.
     */
    private var isCliLivePreview = false

    /**
     * Valid only between onCreateView and onDestroyView; reading it outside that window throws a
     * NullPointerException.
     */
    private val vb get() = _binding!!

    /**
     * One listener is shared by both switch variants, and its button-state rules duplicate those
     * in onViewCreated.
     */
    private val onCheckChanged = CompoundButton.OnCheckedChangeListener { button, isChecked ->
        vb.viewEnableToggle.isSelected = isChecked
        vb.textViewPhoneMode.isSelected = isChecked

        // In cli mode only the dual view flag is written. Otherwise phone mode is written, and on
        // SensiUI with a cli display the dual view follows the same value.
        if (isCliLivePreview) {
            Util.setCliDualViewEnabled(button.context, isChecked)
        } else {
            Util.setPhoneModeEnabled(button.context, isChecked)
            if (Util.isSensiUI() && Util.isCliDisplayAvailable(button.context)) {
                Util.setCliDualViewEnabled(button.context, isChecked)
            }
            // Turning the feature off while any camera is still open also sends the close command
            // to the service.
            if (!isChecked && !CameraStatus.allCamerasClosed()) {
                closeWithIntent(button.context)
            }
        }
        // Below API 33 the management button and the on/off label follow the switch; on 33 and
        // above the label is left as set in onViewCreated.
        if (Build.VERSION.SDK_INT < 33) {
            vb.buttonAppManagement.isEnabled = isChecked
            vb.textViewPhoneMode.setText(
                if (isChecked) R.string.settings_app_feature_on else R.string.settings_app_feature_off
            )
        }
        // On PRC devices both buttons are disabled while the feature is off, and they scroll as a
        // marquee only while it is on.
        if (Util.isPRCDevice()) {
            vb.buttonAppManagement.isEnabled = isChecked
            vb.buttonAppManagement.ellipsize = if (isChecked) TextUtils.TruncateAt.MARQUEE else null
            vb.buttonTutorial.isEnabled = isChecked
            vb.buttonTutorial.ellipsize = if (isChecked) TextUtils.TruncateAt.MARQUEE else null
        }
    }

    override fun onCreateView(
            inflater: LayoutInflater, container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View {
        _binding = SettingsOverviewBinding.inflate(inflater, container, false)
        // Non-null arguments win even when the key is missing, because getBoolean then returns
        // false; saved state is read only when there are no arguments.
        isCliLivePreview = arguments?.getBoolean("cli_live_preview") ?: savedInstanceState?.getBoolean("cli_live_preview") ?: false

        return vb.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops the binding so the view hierarchy can be released with the view lifecycle.
        _binding = null
    }

    override fun onPause() {
        // Runs on every pause, so a change made on this screen is pushed before the user leaves
        // it.
        ModuleControl.phoneAllowlistUpdate(requireContext())
        super.onPause()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        Log.d(TAG, "saving instance state with isCliLivePreview $isCliLivePreview")
        outState.putBoolean("cli_live_preview", isCliLivePreview)
        super.onSaveInstanceState(outState)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Tapping the toggle area flips whichever phone-mode switch the layout provides
        vb.viewEnableToggle.setOnClickListener {
            // The layout may contain either switch, so both are safe-called; each one present is
            // toggled and fires onCheckChanged.
            vb.switchPhoneMode?.toggle()
            vb.switchPhoneModeV5?.toggle()
        }

        // A tutorial result of 2 or more opens the features management screen; for example, 1 or a
        // missing extra (read as -1) stays here.
        val launcher =
            registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
                if (result.resultCode == Activity.RESULT_OK) {
                    val data = result.data
                    if (data != null && data.hasExtra("tutorialResult") && data.getIntExtra(
                            "tutorialResult",
                            -1
                        ) > 1
                    ) {
                        val bundle = Bundle().apply {
                            putBoolean("cli_live_preview", isCliLivePreview)
                        }
                        view.findNavController().navigate(
                            R.id.action_settings_overview_screen_to_settings_features_mgmt_screen,
                            bundle
                        )
                    }
                }
            }
        val enabled = if (isCliLivePreview) {
            Util.isCliDualViewEnabled(requireContext())
        } else {
            Util.isPhoneModeEnabled(requireContext())
        }
        // The listener is detached while the stored value is applied, so restoring state does not
        // write settings back or send a close command.
        vb.switchPhoneMode?.setOnCheckedChangeListener(null)
        vb.switchPhoneMode?.isChecked = enabled
        vb.switchPhoneMode?.setOnCheckedChangeListener(onCheckChanged)
        vb.switchPhoneModeV5?.setOnCheckedChangeListener(null)
        vb.switchPhoneModeV5?.isChecked = enabled
        vb.switchPhoneModeV5?.setOnCheckedChangeListener(onCheckChanged)
        vb.viewEnableToggle.isSelected = enabled
        if (isCliLivePreview) {
            vb.titleText.text = getString(R.string.cli_preview_name)
            vb.infoText.text = getString(R.string.settings_app_feature_desc_live_preview)
            vb.textViewPhoneMode.text = getString(R.string.settings_app_feature_live_preview)
            // INVISIBLE keeps the button's space in the layout, whereas the background swap below
            // uses GONE.
            vb.buttonTutorial.visibility = View.INVISIBLE
            vb.imageBackgroundForVC?.visibility = View.GONE
            vb.imageBackgroundForLP?.visibility = View.VISIBLE
        }

        // Below API 33 this matches the listener. Otherwise the window background is v5_cli for
        // SensiUI with a cli display, v5 for SensiUI without one, and the gradient in all other
        // cases.
        if (Build.VERSION.SDK_INT < 33) {
            vb.buttonAppManagement.isEnabled = enabled
            vb.textViewPhoneMode.setText(
                if (enabled) R.string.settings_app_feature_on else R.string.settings_app_feature_off
            )
        } else {
            val backgroundDrawable = ContextCompat.getDrawable(
                view.context, if (Util.isSensiUI()) {
                    if (Util.isCliDisplayAvailable(requireContext())) {
                        R.drawable.settings_overview_background_v5_cli
                    } else {
                        R.drawable.settings_overview_background_v5
                    } } else {
                    R.drawable.settings_overview_gradient_background
                }
            )

            requireActivity().window.setBackgroundDrawable(backgroundDrawable)
            vb.buttonAppManagement.isSelected = true
            vb.buttonTutorial.isSelected = true
        }

        // The same PRC rule as in the listener, applied to the initial value.
        if (Util.isPRCDevice()) {
            vb.buttonAppManagement.isEnabled = enabled
            vb.buttonAppManagement.ellipsize = if (enabled) TextUtils.TruncateAt.MARQUEE else null
            vb.buttonTutorial.isEnabled = enabled
            vb.buttonTutorial.ellipsize = if (enabled) TextUtils.TruncateAt.MARQUEE else null
        }
        vb.buttonAppManagement.setOnClickListener { clicked ->
            navigateToManagement(clicked)
        }
        vb.buttonTutorial.setOnClickListener { _ ->
            launchTutorial(launcher)
        }
        vb.infoText.movementMethod = ScrollingMovementMethod()
    }

    /**
     * SensiUI goes to the features management screen and all other builds go to app management;
     * the mode flag is carried in both cases.
     */
    private fun navigateToManagement(view: View) {
        val bundle = Bundle().apply {
            putBoolean("cli_live_preview", isCliLivePreview)
        }

        view.findNavController().navigate(
            if (Util.isSensiUI()) {
                R.id.action_settings_overview_screen_to_settings_features_mgmt_screen
            } else {
                R.id.action_settings_overview_screen_to_settings_app_mgmt_screen
            }, bundle
        )
    }

    /**
     * The tutorial activity is resolved by action within this app's own package, and its result
     * comes back through the launcher registered in onViewCreated.
     */
    private fun launchTutorial(launcher: ActivityResultLauncher<Intent>) {
        val intent = Intent()
        intent.setAction("com.motorola.motcameradesktop.motoapp.action.START_TUTORIAL")
        intent.setPackage(requireContext().packageName)
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION)
        // NEW_TASK is added only when the device is not running SensiUI.
        if (!Util.isSensiUI()) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_MULTIPLE_TASK)
        launcher.launch(intent)
    }

    /**
     * Sends command 1 to ModuleService; startForegroundService needs API 26 or higher.
     */
    private fun closeWithIntent(context: Context) {
        val intent = Intent(context, ModuleService::class.java).apply {
            putExtra("command", 1)
        }
        context.startForegroundService(intent)
    }
}
