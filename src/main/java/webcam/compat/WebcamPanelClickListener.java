/*
 * Sends clicks from WebcamDesktopPanel views to a static panel handler chosen by the index fixed
 * at construction.
 */
package webcam.compat;

import android.view.View;

import com.motorola.motcameradesktop.webcam.WebcamDesktopPanel;

public final class WebcamPanelClickListener implements View.OnClickListener {
    public final int index;
    public final WebcamDesktopPanel panel;

    public WebcamPanelClickListener(WebcamDesktopPanel panel, int index) {
        this.index = index;
        this.panel = panel;
    }

    @Override
    public final void onClick(View view) {
        int index = this.index;
        WebcamDesktopPanel panel = this.panel;
        // Index 0 goes to onViewClick; every other index goes to onCloseClick, with the clicked
        // view passed through.
        switch (index) {
            case 0: {
                WebcamDesktopPanel.onViewClick(panel, view);
                return;
            }
            default: {
                WebcamDesktopPanel.onCloseClick(panel, view);
                return;
            }
        }
    }
}
