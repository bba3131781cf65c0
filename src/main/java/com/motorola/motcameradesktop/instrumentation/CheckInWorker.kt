/*
 * Schedules a one-time WorkManager job that starts at the next local midnight. When the job runs,
 * it passes the application context to CameraDesktopCheckInPrefs.debugWork and then to
 * CameraDesktopMetrics.sendCameraDesktopEvent. initWorker takes its delay from delayToMidNight,
 * which uses getEndOfDay, and enqueues the request under one fixed unique name.
 */
package com.motorola.motcameradesktop.instrumentation

import android.content.Context
import android.util.Log
import androidx.work.ExistingWorkPolicy
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import androidx.work.Worker
import androidx.work.WorkerParameters
import java.util.Calendar
import java.util.TimeZone
import java.util.concurrent.TimeUnit

/**
 * Worker class that takes care of camera desktop daily stats logging
 */
class CheckInWorker(
    private val context: Context,
    workerParams: WorkerParameters
) : Worker(context, workerParams) {

    override fun doWork(): Result {
        Log.d(TAG, "doWork")

        try {
            CameraDesktopCheckInPrefs.debugWork(context.applicationContext)
            CameraDesktopMetrics.sendCameraDesktopEvent(context.applicationContext)
            return Result.success()
        } catch (e: IllegalStateException) {
            // An IllegalStateException is only logged, and the worker still returns success, so
            // WorkManager does not retry the run.
            Log.e(TAG, "Fail to run camera desktop checkin worker")
        }
        return Result.success()
    }

    companion object {
        private const val TAG = "CheckInWorker"

        fun initWorker(context: Context) {
            Log.d(TAG, "initWorker")

            val worker = OneTimeWorkRequest.Builder(CheckInWorker::class.java)
                .setInitialDelay(delayToMidNight(), TimeUnit.MILLISECONDS)
                .build()
            try {
                // KEEP leaves a pending or running job with this name in place and drops the new
                // request, so repeated calls do not stack extra runs.
                WorkManager.getInstance(context)
                    .enqueueUniqueWork("camdesk-check-in", ExistingWorkPolicy.KEEP, worker)
            } catch (e: IllegalStateException) {
                Log.e(TAG, "Fail to init camera desktop checkin worker: $e")
            }
        }

        /**
         * Set the delay to 00:00 am next day
         */
        private fun delayToMidNight(): Long {
            // Example: at 22:30 local time, getEndOfDay returns the next 00:00, so the delay is 90
            // minutes, that is 5,400,000 ms.
            return getEndOfDay() - System.currentTimeMillis()
        }

        private fun getEndOfDay(): Long {
            val calendar = Calendar.getInstance()
            calendar.timeInMillis = System.currentTimeMillis()
            calendar.timeZone = TimeZone.getDefault()
            // Clearing hour, minute, second and millisecond moves the calendar to the start of
            // today, and adding one date then moves it to the start of tomorrow.
            calendar[Calendar.HOUR_OF_DAY] = 0
            calendar[Calendar.MINUTE] = 0
            calendar[Calendar.SECOND] = 0
            calendar[Calendar.MILLISECOND] = 0
            calendar.add(Calendar.DATE, 1)
            return calendar.timeInMillis
        }
    }
}
