package app.desktop.dispatch;

import android.content.DialogInterface;

import com.motorola.motcameradesktop.SettingsActivity;

/**
 * Stateless; every button press, with its which code, goes to SettingsActivity.dismissDialog.
 */
public final class DialogConfirmListener implements DialogInterface.OnClickListener {
    public DialogConfirmListener() {
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        SettingsActivity.dismissDialog(dialog, which);
    }
}
