// Stand-in for androidx.fragment: only what this app calls.
package androidx.fragment.app;

import android.app.Dialog;
import android.os.Bundle;

/** A fragment without a view that shows the dialog it creates while it is started. */
public class DialogFragment extends Fragment {
    private Dialog dialog;

    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new Dialog(requireContext());
    }

    public void show(FragmentManager manager, String tag) {
        manager.add(this, null, 0, tag);
    }

    @Override
    public void onStart() {
        super.onStart();
        if (dialog == null) {
            dialog = onCreateDialog(savedState);
            // Dismissing the dialog (a button, back) removes the fragment.
            dialog.setOnDismissListener(d -> manager.remove(this));
        }
        dialog.show();
    }

    @Override
    public void onStop() {
        super.onStop();
        dialog.hide();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (dialog != null) {
            dialog.setOnDismissListener(null);
            dialog.dismiss();
        }
    }
}
