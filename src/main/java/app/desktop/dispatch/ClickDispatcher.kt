/*
 * Routes a view click to one of six static handlers picked by caseIndex, casting the stored value
 * to the type that handler takes. The caller must pair each index with a value of the matching
 * type, or the cast throws ClassCastException when the click arrives.
 */
package app.desktop.dispatch

import android.view.View

import androidx.activity.result.ActivityResultLauncher

import com.google.android.material.datepicker.MaterialDatePicker
import com.motorola.motcameradesktop.SettingsPanel
import com.motorola.motcameradesktop.TooltipPanel
import com.motorola.motcameradesktop.TutorialFragment
import com.motorola.motcameradesktop.vceffectsettings.SettingsFeatureMgmtHolder
import com.motorola.motcameradesktop.vceffectsettings.SettingsOverviewFragment

import kotlin.jvm.internal.Ref

class ClickDispatcher(val value: Any, val caseIndex: Int) : View.OnClickListener {
    /**
     * Any caseIndex other than 0 to 4, negative ones included, falls to the date picker branch.
     */
    override fun onClick(v: View) = when (caseIndex) {
        // Ref.IntRef is Kotlin's mutable box for a captured int, so the handler reads the value
        // held at click time.
        0 -> SettingsPanel.onRotateClicked(value as Ref.IntRef, v)
        1 -> TooltipPanel.onCloseClick(value as TooltipPanel, v)
        2 -> TutorialFragment.onCloseClicked(value as TutorialFragment, v)
        3 -> SettingsFeatureMgmtHolder.dispatchIconClick(value as SettingsFeatureMgmtHolder, v)
        4 -> SettingsOverviewFragment.launchTutorial(value as ActivityResultLauncher<*>, v)
        else -> MaterialDatePicker.b(value as MaterialDatePicker<*>, v)
    }
}
