/*
 * Closes the settings panel through its companion, using the clicked view's own context, so the
 * listener stores nothing and one instance can serve any view.
 */
package app.desktop.dispatch;

import android.view.View;

import com.motorola.motcameradesktop.SettingsPanel;

public final class SettingsPanelViewClickListener implements View.OnClickListener {
    public SettingsPanelViewClickListener() {
    }

    @Override
    public final void onClick(View view) {
        SettingsPanel.Companion.closeWithIntent(view.getContext());
    }
}
