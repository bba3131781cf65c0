package com.motorola.motcameradesktop.webcam

import android.util.Log
import androidx.lifecycle.Lifecycle

/** Close the app when its PiP window is dismissed */
internal class PipCloseAction(
    private val isInPictureInPictureMode: Boolean,
    private val activity: WebcamActivity
) : () -> Unit {
    override fun invoke() {
        if (!isInPictureInPictureMode) {
            val lifecycle = activity.lifecycle
            if (lifecycle.currentState === Lifecycle.State.CREATED) {
                Log.d(WebcamActivity.TAG, "Detected PiP app close")
                activity.isInPiPMode = false
                activity.handleClose()
                // finish this activity and the others of its task affinity
                activity.finishAffinity()
            }
        }
    }
}
