/*
 * Runs as a started, unbound Android service that takes numbered commands from intent extras and,
 * in response, drives the settings panel, phone panel, tooltip and desktop icon, mostly around
 * camera open and close events. onStartCommand reads the extras and may refresh the phone
 * allowlist on the calling thread. It then queues the command on a single-thread executor, so
 * commands run one at a time in arrival order, and posts main-thread work through main-looper
 * Handlers. The service sends itself commands 4 and 5 to show and hide the tooltip. currentConfig
 * is set in onCreate and is the baseline that onConfigurationChanged diffs against.
 */
package com.motorola.motcameradesktop

import android.app.Service
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.hardware.display.DisplayManager
import android.os.Handler
import android.os.IBinder
import android.os.Looper
import android.util.Log
import com.motorola.motcameradesktop.instrumentation.CameraDesktopCheckInPrefs
import com.motorola.motcameradesktop.instrumentation.CheckInWorker
import com.motorola.motcameradesktop.vceffectsettings.SettingsAppListUtil
import java.util.concurrent.Executors

class ModuleService : Service() {

    companion object {
        private val TAG = ModuleService::class.simpleName
    }

    /**
     * The one worker thread serialises every command body together with the
     * PersistSettings.storeAppInfo call that follows it. Tasks already queued when onDestroy calls
     * shutdown still run.
     */
    private val executor = Executors.newSingleThreadExecutor()
    private val settingsPanel = SettingsPanel()
    /**
     * The implementation is picked once, when the service is constructed, and both choices are
     * used only through SettingsPhonePanelInterface.
     */
    private val phonePanel: SettingsPhonePanelInterface =
        if (!Util.isSensiUI()) SettingsPhonePanel() else SettingsPhonePanelV34()
    /**
     * The close callback does not close the panel directly; it sends command 5, so closing happens
     * on the executor like every other command.
     */
    private val tooltipPanel = TooltipPanel(
            R.layout.tooltip_main, true
    ) { closeTooltipWithIntent(applicationContext) }
    /**
     * Set in onCreate. onConfigurationChanged reads it before replacing it, so it must not run
     * earlier.
     */
    private lateinit var currentConfig: Configuration

    // Will close the tooltip via SysUI notifying ModuleService
    private fun closeTooltipWithIntent(context: Context) {
        val closeIntent = Intent(context, ModuleService::class.java)
        // Command 5 is the close-tooltip branch of onStartCommand.
        closeIntent.putExtra("command", 5)
        context.startForegroundService(closeIntent)
    }

    private fun openTooltipWithIntent(context: Context) {
        val openIntent = Intent(context, ModuleService::class.java)
        // Command 4 is the open-tooltip branch of onStartCommand.
        openIntent.putExtra("command", 4)
        context.startForegroundService(openIntent)
    }

    /**
     * Returning null means clients cannot bind, so only start intents reach this service.
     */
    override fun onBind(intent: Intent?): IBinder? {
        return null
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)

        // diff yields a bitmask of the changed fields. The baseline is then replaced with a copy
        // even when the change is an orientation change that returns early, so later diffs never
        // report that orientation change again.
        val diff = newConfig.diff(currentConfig)
        currentConfig = Configuration(newConfig)
        if (Util.DEBUG) Log.d(TAG, "Got new configuration: $diff")

        // Orientation changes are not passed on to the panels
        if ((diff and ActivityInfo.CONFIG_ORIENTATION) != 0) {
            return
        }

