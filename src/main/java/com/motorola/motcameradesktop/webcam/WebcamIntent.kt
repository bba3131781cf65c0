/*
 * Receives the webcam panel open and close broadcasts that the desktop icon sends. It passes each
 * one to every registered BroadcastListener. The listener list lives in the companion object, so
 * every receiver instance Android creates shares it. Registration lasts until removeListener is
 * called. Any other action is only logged.
 */
package com.motorola.motcameradesktop.webcam

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.util.Log

class WebcamIntent : BroadcastReceiver() {

    companion object {
        private val TAG = WebcamIntent::class.simpleName

        /**
         * ArrayList keeps duplicates. A listener added twice is called twice, and each
         * removeListener call removes only one occurrence.
         */
        private val listeners = ArrayList<BroadcastListener>()

        /**
         * Callbacks run while the lock is held, and the list is iterated directly. A callback that
         * adds or removes a listener would change the list during the loop and throw
         * ConcurrentModificationException.
         */
        @Synchronized
        private fun notifyListeners(context: Context, intent: Intent?) {
            for (i: BroadcastListener in listeners) {
                i.onReceiveBroadcast(context, intent)
            }
        }

        @Synchronized
        fun addListener(listener: BroadcastListener) {
            listeners.add(listener)
        }

        @Synchronized
        fun removeListener(listener: BroadcastListener) {
            listeners.remove(listener)
        }
    }

    override fun onReceive(context: Context?, intent: Intent?) {
        // With no context the broadcast is dropped and listeners are not told.
        if (context == null) {
            Log.e(TAG, "Context is null, skip update")
            return
        }
        val action = intent?.action
        // String.equals returns false for a null argument, so a null intent or action goes to the
        // error log.
        if ("com.motorola.motcameradesktop.action.WEBCAM_CLOSE_PANEL".equals(action) ||
            "com.motorola.motcameradesktop.action.WEBCAM_OPEN_PANEL".equals(action)) {
            notifyListeners(context, intent)
            return
        }
        Log.e(TAG, "Unknown intent received: $action")
    }

    interface BroadcastListener {

        fun onReceiveBroadcast(context: Context, intent: Intent?)
    }
}
