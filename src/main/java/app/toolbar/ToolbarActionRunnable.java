/*
 * Wraps one of two Toolbar actions in a Runnable, chosen by the index given at construction.
 */
package app.toolbar;

import androidx.appcompat.widget.Toolbar;

public final class ToolbarActionRunnable implements Runnable {
    public final int index;
    public final Toolbar toolbar;

    public ToolbarActionRunnable(Toolbar toolbar, int index) {
        this.index = index;
        this.toolbar = toolbar;
    }

    @Override
    public final void run() {
        // Index 0 collapses the expanded action view; every other index, negative ones included,
        // invalidates the menu.
        switch (this.index) {
            case 0:
                this.toolbar.collapseActionView();
                return;
            default:
                this.toolbar.invalidateMenu();
        }
    }
}
