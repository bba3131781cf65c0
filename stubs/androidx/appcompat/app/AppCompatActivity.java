// Stand-in for androidx.appcompat: only what this app calls.
package androidx.appcompat.app;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentActivity;

/**
 * A FragmentActivity whose support action bar is the framework's: setSupportActionBar hands the
 * toolbar to Activity.setActionBar (the theme must then have no window action bar).
 */
public class AppCompatActivity extends FragmentActivity {
    private ActionBar supportActionBar;

    public void setSupportActionBar(Toolbar toolbar) {
        setActionBar(toolbar);
        supportActionBar = null;
    }

    public ActionBar getSupportActionBar() {
        android.app.ActionBar actionBar = getActionBar();
        if (actionBar == null) return null;
        if (supportActionBar == null || supportActionBar.actionBar != actionBar) supportActionBar = new ActionBar(actionBar);
        return supportActionBar;
    }
}
