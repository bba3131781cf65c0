/*
 * Runs one of two static calls picked by caseIndex, casting its three stored arguments to that
 * call's types. Index 0 goes to the settings panel; any other index goes to Processor.c.
 */
package app.desktop.dispatch

import androidx.work.impl.Processor
import androidx.work.impl.WorkerWrapper

import com.google.common.util.concurrent.ListenableFuture
import com.motorola.motcameradesktop.SettingsPanel

import kotlin.jvm.internal.Ref

class SwitchRunnable(val action: Any, val target: Any, val arg: Any, val caseIndex: Int) : Runnable {
    override fun run() = when (caseIndex) {
        // Both IntRef boxes are read when the runnable runs, not when it is built.
        0 -> SettingsPanel.applyPreviewAspectRatio(action as SettingsPanel, target as Ref.IntRef, arg as Ref.IntRef)
        else -> Processor.c(action as Processor, target as ListenableFuture<Boolean>, arg as WorkerWrapper)
    }
}
