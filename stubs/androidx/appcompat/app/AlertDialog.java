// Stand-in for androidx.appcompat: only what this app calls.
package androidx.appcompat.app;

import android.content.Context;
import android.content.DialogInterface;

/** The framework's AlertDialog, built from what the Builder was given. */
public class AlertDialog extends android.app.AlertDialog {
    /**
     * This stub's dialog is a framework android.app.AlertDialog, unlike appcompat's AlertDialog,
     * which extends AppCompatDialog.
     */
    protected AlertDialog(Context context) {
        super(context);
    }

    public static class Builder {
        private final Context context;
        private int message;
        private int positiveText, negativeText;
        private DialogInterface.OnClickListener positive, negative;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setMessage(int messageId) {
            message = messageId;
            return this;
        }

        public Builder setPositiveButton(int textId, DialogInterface.OnClickListener listener) {
            positiveText = textId;
            positive = listener;
            return this;
        }

        public Builder setNegativeButton(int textId, DialogInterface.OnClickListener listener) {
            negativeText = textId;
            negative = listener;
            return this;
        }

        public AlertDialog create() {
            AlertDialog dialog = new AlertDialog(context);
            if (message != 0) dialog.setMessage(context.getText(message));
            if (positiveText != 0) dialog.setButton(BUTTON_POSITIVE, context.getText(positiveText), positive);
            if (negativeText != 0) dialog.setButton(BUTTON_NEGATIVE, context.getText(negativeText), negative);
            return dialog;
        }

        public AlertDialog show() {
            AlertDialog dialog = create();
            dialog.show();
            return dialog;
        }
    }
}
