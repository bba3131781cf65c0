/*
 * Keeps the calling Service in the foreground with one cached, low-importance, ongoing
 * notification. handleServiceStart and the show mode codes start it; the hide codes stop it only
 * while no camera is open and the desktop icon is hidden. isOpen records whether it is shown, so
 * repeated commands do not start or stop the foreground twice. Both entry points are synchronized
 * on this object.
 */
package com.motorola.motcameradesktop

import android.annotation.SuppressLint
import android.app.Notification
import android.app.NotificationChannel
import android.app.Service
import android.content.Context
import android.os.Build
import android.util.Log

object NotificationManager {

  private val TAG = android.app.NotificationManager::class.simpleName

  @SuppressLint("MotIncubatingAPI")
  private var processingNotification: Notification.Builder? = null

  private var isOpen = false

  @SuppressLint("MotIncubatingAPI")
  private fun createBuilder(
      context: Context,
      channelId: String,
      title: String,
      text: String,
      ongoing: Boolean,
      autoCancel: Boolean,
      style: Notification.Style,
      icon: Int,
      group: String?
  ): Notification.Builder {
    val builder = Notification.Builder(context, channelId).apply {
      setSmallIcon(icon)
      setContentTitle(title)
      setContentText(text)
      setAutoCancel(autoCancel)
      setOngoing(ongoing)
      setStyle(style)
      if (group != null) setGroup(group)
    }
    return builder
  }

  @SuppressLint("MotIncubatingAPI")
  private fun getProcessingNotification(context: Context): Notification.Builder {
    if (processingNotification == null) {
      val name: CharSequence =
          context.getString(R.string.title_camera_fg_service_notification)
      val importance = android.app.NotificationManager.IMPORTANCE_MIN
      // Only the first call creates the channel, under the same id the builder is given below.
      val mChannel = NotificationChannel("camera_desktop_channel_id", name, importance)

      val notiManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as android.app.NotificationManager
      notiManager.createNotificationChannel(mChannel)

      // Set Processing notification
      val parsedTitle = context.getString(R.string.title_camera_fg_service_notification)
      val parsedMsg = context.getString(R.string.desc_camera_fg_service_notification)

      val parsedStyle = Notification.BigTextStyle().bigText(
          context.resources.getText(R.string.desc_camera_fg_service_notification)
      )
      // With ongoing true and autoCancel false, the notification stays until stopForeground
      // removes it.
      processingNotification = createBuilder(
          context,
          "camera_desktop_channel_id",
          parsedTitle,
          parsedMsg,
          true,
          false,
          parsedStyle,
          R.drawable.ic_camera_settings_icon,
          "com.motorola.motcameradesktop.notification"
      )
    }
    return processingNotification!!
  }

  private fun hideNotification(context: Service) {
    // Checked again here, so this is a no-op while any camera is open.
    if (CameraStatus.allCamerasClosed()) {
      Log.d(TAG, "Dismiss notification")
      context.stopForeground(Service.STOP_FOREGROUND_REMOVE)
    }
  }

  @SuppressLint("MotIncubatingAPI")
  private fun showNotification(context: Service) {
    Log.d(TAG, "Show notification")
    // Both branches post notification id 1, so a repeat call replaces the same notification; only
    // the newer branch also passes a foreground service type.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
      context.startForeground(
          1,
          getProcessingNotification(context.applicationContext).build(),
          1073741824
      )
    } else {
      context.startForeground(1,
          getProcessingNotification(context.applicationContext).build())
    }
  }

  @Synchronized
  fun handleCommand(serviceCtx: Service, mode: Int) {
    when (mode) {
      // Any mode outside these two lists is ignored.
      0, 2, 4 -> {
        if (!isOpen) {
          showNotification(serviceCtx)
          isOpen = true
        }
      }
      1, 3, 5, 6 -> {
        // If the desktop icon is visible or a camera is open, isOpen stays true and a later hide
        // code retries.
        if (isOpen && !DesktopIcon.isIconVisible() && CameraStatus.allCamerasClosed()) {
          hideNotification(serviceCtx)
          isOpen = false
        }
      }
    }
  }

  @Synchronized
  fun handleServiceStart(serviceCtx: Service) {
    if (!isOpen) {
      showNotification(serviceCtx)
      isOpen = true
    }
  }
}
