/*
 * Adapts a SideSheetBehavior and a target state into an AccessibilityViewCommand. Performing the
 * command forwards the view and that state to SideSheetBehavior.a.
 */
package app.ui.dispatch;

import android.view.View;

import androidx.core.view.accessibility.AccessibilityViewCommand;

import com.google.android.material.sidesheet.SideSheetBehavior;

public final class AccessibilityCommand implements AccessibilityViewCommand {
    public final SideSheetBehavior sheetBehavior;
    public final int state;

    public AccessibilityCommand(SideSheetBehavior sideSheetBehavior, int state) {
        this.sheetBehavior = sideSheetBehavior;
        this.state = state;
    }

    @Override
    public final boolean perform(View view, AccessibilityViewCommand.CommandArguments commandArguments) {
        // The command arguments are ignored, and the boolean result tells the accessibility
        // framework whether the action was handled.
        return SideSheetBehavior.a(this.sheetBehavior, view, this.state);
    }
}
