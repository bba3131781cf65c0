/*
 * Each instance binds one tutorial activity to one kind, and the same activity can back several
 * listeners, one per kind. Every handler receives the activity and the clicked view.
 */
package app.desktop.dispatch;

import android.view.View;

import com.motorola.motcameradesktop.TutorialActivity;

// Routes the tutorial screen's button clicks to the handler chosen by kind.
public final class TutorialClickListener implements View.OnClickListener {
    public final int kind;
    public final TutorialActivity activity;

    public TutorialClickListener(TutorialActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        int k = kind;
        TutorialActivity a = activity;
        // The kinds map in order to close, text back, back, next, confirm, later and learn more,
        // with the tooltip's next button as the fallback.
        switch (k) {
            case 0:
                TutorialActivity.onCloseButtonClicked(a, v);
                return;
            case 1:
                TutorialActivity.onTextBackClicked(a, v);
                return;
            case 2:
                TutorialActivity.onBackButtonClicked(a, v);
                return;
            case 3:
                TutorialActivity.onNextButtonClicked(a, v);
                return;
            case 4:
                // This case ends with break instead of return, but nothing follows the switch, so
                // the effect is the same as in the other cases.
                TutorialActivity.onConfirmButtonClicked(a, v);
                break;
            case 5:
                TutorialActivity.onLaterButtonClicked(a, v);
                return;
            case 6:
                TutorialActivity.onLearnMoreClicked(a, v);
                return;
            // Kind 7 and any value outside 0–6 land on the tooltip's next handler.
            default:
                TutorialActivity.onTooltipNextClicked(a, v);
                return;
        }
    }
}
