package app.desktop.dispatch;

import android.content.DialogInterface;

/**
 * Stateless; every button press dismisses the dialog, whatever its which code.
 */
public final class DialogConfirmListener implements DialogInterface.OnClickListener {
    public DialogConfirmListener() {
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
