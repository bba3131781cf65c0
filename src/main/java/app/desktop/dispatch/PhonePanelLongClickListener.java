/*
 * Forwards a long click to the handleLongClick of one of two phone-panel types and returns its
 * result, which tells the view system whether the long click was consumed.
 */
package app.desktop.dispatch;

import android.view.View;

import com.motorola.motcameradesktop.SettingsPhonePanel;
import com.motorola.motcameradesktop.SettingsPhonePanelV34;

// The target is a SettingsPhonePanel for kind 0, otherwise a SettingsPhonePanelV34.
public final class PhonePanelLongClickListener implements View.OnLongClickListener {
    public final int kind;
    public final Object target;

    public PhonePanelLongClickListener(Object tgt, int sel) {
        this.kind = sel;
        this.target = tgt;
    }

    @Override
    public final boolean onLongClick(View v) {
        int k = kind;
        Object t = target;
        switch (k) {
            case 0:
                // The target is stored untyped and cast on each call, so a mismatched kind and
                // target fails with ClassCastException at long-click time, not at construction.
                return SettingsPhonePanel.handleLongClick((SettingsPhonePanel) t, v);
            default:
                return SettingsPhonePanelV34.handleLongClick((SettingsPhonePanelV34) t, v);
        }
    }
}
