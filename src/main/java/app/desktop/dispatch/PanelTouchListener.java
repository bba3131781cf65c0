/*
 * Forwards a touch to one of two outside-touch handlers and returns that handler's boolean, which
 * tells the view system whether the event was consumed.
 */
package app.desktop.dispatch;

import android.view.MotionEvent;
import android.view.View;

import com.motorola.motcameradesktop.SettingsPhonePanel;
import com.motorola.motcameradesktop.TooltipPanel;

// The target is a SettingsPhonePanel for kind 0, otherwise a TooltipPanel.
public final class PanelTouchListener implements View.OnTouchListener {
    public final int kind;
    public final Object target;

    public PanelTouchListener(Object tgt, int sel) {
        this.kind = sel;
        this.target = tgt;
    }

    @Override
    public final boolean onTouch(View v, MotionEvent ev) {
        int k = kind;
        Object t = target;
        switch (k) {
            case 0:
                // The target is cast on every touch, so a target whose type does not match the
                // kind throws ClassCastException. The constructor's caller must pair them
                // correctly.
                return SettingsPhonePanel.onBubbleTouchOutside((SettingsPhonePanel) t, v, ev);
            default:
                return TooltipPanel.onOutsideTouch((TooltipPanel) t, v, ev);
        }
    }
}