        settingsPanel.handleConfigChange(this.applicationContext, diff)
        phonePanel.handleConfigChange(applicationContext, diff)
    }

    override fun onCreate() {
        super.onCreate()
        // Store Config for detecting diffs
        currentConfig = Configuration(resources.configuration)

        CameraStatus.cacheCameraCharacteristics(this)
    }

    override fun onDestroy() {
        // Record ModuleService onDestroy LifeCycle for Check-In metrics
        CameraDesktopCheckInPrefs.writeMetricPref(this)

        // Schedule the check-in worker
        CheckInWorker.initWorker(applicationContext)
        // shutdown stops new submissions but does not cancel tasks already queued.
        executor.shutdown()
        super.onDestroy()
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        NotificationManager.handleServiceStart(this)
        // With no extras the command is -1 and falls to the else branch. With extras but no
        // "command" key, Bundle.getInt returns 0, which is treated as Startup.
        val command = intent?.extras?.getInt("command") ?: -1
        val cameraId = intent?.extras?.getString("cameraId") ?: ""
        val packageName = intent?.extras?.getString("package") ?: ""
        val launchMode = intent?.extras?.getString("launch_mode") ?: ""
        val displayId = intent?.extras?.getInt("displayId", -1) ?: -1
        Log.d(TAG, "onStartCmd $command, camId: $cameraId, package: $packageName, " +
                "launchMode: $launchMode, displayId: $displayId")

        // This allowlist refresh runs on the thread that called onStartCommand, not on the
        // executor. It triggers for two fixed package names plus those in the resource array.
        val hiddenAllowlist = applicationContext.resources.getStringArray(
            R.array.phone_mode_hidden_rtwo)
        if (listOf("com.snapchat.android", "com.motorola.camera5").contains(packageName)
            || hiddenAllowlist.contains(packageName)) {
            ModuleControl.phoneAllowlistUpdate(applicationContext)
        }

        executor.submit(Runnable {
            when (command) {
                // Startup
                0 -> {
                    // With autoOpenCount at 0, 1 or 2 the panel auto-opens; at 2 it opens and the
                    // count becomes 3, so later launches do not auto-open. The counter is
                    // incremented either way and persisted by storeAppInfo at the end of the task.
                    if (launchMode == "mediacenter") {
                        PersistSettings.loadAppInfo(applicationContext, packageName)
                        if (PersistSettings.appInfo.autoOpenCount < 3L) {
                            settingsPanel.openPanel(applicationContext)
                            // After 3000 ms, and only if the panel is still open, the panel is
                            // closed and the tooltip is opened through command 4. Another 3000 ms
                            // later command 5 closes the tooltip.
                            val handler = Handler(Looper.getMainLooper())
                            // Swap the settings panel for the tooltip after 3 seconds
                            handler.postDelayed({
                                if (settingsPanel.isPanelOpen) {
                                    SettingsPanel.closeWithIntent(applicationContext)

                                    // Now re-open the tooltip
                                    openTooltipWithIntent(applicationContext)

                                    // Now auto-close it after 3 seconds
                                    Handler(Looper.getMainLooper()).postDelayed({
                                        closeTooltipWithIntent(applicationContext)
                                    }, 3000L)
                                }
                            }, 3000L)
                        }
                        PersistSettings.appInfo.autoOpenCount++
                    } else if (launchMode != "other") {
                        // Any launchMode other than "mediacenter" and "other" opens the panel
                        // here, including the empty default.
                        settingsPanel.openPanel(applicationContext)
                    }
                }
                // Shutdown
                1 -> {
                    settingsPanel.closePanel(applicationContext)
                    phonePanel.closePanel()
                }
                // Camera opened
                2 -> {
                    // PHONE is chosen only when the extra is present and true; otherwise the mode
                    // is DESKTOP.
                    val runningMode = if (intent?.extras?.getBoolean("desktopPhoneMode") == true) {
                        CameraStatus.RunningMode.PHONE
                    } else {
                        CameraStatus.RunningMode.DESKTOP
                    }
                    // return@Runnable ends the whole task, so storeAppInfo and the notification
                    // post at the end are skipped too.
                    if (!CameraStatus.onCameraOpen(applicationContext, cameraId, packageName,
                            runningMode)) {
                        return@Runnable
                    }
                    // When this returns true, the phone panel is closed and the same early return
                    // skips the trailing steps.
                    if (SettingsAppListUtil.hideSnapchatOnArcfox(packageName)) {
                        phonePanel.closePanel()
                        return@Runnable
                    } else if (runningMode == CameraStatus.RunningMode.PHONE) {
                        // The phone panel is never opened for this app's own package.
                        if (packageName != applicationContext.packageName) {
                            // When isLiveViewOnly is true, the panel opens only while the back
                            // camera is open.
                            if (!phonePanel.isLiveViewOnly(applicationContext)
                                    || CameraStatus.isBackCameraOpen()) {
                                phonePanel.openPanel(applicationContext, displayId)
                            }
                        }
                    } else if (!settingsPanel.isPanelOpen) {
                        // In desktop mode with the settings panel closed, the icon is added only
                        // while at least one camera is still open.
                        if (!CameraStatus.allCamerasClosed()) {
                            DesktopIcon.addIconForOpen(applicationContext)
                        }
                    }
                }
                // Camera closed
                3 -> {
                    CameraStatus.onCameraClose(this.applicationContext, cameraId)
                    // The icon stays while the settings panel is open, but the phone panel is
                    // closed once no camera remains open.
                    if (CameraStatus.allCamerasClosed()) {
                        if (!settingsPanel.isPanelOpen) {
                            DesktopIcon.removeIcon(applicationContext)
                        }
                        phonePanel.closePanel()
                    }
                }
                // Open the tooltip centred below the desktop icon
                4 -> {
                    val handler = Handler(Looper.getMainLooper())
                    // This work runs later on the main thread. The executor task continues to
                    // storeAppInfo without waiting for it.
                    handler.post {
                        DesktopIcon.addIconForOpen(applicationContext)
                        val (iconDisplayId, iconRect) =
                            DesktopIcon.queryIconPosition(applicationContext)
                        val display = applicationContext.getSystemService(Context.DISPLAY_SERVICE)
                                ?.let { it as DisplayManager }?.getDisplay(iconDisplayId)
                        val tooltipWidth = applicationContext.createDisplayContext(display!!)
                                .resources.getDimensionPixelSize(R.dimen.tooltip_panel_total_width)
                        // The tooltip is centred on the icon: left 1000, width 80 and tooltip
                        // width 400 give 1000 + 40 - 200 = 840. y is the icon's height, not its
                        // bottom edge.
                        val xCoordinate = iconRect.left + iconRect.width() / 2 -
                                tooltipWidth / 2
                        val yCoordinate = iconRect.height()

                        tooltipPanel.openPanel(applicationContext, iconDisplayId,
                                xCoordinate, yCoordinate)
                    }
                }
                // Close the tooltip
                5 -> {
                    // The icon added by command 4 is removed only when no camera is open.
                    if (CameraStatus.allCamerasClosed()) {
                        DesktopIcon.removeIcon(applicationContext)
                    }
                    tooltipPanel.closePanel()
                }
                // Phone allowlist update
                6 -> {
                    ModuleControl.phoneAllowlistUpdate(applicationContext)
                }
                // Re-apply the current configuration
                7 -> {
                    // A configuration diffed with itself gives 0, so the orientation return never
                    // triggers and both panels receive handleConfigChange with diff 0.
                    onConfigurationChanged(currentConfig)
                }
                else -> {
                    // Do Nothing
                }
            }

            // Store AppInfo at the end using the ModuleService thread
            PersistSettings.storeAppInfo(applicationContext)

            // This is reached for every command, including -1 and unknown values, unless command 2
            // returned early.
            val handler = Handler(Looper.getMainLooper())
            handler.post { NotificationManager.handleCommand(this, command) }
        })

        // START_NOT_STICKY means the system does not restart the service after killing it unless
        // new start intents are pending.
        return START_NOT_STICKY
    }
}
