/*
 * Forwards a touch on the newer phone panel to one of two static handlers and returns its result:
 * kind 0 handles panel touches and every other kind handles bubble touches.
 */
package app.desktop.dispatch;

import android.view.MotionEvent;
import android.view.View;

import com.motorola.motcameradesktop.SettingsPhonePanelV34;

public final class PhonePanelV34TouchListener implements View.OnTouchListener {
    public final int kind;
    public final SettingsPhonePanelV34 panel;

    public PhonePanelV34TouchListener(SettingsPhonePanelV34 sp, int sel) {
        this.kind = sel;
        this.panel = sp;
    }

    @Override
    public final boolean onTouch(View v, MotionEvent ev) {
        int k = kind;
        SettingsPhonePanelV34 sp = panel;
        switch (k) {
            case 0:
                return SettingsPhonePanelV34.handlePanelTouch(sp, v, ev);
            // A true result from either handler consumes the event.
            default:
                return SettingsPhonePanelV34.handleBubbleTouch(sp, v, ev);
        }
    }
}
