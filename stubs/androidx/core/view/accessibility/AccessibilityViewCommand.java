// Stand-in for androidx.core: only what this app calls.
package androidx.core.view.accessibility;

import android.view.View;

/** An accessibility action performed on a view. */
public interface AccessibilityViewCommand {
    boolean perform(View view, CommandArguments arguments);

    abstract class CommandArguments {
    }
}
