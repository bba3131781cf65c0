/*
 * Packs a deferred call into a Runnable: caseIndex picks one of twenty-two static targets, and
 * first and second are cast to that target's parameter types only when run is invoked. A
 * mismatched pair therefore fails with ClassCastException on whatever thread executes the
 * runnable, not where it was created. Cases mix app code and library code, so the index alone
 * decides which subsystem is touched.
 */
package app.runnables

import android.content.ContentResolver
import android.content.Context
import android.graphics.Matrix
import android.graphics.Typeface

import androidx.core.content.res.ResourcesCompat
import androidx.fragment.app.strictmode.FragmentStrictMode
import androidx.fragment.app.strictmode.Violation
import androidx.profileinstaller.ProfileInstallerInitializer
import androidx.room.MultiInstanceInvalidationClient
import androidx.room.`MultiInstanceInvalidationClient$callback$1`
import androidx.room.TransactionExecutor
import androidx.work.ForegroundInfo
import androidx.work.impl.StartStopToken
import androidx.work.impl.WorkerWrapper
import androidx.work.impl.background.greedy.TimeLimiter
import androidx.work.impl.constraints.ConstraintListener
import androidx.work.impl.constraints.trackers.ConstraintTracker
import androidx.work.impl.utils.WorkForegroundRunnable
import androidx.work.impl.utils.futures.SettableFuture
import androidx.work.impl.workers.ConstraintTrackingWorker

import com.google.common.util.concurrent.ListenableFuture
import com.motorola.motcameradesktop.CameraInfo
import com.motorola.motcameradesktop.ModuleControl
import com.motorola.motcameradesktop.PersonDetection
import com.motorola.motcameradesktop.SettingsPanel
import com.motorola.motcameradesktop.instrumentation.CameraDesktopMetrics
import com.motorola.motcameradesktop.vceffectsettings.SettingsAppMgmtFragment
import com.motorola.motcameradesktop.vceffectsettings.SettingsFeaturesMgmtFragment
import com.motorola.motcameradesktop.webcam.WebcamActivity

import java.util.ArrayList
import java.util.Hashtable

import kotlin.jvm.internal.Ref

/**
 * Unlike SwitchRunnable, the index comes first here and only two arguments are carried.
 */
class DispatchRunnable(val caseIndex: Int, val first: Any, val second: Any) : Runnable {
    override fun run() = when (caseIndex) {
        0 -> WorkForegroundRunnable.a(first as WorkForegroundRunnable, second as SettableFuture<Void?>)
        1 -> ConstraintTrackingWorker.c(first as ConstraintTrackingWorker, second as ListenableFuture<ForegroundInfo>)
        // Both strings are cast as nullable, so null arguments pass through to the handler.
        2 -> ModuleControl.applyOverrideIdToHal(first as String?, second as String?)
        3 -> ModuleControl.handleCameraOpen(first as Context, second as String)
        4 -> PersonDetection.runPrepareModule(first as Context, second as PersonDetection)
        5 -> SettingsPanel.applyTransformMatrix(first as SettingsPanel, second as Matrix)
        // The map is cast with nullable keys and values; the cast itself does not check the
        // element types.
        6 -> CameraDesktopMetrics.publishCheckinEvent(first as Hashtable<String?, Long?>, second as ContentResolver)
        7 -> SettingsAppMgmtFragment.loadAppList(first as SettingsAppMgmtFragment, second as Context)
        8 -> SettingsAppMgmtFragment.saveUpdatedApps(first as List<String?>, second as Context)
        // The IntRef is read when the runnable runs, so later writes to the captured int by the
        // creator are seen.
        9 -> SettingsAppMgmtFragment.scrollToHighlighted(first as Ref.IntRef, second as SettingsAppMgmtFragment)
        10 -> SettingsAppMgmtFragment.submitFilteredList(first as ArrayList<CameraInfo?>, second as SettingsAppMgmtFragment)
        11 -> SettingsFeaturesMgmtFragment.highlightAppIndex(first as Ref.IntRef, second as SettingsFeaturesMgmtFragment)
        12 -> SettingsFeaturesMgmtFragment.buildAppList(first as Context, second as SettingsFeaturesMgmtFragment)
        13 -> WebcamActivity.sendWirelessCommand(first as WebcamActivity, second as String)
        14 -> ResourcesCompat.FontCallback.a(first as ResourcesCompat.FontCallback, second as Typeface)
        15 -> FragmentStrictMode.a(first as String, second as Violation)
        16 -> ProfileInstallerInitializer.a(first as ProfileInstallerInitializer, second as Context)
        // The backticks let Kotlin name a class whose name contains dollar signs.
        17 -> `MultiInstanceInvalidationClient$callback$1`.a(first as MultiInstanceInvalidationClient, second as Array<String?>)
        // Argument order is reversed here: the Runnable comes first and the executor second.
        18 -> TransactionExecutor.a(first as Runnable, second as TransactionExecutor)
        19 -> WorkerWrapper.a(first as WorkerWrapper, second as ListenableFuture<Boolean>)
        // Indexes 0 to 20 are matched explicitly.
        20 -> TimeLimiter.a(first as TimeLimiter, second as StartStopToken)
        else -> ConstraintTracker.a(first as MutableList<ConstraintListener<Any?>>, second as ConstraintTracker<Any?>)
    }
}
