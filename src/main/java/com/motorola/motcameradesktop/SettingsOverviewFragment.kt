/*
 * Settings screen with a switch that turns phone mode on or off, plus buttons for app management
 * and a tutorial. The clickable toggle view only flips the switch. The switch's listener does the
 * real work: it saves the state through Util.setPhoneModeEnabled and updates the highlight, the
 * app management button and the on/off text to match. On start the saved state is applied with the
 * listener detached, so showing the screen does not write the setting again. Leaving the screen
 * through onPause asks ModuleControl to refresh the phone allowlist.
 */
package com.motorola.motcameradesktop

import android.content.Intent
import android.os.Bundle
import android.text.method.ScrollingMovementMethod
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.navigation.findNavController
import com.motorola.motcameradesktop.databinding.SettingsOverviewBinding

class SettingsOverviewFragment : Fragment() {
    companion object {
        private val TAG = SettingsOverviewFragment::class.simpleName;

        /**
         * Only toggles the switch; its checked-change listener then runs handleCheckChanged with
         * the new state.
         */
        private fun toggleSwitch(fragment: SettingsOverviewFragment, v: View) {
            fragment.vb.switchPhoneMode.toggle() // this will call the setOnCheckedChangeListener
        }
        private fun handleCheckChanged(fragment: SettingsOverviewFragment, button: CompoundButton, isChecked: Boolean) {
            // Toggle the different views used to illustrate the enabled state
            fragment.vb.viewEnableToggle.isSelected = isChecked
            // App management can be opened only while phone mode is on.
            fragment.vb.buttonAppManagement.isEnabled = isChecked
            val ctx = button.context

            // Actually set the enabled/disabled state
            Util.setPhoneModeEnabled(ctx, isChecked)
            fragment.vb.textViewPhoneMode.let {
                when (isChecked) {
                    true -> it.setText(R.string.settings_app_feature_on)
                    false -> it.setText(R.string.settings_app_feature_off)
                }
            }

        }
        private fun openAppManagement(v: View) {
            v.findNavController().navigate(
                R.id.action_to_app_mgmt_screen
            )
        }
        /**
         * Implicit intent with a fixed action, limited to this app's own package so it resolves
         * only to an activity in this app.
         */
        private fun startTutorial(fragment: SettingsOverviewFragment, v: View) {
            val intent = Intent().apply {
                action = "com.motorola.motcameradesktop.motoapp.action.START_TUTORIAL"
                `package` = v.context.packageName
                addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION)
            }
            fragment.startActivity(intent)
        }
    }

    private var _binding: SettingsOverviewBinding? = null
    /**
     * Kept in a field so onViewCreated can detach and re-attach the same listener instance.
     */
    private val onCheckChanged: CompoundButton.OnCheckedChangeListener = CompoundButton.OnCheckedChangeListener { button, isChecked -> handleCheckChanged(this, button, isChecked) }
    private val vb get() = _binding!!;

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = SettingsOverviewBinding.inflate(inflater, container, false)
        return vb.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    override fun onPause() {
        // Notify the system that update may have been made
        val ctx = requireContext()
        // Runs before super.onPause and uses requireContext, which needs the fragment to still be
        // attached.
        ModuleControl.phoneAllowlistUpdate(ctx)

        super.onPause()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Hook up the handlers
        vb.viewEnableToggle.setOnClickListener { v -> toggleSwitch(this, v) }

        // Set the state on startup
        val ctx = requireContext()
        val isChecked = Util.isPhoneModeEnabled(ctx)
        // Detaching first keeps the assignment of isChecked from calling handleCheckChanged and
        // writing the setting back.
        vb.switchPhoneMode.setOnCheckedChangeListener(null)
        vb.switchPhoneMode.isChecked = isChecked
        vb.switchPhoneMode.setOnCheckedChangeListener(onCheckChanged)
        // Make sure to match everything..
        vb.viewEnableToggle.isSelected = isChecked
        vb.buttonAppManagement.isEnabled = isChecked
        vb.textViewPhoneMode.apply {
            when (isChecked) {
                true -> this.setText(R.string.settings_app_feature_on)
                false -> setText(R.string.settings_app_feature_off)
            }
        }

        (activity as AppCompatActivity?)?.supportActionBar?.setTitle(getString(R.string.settings_video_call))
        vb.buttonAppManagement.setOnClickListener { v -> openAppManagement(v) }
        vb.buttonTutorial.setOnClickListener { v -> startTutorial(this, v) }
        // Lets the info text scroll inside its own view.
        vb.infoText.movementMethod = ScrollingMovementMethod()
    }
}
