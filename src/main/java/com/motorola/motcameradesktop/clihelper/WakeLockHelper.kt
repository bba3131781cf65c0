/*
 * Wraps one screen-waking wake lock, created once per instance. acquireCliWakeLocks holds it with
 * no timeout, releaseCliWakeLocks drops it, and isWakelockHeld reports its state. Instances come
 * through the companion's SingletonHolder, since the constructor is private.
 */
package com.motorola.motcameradesktop.clihelper

import android.annotation.SuppressLint
import android.content.Context
import android.os.PowerManager
import android.util.Log

/**
 * Helper to handle Wakelock
 */
class WakeLockHelper private constructor(context: Context) {
    /**
     * Null when the PowerManager service is unavailable; every method then does nothing and
     * isWakelockHeld returns false.
     */
    private val mMainWakeLock: PowerManager.WakeLock?

    init {
        val pm = context.getSystemService(PowerManager::class.java)
        mMainWakeLock = pm?.newWakeLock(
            PowerManager.FULL_WAKE_LOCK or
                PowerManager.ACQUIRE_CAUSES_WAKEUP or
                PowerManagerFW.ACQUIRE_CAUSES_CLI_WAKEUP,
            "motcamdesktop:cameracli:main"
        )
        // Not reference counted, so one releaseCliWakeLocks call undoes any number of earlier
        // acquire calls.
        mMainWakeLock?.setReferenceCounted(false)
    }

    @SuppressLint("WakelockTimeout")
    fun acquireCliWakeLocks() {
        Log.d(TAG, "acquireCliWakeLocks()")
        mMainWakeLock?.acquire()
    }

    fun isWakelockHeld(): Boolean {
        return mMainWakeLock != null && mMainWakeLock.isHeld()
    }

    fun releaseCliWakeLocks() {
        Log.d(TAG, "releaseCliWakeLocks()")
        mMainWakeLock?.release()
    }

    companion object : SingletonHolder<WakeLockHelper, Context>(::WakeLockHelper) {
        private const val TAG = "WakeLockHelper"
    }
}
