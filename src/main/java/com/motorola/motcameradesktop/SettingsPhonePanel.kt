package com.motorola.motcameradesktop

import android.view.MotionEvent
import android.view.View
import android.widget.CompoundButton

/**
 * The phone-mode panel below API 34: the same panel as SettingsPhonePanelV34, but the bubble stays
 * where AppInfo places it (a tap on it still opens the panel).
 */
class SettingsPhonePanel : SettingsPhonePanelV34() {

    companion object {
        @JvmStatic
        fun onBubbleTouchOutside(sp: SettingsPhonePanel, v: View, ev: MotionEvent): Boolean {
            return handlePanelTouch(sp, v, ev)
        }

        @JvmStatic
        fun onFaceTrackCheckedChanged(sp: SettingsPhonePanel, button: CompoundButton, checked: Boolean) {
            handleTrackingToggle(sp, button, checked)
        }
    }

    override fun setupListeners() {
        panel.root.setOnTouchListener { v, ev -> onBubbleTouchOutside(this, v, ev) }
        panel.switchFaceTrack.setOnCheckedChangeListener { b, checked -> onFaceTrackCheckedChanged(this, b, checked) }
    }
}
